// Stand-in for androidx.multidex.MultiDex (androidx.multidex is not served here).
package androidx.multidex;

import android.content.Context;

public final class MultiDex {

    /**
     * Android 5.0 (the app's minimum) and later load every dex file of the APK themselves, so,
     * as in the library on such a VM, there is nothing to install.
     */
    public static void install(Context context) {
    }
}
