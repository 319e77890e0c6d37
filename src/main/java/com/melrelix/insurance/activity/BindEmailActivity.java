/*
 * Collects a name and an email address, prefilled from saved preferences, then hands them to
 * ActivationHelper for activation or binding. The email field has two text watchers: an
 * EmailTextWatcher that drives the suggestion adapter, and this activity, which truncates long
 * input without an "@" and toggles the submit button. On submit the email is validated and both
 * values are saved before either activateUser or bindUser runs, depending on the stored user id.
 * refresh reacts to two error codes by showing a dialog whose button is handled by a dedicated
 * listener class. onCreate must assign context before initViews runs, because initViews reads
 * preferences through it.
 */
package com.melrelix.insurance.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class BindEmailActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

	private TextView titleView;
	private LinearLayout backLayout;
	private ImageView clearNameButton, clearEmailButton;
	public static Intent createIntent(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, BindEmailActivity.class);
		return intent;

	}

	private EditText nameEdit;
	AutoCompleteTextView emailEdit;
	final String[] emailSuffixes = new String[] { "@sohu.com", "@139.com", "@gmail.com", "@hotmail.com", "@163.com",
					"@126.com", "@qq.com", "@sina.com", "@yahoo.com", "@189.cn" };
	private Button submitButton;
	private Button skipButton;
	private Context context;
	private CommonDialog dialog;

	/**
	 * Must run after initViews, since it uses emailEdit. The adapter receives the activity as both
	 * arguments, and the extra watcher is given the same adapter instance.
	 */
	private void setupEmailSuggestions() {
		EmailSuffixAdapter adapter = new EmailSuffixAdapter(this, this);
		emailEdit.setAdapter(adapter);
		emailEdit.addTextChangedListener(new EmailTextWatcher(this, adapter));
		emailEdit.setThreshold(1);// 从1开始匹配
	}

	// 初始化布局
	private void initViews() {
		titleView = (TextView) findViewById(IdRes.title_text);
		backLayout = (LinearLayout) findViewById(IdRes.back_layout);
		clearNameButton = (ImageView) findViewById(IdRes.clear_name_button);
		clearEmailButton = (ImageView) findViewById(IdRes.clear_email_button);
		nameEdit = (EditText) findViewById(IdRes.name_edit);
		emailEdit = (AutoCompleteTextView) findViewById(IdRes.email_edit);
		submitButton = (Button) findViewById(IdRes.submit_button);
		titleView.setText(getString(StringRes.bind_email_title));
		skipButton = (Button) findViewById(IdRes.right_button);
		skipButton.setVisibility(View.GONE);
		backLayout.setOnClickListener(this);
		clearNameButton.setOnClickListener(this);
		clearEmailButton.setOnClickListener(this);
		nameEdit.setOnClickListener(this);
		emailEdit.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		// The watcher is registered before the prefill below. A saved email set into the field
		// therefore fires afterTextChanged and re-enables the submit button that is disabled on
		// the next line.
		emailEdit.addTextChangedListener(this);
		submitButton.setEnabled(false);
		// Relies on context having been assigned in onCreate before initViews was called.
		SharedPrefs prefStore = NQSPFManager.getInstance(context).isPrefs;
		String name = prefStore.getString(NQSPFManager.EnumIs.user_name, "");
		String email = prefStore.getString(NQSPFManager.EnumIs.user_email, "");
		if (!TextUtils.isEmpty(name)) {
			nameEdit.setText(name);
		}
		if (!TextUtils.isEmpty(email)) {
			emailEdit.setText(email);
		}
	}

	@Override
	public void refresh(String errorCode) {
		super.refresh(errorCode);

		// Only "7001" and "13001" produce a dialog; every other code gets just the base-class
		// handling. The dialog field holds the most recently built dialog.
		if ("7001".equals(errorCode)) {
			CommonDialogBuilder builder = CommonDialog.newBuilder(BindEmailActivity.this);
			builder.setTitle(StringRes.dialog_title).setMessage(StringRes.bind_failed_message).setCancelable(true);
			builder.setPositiveButton(StringRes.dialog_ok, new BindErrorDialogListener(this));
			dialog = builder.create();
			dialog.show();
		} else if ("13001".equals(errorCode)) {
			CommonDialogBuilder builder = CommonDialog.newBuilder(BindEmailActivity.this);
			builder.setTitle(StringRes.dialog_title).setMessage(StringRes.bind_retry_message).setCancelable(true);
			builder.setPositiveButton(StringRes.dialog_ok, new BindRetryDialogListener(this));
			dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * The handler holds this activity and receives the truncated email in the message's data
	 * bundle under the key "email".
	 */
	Handler handler = new BindEmailHandler(this);

	private String email;

	@Override
	public void afterTextChanged(Editable s) {
		// The trimmed text is cached in the field on every change.
		email = emailEdit.getText().toString().trim();
		// A 40-character entry without "@" becomes its first 37 characters. That value is only
		// posted to the handler; this method does not write it back into the field.
		if (email.length() > 37 && !email.contains("@")) {
			email = email.substring(0, 37);
			Message msg = new Message();
			msg.getData().putString("email", email);
			handler.sendMessage(msg);
		}
		// Submit is enabled for any non-blank text; the email format is checked only on click. For
		// example, "   " trims to "" and keeps the button disabled.
		if (TextUtils.isEmpty(email)) {
			submitButton.setEnabled(false);
		} else {
			submitButton.setEnabled(true);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == IdRes.back_layout) {
			finish();
		} else if (id == IdRes.clear_name_button) {
			nameEdit.setText("");
		} else if (id == IdRes.clear_email_button) {
			emailEdit.setText("");
		} else if (id == IdRes.submit_button) {
			String name = nameEdit.getText().toString().trim();
			String email = emailEdit.getText().toString().trim();
			// A blank email does nothing, not even a toast.
			if (!TextUtils.isEmpty(email)) {
				// The event is logged before validation, so rejected attempts are counted too.
				EventTracker.onEvent(this, EventTracker.BIND_EMAIL_SUBMIT);
				if (!DeviceInfo.isValidEmail(emailEdit.getText().toString().trim())) {
					Toast.makeText(context, getString(StringRes.invalid_email), Toast.LENGTH_LONG).show();
					return;
				}
				// Values are saved only after validation passes. This is what initViews later
				// reads to prefill the fields.
				SharedPrefs prefStore = NQSPFManager.getInstance(context).isPrefs;
				prefStore.putString(NQSPFManager.EnumIs.user_name, name);
				prefStore.putString(NQSPFManager.EnumIs.user_email, email);

				String curId = DeviceInfo.getUserId(context);
				// An empty id or "0" means there is no user yet, so activation runs; any other id
				// goes to binding.
				if (TextUtils.isEmpty(curId) || ("0".equals(curId))) {
					ActivationHelper.activateUser(BindEmailActivity.this, context, 7, 0, false);
				} else {
					ActivationHelper.bindUser(BindEmailActivity.this, context, 7);
				}

			}
		}
	}

	// ///////////////////
	// Activity lifecycle
	// ///////////////////

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutRes.activity_bind_email);
		context = this;
		initViews();
		// Order matters: initViews must create emailEdit before the suggestion adapter is attached
		// to it.
		setupEmailSuggestions();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with EventTracker.onResume below so the tracker sees each visible period.
		EventTracker.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventTracker.onResume(this);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

}
