/*
 * Settings screen for the booster's automatic kill: it opens the white list, switches auto kill on
 * and off, and picks how often it runs from a three-option dialog. All lasting state lives in
 * AppDataStore. The screen reads it in onResume and onCreateDialog and writes it from click
 * handlers, so the views are redrawn from storage each time the activity comes back to the front.
 * Frequency is stored as 1, 2 or 3 and shown as three, six or twelve hours. The frequency dialog
 * is an Activity-managed dialog keyed by the R.id.key_auto_kill_level view id.
 */
package com.jallaren.antivirus.phoneaccelerate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.antivirus.data.AppDataStore;
import com.jallaren.antivirus.ui.WhiteList;
import com.jallaren.antivirus.ui.dialog.AlertDialog2;
import com.jallaren.antivirus.util.AdNetworkUtil;
import com.melrelix.antivirus20.R;

/**
 * Registered as the click listener for the four setting views in initViews; onClick dispatches on
 * the clicked view's id.
 */
public class ClearSettings extends Activity implements View.OnClickListener {
	private LinearLayout whiteListLayout;
	private RelativeLayout autoKillLayout;
	private CheckBox autoKillCheckBox;
	private LinearLayout autoKillLevelLayout;
	private TextView autoBoostText;
	private TextView autoKillText;
	private TextView autoKillTitle ;
	private TextView autoBoostTitle ;
	/**
	 * Set in onCreateDialog and used by the option listeners to dismiss the dialog; cleared in
	 * onDestroy.
	 */
	private AlertDialog2 dialog;
	/**
	 * These option rows and their radio images are looked up again from each newly inflated dialog
	 * layout.
	 */
	private RelativeLayout threeHoursOption;
	private RelativeLayout sixHoursOption;
	private RelativeLayout twelveHoursOption;
	private ImageView threeHoursImage;
	private ImageView sixHoursImage;
	private ImageView twelveHoursImage;
	
