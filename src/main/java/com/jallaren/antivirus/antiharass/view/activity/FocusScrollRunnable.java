package com.jallaren.antivirus.antiharass.view.activity;

/**
 * Scrolls AntiharassTransferNumActivity so the class-name field is in view above the keyboard.
 */
class FocusScrollRunnable implements Runnable {

    private final AntiharassTransferNumActivity activity;

    FocusScrollRunnable(AntiharassTransferNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scrollView.smoothScrollTo(0, activity.numberEdit.getBottom());
    }
}
