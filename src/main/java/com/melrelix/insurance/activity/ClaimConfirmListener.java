package com.melrelix.insurance.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.melrelix.insurance.device.DeviceInfo;

/**
 * Reporting a loss: a claim is reported by calling customer service, so the dialer opens with
 * its number.
 */
class ClaimConfirmListener implements View.OnClickListener {
    private final ClaimProcessActivity activity;

    ClaimConfirmListener(ClaimProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.confirmDialog.dismiss();
        activity.startActivity(new Intent(Intent.ACTION_DIAL,
                Uri.fromParts("tel", DeviceInfo.getServiceNumber(activity), null)));
    }
}
