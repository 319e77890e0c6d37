/*
 * Screen where the user enters a phone number to look up a service. Typing enables the submit
 * button only for non-blank input. Submitting stores the trimmed number, clears the
 * find_service_ok flag and starts activation chosen by SIM state. When the request ends, a true
 * flag closes the screen with result 1111, and the flag is cleared either way; refresh shows an
 * alert for two result codes.
 */
package com.melrelix.insurance.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.melrelix.insurance.DrawableRes;
import com.melrelix.insurance.IdRes;
import com.melrelix.insurance.LayoutRes;
import com.melrelix.insurance.StringRes;
import com.melrelix.insurance.activation.ActivationHelper;
import com.melrelix.insurance.device.DeviceInfo;
import com.melrelix.insurance.ui.dialog.CommonDialog;
import com.melrelix.insurance.ui.dialog.CommonDialogBuilder;
import com.melrelix.insurance.util.NQSPFManager;
import com.melrelix.insurance.util.EventTracker;
import com.melrelix.insurance.util.SharedPrefs;

public class FindServiceActivity extends BaseActivity implements TextWatcher,
		OnClickListener {

	private LinearLayout backLayout;
	private EditText phoneInput;
	private ImageView clearButton;
	private Button submitButton;
	/**
	 * The layout's action button, hidden on this screen.
	 */
	private Button hiddenButton;
	private TextView hintText;

	private CommonDialog dialog;
	private Context appContext;

	/**
	 * Explicit intent for starting this screen from any context.
	 */
	public static Intent newIntent(Context context) {
		Intent it = new Intent();
		it.setClass(context, FindServiceActivity.class);
		return it;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activity_find_service);
		appContext = getApplicationContext();
		initViews();
	}

	private void initViews() {
		clearButton = (ImageView) findViewById(IdRes.clear_button);
		submitButton = (Button) findViewById(IdRes.submit_button);
		backLayout = (LinearLayout) findViewById(IdRes.back_layout);
		phoneInput = (EditText) findViewById(IdRes.phone_input);
		hiddenButton = (Button) findViewById(IdRes.action_button);
		hintText = (TextView) findViewById(IdRes.title_text);

		hintText.setText(StringRes.find_service_title);
		hiddenButton.setVisibility(View.GONE);

		clearButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		// Starts disabled because the input starts empty; afterTextChanged keeps it in step from
		// then on.
		submitButton.setEnabled(false);
		phoneInput.addTextChangedListener(this);

	}

	/**
	 * Setting empty text fires afterTextChanged, which disables the submit button again.
	 */
	private void clearInput() {
		phoneInput.setText("");
	}

	private void goBack() {
		this.finish();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// The check uses trimmed text: "  " keeps the button disabled, while " 138 " enables it.
		if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
			submitButton.setEnabled(false);
		} else {
			submitButton.setEnabled(true);
		}
	}

	private void submitPhone() {
		if (!TextUtils.isEmpty(phoneInput.getText())) {
			SharedPrefs userPrefs = NQSPFManager.getInstance(appContext).isPrefs;
			userPrefs.putString(NQSPFManager.EnumIs.user_input_phone_num, phoneInput
					.getText().toString().trim());
			// Clearing the flag before the request means only a value written during this request
			// can close the screen in onRequestEnd.
			userPrefs.putBoolean(NQSPFManager.EnumIs.find_service_ok, false);
			String sim = DeviceInfo.getSimState(appContext);
	        // An empty or "0" SIM state uses the activation path without a SIM. Both paths pass
	        // this activity and 11.
	        if(!TextUtils.isEmpty(sim) && !"0".equals(sim)) {
	        	ActivationHelper.activateWithSim(this, appContext, 11);
	        }else{
	        	ActivationHelper.activateWithoutSim(this, appContext, 11, 0, false);
	        }
		}
	}

	@Override
	public void refresh(String result) {
		super.refresh(result);
		// Result "11000" shows the find_service_alert dialog with an alert icon, and "13001" shows
		// the find_service_error dialog. Other codes show nothing here.
		if ("11000".equals(result)) {

			CommonDialogBuilder builder = CommonDialog.builder(this);
			builder.setTitleRes(StringRes.dialog_title)
					.setMessageRes(StringRes.find_service_alert).setCancelable(true)
					.setIcon(DrawableRes.dialog_alert_icon);
			builder.setPositiveButton(StringRes.dialog_ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					dialog.dismiss();
				}
			});
			dialog = builder.create();
			dialog.show();
		} else if ("13001".equals(result)) {
			CommonDialogBuilder builder = CommonDialog.builder(this);
			builder.setTitleRes(StringRes.dialog_title)
					.setMessageRes(StringRes.find_service_error).setCancelable(true);
			builder.setPositiveButton(StringRes.dialog_ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					dialog.dismiss();
				}
			});
			dialog = builder.create();
			dialog.show();
		}
	}

	@Override
	public void onRequestEnd() {
		super.onRequestEnd();
		SharedPrefs userPrefs = NQSPFManager.getInstance(appContext).isPrefs;
		// On a true flag, hands over to DeviceInfo.handleServiceFound, returns result code 1111 to
		// the caller and closes.
		if (userPrefs.getBoolean(NQSPFManager.EnumIs.find_service_ok, false)) {
			DeviceInfo.handleServiceFound(this);
			this.setResult(1111);
			this.finish();
		}
		// Reset after every request end so that a later request starts from false.
		userPrefs.putBoolean(NQSPFManager.EnumIs.find_service_ok, false);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == IdRes.submit_button) {
			submitPhone();
			EventTracker.onEvent(this, EventTracker.FIND_SERVICE_SUBMIT);
		} else if (id == IdRes.back_layout) {
			goBack();
		} else if (id == IdRes.clear_button) {
			clearInput();
		}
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
	}
}
