package com.braletor.box.util;

import android.content.Context;

/**
 * Finds the plugin's resources by name in the host app's package, so the plugin carries no R.
 */
public class ResourceIds {

    /** The id of resource {@code name} of {@code type} ("id", "layout", "string", ...), 0 if absent. */
    public static int getId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
