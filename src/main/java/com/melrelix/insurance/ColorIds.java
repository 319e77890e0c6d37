package com.melrelix.insurance;

import com.melrelix.antivirus20.R;

/**
 * The insurance screens' colours: each name they read, as the resource of this build that holds it.
 */
public final class ColorIds {
    public static final int web_background = R.color.ins_web_background;

    private ColorIds() {
    }
}
