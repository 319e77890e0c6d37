package com.jallaren.antivirus.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The headers of a lookup about an installed app: which app and which version of it is installed
 * (the answer says whether that is the latest), and the language the answer's labels are wanted
 * in.
 */
public abstract class RequestHeaders {

    /** An app that is not installed is sent with its name only. */
    public static Map<String, String> build(Context context, String packageName) {
        Map<String, String> headers = new LinkedHashMap<String, String>();
        headers.put("X-Package-Name", packageName);
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            headers.put("X-Version-Code", String.valueOf(info.versionCode));
            if (info.versionName != null) {
                headers.put("X-Version-Name", info.versionName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not installed (any more)
        }
        headers.put("Accept-Language", Locale.getDefault().toLanguageTag());
        return headers;
    }
}
