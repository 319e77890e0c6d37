// Stand-in for the app-encyclopedia ("baike") client library's com.easyx.baike.Requester, which
// can't be had: the lookup of what users say about an app. Its server can't be reached, so a
// request is answered on the main looper with onFailure(ERROR_NO_CONNECTION).
package com.easyx.baike;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.easyx.baike.model.AppBaiKeInfo;

import java.util.Map;

public class Requester {
    public static final int ERROR_NO_CONNECTION = -1;

    public interface RequestListener {
        void onResponse(AppBaiKeInfo info);

        void onFailure(int code);
    }

    private RequestListener listener;

    public Requester(String packageName, Map<String, String> headers) {
    }

    public Requester setRequestListener(RequestListener listener) {
        this.listener = listener;
        return this;
    }

    public Requester setConnectTimeOut(int millis) {
        return this;
    }

    public void request(Context context) {
        final RequestListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onFailure(ERROR_NO_CONNECTION);
            }
        });
    }
}
