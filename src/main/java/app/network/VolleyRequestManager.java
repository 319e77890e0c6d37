/*
 * Sends JSON requests and loads images through one shared Volley request queue held by a lazily
 * created singleton. sendRequest serializes an ApiRequest with Gson and may gzip the body. It
 * builds a GsonRequest whose success, error and intercept hooks forward to a ResponseCallback, and
 * queues it unless the network is unavailable. addToRequestQueue replaces a missing or stock retry
 * policy before queuing. getInstance must run before any other call, because the queue is built
 * from the Context stored there.
 */
package app.network;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.library.ad.data.net.NoNetError;
import com.library.ad.data.net.request.ApiRequest;
import com.library.ad.data.net.response.ApiResponse;
import com.library.ad.utils.AdUtil;
import com.library.ad.utils.GZipUtils;

import java.lang.reflect.Type;

public class VolleyRequestManager {

    /**
     * Global request queue for Volley
     */
    private RequestQueue requestQueue;

    /**
     * Context
     */
    private static Context appContext;

    /**
     * Instance
     */
    private static VolleyRequestManager instance = null;

    /**
     * Singleton
     */
    private VolleyRequestManager(Context context) {
        // Stored statically so that getRequestQueue can build the queue from its application
        // context later.
        appContext = context;
        requestQueue = getRequestQueue();
    }

    /**
     * Get instance
     *
     * @param context
     * @return VolleyRequestManager
     */
    public synchronized static VolleyRequestManager getInstance(
            Context context) {
        // Only the first caller's context is kept, and contexts passed later are ignored.
        if (null == instance) {
            instance = new VolleyRequestManager(context);
        }
        return instance;
    }

    /**
     * addToRequestQueue, setting a default retry policy when none or only Volley's stock one is set
     *
     * @param request
     */
    public void addToRequestQueue(Request request) {
        // A policy counts as stock when it is a DefaultRetryPolicy still at Volley's default
        // timeout, so any other timeout is kept; for example, the 20000 ms policy set by
        // sendRequest stays.
        if (request.getRetryPolicy() == null
                || (request.getRetryPolicy() instanceof DefaultRetryPolicy
                && request.getRetryPolicy().getCurrentTimeout()
                == DefaultRetryPolicy.DEFAULT_TIMEOUT_MS)) {
            // Uses a 20-second timeout and one retry, and with backoff multiplier 1 the retry's
            // timeout grows by 20000 times 1, to 40 seconds.
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1f));
        }
        getRequestQueue().add(request);
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(appContext
                    .getApplicationContext());
        }
            return requestQueue;
    }

    public void loadImage(String imageurl, ImageLoader.ImageListener listener) {
        // A new ImageLoader is built on each call but shares the singleton bitmap cache, so a URL
        // loaded before can be served from memory.
        ImageLoader imageLoader = new ImageLoader(getRequestQueue(),
                BitmapLruCache.getInstance());
        imageLoader.get(imageurl, listener);
    }

    public void sendRequest(ApiRequest apiRequest, Type responseType,
                            final ResponseCallback callback, String tag) {
        String url = apiRequest.getUrl();
        // setVersion(1.0) makes Gson skip fields marked @Since with a higher version.
        String requestString = new com.google.gson.GsonBuilder().setVersion(1.0d).create()
                .toJson(apiRequest);
        new StringBuilder().append("requestString: ").append(requestString);
        GsonRequest request = new GsonRequest(url, requestString, responseType,
                new Response.Listener() {
                    public void deliver(ApiResponse response) {
                        if (callback != null) {
                            callback.onResponse(response);
                        }
                    }

                    @Override
                    public void onResponse(Object response) {
                        // The listener is untyped, so the response is cast to ApiResponse, and any
                        // other type would throw ClassCastException here.
                        deliver((ApiResponse) response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        }, new GsonRequest.ResponseDelegate() {
            @Override
            public void onIntercepted(Object response) {
                handleIntercepted((ApiResponse) response);
            }

            public void handleIntercepted(ApiResponse response) {
                if (callback != null) {
                    callback.onIntercepted(response);
                }
            }
        });
        request.setZip(apiRequest.isZip());
        // If compression throws, the error is only printed and sending continues.
        if (apiRequest.isZip()) {
            try {
                request.setRequestBody(GZipUtils.compress(requestString
                        .getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With no network and a callback, the error is reported and nothing is queued, but with no
        // callback the request is still queued.
        if (!AdUtil.isNetworkAvailable() && callback != null) {
            callback.onError(new NoNetError(request));
            return;
        }
        // This 20-second policy replaces any earlier one, and because its timeout differs from the
        // stock value, addToRequestQueue keeps it.
        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (tag != null) {
            // The tag lets callers cancel a group of requests through the queue's cancelAll.
            request.setTag(tag);

        }
        addToRequestQueue(request);
    }

}
