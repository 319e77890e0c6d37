// Stand-in for androidx.core.app.ActivityCompat (androidx.core is not served here).
// Hands the request on to the framework's Activity.requestPermissions.
package androidx.core.app;

import android.app.Activity;
import android.os.Build;

public class ActivityCompat {

    /**
     * Before Android 6.0 permissions are granted at install and there is nothing to request, so
     * no result arrives then.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
