/*
 * Plays a rocket animation for a home-screen boost shortcut, then shows a card that suggests one
 * of four features in turn. onCreate may hand off to the splash screen, or finish with a toast if
 * a clean ran in the last ten seconds. Otherwise it places the window over the tapped icon, starts
 * the flame and has a background thread post message 3 to BoostHandler. The handler either
 * finishes or starts clearCacheRunnable, which works out before and after memory values and calls
 * finishBoost; boostStarted lets only its first call proceed. onAnimationEnd chains launch, smoke,
 * digits, return and the result card, which closes itself after seven seconds.
 */
package com.jallaren.antivirus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.applist.WhiteListStore;
import app.cleaner.CacheManager;
import com.library.ad.AdUtil2;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.junkfilemanager.ui.JunkCleanActivity;
import com.jallaren.antivirus.phoneaccelerate.sysclean.CacheActivity;
import com.jallaren.antivirus.scan.ui.ScanActivity;
import com.jallaren.antivirus.taskmanager.DialogActivity;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.util.AnalyticsTracker;
import com.jallaren.antivirus.util.AppInfo;
import com.jallaren.antivirus.util.ConfigPrefs;
import com.jallaren.antivirus.util.EventReporter;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.util.NQSPFManager;
import com.jallaren.antivirus.util.SpfSettings;
import com.melrelix.antivirus20.R;
import com.safedk.android.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Random;

import memory.MemoryInfo;
import scan.report.LogFacade;

/**
 * Boost shortcut: plays the rocket animation while memory is freed and then
 * suggests another feature.
 */
public class ShortCutActivity extends Activity implements Animation.AnimationListener {

	/**
	 * Static, so it outlives each activity; initFeatures fills keys 1 to 4 with string resource
	 * ids, and SparseArray.append on an existing key replaces the value.
	 */
	private final static SparseArray featureTitles = new SparseArray();       //features to show for one key optimize function
	/**
	 * Scene numbers in display order: showResult takes the head and puts it back at the tail.
	 */
	private final static LinkedList featureRotation = new LinkedList();
	/**
	 * The listeners are anonymous classes that hold ShortCutActivity.this, so onDestroy clears
	 * this static map to stop it keeping a destroyed activity reachable.
	 */
	private final static SparseArray featureClickListeners = new SparseArray(); //click listeners for different features

	/**
	 * Set from arg2 of message 3, which onCreate's thread always sends as 0, so it stays 0 here.
	 */
	private int mCacheSize = 0;
	/**
	 * Assigned twice in clearCacheRunnable; the later countUnsafeItems value is what finishBoost
	 * and the final animation step read to decide between a toast and the result card.
	 */
	private int mKillCount = 0;
    /**
     * Set once finishBoost has computed the percentage; onDestroy then stamps lastCleanTime again.
     */
    private boolean resultShown = false;
    private String resultLabel;
	private Rect sourceBounds;
    /**
     * Total memory divided by 1024 * 1024, read when the instance is built; the final report sends
     * it multiplied by 1024.
     */
    private long mTotalMem = (MemoryInfo.getTotalMemory()) / (1024 * 1024);
	/**
	 * Keeps the 10003 count to one per instance, even though onResume runs every time the activity
	 * returns.
	 */
	private boolean reported = false;
    /**
     * Created in showResult and posted with a 7000 ms delay; onDestroy removes it if the activity
     * closes first.
     */
    private Runnable dismissRunnable;
    private AnimationDrawable windowTouch;
	private Context appContext;
	private LinearLayout shortcutContainer,boostResultLayout;

	private RelativeLayout iconLayout,resultLayout,rocketLaunchLayout;
	private ImageView rocketImage,smokeImage,flameImage,tenDigitImage,singleDigitImage,symbolUpImage,percentImage;
	/**
	 * The percentage shown in digits and on the card; computeProgress never leaves it below 1.
	 */
	private int progressPercent;
	private Animation rocketAnim,smokeAnim,symbolUpAnim, rocketBackAnim;
	private AnimationDrawable flameAnim;

    /**
     * Set only after onCreate gets past both early exits, and cleared in onDestroy; BoostHandler
     * ignores message 3 while it is false.
     */
    private boolean active = false;
	/**
	 * Created on the main thread, so both messages and posted runnables run on the UI thread.
	 */
	private BoostHandler handler = new BoostHandler(ShortCutActivity.this);

