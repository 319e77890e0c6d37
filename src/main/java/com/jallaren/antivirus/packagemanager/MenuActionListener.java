package com.jallaren.antivirus.packagemanager;

import android.view.View;

/**
 * A package list whose rows open an action menu.
 */
public interface MenuActionListener {
    void showActionMenu(int index, View anchorView);
}
