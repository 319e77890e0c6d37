package com.jallaren.antivirus;

import android.view.View;

/**
 * The points-mall icon and button on the drawer: open the points mall.
 */
class PointsMallClickAction implements View.OnClickListener {
    private final SubMainHome home;

    PointsMallClickAction(SubMainHome home) {
        this.home = home;
    }

    @Override
    public void onClick(View v) {
        home.openPointsMall();
    }
}