	private int sourceTop = 0;
	private boolean pendingFlag = false;
    private String percentText;
    /**
     * The result of sumCacheSize; clearCacheRunnable scales it by 1024 * 1024 for the after value,
     * and the report scales it by 1024.
     */
    private  long freedMemory;
    private FrameLayout resultContainer;
    /**
     * Both the direct call and the delayed message 1 reach finishBoost, and this flag makes the
     * second one return at once.
     */
    private boolean boostStarted = false;


    private View.OnClickListener moreFeaturesClickListener, junkCleanClickListener, threatScanClickListener, checkupClickListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Kept for toasts, preferences and reports, several of which are issued right as the
		// activity finishes.
		appContext = getApplicationContext();
        // Must come after appContext is set, because initFeatures reads the last shown scene from
        // WhiteListStore with it.
        initFeatures();
		AdUtil2.init(this);

		// When the first page is due and either the config flag is on or the app was not
		// soft-exited, the splash opens instead and this activity ends; otherwise the soft-exit
		// flag is cleared and the boost goes on.
		if (CommonMethod.shouldShowFirstPage(appContext)) {
			if (ConfigPrefs.getBoolean(appContext,
					NQSPFManager.EnumIMConfig.ShowFirstPage)
					|| !SpfSettings.isSoftExitState(appContext)) {
				Intent firstPageIntent = new Intent(appContext,
						AntiVirusSplash.class);
                safeStartActivity(ShortCutActivity.this,firstPageIntent);
				finish();
				return;
			} else {
				SpfSettings.setSoftExitState(appContext, false);
			}
		}
		
		long curTime = System.currentTimeMillis();

		String from = "Boost Shortcut";
		AnalyticsTracker.trackEvent(from, "Boost Shortcut Click", null, 10.0);

