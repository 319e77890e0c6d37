package com.melrelix.insurance.appprotocol;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melrelix.insurance.util.Logger;

/**
 * Sends the insurance product's commands to its server and tells the registered callback how
 * each ended. This build has no insurance server to reach, so a request ends as a failed
 * connection.
 */
public final class AppProtocolClient {
    private static Callback callback;

    private AppProtocolClient() {
    }

    public static synchronized void setCallback(Callback cb) {
        callback = cb;
    }

    /**
     * Sends a command (for a screen, or in the background when there is no activity); the
     * callback hears the end on the main thread.
     */
    public static void request(Activity activity, Context context, final int command, int scene, boolean background) {
        Logger.d("AppProtocolClient", "command " + command + " scene " + scene + " background " + background
                + ": no insurance server in this build");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Callback cb;
                synchronized (AppProtocolClient.class) {
                    cb = callback;
                }
                if (cb != null) {
                    cb.onNetConnectFail(command);
                }
            }
        });
    }

    /**
     * Hears how a request ended.
     */
    public interface Callback {
        /** The server could not be reached. */
        void onNetConnectFail(int command);
    }
}
