/*
 * Suspending parser contract that takes either a com.google.gson value or a string, each paired
 * with a second string.
 */
package app.ads;

import kotlin.coroutines.Continuation;

public interface JsonRequestHandler {
    Object parseJson(com.google.gson.i_2 json, String str, Continuation continuation);

    Object parseString(String str, String str2, Continuation continuation);
}
