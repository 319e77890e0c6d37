/*
 * Suspending handler contract with four entry points, taking either a pu0 with a URI or string, or
 * a string with a second handler argument; results come back through the continuation.
 */
package app.ads;

import ads_mobile_sdk.pu0;
import ads_mobile_sdk.vt0;

import android.net.Uri;

import kotlin.coroutines.Continuation;

public interface GmsgMessageHandler {
    Object handleUri(pu0 pu0Var, Uri uri, Continuation continuation);

    Object handleWithChannel(String str, kotlinx.coroutines.w_2 channel, vt0 vt0Var);

    Object handleWithHandler(String str, MessageHandler messageHandler, Continuation continuation);

    Object handleString(pu0 pu0Var, String str, Continuation continuation);
}
