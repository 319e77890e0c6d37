package com.jallaren.android.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jallaren.antivirus.NqUtil;
import com.jallaren.antivirus.net.AppServerSettings;
import com.jallaren.antivirus.net.HttpHandler;

import java.net.Proxy;

/**
 * One POST at a time to a server, through the app's {@link HttpHandler} on a worker thread (over
 * the network's proxy when it has one). The callback is told on the thread that made the
 * connection, and nothing more after cancel.
 */
public class HttpConnection {
    public static final int RESULT_OK = 0;
    public static final int ERROR_NETWORK = 1;

    private final Context context;
    private final ConnectCallback callback;
    private final Handler handler;
    private volatile HttpHandler http;
    /** Names the running exchange; cancel and each new post move it on. */
    private volatile int generation = 0;

    public HttpConnection(Context context, ConnectCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        // As an HttpHandler does when made: the server addresses the caller reads next are the
        // ones this machine names.
        AppServerSettings.apply();
    }

    public void post(final String url, final byte[] body) {
        final int mine = ++generation;
        final HttpHandler exchange = new HttpHandler();
        http = exchange;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Proxy proxy = NqUtil.getApnProxy(context);
                if (proxy != null) {
                    exchange.setProxy(proxy);
                } else {
                    exchange.NoProxy();
                }
                exchange.sendRequest(body, url);
                final byte[] answer = exchange.getResponsebytes();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mine != generation) {
                            return;
                        }
                        callback.onSent(body.length);
                        if (answer == null) {
                            callback.onResponse(ERROR_NETWORK, null);
                            return;
                        }
                        callback.onTotalSize(answer.length);
                        callback.onProgress(answer.length);
                        callback.onResponse(RESULT_OK, answer);
                    }
                });
            }
        }, "HttpConnection").start();
    }

    public void cancel() {
        generation++;
        HttpHandler running = http;
        if (running != null) {
            running.setCancel(true);
        }
    }
}