	private View naviUpView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_item_booster);
		((TextView) findViewById(R.id.activity_name))
        .setText(R.string.speed_clear_setting);
		naviUpView = findViewById(R.id.navi_go_up);
		initViews();
		
		// The up arrow only finishes the activity, returning to whatever started it.
		naviUpView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ClearSettings.this.finish();
				
			}
		});
	}

	/**
	 * Needs setContentView to have run, since every lookup here refers to views in
	 * setting_item_booster.
	 */
	private void initViews() {
		whiteListLayout = (LinearLayout) findViewById(R.id.white_list);
		autoKillLayout = (RelativeLayout) findViewById(R.id.key_auto_kill);
		autoKillCheckBox = (CheckBox) findViewById(R.id.key_auto_kill_check);
		autoKillLevelLayout = (LinearLayout) findViewById(R.id.key_auto_kill_level);
		autoKillTitle = (TextView)findViewById(R.id.auto_kill_title);
		autoKillText = (TextView) findViewById(R.id.auto_kill_text);
		autoBoostTitle = (TextView)findViewById(R.id.auto_boost_title);
		autoBoostText = (TextView) findViewById(R.id.auto_boost_text);
		whiteListLayout.setOnClickListener(this);
		autoKillLayout.setOnClickListener(this);
		autoKillCheckBox.setOnClickListener(this);
		autoKillLevelLayout.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from storage on every resume, so a change saved elsewhere shows up here; the
		// level row is disabled while auto kill is off.
		if(AppDataStore.isAutoKillEnabled(this)){
			autoKillCheckBox.setChecked(true);
			autoKillLevelLayout.setEnabled(true);
			autoBoostTitle.setTextColor(getResources().getColor(R.color.nq_333333));
			autoKillTitle.setTextColor(getResources().getColor(R.color.nq_333333));
		}else{
			autoKillCheckBox.setChecked(false);
			autoKillLevelLayout.setEnabled(false);
			autoBoostTitle.setTextColor(getResources().getColor(R.color.nq_666666));
			autoKillTitle.setTextColor(getResources().getColor(R.color.nq_666666));
		}
		// Maps the stored frequency to its label: 1 to three hours, 2 to six, 3 to twelve. Any
		// other value leaves the view's existing text unchanged.
		int autoKillFrequency = AppDataStore.getAutoKillFrequency(this);
		switch(autoKillFrequency){
		case 1:
			autoKillText.setText(R.string.three_hours);
			break;
		case 2:
			autoKillText.setText(R.string.six_hours);
			break;
		case 3:
			autoKillText.setText(R.string.twelve_hours);
			break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Discards the managed frequency dialog so it is not kept after the activity goes away.
		removeDialog(R.id.key_auto_kill_level);
		dialog = null;
		System.gc();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.white_list:
			Intent intent = new Intent(this,WhiteList.class);
			startActivity(intent);
			break;
		// The row and the checkbox share one handler. It flips the stored flag instead of reading
		// the checkbox, then sets the checkbox explicitly, so a tap on the checkbox cannot leave
		// it out of step with storage. Example: stored true writes false, gives both titles the
		// nq_666666 colour, unchecks the box and disables the level row.
		case R.id.key_auto_kill:
		case R.id.key_auto_kill_check:
			if(AppDataStore.isAutoKillEnabled(this)){
				AppDataStore.setAutoKillEnabled(this, false);
				autoKillTitle.setTextColor(getResources().getColor(R.color.nq_666666));
				autoBoostTitle.setTextColor(getResources().getColor(R.color.nq_666666));
				autoKillCheckBox.setChecked(false);
				autoKillLevelLayout.setEnabled(false);
			}else{
				autoKillTitle.setTextColor(getResources().getColor(R.color.nq_333333));
				autoBoostTitle.setTextColor(getResources().getColor(R.color.nq_333333));
				AppDataStore.setAutoKillEnabled(this, true);
				autoKillCheckBox.setChecked(true);
				autoKillLevelLayout.setEnabled(true);
			}
			break;
		case R.id.key_auto_kill_level:
			// A rapid repeat tap returns here, before the dialog is touched.
			if (AdNetworkUtil.isFastDoubleClick()) {
                return;
            }
			
			// showDialog reuses a dialog already created for this id and skips onCreateDialog.
			// Removing it first forces a rebuild, so the radio images match the current stored
			// frequency.
			removeDialog(R.id.key_auto_kill_level);
			showDialog(R.id.key_auto_kill_level);
			break;
		default:
			break;
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only R.id.key_auto_kill_level builds a dialog; for any other id the dialog field is
		// returned as it stands.
		switch(id){
		case R.id.key_auto_kill_level:
			
			AlertDialog2.Builder builder = new AlertDialog2.Builder(this);
			builder.setTitle(getString(R.string.auto_kill_frequency));
			LayoutInflater factory = LayoutInflater.from(ClearSettings.this);
			View view = factory.inflate(R.layout.autoboost_setting_regular, null);
			threeHoursOption = (RelativeLayout) view.findViewById(R.id.three_hours);
			sixHoursOption = (RelativeLayout) view.findViewById(R.id.six_hours);
			twelveHoursOption = (RelativeLayout) view.findViewById(R.id.twelve_hours);
			threeHoursImage = (ImageView) view.findViewById(R.id.image_three_hours);
			sixHoursImage = (ImageView) view.findViewById(R.id.image_six_hours);
			twelveHoursImage = (ImageView) view.findViewById(R.id.image_twelve_hours);
			// Each image gets its own check, so only the option matching the stored value shows as
			// selected; a value outside 1 to 3 leaves all three unselected.
			int autoKillFrequency = AppDataStore.getAutoKillFrequency(this);
			
			if(autoKillFrequency == 1){
				threeHoursImage.setImageResource(R.drawable.icon_radiobutton_selected);
				
			}else{
				threeHoursImage.setImageResource(R.drawable.icon_radiobutton_unselected);
			}
			
			if(autoKillFrequency == 2){
				sixHoursImage.setImageResource(R.drawable.icon_radiobutton_selected);
			}else{
				sixHoursImage.setImageResource(R.drawable.icon_radiobutton_unselected);
			}
			
			if(autoKillFrequency == 3){
				twelveHoursImage.setImageResource(R.drawable.icon_radiobutton_selected);
			}else{				
				twelveHoursImage.setImageResource(R.drawable.icon_radiobutton_unselected);
			}
			// Each option stores its number, updates the label on the settings screen and closes
			// the dialog; dialog is assigned below, before the view can receive a click.
			threeHoursOption.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppDataStore.setAutoKillFrequency(ClearSettings.this, 1);
					autoKillText.setText(R.string.three_hours);
					dialog.dismiss();
				}
			});
			sixHoursOption.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					autoKillText.setText(R.string.six_hours);
					AppDataStore.setAutoKillFrequency(ClearSettings.this, 2);
					dialog.dismiss();
				}
			});
			twelveHoursOption.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					autoKillText.setText(R.string.twelve_hours);
					AppDataStore.setAutoKillFrequency(ClearSettings.this, 3);
					dialog.dismiss();
				}
			});
			
			builder.setView(view);
			// Kept in the field so the option listeners and onDestroy can reach it.
			dialog = builder.create();
			dialog.show();
			break;
		default:
			break;
		}
		return dialog;
	}

}
