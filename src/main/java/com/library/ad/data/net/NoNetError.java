package com.library.ad.data.net;

import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * A request to the ad server that was not sent, because there is no network.
 */
public class NoNetError extends VolleyError {

    public NoNetError(Request<?> request) {
        super("no network");
    }
}
