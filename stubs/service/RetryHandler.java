/*
 * Stand-in for the Boku carrier-billing SDK's SMS retry handler, which can't be had. No SMS is sent, so there is nothing to
 * retry; shutdown drops whatever is queued.
 */
package service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RetryHandler extends Handler {
    public RetryHandler(Context context, Looper looper, RetryConfig config, Reporter reporter, Handler target) {
        super(looper);
    }

    public void shutdown() {
        removeCallbacksAndMessages(null);
    }
}
