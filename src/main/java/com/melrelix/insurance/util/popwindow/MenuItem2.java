package com.melrelix.insurance.util.popwindow;

import android.graphics.drawable.Drawable;

/**
 * One row of a screen's pop-up menu: its icon and title.
 */
public class MenuItem2 {
    public Drawable icon;
    public String title;
}
