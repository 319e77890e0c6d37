/*
 * Shows the "more" menu screen with entries for settings, privacy, vault, anti-spam and app
 * management, plus an ad area. In onCreate, when ads are enabled and consent is ready, a randomly
 * chosen loading animation is added to the ad container and MoreAdManager loads an ad. Otherwise,
 * or when the device fails AndroidVersion.isSupported or the ad fails, the NqFamilyAd promotion is
 * shown instead, at most once per activity. The GDPR entry opens the UMP privacy options form;
 * when it closes, consent is synced and ads are loaded once allowed, unless a load was already
 * started. Vault and anti-spam taps either launch an installed companion package or show a
 * promotion dialog.
 */
package com.jallaren.antivirus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.library.ad.core.AdInfo;
import com.library.ad.core.AdLoadListener;
import com.jallaren.antivirus.ad.AdConsentHelper;
import com.jallaren.antivirus.ad.AdUiHelper;
import com.jallaren.antivirus.ad.UmpConsentManager;
import com.jallaren.antivirus.ad.manager.MoreAdManager;
import com.jallaren.antivirus.ad.nq.NqFamilyAd;
import com.jallaren.antivirus.privatesoft.PrivacyMainActivity;
import com.jallaren.antivirus.softsetting.AntiVirusSetting;
import com.jallaren.antivirus.softwaremanager.SoftwareManagerMainActivity;
import com.jallaren.antivirus.ui.CallBlockDataTransfer;
import com.jallaren.antivirus.util.AnalyticsTracker;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.widget.LoadingViewAirship;
import com.jallaren.antivirus.widget.LoadingViewBall;
import com.melrelix.antivirus20.R;
import packages.PackageListUtil;
import com.jallaren.antivirus.antiharass.db.CallBlockTableChecker;
import com.jallaren.antivirus.util.AndroidVersion;
import app.core.MemberPrefs;
import app.dialog.SpreadDescDialog;

import java.util.Locale;
import java.util.Random;

public class MenuMoreActivity extends BaseActivity implements View.OnClickListener {
    private TextView settingView;
    private TextView privacyView;
    private TextView activityNameView;
    private TextView vaultView;
    private TextView appView;
    private TextView antiSpamView;

    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while this screen is alive.
     */
    public static Activity instance = null;
    private TextView titleView;

    private View loadingView;

    private FrameLayout adContainer;
    private LinearLayout nqFamilyLayout;
    private LinearLayout nqFamilyCard;
    private View settingIncludeView;

    private View dividerView;
    /**
     * Guards showNqFamilyAd, so the promotion is placed at most once even when both the
     * unsupported-device path and the ad-failure path reach it.
     */
    private boolean nqFamilyShown = false;
    
