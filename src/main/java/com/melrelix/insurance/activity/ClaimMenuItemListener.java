/*
 * Handles a tap in the claim guide's popup menu by comparing the tapped item's title with the
 * localized menu strings, then always closes the popup.
 */
package com.melrelix.insurance.activity;

import android.view.View;
import android.widget.AdapterView;

import com.melrelix.insurance.StringRes;
import com.melrelix.insurance.activation.ActivationHelper;
import com.melrelix.insurance.util.popwindow.MenuItem2;

/**
 * The claim guide's menu: "buy or renew" starts buying, "find service" opens the find-service
 * screen; the menu closes.
 */
class ClaimMenuItemListener implements AdapterView.OnItemClickListener {
    private final ClaimProcessActivity activity;

    ClaimMenuItemListener(ClaimProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MenuItem2 item = (MenuItem2) parent.getItemAtPosition(position);
        // Items are matched by title text, so the menu must build them from the same string
        // resources, and an item matching neither one only closes the menu.
        if (activity.getString(StringRes.buy_or_renew).equals(item.title)) {
            // startFlow ends in continueBuy, which shows the unpaid notice.
            ActivationHelper.startFlow(activity, activity, 1);
        } else if (activity.getString(StringRes.find_service).equals(item.title)) {
            activity.startActivity(FindServiceActivity.newIntent(activity));
        }
        activity.popupWindow.dismiss();
    }
}
