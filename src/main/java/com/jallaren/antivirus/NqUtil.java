package com.jallaren.antivirus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.ProxyInfo;
import android.text.TextUtils;

import java.net.InetSocketAddress;
import java.net.Proxy;

public class NqUtil {
    /**
     * The HTTP proxy of the current network (an APN's proxy on mobile data), or null for a direct
     * connection.
     */
    public static Proxy getApnProxy(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        ProxyInfo info = manager.getDefaultProxy();
        if (info == null || TextUtils.isEmpty(info.getHost()) || info.getPort() <= 0) {
            return null;
        }
        return new Proxy(Proxy.Type.HTTP,
                InetSocketAddress.createUnresolved(info.getHost(), info.getPort()));
    }
}
