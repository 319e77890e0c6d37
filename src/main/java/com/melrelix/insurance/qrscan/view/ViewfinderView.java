package com.melrelix.insurance.qrscan.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * Hands the points the decoder finds while it looks for a code to the viewfinder on screen.
 */
public final class ViewfinderView implements ResultPointCallback {
    private final com.melrelix.antivirus20.view.ViewfinderView view;

    public ViewfinderView(com.melrelix.antivirus20.view.ViewfinderView view) {
        this.view = view;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        view.addPossibleResultPoint(point);
    }
}
