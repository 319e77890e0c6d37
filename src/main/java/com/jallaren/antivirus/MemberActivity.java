/*
 * onCreate sets the layout, adds a state line, a UID line and a subscribe button to its root, and
 * fills them through showState. showState reads MemberPrefs afresh on each call, so the receiver
 * only has to call it again on a change. The receiver is registered in onCreate and removed in
 * onDestroy.
 */
package com.jallaren.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jallaren.antivirus.payment.BilllingActivity;
import com.melrelix.antivirus20.R;

import app.core.MemberPrefs;

/**
 * The member screen of the home's member button: whether the user is a member, the user's UID,
 * and for a user who is not, the way to the subscriptions. It follows the member-change
 * broadcast.
 */
public class MemberActivity extends BaseActivity {
    private TextView stateView;
    private TextView uidView;
    private Button subscribeButton;

    private final BroadcastReceiver memberChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showState();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.member_main);
        // The layout's first view must be a LinearLayout; the three views are appended after
        // whatever it already holds.
        LinearLayout root = (LinearLayout) ((android.view.ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        stateView = new TextView(this);
        uidView = new TextView(this);
        subscribeButton = new Button(this);
        subscribeButton.setText(R.string.subs_title_des);
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MemberActivity.this, BilllingActivity.class));
            }
        });
        root.addView(stateView);
        root.addView(uidView);
        root.addView(subscribeButton);
        LocalBroadcastManager.getInstance(this).registerReceiver(memberChangeReceiver,
                new IntentFilter("com.melrelix.membertypechange"));
        // Filled once here, because the receiver only fires on a change.
        showState();
    }

    private void showState() {
        boolean member = MemberPrefs.isMember(this);
        stateView.setText(member ? R.string.member_func : R.string.member_freefunc);
        uidView.setText("UID " + MemberPrefs.getUid(this));
        // A member has no use for the button, so it is hidden; a later broadcast showing
        // membership has ended brings it back.
        subscribeButton.setVisibility(member ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(memberChangeReceiver);
        super.onDestroy();
    }
}
