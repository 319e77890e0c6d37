/*
 * Stand-in for the Boku carrier-billing SDK's handset description, which can't be had: the model, system version and network
 * type it sends with an availability check.
 */
package device;

import android.content.ContentResolver;
import android.net.NetworkInfo;
import android.os.Build;

public class DeviceInfo {
    private final String handsetData;

    public DeviceInfo(ContentResolver resolver, NetworkInfo network) {
        handsetData = Build.MANUFACTURER + ";" + Build.MODEL + ";" + Build.VERSION.RELEASE + ";"
                + (network == null ? "none" : network.getTypeName());
    }

    public String getHandsetData() {
        return handsetData;
    }
}
