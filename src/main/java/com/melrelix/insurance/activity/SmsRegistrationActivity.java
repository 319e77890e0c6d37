/*
 * Lets the user start SMS registration and closes itself once registration is known to be done. A
 * tap on send shows a progress dialog. Depending on a stored flag and the SIM state, it then
 * either starts a SimCheckThread or posts a result code to SmsRegistrationHandler, which handles
 * the outcome. The screen finishes in onResume when a registered phone number is already stored,
 * and also when a policy finishes loading. refresh reacts only to status "4001", by showing a
 * notice dialog.
 */
package com.melrelix.insurance.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrelix.insurance.IdRes;
import com.melrelix.insurance.LayoutRes;
import com.melrelix.insurance.StringRes;
import com.melrelix.insurance.ui.dialog.CommonDialog;
import com.melrelix.insurance.ui.dialog.CommonDialogBuilder;
import com.melrelix.insurance.util.NQSPFManager;
import com.melrelix.insurance.util.EventTracker;
import com.melrelix.insurance.util.Logger;
import com.melrelix.insurance.util.SharedPrefs;

public class SmsRegistrationActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Intent extra keys that onCreate reads into phoneNumber and content.
	 */
	public static String EXTRA_NUMBER = "Number";
	public static String EXTRA_CONTENT = "Content";

	String content;
	String phoneNumber;

    private LinearLayout backLayout;

    private TextView titleText;

    private Button sendButton;

    private Button hiddenButton;

    private CommonDialog dialog;

    CommonDialog errorDialog;

    Context context;

    /**
     * Receives the codes 1002 and 1003 that sendRegistrationSms posts; the activity is handed to
     * the handler so it can act on this screen.
     */
    Handler handler = new SmsRegistrationHandler(this);

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == IdRes.send_button) {
		    // The event is logged right after the send call returns, because that call only starts
		    // a thread or posts a message and does not wait for a result.
		    sendRegistrationSms();
		    EventTracker.onEvent(this,EventTracker.SMS_REG_SEND_CLICK);
		} else if (vid == IdRes.back_layout) {
			finish();
		}
	}

    private void sendRegistrationSms() {
        showProgressDialog(getString(StringRes.sending_sms),getString(StringRes.prompt_title),false);

        // When need_sms_reg is false, or absent (default false), code 1003 is posted without
        // touching telephony at all.
        if (NQSPFManager.getInstance(context).isPrefs.getBoolean(NQSPFManager.EnumIs.need_sms_reg, false)) {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service posts the same code 1002 as a SIM that is not ready.
            if (tm == null) {
                handler.sendEmptyMessage(1002);
                return;
            }
            Logger.d("test","tm.getSimState():"+tm.getSimState());
            Logger.d("test","tm.getNetworkType():"+tm.getNetworkType());

            // Only SIM_STATE_READY starts the check thread; every other SIM state falls to default
            // and posts 1002.
            switch (tm.getSimState()) {
            case TelephonyManager.SIM_STATE_READY:
                new SimCheckThread(this).start();
                break;

            default:
                handler.sendEmptyMessage(1002);
            }
        } else {
            handler.sendEmptyMessage(1003);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_sms_registration);

        // The activity itself serves as context for the system service lookup and the preference
        // manager.
        context = this;

        content = getIntent().getStringExtra(EXTRA_CONTENT);
        phoneNumber = getIntent().getStringExtra(EXTRA_NUMBER);

        titleText = (TextView) findViewById(IdRes.title_text);
        backLayout = (LinearLayout) findViewById(IdRes.back_layout);
        sendButton = (Button)findViewById(IdRes.send_button);
        hiddenButton = (Button)findViewById(IdRes.title_button);
        hiddenButton.setVisibility(View.GONE);

        titleText.setText(StringRes.sms_registration_title);
        backLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        EventTracker.onEvent(this, EventTracker.SMS_REG_SHOW);
    }

    @Override
    protected void onPause() {
    	super.onPause();
	    EventTracker.onPause(this);
    }

	@Override
	protected void onResume() {
		super.onResume();
		EventTracker.onResume(this);
		SharedPrefs ps = NQSPFManager.getInstance(context).isPrefs;

		// A non-empty stored registration phone number means registration has completed, so coming
		// back to this screen closes it; the empty default keeps it open.
		if (!TextUtils.isEmpty(ps.getString(NQSPFManager.EnumIs.sms_reg_phone_num, ""))) {
		    finish();
		}
	}

    @Override
    public void onNetConnectFail() {
        // Dismisses the progress dialog opened in sendRegistrationSms so it does not remain on
        // screen after a network failure.
        dismissProgressDialog();
    }

    @Override
    public void refresh(String status) {
        super.refresh(status);
        // Only "4001" is handled here, and any other status goes only to the base refresh; the
        // dialog is kept in a field so the confirm listener can reach it.
        if ("4001".equals(status)){
            CommonDialogBuilder builder = CommonDialog.getBuilder(this);
            builder.setTitle(StringRes.prompt_title).setMessage(StringRes.sms_reg_notice).setCancelable(true);
            builder.addButton(StringRes.ok, new SmsRegistrationConfirmListener(this));
            dialog = builder.create();
            dialog.show();
        }
    }

    @Override
    public void onPolicyLoaded() {
        super.onPolicyLoaded();
        finish();
    }

}
