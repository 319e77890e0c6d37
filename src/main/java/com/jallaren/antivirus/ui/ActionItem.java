package com.jallaren.antivirus.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One entry of an {@link ActionMenu}: a title, an icon and what a tap on it does.
 */
public class ActionItem {
    private String title;
    private Drawable icon;
    private View.OnClickListener clickListener;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }
}