		// DialogActivity.lastCleanTime is stamped at the end of every boost here, so a tap 4000 ms
		// after one only reports 11408 with "0", shows the complete toast and finishes without any
		// animation.
		if (curTime - DialogActivity.lastCleanTime <= 10000L) {
			EventReporter.reportEvent(appContext,
                    "11408", "0");
            Toast.makeText(appContext, R.string.phone_booster_complete,
                    Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		setContentView(R.layout.short_cut);

		// The launcher supplies the icon's screen rectangle; when it is null the window keeps its
		// default position.
		sourceBounds = getIntent().getSourceBounds();
	
		if (sourceBounds != null) {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			int dip = getResources().getDimensionPixelSize(R.dimen.nq_margin_20dip);
			
			// Offsets are taken from the screen centre. For example, icon left 100, width 200 and
			// screen width 1080 give 100 + 100 - 540 = -340.
			params.x=sourceBounds.left+sourceBounds.width()/2-metrics.widthPixels/2;
			// Puts the window a 20dip margin below the icon's top edge, again measured from the
			// screen centre.
			params.y=sourceBounds.top+dip-metrics.heightPixels/2;
			sourceTop= sourceBounds.bottom;
			
			getWindow().setAttributes(params);
		}
		
		shortcutContainer = (LinearLayout)findViewById(R.id.shortcut_container);
		iconLayout=(RelativeLayout)findViewById(R.id.shortcut_icon);
		resultLayout = (RelativeLayout)findViewById(R.id.shortcut_result);
		rocketLaunchLayout = (RelativeLayout)findViewById(R.id.shortcut_rocket_launch);
		
		rocketImage= (ImageView) findViewById(R.id.shortcut_rocket);
        smokeImage = (ImageView) findViewById(R.id.shortcut_smoke);
		flameImage=(ImageView)findViewById(R.id.shortcut_flame);
        tenDigitImage =(ImageView)findViewById(R.id.shortcut_number_tendigit);
        singleDigitImage =(ImageView)findViewById(R.id.shortcut_number_singledigit);
        symbolUpImage = (ImageView)findViewById(R.id.shortcut_symbol_up);
        percentImage = (ImageView)findViewById(R.id.shortcut_symbol_percent);
		
        rocketAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rocket);
        smokeAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.smoke);
		flameAnim = (AnimationDrawable)flameImage.getBackground();
		symbolUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shortcut_symbol_up);
		rocketBackAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rocket_back);
		
		// Stays hidden until showViewsRunnable runs, so the rocket does not appear before the
		// flame is animating.
		iconLayout.setVisibility(View.INVISIBLE);
		
		rocketAnim.setAnimationListener(this);
		smokeAnim.setAnimationListener(this);
		symbolUpAnim.setAnimationListener(this);
		rocketBackAnim.setAnimationListener(this);
        // Posting delays flameAnim.start() until the view is attached, since an AnimationDrawable
        // started during onCreate may not play.
        iconLayout.post(showViewsRunnable);
       

		// Sends message 3 with arg2 set to 0, so the handler's choice depends only on whether the
		// filtered item list is empty.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
                msg.what = 3;
                msg.arg1 = 0;
                msg.arg2 = 0; // cacheSize
                handler.sendMessage(msg);

            }
        }).start();
        // The handler runs on the main thread, so message 3 cannot be handled until onCreate
        // returns, by which time this flag is set.
        active = true;
    }

	
	/**
	 * Adds the getSize of every filtered item and divides by 1024 with integer division; sizes 700
	 * and 900 give 1600 / 1024 = 1.
	 */
	private long sumCacheSize() {

		long result = 0;
		ArrayList items = CommonMethod
				.getFilteredItems(appContext);
		for (int i = 0, count= items.size(); i < count; i++) {
			result += ((AppInfo) items.get(i)).getSize();
		}
		return result / 1024;
	}
	
	
    /**
     * Handles the cache check result and the delayed end of the boost.
     */
    static class BoostHandler extends Handler {
        /**
         * The reference is weak so that a delayed message still queued does not keep a finished
         * activity in memory.
         */
        WeakReference wr;
        BoostHandler(ShortCutActivity con) {
            wr = new WeakReference(con);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
            // Finishes with the complete toast when there are no items and the cache size is 0.
            // Otherwise it clears resultShown and runs clearCacheRunnable on a new thread.
            case 3:
            	ShortCutActivity service = null;
                if (wr != null) service = (ShortCutActivity) wr.get();

                // Drops the message if the activity has been collected or onDestroy has already
                // cleared active.
                if (service == null || !service.active) {
                    return;
                }
                if (msg.what == 3) {
                    LogUtils.logVerbose("SystemOptimizationActivity", "CacheManager.CHECK_CACHE_COMPLETE");
                    
                    service.mCacheSize = msg.arg2;
                    ArrayList items = CommonMethod
                            .getFilteredItems(service.getApplicationContext());
                    if (items.size() == 0 && service.mCacheSize == 0) {
                        service.finish();
                        Toast.makeText(service.getApplicationContext(),
                                R.string.phone_booster_complete,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if(service.mCacheSize ==0 && items.size() == 0){
                            service.finish();
                            Toast.makeText(service.getApplicationContext(),
                                    R.string.phone_booster_complete,
                                    Toast.LENGTH_SHORT).show();
                        }else{
                            service.resultShown = false;
                            // The memory and item queries run off the UI thread; their results
                            // come back through finishBoost and message 1.
                            Thread tCheck = new Thread(service.clearCacheRunnable);
                            tCheck.start();
                        }
                    }
                }
                break;
            // The delayed message from clearCacheRunnable. That runnable calls finishBoost
            // directly well before this delay ends, so boostStarted is normally already true and
            // this call returns.
            case 1:
                int before = msg.arg1;
                int after = msg.arg2;
                ShortCutActivity service1 = null;
                if(wr != null) service1 = (ShortCutActivity) wr.get();
                if(service1 != null) service1.finishBoost(before, after);
                break;

            }

        }
    }

    private Runnable showViewsRunnable = new Runnable() {

		@Override
		public void run() {
			showRocketViews();
		}
	};

    private Runnable clearCacheRunnable = new Runnable() {
        @Override
        public void run() {
            // after is before plus freedMemory * 1024 * 1024; for example, a freedMemory of 150
            // adds 157286400.
            long before = (MemoryInfo.getAvailableMemory(appContext));
            long after;
            freedMemory = sumCacheSize();
            after = before + freedMemory * 1024 * 1024;
            ArrayList items;
            items = CommonMethod.getFilteredItems(appContext);
            if (items != null) {
                mKillCount = items.size();
            }

            Message m = handler.obtainMessage(1);
            m.arg1 = (int) before;
            m.arg2 = (int) after;
            Random rand = new Random();
            // Delay is 3000 plus nextInt(3) * nextInt(1000), so it falls between 3000 and 4998 ms;
            // for example, 2 and 500 give 4000.
            int mTimeOut = 3000 + rand.nextInt(3) * rand.nextInt(1000);
            LogUtils.logDebug("zht", "run: mTimeOut = "+mTimeOut);
            handler.sendMessageDelayed(m, mTimeOut);

            // Replaces the item count from a few lines above; the final animation step shows the
            // result card only if this value is above 0.
            mKillCount = CommonMethod.countUnsafeItems(appContext);

            LogUtils.logVerbose("ShortCutActivity",
                "while(!clearCacheComplete)");
            // Called from the worker thread; finishBoost moves its own work onto the UI thread.
            finishBoost(before, after);
            // This stamp is what makes a second tap within 10000 ms end early in onCreate.
            DialogActivity.lastCleanTime = System.currentTimeMillis();
            NQSPFManager.getInstance(appContext).jallarenPrefs.setValue(
                    NQSPFManager.EnumJallaRen.isCheckKillApp, Boolean.TRUE);


        }
    };

    // Freed memory as a percentage of total memory, at least 1.
    private int computeProgress(int cacheSize, long before, long after) {
        // The share of total memory gained, in whole percent. For example, 157286400 against a
        // total of 4294967296 gives 15728640000 / 4294967296 = 3; anything that works out to 0 or
        // less is shown as 1.
        progressPercent = (int) ((after - before) * 100L / MemoryInfo.getTotalMemory());
        if (progressPercent <= 0) {
            progressPercent = 1;
        }
        return progressPercent;
    }

    private void finishBoost(long before, long after) {
        if (boostStarted) {
            return;
        }
        boostStarted = true;
	    // Views and toasts may only be touched on the UI thread, while this method is also called
	    // from clearCacheRunnable's worker.
	    runOnUiThread(new Runnable() {
	    	
	    	@Override
	    	public void run() {

	                // With nothing killed and no cache, it shows the complete toast and reports
	                // 11408 with "0", but the rocket animation still runs afterwards.
	                if (mKillCount <=0 && mCacheSize <=0) {
	                    percentText = getString(R.string.phone_booster_complete);
	                    Toast.makeText(appContext, percentText, Toast.LENGTH_LONG)
	                            .show();
	                    EventReporter.reportEvent(appContext,
	                            "11408", "0");
	                }

                LogUtils.logVerbose("ShortCutActivity",
                        "mKillCount="+mKillCount+" cacheSize="+mCacheSize);
                // Stopping the flame and launching the rocket are posted, so they run after this
                // runnable has computed progressPercent.
                if (flameAnim != null) {
                    iconLayout.post(new Runnable() {

						@Override
						public void run() {
							flameAnim.stop();
		                    flameImage.clearAnimation();
							LogUtils.logVerbose("ShortCutActivity", "loadRocketAnmin");
							startRocketLaunch();
								
						}
					});
             
                }

                // Must be set before showNumberDigits runs; the launch and smoke animations have
                // to finish first, so it always is.
                computeProgress(mCacheSize, before, after);
	                resultShown = true;
                DialogActivity.lastCleanTime = System.currentTimeMillis();


            }
        });
    }

	/**
	 * Runs from a post after layout, which is why the flame can start here.
	 */
	private void showRocketViews(){
		rocketImage.setVisibility(View.VISIBLE);
		smokeImage.setVisibility(View.VISIBLE);
		flameImage.setVisibility(View.VISIBLE);
    	flameAnim.start();
        
		iconLayout.setVisibility(View.VISIBLE);
	}
	

	private void showNumberDigits(){
		rocketImage.setVisibility(View.GONE);
		smokeImage.setVisibility(View.GONE);
		flameImage.setVisibility(View.GONE);
		
		int tenDigit,singleDigit;

		// Splits the percentage into digits: 37 gives 3 and 7; 5 hides the tens image and shows 5;
		// 0 is shown as 1. At 100 or more the tens value is above 9, and setDigitImage leaves that
		// image as it was.
		int progress2 = progressPercent;
		tenDigit = progress2/10;
		singleDigit = progress2%10;
		if(tenDigit == 0 && singleDigit == 0){
			singleDigit = 1;
		}

		if(tenDigit>0) setDigitImage(tenDigit,tenDigitImage);
		if(tenDigit == 0) tenDigitImage.setVisibility(View.GONE);
		setDigitImage(singleDigit, singleDigitImage);
		
		// When this animation ends, onAnimationEnd waits 1000 ms and then starts the rocket's
		// return.
		symbolUpImage.setAnimation(symbolUpAnim);
		
		resultLayout.setVisibility(View.VISIBLE);
		symbolUpAnim.start();
	}
	
	/**
	 * When this ends, onAnimationEnd switches to the smoke stage.
	 */
	private void startRocketLaunch(){
		rocketLaunchLayout.startAnimation(rocketAnim);
	}
	
	private void startRocketBack(){
		flameImage.setVisibility(View.GONE);
		symbolUpImage.setVisibility(View.GONE);
		singleDigitImage.setVisibility(View.GONE);
		tenDigitImage.setVisibility(View.GONE);
		percentImage.setVisibility(View.GONE);
		symbolUpImage.setVisibility(View.GONE);
		
		// Rocket and smoke share one Animation object, so both move together and its single end
		// callback triggers the last stage.
		rocketImage.setAnimation(rocketBackAnim);
		smokeImage.setAnimation(rocketBackAnim);

		smokeImage.setVisibility(View.VISIBLE);
		rocketImage.setVisibility(View.VISIBLE);
		
		rocketBackAnim.start();
	}

	/**
	 * When smoke ends, the digits are shown.
	 */
	private void startSmokeAnim(){
		flameImage.setVisibility(View.GONE);
		rocketImage.setVisibility(View.GONE);
		smokeImage.setAnimation(smokeAnim);
		smokeAnim.start();
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		LogUtils.logVerbose("ShortCutActivity", "onAnimationEnd");
		// Each stage is posted to iconLayout, so the next animation starts after this callback
		// returns, not from inside it.
		if(animation != null && animation == rocketAnim){
			LogUtils.logVerbose("ShortCutActivity", "animation != null && animation == mAnimRocket");
			iconLayout.post(new Runnable() {
				
				@Override
				public void run() {
					startSmokeAnim();
				}
			});
		}else if(animation != null && animation == smokeAnim){
			LogUtils.logVerbose("ShortCutActivity", "animation != null && animation == mAnimSmoke");
			iconLayout.post(new Runnable() {
				
				@Override
				public void run() {
					showNumberDigits();
				}
			});
		}else if(animation != null && animation == symbolUpAnim){
			LogUtils.logVerbose("ShortCutActivity", "animation != null && animation == mAnimSymbolUp");
			// Leaves the digits on screen for 1000 ms before the rocket returns.
			iconLayout.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					startRocketBack();
				}
			}, 1000);
		}else if(animation != null && animation == rocketBackAnim) {
			LogUtils.logVerbose("ShortCutActivity", "animation != null && animation == mAnimRocketBack");
			// Hides the rocket area, then after 200 ms it reports and either finishes or shows the
			// result card.
			iconLayout.setVisibility(View.GONE);
			iconLayout.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// Reports the percentage, kill count, freedMemory times 1024, the total cache
					// size in kilobytes and mTotalMem times 1024.
					EventReporter.reportEvent(appContext,
							"11408",
							"" + progressPercent, "" + mKillCount,
							"" + (freedMemory * 1024),
							"" + CacheActivity.toKilobytes(CacheManager
							.getTotalCacheSizeText()),
							""+ (mTotalMem * 1024));
					// With nothing killed it shows the toast and finishes; otherwise it shows the
					// card, for example with "3%".
					if (mKillCount <= 0) {
						String percentText = getString(R.string.phone_booster_complete);
						Toast.makeText(appContext, percentText,
								Toast.LENGTH_LONG).show();
						finish();
					} else if (mKillCount > 0) {
						showResult(progressPercent + "%");

					}
				}
			}, 200);
		}
		
	
	}

	/**
	 * Only end events move the animation chain forward, so repeat and start need no handling.
	 */
	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	/**
	 * Values 0 to 9 each select their symbol drawable; any other value leaves the background
	 * unchanged.
	 */
	private void setDigitImage(int value,ImageView digitImage){
		switch (value) {
		case 0:
			digitImage.setBackgroundResource(R.drawable.onekey_optimize_shortcut_symbol_0);
			break;
			
		case 1:
			digitImage.setBackgroundResource(R.drawable.onekey_optimize_shortcut_symbol_1);
			break;
			
		case 2:
			digitImage.setBackgroundResource(R.drawable.onekey_optimize_shortcut_symbol_2);
			break;
			
		case 3:
			digitImage.setBackgroundResource(R.drawable.onekey_optimize_shortcut_symbol_3);
			break;
			
		case 4:
			digitImage.setBackgroundResource(R.drawable.onekey_optimize_shortcut_symbol_4);
			break;
			
		case 5:
			digitImage.setBackgroundResource(R.drawable.onekey_optimize_shortcut_symbol_5);
			break;
			
		case 6:
			digitImage.setBackgroundResource(R.drawable.onekey_optimize_shortcut_symbol_6);
			break;
			
		case 7:
			digitImage.setBackgroundResource(R.drawable.onekey_optimize_shortcut_symbol_7);
			break;
			
		case 8:
			digitImage.setBackgroundResource(R.drawable.onekey_optimize_shortcut_symbol_8);
			break;
			
		case 9:
			digitImage.setBackgroundResource(R.drawable.onekey_optimize_shortcut_symbol_9);
			break;

		default:
			break;
		}
		
	}
	

    @Override
    protected void onPause() {
        super.onPause();
        LogFacade.startActivityLog(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes a pending auto-dismiss so it does not call finish on an activity that is already
        // gone.
        if ((handler != null) && (dismissRunnable != null)) {
            handler.removeCallbacks(dismissRunnable);
        }

        featureClickListeners.clear();

        // If the boost reached its result, closing the activity restarts the ten-second window
        // that onCreate checks.
        if (resultShown) {
            DialogActivity.lastCleanTime = System.currentTimeMillis();
        }


        // Any message 3 still queued will now be ignored by BoostHandler.
        active = false;
    }

	
	private void showResult(final String percent) {

        // Inflated with no parent, so its size comes from the layoutParams given to setContentView
        // below.
        resultContainer = (FrameLayout) LayoutInflater.from(appContext).inflate(R.layout.onekey_result_layout, null);

        int margin = getResources().getDimensionPixelSize(R.dimen.nq_margin_20dip);
        // Screen width minus 20dip on each side; at 60 px per 20dip on a 1080 px screen this gives
        // 960.
        int width = getResources().getDisplayMetrics().widthPixels - margin * 2;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        boostResultLayout = (LinearLayout)resultContainer.findViewById(R.id.ll_boost_result);
        TextView percentBoostedText = (TextView)resultContainer.findViewById(R.id.boost_percent);
        TextView scenesText = (TextView)resultContainer.findViewById(R.id.all_scenes);

        // Takes the head, saves it as the last shown scene and puts it back at the tail: a queue
        // of 3, 4, 1, 2 shows 3 and becomes 4, 1, 2, 3.
        Integer scene = (Integer) featureRotation.poll();
        WhiteListStore.setOneKeySceneLastNum(appContext, scene);
        featureRotation.offer(scene);
        scenesText.setText((Integer) featureTitles.get(scene));
        percentBoostedText.setText(percent);

        // The whole card opens the feature whose title it shows.
        boostResultLayout.setOnClickListener((View.OnClickListener) featureClickListeners.get(scene));

        // The window was moved over the icon in onCreate; zero offsets return it to the default
        // position for the full-width card.
        if(sourceBounds != null){

            resetWindowPosition();

        }

        setContentView(resultContainer, layoutParams);

        // Maps the scene number to the label sent with the show event; keys 1 to 4 match the order
        // set in initFeatures.
        switch (scene) {
            case 1:
                resultLabel = "More Features";
                break;
            case 2:
                resultLabel = "Junk Clean";
                break;
            case 3:
                resultLabel = "Rapid Threat Scan";
                break;
            case 4:
                resultLabel = "Phone Checkup";
                break;
        }
        AnalyticsTracker.trackEvent("Boost Shortcut", "Boost Shortcut Result Show", resultLabel, 10.0);

        dismissRunnable = new Runnable() {


            @Override
            public void run() {

                finish();
			}		
		};

		// The card closes itself after 7000 ms unless a tap finishes the activity first.
		handler.postDelayed(dismissRunnable, 7000);
	}

	@Override
	protected void onResume() {
        LogFacade.stopActivityLog(this);
		super.onResume();
		if (!reported) {
			reported = true;
			EventReporter.countEvent(this, "10003");
		}
		
	}

	@Override
	protected void onStart() {
		super.onStart();
        LogFacade.initLogging(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogFacade.stopLogging(this);
	}

	/**
	 * A null intent is ignored; static so any context can use it.
	 */
	public static void safeStartActivity(Context context, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) {
			return;
		}
		context.startActivity(intent);
	}

	/**
	 * Returns false without calling super, so generic motion events are not passed on to the
	 * views.
	 */
	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent ev) {
		return false;
	}

	/**
	 * Returns false without calling super, so keyboard shortcut events are not dispatched.
	 */
	@Override
	public boolean dispatchKeyShortcutEvent(KeyEvent event) {
		return false;
	}

	@Override
	public void onActionModeFinished(ActionMode mode) {
		super.onActionModeFinished(mode);
	}
	
	@Override
	public void onActionModeStarted(ActionMode mode) {
		super.onActionModeStarted(mode);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		if(windowTouch!=null) windowTouch.start();
	}
	
	/**
	 * Returning null means no action mode is started for this window.
	 */
	@Override
	public android.view.ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
		return null;
	}

	private void initFeatures(){
        initClickListeners();
        // j always equals i here, so keys 1 to 4 map to more features, junk clean, threat scan
        // and, through i % 4 == 0 at i = 4, phone checkup.
        for (int i = 1,j=1; i <= 4; i++ ) {

            if (i%4 == 1){
                featureTitles.append(j, R.string.onekey_more_features);
                featureClickListeners.append(j,moreFeaturesClickListener);
                j++;
            } else if (i%4 == 2) {
                featureTitles.append(j, R.string.onekey_junk_clean);
                featureClickListeners.append(j,junkCleanClickListener);
                j++;
            } else if (i%4 == 3) {
                featureTitles.append(j, R.string.onekey_rapid_threat_scan);
                featureClickListeners.append(j,threatScanClickListener);
                j++;
            } else if (i%4 == 0) {
                featureTitles.append(j, R.string.onekey_phone_checkup);
                featureClickListeners.append(j,checkupClickListener);
                j++;
            }
        }

        // Queue the features so that the one after the last shown comes first.
		int lastSceneNum = WhiteListStore.getOneKeySceneLastNum(appContext);
		// -1 means no scene has been shown yet, giving 1, 2, 3, 4; a last scene of 2 gives 3, 4,
		// 1, 2.
		if(lastSceneNum == -1){
			for(int i = 1; i <= 4; i++){
				featureRotation.offer(i);
			}
		}else{
			for(int i = lastSceneNum+1; i <= 4; i++){
				featureRotation.offer(i);
			}
			for(int i = 1; i <= lastSceneNum; i++){
				featureRotation.offer(i);
			}
		}
	}

    private void initClickListeners() {


        // Each listener opens its screen in a new task with key_destroy_after_click_home set,
        // tracks the click, then finishes this activity.
        moreFeaturesClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(appContext, SlidePanel.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("key_destroy_after_click_home", true);
                safeStartActivity(ShortCutActivity.this,intent);
                AnalyticsTracker.trackEvent("Boost Shortcut", "Boost Shortcut Result Click", "More Features", 10.0);
                finish();
            }
        };

        junkCleanClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(appContext,JunkCleanActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("key_destroy_after_click_home", true);
                safeStartActivity(ShortCutActivity.this,intent);
                AnalyticsTracker.trackEvent("Boost Shortcut", "Boost Shortcut Result Click", "Junk Clean", 10.0);
                finish();
            }
        };

        threatScanClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(appContext,ScanActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("key_destroy_after_click_home", true);
                safeStartActivity(ShortCutActivity.this,intent);
                AnalyticsTracker.trackEvent("Boost Shortcut", "Boost Shortcut Result Click", "Rapid Threat Scan", 10.0);
                finish();
            }
        };

        checkupClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(appContext,SlidePanel.class);
                // Checkup opens the same SlidePanel as more features, and start_check_up is the
                // only difference.
                intent.putExtra("start_check_up", true);
                intent.putExtra("key_destroy_after_click_home", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                safeStartActivity(ShortCutActivity.this,intent);
                AnalyticsTracker.trackEvent("Boost Shortcut", "Boost Shortcut Result Click", "Phone Checkup", 10.0);
                finish();
            }
        };

    }

    /**
     * Zero offsets undo the icon-relative x and y set in onCreate.
     */
    private void resetWindowPosition() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.x = 0;
        params.y = 0;
        ShortCutActivity.this.getWindow().setAttributes(params);
    }


}
