/*
 * One suspending method whose Object result follows the Kotlin suspend-function convention.
 */
package app.ads;

import kotlin.coroutines.Continuation;

public interface JsonParser {
  Object parseJson(com.google.gson.i_2 it, Continuation continuation);
}
