// Stand-in for androidx.core.view.ViewCompat (androidx.core is not served here).
package androidx.core.view;

import android.view.View;

public class ViewCompat {

    public static void setAlpha(View view, float value) {
        view.setAlpha(value);
    }
}
