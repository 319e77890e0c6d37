package com.jallaren.antivirus.net.request;

import android.content.Context;

import com.jallaren.antivirus.appprotocol.AppProtocolClient;
import com.jallaren.system.NetworkUtil;

/**
 * What MainService's network retry asks before it counts a retry: whether a request of this
 * manager is under way and whether the device is online.
 */
public class NetRequestManager {
    private static NetRequestManager instance;

    private final Context context;

    private NetRequestManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NetRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetRequestManager(context);
        }
        return instance;
    }

    /**
     * The app's requests to its server go through AppProtocolClient; none is run through this
     * manager, so it is never busy.
     */
    public boolean isRunning() {
        return false;
    }

    public boolean isConnected() {
        return NetworkUtil.isConnected(context);
    }

    /**
     * Tells the server that the offered app softId was installed. The app protocol has no request
     * of its own for it: the server hears of it in a points sync, which this starts.
     */
    public void reportInstall(String softId) {
        AppProtocolClient.syncPoints(null, context);
    }
}
