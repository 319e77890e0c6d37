package com.jallaren.antivirus;

import android.view.View;

import com.jallaren.antivirus.store.data.pointsproduct.PointsProductManager;

/**
 * The menu's points-mall row: opens the points mall where the home offers it.
 */
class PointsMallMenuAction implements View.OnClickListener {
    private final SubMainHome home;

    PointsMallMenuAction(SubMainHome home) {
        this.home = home;
    }

    @Override
    public void onClick(View v) {
        if (PointsProductManager.isPointsMallSupported()) {
            home.onCustomEvent(false, 11);
        }
    }
}
