package com.jallaren.antivirus;

import android.content.Context;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * The alert icon's pulse: slow at both ends, fast in the middle.
 */
class PulseInterpolator extends AccelerateDecelerateInterpolator {
    PulseInterpolator(Context context) {
        super(context, null);
    }
}
