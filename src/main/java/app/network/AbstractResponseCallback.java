/*
 * Base callback that ignores intercepted responses and logs errors with their stack trace, leaving
 * onResponse to subclasses.
 */
package app.network;

import android.util.Log;

public abstract class AbstractResponseCallback implements ResponseCallback {

    @Override
    public void onIntercepted(Object response) {

    }

    @Override
    public void onError(Exception e) {
        Log.e("AbstractResponseCallback", Log.getStackTraceString(e));
    }

}
