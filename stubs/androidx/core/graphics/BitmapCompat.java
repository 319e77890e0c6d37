// Stand-in for androidx.core.graphics.BitmapCompat (androidx.core is not served here).
package androidx.core.graphics;

import android.graphics.Bitmap;

public class BitmapCompat {

    public static int getAllocationByteCount(Bitmap bitmap) {
        return bitmap.getAllocationByteCount();
    }
}
