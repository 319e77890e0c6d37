/*
 * Handler for the GMSG_LOG message type; it writes the message map's string entry to the log with
 * a fixed prefix and completes immediately without suspending.
 */
package app.ads;

import ads_mobile_sdk.pu0;
import ads_mobile_sdk.qr0;
import ads_mobile_sdk.vs0;

import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class LogMessageHandler implements MessageHandler {
    @Override // app.ads.MessageHandler
    public final Object handleMessage(pu0 pu0Var, Map map, Continuation continuation) {
        com.google.common.base.p_2 logConfig = qr0.a;
        // A missing string key is logged as the text null, because string concatenation turns a
        // null value into null.
        qr0.b("Received log message: " + map.get("string"));
        return Unit.INSTANCE;
    }

    @Override // app.ads.MessageHandler
    public final vs0 getMessageType() {
        return vs0.GMSG_LOG;
    }
}
