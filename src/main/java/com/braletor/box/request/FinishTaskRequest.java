/*
 * Builds the percent-encoded query string of a "finish" report, in this order: action, item id,
 * this app's package name and the time in milliseconds read at each build() call. It has no host
 * or path.
 */
package com.braletor.box.request;

import android.content.Context;
import android.net.Uri;

/**
 * The report that a download task finished: which item, from which app, when.
 */
public class FinishTaskRequest {
    private final String itemId;
    private final Context context;

    public FinishTaskRequest(String itemId, Context context) {
        this.itemId = itemId;
        this.context = context;
    }

    public String build() {
        return new Uri.Builder()
                .appendQueryParameter("action", "finish")
                .appendQueryParameter("itemid", itemId)
                .appendQueryParameter("from", context.getPackageName())
                .appendQueryParameter("time", String.valueOf(System.currentTimeMillis()))
                .build().getEncodedQuery();
    }
}
