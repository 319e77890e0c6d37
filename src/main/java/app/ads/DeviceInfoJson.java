/*
 * Builds a JSON object from Build fields, each value written through f12.a. deviceType joins
 * manufacturer and model with a semicolon and space, osVersion is the SDK level as text (for
 * example "34"), and os is always Android.
 */
package app.ads;

import ads_mobile_sdk.f12;

import android.os.Build;

import org.json.JSONObject;

public abstract class DeviceInfoJson {
    public static JSONObject createDeviceInfo() {
        JSONObject jSONObject = new JSONObject();
        f12.a(jSONObject, "deviceType", Build.MANUFACTURER + "; " + Build.MODEL);
        f12.a(jSONObject, "osVersion", Integer.toString(Build.VERSION.SDK_INT));
        f12.a(jSONObject, "os", "Android");
        return jSONObject;
    }
}
