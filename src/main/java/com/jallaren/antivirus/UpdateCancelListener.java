package com.jallaren.antivirus;

import android.view.View;

/**
 * The update dialogs' cancel button: closes the dialog; the update is offered again on the next start of the home.
 */
class UpdateCancelListener implements View.OnClickListener {
    private final MainHome home;

    UpdateCancelListener(MainHome home) {
        this.home = home;
    }

    @Override
    public void onClick(View v) {
        home.mCustomDialogButton.dismiss();
    }
}
