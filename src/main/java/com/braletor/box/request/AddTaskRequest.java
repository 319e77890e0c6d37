/*
 * Builds the percent-encoded query string of an "add" report from the item id, this app's package
 * name and the current time in milliseconds. The extra parameter is appended only when it is
 * non-empty. The clock is read on each build() call, so two calls give different times.
 */
package com.braletor.box.request;

import android.content.Context;
import android.net.Uri;

/**
 * The report that a download task was added: which item, from which app, when.
 */
public class AddTaskRequest {
    private final Context context;
    private final String itemId;
    private final String extra;

    public AddTaskRequest(Context context, String itemId, String extra) {
        this.context = context;
        this.itemId = itemId;
        this.extra = extra;
    }

    public String build() {
        Uri.Builder b = new Uri.Builder()
                .appendQueryParameter("action", "add")
                .appendQueryParameter("itemid", itemId)
                .appendQueryParameter("from", context.getPackageName())
                .appendQueryParameter("time", String.valueOf(System.currentTimeMillis()));
        if (extra != null && extra.length() > 0) {
            b.appendQueryParameter("extra", extra);
        }
        return b.build().getEncodedQuery();
    }
}
