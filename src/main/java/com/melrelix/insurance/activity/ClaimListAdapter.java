/*
 * Lists the claim screen's claims as one TextView row each, reading the screen's claims list on
 * every call.
 */
package com.melrelix.insurance.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrelix.insurance.data.ClaimDatabase;
import com.melrelix.insurance.device.DeviceInfo;

/**
 * The claims list: a row per claim with its time and state.
 */
class ClaimListAdapter extends BaseAdapter {
    private final ShowClaimActivity activity;

    ClaimListAdapter(ShowClaimActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.claims.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.claims.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids do not stay stable when claims are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView, and anything else gets a fresh one.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        ClaimDatabase.Claim claim = (ClaimDatabase.Claim) getItem(position);
        // The row text is the formatted time, two spaces, then the status.
        row.setText(DeviceInfo.formatDate(claim.time) + "  " + claim.status);
        return row;
    }
}