    private void addLoadingView(FrameLayout adContainer) {
    	// Returns before loadingView is assigned, so it stays null when there is no container.
    	if(adContainer == null) {
    		return;
    	}
    	
    	// nextInt(2) yields 0 or 1: 0 adds the airship animation at a fixed width and height, 1
    	// adds the ball at full width with a fixed height, both centred.
    	int model = new Random().nextInt(2);
    	switch (model) {
		case 0:
		        loadingView = new LoadingViewAirship(mContext);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.nq_margin_airship_width),
						getResources().getDimensionPixelSize(R.dimen.nq_margin_airship_height));
				params.gravity = Gravity.CENTER;
				adContainer.addView(loadingView, params);
			break;
		case 1:
		        loadingView = new LoadingViewBall(mContext);
				FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						getResources().getDimensionPixelSize(R.dimen.nq_margin_ball_height));
				params2.gravity = Gravity.CENTER;
				adContainer.addView(loadingView, params2);
			break;

		}
    	
    }

    private void showPrivacyOptionsForm() {
        // The callback runs when the form closes, whether or not it reports an error.
        UserMessagingPlatform.showPrivacyOptionsForm(
                this,
                this::onPrivacyFormDismissed);
    }

	private void initTitle() {
		activityNameView = (TextView) findViewById(R.id.activity_name);
		activityNameView.setText(R.string.main_set_more);
		initViews();
	}

	public static boolean isPackageInstalled(Context context, String pn) {
		return PackageListUtil.isInstalled(context, pn);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.atf_menu);
		instance = this;
		// The included layout must be found before initTitle, because initViews looks up the menu
		// entries inside it.
		settingIncludeView = findViewById(R.id.include_setting_view);
		nqFamilyLayout = (LinearLayout) settingIncludeView.findViewById(R.id.nq_family);
		nqFamilyCard = (LinearLayout) settingIncludeView.findViewById(R.id.nq_family_card);
        dividerView = settingIncludeView.findViewById(R.id.divider);
		initTitle();
		// Records in preferences that this screen was shown and when, as a millisecond timestamp.
		NQSPFManager.getInstance(mContext).jallarenPrefs.setBoolean(NQSPFManager.EnumJallaRen.free_yellow_show, Boolean.TRUE);
		NQSPFManager.getInstance(mContext).jallarenPrefs.setLong(NQSPFManager.EnumJallaRen.last_menu_more_time, System.currentTimeMillis());
		adContainer = (FrameLayout) findViewById(R.id.rl_container);

        // Ads are requested only when the member settings allow them and consent already permits a
        // request; otherwise the promotion fills the space at once.
        if (MemberPrefs.isAdEnabled() && AdConsentHelper.isReadyForAdRequest()) {
            addLoadingView(adContainer);
            loadMoreAds();
        } else {
            showNqFamilyAd();
        }

        findViewById(R.id.gdpr_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrivacyOptionsForm();
            }
        });
	}
	
	private void onConsentReady() {
	    // A non-null loadingView means addLoadingView already ran and an ad load was started, so a
	    // later consent change does not start a second load.
	    if (loadingView != null) {
	        return;
	    }
	    addLoadingView(adContainer);
	    loadMoreAds();
    }

	private void onPrivacyFormDismissed(FormError formError) {
        // The form's error is not inspected; consent status is synced in every case and ads are
        // started once consent allows a request.
        UmpConsentManager.syncConsentStatus(this);
        if (MemberPrefs.isAdEnabled()) {
            AdConsentHelper.runWhenReadyForAdRequest(this::onConsentReady);
        }
    }
	
	private void loadMoreAds() {
		// Devices that fail the version check hide the animation and fall back to the promotion
		// without any ad request.
		if(!AndroidVersion.isSupported(mContext)) {
			loadingView.setVisibility(View.GONE);
			showNqFamilyAd();
			return;
		}
		else {
			MoreAdManager.loadMoreAd(adContainer, new AdLoadListener() {
					
					@Override
					public void onSuccess(AdInfo info) {
						// Each callback hands its view changes to AdUiHelper.runOnUiThread, so
						// they are applied on the UI thread.
						AdUiHelper.runOnUiThread(MenuMoreActivity.this, new Runnable() {
							
							@Override
							public void run() {
								loadingView.setVisibility(View.GONE);
                                // On success the animation is hidden and the divider is shown.
                                dividerView.setVisibility(View.VISIBLE);
							}
						});
					}
					
					@Override
					public void onStart() {
						AdUiHelper.runOnUiThread(MenuMoreActivity.this, new Runnable() {
							
							@Override
							public void run() {
								loadingView.setVisibility(View.VISIBLE);
								
							}
						});
					}
					
					@Override
					public void onFailure(AdInfo info) {
						AdUiHelper.runOnUiThread(MenuMoreActivity.this, new Runnable() {
							
							@Override
							public void run() {
								loadingView.setVisibility(View.GONE);
								// On failure the promotion takes the ad's place.
								showNqFamilyAd();
							}
						});
					}
				});
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
		LogUtils.logVerbose("MenuMoreActivity",
				"enter MenuMoreActivity onDestroy");
	}

	private void initViews() {
		vaultView = (TextView) settingIncludeView.findViewById(R.id.vault);
		antiSpamView = (TextView) settingIncludeView.findViewById(R.id.antiSpam);
		appView = (TextView) settingIncludeView.findViewById(R.id.app);
		privacyView = (TextView) settingIncludeView.findViewById(R.id.privacy);

		// Posted so it runs after layout, when getLineCount reflects the real wrapping; text that
		// already holds a newline is left alone.
		appView.post( new Runnable() {
			@Override
			public void run() {
				if(appView.getLineCount()>1 && appView.getText().toString().indexOf("\n") == -1){

					String lang = Locale.getDefault().getLanguage();
					
					// For Spanish or Portuguese only one break is inserted, after the second word;
					// other languages turn every space into a line break, so "App Manager" becomes
					// "App" and "Manager" on two lines.
					if("es".equalsIgnoreCase(lang) || "pt".equalsIgnoreCase(lang)) {
						appView.setText(wrapText(appView.getText().toString(), " ","\n", 2));
					}else {		
						appView.setText(appView.getText().toString().replace(" ", "\n"));
					}
					
				}
			}
		});


		settingView = (TextView) settingIncludeView.findViewById(R.id.setting);

		titleView = (TextView) findViewById(R.id.activity_name);

		titleView.setText(R.string.main_set_more);

		privacyView.setOnClickListener(this);
		vaultView.setOnClickListener(this);
		antiSpamView.setOnClickListener(this);
		appView.setOnClickListener(this);
		settingView.setOnClickListener(this);
	}

	private void showNqFamilyAd() {
		if (!nqFamilyShown) {
			nqFamilyShown = true;
			boolean showNqFamily = NqFamilyAd.showNqFamily(nqFamilyLayout, 0);
			// The card and layout stay hidden unless NqFamilyAd.showNqFamily reports that it
			// placed content.
			if (showNqFamily) {
			    nqFamilyCard.setVisibility(View.VISIBLE);
				nqFamilyLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	// 显示应用推广对话框
	public void showCustomDialog(int imgId, int titleId, int detailsId, int detailsId2) {
		Dialog dialog = new SpreadDescDialog(this, imgId, titleId, detailsId, detailsId2);
		Window dialogWindow = dialog.getWindow();
		Display display = this.getWindowManager().getDefaultDisplay(); // 获取屏幕
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// Sets the dialog to 90% of the display width, truncated: a 1080-pixel-wide display gives
		// 972.
		p.width = (int) (display.getWidth() * 0.9); // 宽度设置为屏幕的0.9
		dialogWindow.setAttributes(p);
		dialog.show();
	}

	/**
	 * Decides between launching and promoting. With needVersionCheck, an installed package with a
	 * valid version launches com.jallaren.mm, whatever pn is. When the CallBlockTableChecker table exists,
	 * the transfer dialog is offered first. Without the check, an installed pn is launched. Every
	 * other case logs an impression by icon and shows the promotion dialog.
	 */
	public void openOrPromote(Context context, String pn, int imgId, int titleId, int descId, int desc2Id, boolean needVersionCheck) {
		// This result only feeds the log line; each branch below builds a new checker and queries
		// the table again.
		boolean tableExists = new CallBlockTableChecker(MenuMoreActivity.this).tableExists();
		LogUtils.logWarn("checkInstalled ", " version result:=" + PackageListUtil.isVersionValid(context, pn) + "table exsits:=" + tableExists);
		if (needVersionCheck && isPackageInstalled(context, pn) && PackageListUtil.isVersionValid(context, pn) && new CallBlockTableChecker(MenuMoreActivity.this).tableExists()) {
			  // When maybeShowTransferDialog returns false, the app is launched directly.
			  if(!CallBlockDataTransfer.maybeShowTransferDialog(MenuMoreActivity.this, CallBlockDataTransfer.Source.MorePage)) {
				  launchApp(context, "com.jallaren.mm");
			  }
		} else if(needVersionCheck && isPackageInstalled(context, pn) && PackageListUtil.isVersionValid(context, pn) && !new CallBlockTableChecker(MenuMoreActivity.this).tableExists()) {
			launchApp(context, "com.jallaren.mm");
		}
		else if (!needVersionCheck  && isPackageInstalled(context, pn) ) {
			launchApp(context, pn);
		} else {
			  // The impression label depends on the icon id; icons other than the three listed log
			  // nothing before the dialog.
			  if(imgId == R.drawable.anti_theft_icon) {
				  AnalyticsTracker.trackEvent("Ad Impressions", "Customized Ad Show", "EF\t");
			  } else if (imgId == R.drawable.vault_icon) {
				  AnalyticsTracker.trackEvent("Ad Impressions", "Customized Ad Show", "Vault");
			  } else if (imgId == R.drawable.anti_spam_icon) {
				  AnalyticsTracker.trackEvent("Ad Impressions", "Customized Ad Show", "CB");
			  }
			showCustomDialog(imgId,titleId,descId,desc2Id);
		}
	}

	public void launchApp(Context context, String packageName) {
		try {
			// Any exception from getting or starting the launch intent is swallowed, so a failed
			// launch does nothing visible; the intent is started from this activity, not from the
			// passed context.
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			startActivity(intent);
		} catch (Exception e) {
			// pass
		}
	}
	  
	/**
	 * Splits on single spaces and breaks once, after word number lineTextCount: "Gestor de
	 * aplicaciones" with 2 gives "Gestor de\naplicaciones". With exactly two words the break test
	 * comes before the end test, so the result ends in a newline.
	 */
	public String wrapText(String origin, String beforeReg, String after, int lineTextCount) {
		StringBuffer buffer = new StringBuffer();
		String[] split = origin.split(" ");
			
		for (int i = 0; i < split.length;) {
			int j = i + 1;			
			if(j==lineTextCount) {
				buffer.append(split[i]).append("\n");
			}
			else if(j == split.length) {
				buffer.append(split[i]);				
			}
			else {
				buffer.append(split[i]).append(" ");
			}
			
			i = j;
		}
		return buffer.toString();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.setting) {
			startActivity(new Intent(mContext, AntiVirusSetting.class));
		} else if (id == R.id.privacy) {
			startActivity(new Intent(mContext, PrivacyMainActivity.class));
		} else if (id == R.id.antiSpam) {
			// Anti-spam is checked by version and call-block table; the vault entry launches
			// com.jallaren.ps whenever it is installed.
			openOrPromote(mContext, "com.jallaren.mm", R.drawable.anti_spam_icon, R.string.more_anti_spam_title,
					R.string.more_anti_spam_text, R.string.more_anti_spam_text2, true);
		} else if (id == R.id.vault) {
			openOrPromote(mContext, "com.jallaren.ps", R.drawable.vault_icon, R.string.more_vault_title,
					R.string.more_vault_text1, R.string.more_vault_text2, false);
		} else if (id == R.id.app) {
			startActivity(new Intent(mContext, SoftwareManagerMainActivity.class));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back asks for a garbage collection and then falls through to the default handling;
			// the menu key gets no extra action.
			System.gc();
			break;
		case KeyEvent.KEYCODE_MENU:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
