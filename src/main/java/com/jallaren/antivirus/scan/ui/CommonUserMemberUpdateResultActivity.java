/*
 * Shows the success screen after a free virus-database update. onCreate reads the optional "from"
 * extra and the stored database version, then inflates the layout before initViews fills it.
 * initViews shows the source as the title and puts the formatted success sentence in the version
 * view. The up button and the back key both call navigateBack, which starts the next screen. The
 * up button then finishes this activity itself, while the back key passes on to the superclass.
 */
package com.jallaren.antivirus.scan.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.library.ad.AdUtil2;
import com.jallaren.antivirus.scan.securitynews.SecurityNewsActivity;
import com.jallaren.antivirus.util.EventReporter;
import com.jallaren.antivirus.util.NQSPFManager;
import com.melrelix.antivirus20.R;
import com.safedk.android.utils.Logger;

/**
 * The activity that display free update virus database succ prompt
 */
public class CommonUserMemberUpdateResultActivity extends FragmentActivity {

	private RelativeLayout resultTopLayout;
	private ScrollView adScrollView;
	private TextView versionText;

	private String fromSource;
	private Context context;

	private String virusDbVersion;
	private View titleView;
	private boolean hasReturned = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView further down, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		Intent intent = getIntent();
		context = this;

		AdUtil2.onActivityCreate(this);

		EventReporter.reportLaunch(this, intent);

		// May be null; the value serves both as the title text and as the key navigateBack
		// compares against.
		fromSource = intent.getStringExtra("from");
		NQSPFManager spfManager = NQSPFManager.getInstance(context);
		// If no version has been stored yet, a fixed default string is shown instead.
		virusDbVersion = spfManager.imConfigPrefs.getString(NQSPFManager.EnumIMConfig.virusDBVer, "20191028.bo");
		setContentView(R.layout.scan_update_result);
		initViews();
	}

	private void initViews() {
		TextView title = (TextView) findViewById(R.id.activity_name);
		// With no source, the title keeps the text from the layout.
		if (fromSource != null) {
			title.setText(fromSource);
		}
		versionText = (TextView) findViewById(R.id.tv_update_version);
		adScrollView = (ScrollView) findViewById(R.id.result_ad_scrollview);
		resultTopLayout = (RelativeLayout) findViewById(R.id.rl_result_top);

		titleView = findViewById(R.id.activity_title);
		titleView.setVisibility(View.VISIBLE);
		titleView.setBackgroundResource(android.R.color.transparent);

		findViewById(R.id.navi_go_up).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				navigateBack();
				CommonUserMemberUpdateResultActivity.this.finish();
			}
		});
		// The field is overwritten with the whole formatted sentence, so after this it no longer
		// holds the bare version.
		virusDbVersion = getResources().getString(R.string.update_virus_free_success_hint, virusDbVersion);
		versionText.setText(virusDbVersion);

		configureScrollFocus();
	}

	/**
	 * Lets the scroll view take focus before any of its children and grab focus on touch, so focus
	 * stays on the container rather than on a child inside it.
	 */
	private void configureScrollFocus() {
		adScrollView.setDescendantFocusability(
				ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		adScrollView.setFocusable(true);
		adScrollView.setFocusableInTouchMode(true);
		adScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.requestFocusFromTouch();
				// Returning false leaves the touch unconsumed, so the scroll view still scrolls
				// normally.
				return false;
			}
		});
	}

	private void navigateBack() {
		// fromSource may be null. Only the virus-scan
		// screen name leads back to ScanMainActivity; any other source opens SecurityNewsActivity.
		if (getResources().getString(R.string.more_act_name_virus_sacn).equals(fromSource)) {
			safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(CommonUserMemberUpdateResultActivity.this, new Intent(this, ScanMainActivity.class));
		} else {
			safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(CommonUserMemberUpdateResultActivity.this, new Intent(this, SecurityNewsActivity.class));
		}
	}

	/**
	 * The back key first starts the next screen, then falls through to the superclass, which goes
	 * on with its normal back handling; other keys pass straight through.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				navigateBack();
			}
			break;
			default:
				break;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Logs the call, ignores a null intent, and otherwise starts the intent from the given
	 * context; here that is always this activity.
	 */
	public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent){
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) return;
		context.startActivity(intent);
	}

	/**
	 * Returning false without calling super means these events never reach the views.
	 */
	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent event) {
		return false;
	}

	/**
	 * Keyboard shortcuts are likewise reported as unhandled and not passed to the menu or views.
	 */
	@Override
	public boolean dispatchKeyShortcutEvent(KeyEvent event) {
		return false;
	}

	@Override
	public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
		return null;
	}
}
