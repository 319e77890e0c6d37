package com.jallaren.antivirus;

import android.view.View;

/**
 * One row of the home screen's menu: an icon, a label and what a tap on the row does.
 */
public class MenuItem2 {

    public final int iconRes;
    public final int textRes;
    public final View.OnClickListener clickListener;

    public MenuItem2(int iconRes, int textRes, View.OnClickListener clickListener) {
        this.iconRes = iconRes;
        this.textRes = textRes;
        this.clickListener = clickListener;
    }
}
