/*
 * Home screen that starts the background service and the SDK, triggers activation, wires each
 * feature button to its own listener and records payment support. onCreate does all of this in one
 * pass, choosing the activation call by SIM state and the payment setup by CPU ABI. refresh then
 * reacts to results by showing an alert dialog.
 */
package com.melrelix.insurance.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import com.melrelix.insurance.IdRes;
import com.melrelix.insurance.LayoutRes;
import com.melrelix.insurance.StringRes;
import com.melrelix.insurance.activation.ActivationHelper;
import com.melrelix.insurance.device.DeviceInfo;
import com.melrelix.insurance.common.ResultCodes;
import com.melrelix.insurance.payment.PaymentManager;
import com.melrelix.insurance.sdk.SdkInitializer;
import com.melrelix.insurance.service.ServiceManager;
import com.melrelix.insurance.ui.dialog.CommonDialog;
import com.melrelix.insurance.ui.dialog.CommonDialogBuilder;
import com.melrelix.insurance.util.NQSPFManager;
import com.melrelix.insurance.util.AppInitializer;
import com.melrelix.insurance.util.SharedPrefs;

/**
 * 
 * @ClassName: EasyFinderHomeActivity
 * @Description: 安防的主界面
 */
public class EasyFinderHomeActivity extends BaseActivity {

    /**
     * Assigned in refresh before show, so the positive button's click can dismiss it.
     */
    private CommonDialog dialog;
    public boolean initialized = false;
    /**
     * Application context, set first in onCreate before any call that takes it.
     */
    Context appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_easy_finder_home);
        appContext = getApplicationContext();
        ServiceManager.getInstance(appContext).start();
        SdkInitializer.init(appContext);
        String sim = DeviceInfo.getSimState(appContext);
        // A SIM state that is empty or "0" takes the path without a SIM, which passes no activity
        // or callback. Any other state activates with a HomeActivationCallback bound to this
        // activity.
        if(!TextUtils.isEmpty(sim) && !"0".equals(sim)) {
        	ActivationHelper.activate(getApplicationContext(), 2, 0, new HomeActivationCallback(this), false);
        }else{
        	ActivationHelper.activateWithoutSim(null, getApplicationContext(), 2, 0, false);
        }

        // Each button gets its own listener class, constructed with this activity.
        Button helpButton = (Button) findViewById(IdRes.help_button);
        helpButton.setOnClickListener(new HelpClickListener(this));

        Button vaultButton = (Button) findViewById(IdRes.vault_button);
        vaultButton.setOnClickListener(new VaultClickListener(this));

        Button wipeButton = (Button) findViewById(IdRes.wipe_button);
        wipeButton.setOnClickListener(new WipeClickListener(this));

        Button filterButton = (Button) findViewById(IdRes.filter_button);
        filterButton.setOnClickListener(new FilterClickListener(this));

        Button recommendButton = (Button) findViewById(IdRes.recommend_button);
        recommendButton.setOnClickListener(new RecommendClickListener(this));

        Button trackButton = (Button) findViewById(IdRes.track_button);
        trackButton.setOnClickListener(new TrackClickListener(this));

        Button aboutButton = (Button) findViewById(IdRes.about_button);
        aboutButton.setOnClickListener(new AboutClickListener(this));
        
		String ctpAbi = Build.CPU_ABI;
    	SharedPrefs prefStore = NQSPFManager.getInstance(appContext).payPrefs;
    	// The flag is rewritten on every onCreate. It is true, and payment is initialised, only
    	// when Build.CPU_ABI contains "arm"; otherwise it is false, including for an empty ABI.
    	if(!TextUtils.isEmpty(ctpAbi) && ctpAbi.contains("arm")){
    		prefStore.putBoolean(NQSPFManager.EnumPay.isSupportMMInAppPayment, true);
    		// 初始化MM支持
    		PaymentManager.getInstance(getApplicationContext()).init(getApplicationContext());
    	} else {
    		prefStore.putBoolean(NQSPFManager.EnumPay.isSupportMMInAppPayment, false);
    	}
    	
    	// Runs last, after the payment flag is stored.
    	AppInitializer.init(getApplicationContext());
    }

	@Override
	public void refresh(String result) {
		super.refresh(result);
		// Only the SHOW_ALERT result is handled here. The dialog is cancelable, and its OK button
		// dismisses it through the dialog field.
		if (result == ResultCodes.SHOW_ALERT) {
			CommonDialogBuilder builder = CommonDialog.builder(this);
			builder.setTitleRes(StringRes.dialog_title)
					.setMessageRes(StringRes.home_alert_message).setCancelable(true);
			builder.setPositiveButton(StringRes.dialog_ok, new OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					dialog.dismiss();
				}
			});
			dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * Only delegates to the base class.
	 */
	@Override
	public void onRequestStart() {
		super.onRequestStart();
	}
}
