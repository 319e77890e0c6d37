package com.jallaren.antivirus.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Draws the rows of a popup menu in place of its default row layout.
 */
public abstract class ViewProvider {

    protected ViewProvider(Context context) {
    }

    /**
     * The row for position, reusing convertView when it is not null.
     */
    public abstract View getView(int position, View convertView, ViewGroup parent);

    public View createView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
