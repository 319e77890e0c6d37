package com.melrelix.insurance;

import com.melrelix.antivirus20.R;

/**
 * The insurance screens' animations: each name they read, as the resource of this build that holds it.
 */
public final class AnimRes {
    public static final int loading = R.anim.loading;

    private AnimRes() {
    }
}
