/*
 * Shows a static help screen whose up navigation opens the intercept-show activity and closes this
 * one.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.R;

public class AntiharassSettingMiuiHelp extends BaseActivity {
	private TextView titleText;
	private int comeFrom;

	@Override
	protected void onClickNaviUp() {
		// Starts the intercept-show screen explicitly and finishes this one, so it is not left on
		// the back stack.
		startActivity(new Intent(this,
				AntiharassInterceptShowActivity.class));
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_antiharass_setting_miuihelp);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(getResources().getString(
				R.string.antiharass_setting_miuihlep_mune));
		Intent intent = getIntent();
		// Defaults to 0 when the caller put no come_from_set extra.
		comeFrom = intent.getIntExtra("come_from_set", 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
