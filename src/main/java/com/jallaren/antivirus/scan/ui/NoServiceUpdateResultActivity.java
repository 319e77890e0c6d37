/*
 * Shows the result page after a virus database update: a title taken from the "from" extra, a
 * success line built from the "dbversion" extra, and an ad area. onCreate reads the extras,
 * inflates the layout and lets initViews bind every view before the ad logic touches adContainer
 * and the family layouts. When the system version is above FROYO and the network is up, an AdMob
 * ad that the shared factory already loaded is shown; if it did not load, or the device is
 * offline, showFamilyAd hides the AdMob container and fills the family list once. Leaving by the
 * up button or Back goes through finishToTarget, which saves the database version and opens the
 * scan screen or the security news screen.
 */
package com.jallaren.antivirus.scan.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jallaren.antivirus.ad.admob.AdmobAdFactoryNoService;
import com.jallaren.antivirus.ad.nq.NqFamilyAd;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.scan.securitynews.SecurityNewsActivity;
import com.jallaren.antivirus.util.EventLogger;
import com.jallaren.system.NetworkUtil;
import com.melrelix.antivirus20.R;

public class NoServiceUpdateResultActivity extends FragmentActivity
{
	private View titleView;
	private LinearLayout familyCardLayout;
	private LinearLayout familyLayout;
	private AdmobAdFactoryNoService admobAd;
	private TextView versionText;
	private String fromName;
	private String dbVersion;
	private String dbVersionExtra;
	private boolean familyShown = false;

	private ScrollView adScrollView;
	private Context context = null;
	private RelativeLayout adContainer;
	private RelativeLayout topLayout;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView below, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Intent intent = getIntent();
		context = NoServiceUpdateResultActivity.this;
		EventLogger.logIntent(context, intent);
		fromName = intent.getStringExtra("from");
		// dbVersion is replaced with the formatted hint text in initViews, so dbVersionExtra keeps
		// the raw extra for saving in finishToTarget.
		dbVersion = intent.getStringExtra("dbversion");
		dbVersionExtra = intent.getStringExtra("dbversion");

		// initViews must come after setContentView, since all its lookups use this layout, and
		// before the ad branch, which needs adContainer, familyLayout and familyCardLayout.
		setContentView(R.layout.noservice_update_result);
		initViews();
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO && NetworkUtil.isNetworkAvailable(context))
		{
			admobAd = AdmobAdFactoryNoService.getInstance(getApplicationContext());
			admobAd.setAdContainer(adContainer);
			// When the preloaded ad did not load, the family ad is shown in its place and the
			// factory is told so through setEnterError(true).
			if(admobAd.isLoadAdmobSuccess())
			{
				admobAd.showAdmobAd();
			}
			else
			{
				showFamilyAd();
				admobAd.setEnterError(true);
			}
		}
		else
		{
			showFamilyAd();
		}
	}

	/**
	 * Lets the scroll view take focus when touched.
	 */
	private void setupScrollView()
	{
		// With FOCUS_BEFORE_DESCENDANTS the scroll view is offered focus before any child inside
		// it.
		adScrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		adScrollView.setFocusable(true);
		adScrollView.setFocusableInTouchMode(true);
		adScrollView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent)
			{
				view.requestFocusFromTouch();
				// Returning false leaves the touch unconsumed, so scrolling and clicks on child
				// views still receive it.
				return false;
			}
		});
	}

	private void initViews()
	{
		TextView activityName = (TextView)this.findViewById(R.id.activity_name);
		// Without a "from" extra the title keeps the text from the layout.
		if(fromName != null)
		{
			activityName.setText(fromName);
		}
		versionText = (TextView)findViewById(R.id.tv_update_version);
		adScrollView = (ScrollView)findViewById(R.id.result_ad_scrollview);
		topLayout = (RelativeLayout)findViewById(R.id.rl_result_top);
		titleView = findViewById(R.id.activity_title);
		titleView.setVisibility(View.VISIBLE);
		adContainer = (RelativeLayout)findViewById(R.id.native_ad_container);

		titleView.setBackgroundResource(android.R.color.transparent);

		findViewById(R.id.navi_go_up).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finishToTarget();
				finish();
			}
		});
		// The raw version is substituted into the success hint string, and the result replaces
		// dbVersion.
		dbVersion = getResources().getString(R.string.update_virus_free_success_hint, dbVersion);
		versionText.setText(dbVersion);
		familyLayout = (LinearLayout)findViewById(R.id.nq_family);
		familyCardLayout = (LinearLayout)findViewById(R.id.nq_family_card);
		setupScrollView();
	}

	/**
	 * Saves the raw version when one was passed, finishes this screen and starts the next one; it
	 * always returns true so onKeyDown can report Back as handled.
	 */
	private boolean finishToTarget()
	{
		if(dbVersionExtra != null)
		{
			CommonMethod.saveVirusDbVersion(context, dbVersionExtra);
		}
		finish();
		Intent intent = null;
		// equals with a null fromName is false, so a missing "from" extra also leads to
		// SecurityNewsActivity.
		if(getResources().getString(R.string.more_act_name_virus_sacn).equals(fromName))
		{
			intent = new Intent(this, ScanMainActivity.class);
		}
		else
		{
			intent = new Intent(this, SecurityNewsActivity.class);
		}
		startActivity(intent);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back is consumed here, so the default back handling does not run as well.
			return finishToTarget();
		}
		return super.onKeyDown(keyCode, keyEvent);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// admobAd is only assigned on the online branch of onCreate, so it can still be null.
		if(admobAd != null)
		{
			admobAd.onDestroy();
		}
	}

	/**
	 * Always hides the AdMob container. The familyShown flag allows a single attempt per activity
	 * instance, and the family views are made visible only when NqFamilyAd reports success.
	 */
	private void showFamilyAd()
	{
		adContainer.setVisibility(View.GONE);
		if(!familyShown)
		{
			familyShown = true;
			boolean nqFamilyAdSuccess = NqFamilyAd.showNqFamily(familyLayout, 5);
			if(nqFamilyAdSuccess)
			{
				familyCardLayout.setVisibility(View.VISIBLE);
				familyLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * A null result leaves the creation of the action mode to the system.
	 */
	@Nullable
	@Override
	public ActionMode onWindowStartingActionMode(ActionMode.Callback callback)
	{
		return null;
	}

	@Override
	public void onActionModeStarted(ActionMode mode)
	{
	}

	@Override
	public void onActionModeFinished(ActionMode mode)
	{
	}

	/**
	 * Key shortcut events are reported as not handled and are not passed on to the window.
	 */
	@Override
	public boolean dispatchKeyShortcutEvent(KeyEvent event)
	{
		return false;
	}

	/**
	 * Generic motion events are reported as not handled and are not dispatched to the views.
	 */
	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent ev)
	{
		return false;
	}
}
