/*
 * Shows the result screen after a memory boost. It reads the freed amount and the killed-app count
 * from the intent, and plays a rocket frame animation over a progress ring. It then either grows a
 * finish button or slides up a panel that holds a native ad. Meanwhile the Facebook or AdMob
 * factory is polled through the Handler once a second, until it reports success or an error, or
 * until a ten-second window measured from the stored request time runs out; an NqFamilyAd card is
 * the fallback when no ad arrives. Flags shared by the polling, the animations and the listener
 * callbacks keep each card from being shown twice. onCreate and onNewIntent run the same sequence:
 * setContentView, initViews, initCleanData, startRocketAnimation.
 */
package com.jallaren.antivirus.taskmanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.view.ViewCompat;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAdViewAttributes;
import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.ad.FaceBookAdFactoryBoostJunk;
import com.jallaren.antivirus.ad.admob.AdmobAdFactoryMemCache;
import com.jallaren.antivirus.ad.admob.AdmobLoadListener;
import com.jallaren.antivirus.ad.nq.NqFamilyAd;
import com.jallaren.antivirus.common.AccountPrefs;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.data.AppDataStore;
import com.jallaren.antivirus.util.AdNetworkUtil;
import com.jallaren.antivirus.util.AnalyticsUtil;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.util.PopupMenuHelper;
import com.jallaren.antivirus.widget.LoadingViewAirship;
import com.jallaren.antivirus.widget.LoadingViewBall;
import com.jallaren.antivirus.widget.LockableScrollView;
import com.jallaren.antivirus.widget.RoundProgressView;
import com.jallaren.antivirus.widget.SlidingUpPanelLayout;
import com.jallaren.system.NetworkUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.melrelix.antivirus20.R;

import java.util.Random;

public class CleanTaskResult extends BaseActivity implements View.OnClickListener, AdmobLoadListener, LockableScrollView.OnScrollListener {
    /**
     * The extras are read back under the same keys in initCleanData, showResultSummary, onCreate
     * and onNewIntent. memory is divided by 1024 on arrival, and callType chooses between the
     * finish-button path and the ad-panel path.
     */
    public static Intent createIntent(Context context, double memory, int callType, int killsize) {
        Intent intent = new Intent();
        intent.setClass(context, CleanTaskResult.class);
        intent.putExtra("clean_momory_size", memory);
        intent.putExtra("kill_app_size", killsize);
        intent.putExtra("call_type", callType);
        return intent;
    }

    private Context appContext;
    private TextView cleanMemorySize;
    private TextView cleanMemoryNum;
    /**
     * Freed memory after the division by 1024 in initCleanData. It is shown and stored truncated
     * to an int, so 1536.0 in the extra becomes 1.5 here and 1 on screen.
     */
    private double cleanedMemorySize;

    private AnimationDrawable loadingAnimation;
    private ImageView rocketImage;
    private AnimationDrawable rocketAnimation;
    private RoundProgressView roundProgressView;
    private TextView speedMemory;
    private TextView speedMemoryText;
    private TextView finishText;
    private LinearLayout finishView;
    private LinearLayout finishButton;
    private View resultView;
    private LinearLayout cleanMemoryLayout;
    private View circleView;
    /**
     * 0 sends the screen to the ad panel once the rocket stops; any other value goes straight to
     * setFinish and only restyles the finish button in onResume.
     */
    private int callType;
    private SlidingUpPanelLayout slidingPanel;
    private LockableScrollView scrollView;
    private View dragView;
    private LinearLayout adsContainer;
    private View viewLayout;
    private View viewBottom;
    private View viewTop;
    private LinearLayout headNoAdLayout;
    private LinearLayout facebookTitleLayout;
    private LinearLayout nqFamilyLayout;
    private View pageView;
    /**
     * Set when the finish-button or panel animation ends; until then onKeyDown does not act on the
     * back key.
     */
    private boolean resultReady = false;
    /**
     * Limits showResultSummary to once per intent; onDestroy also uses it to decide whether to
     * record the app state.
     */
    private boolean resultShown = false;
    private String summaryText;

    private FaceBookAdFactoryBoostJunk facebookAdFactory;
    private AdmobAdFactoryMemCache admobAdFactory;

    private LinearLayout nativeAdContainer;
    private View titleView;

    private boolean facebookLoaded;
    private boolean admobLoaded;
    /**
     * Read from CommonMethod.isNqFamilyHidden, and only in onNewIntent. When true, no fallback
     * card is shown on ad failure. rocketStopTask also reads it: for callType 0, with no Facebook
     * load and no AdMob request, it calls setFinish instead of sliding up the panel.
     */
    private boolean nqFamilyFallback;
    /**
     * Set when initViews takes the AdMob branch; rocketStopTask reads it when choosing between the
     * panel and the finish button.
     */
    private boolean admobRequested;
    /**
     * Set only by onAdsLoadFail; handleAdmobError reads it on the next poll tick.
     */
    private boolean admobFailed;
    /**
     * Taken from CommonMethod.isFacebookAdPreferred in onCreate. It picks the network in initViews
     * and makes showAdmobResult a no-op when true.
     */
    private boolean useFacebookAd;
    /**
     * One-shot guard for showNqFamily; while true, showAdmobAd returns without showing an ad.
     */
    private boolean nqFamilyShown;
    /**
     * One-shot guard for showAdmobAd. It is set even when that method then returns early.
     */
    private boolean adShown;
    private RelativeLayout loadingContainer;
    private View loadingView;
    /**
     * True when the ten-second wait had already passed in initViews. No polling is scheduled then,
     * and the end of startPanelAnimation applies the result instead.
     */
    private boolean adTimedOut;

    private NativeAdViewAttributes nativeAdAttributes = new NativeAdViewAttributes();
    private LinearLayout nqFamilyCard;

    /**
     * Freed memory as a percentage of total memory. The threshold of 5 chooses between the
     * detailed and the plain summary text.
     */
    private double memoryPercent;

    /**
     * The Handler, the panel touch listener and rocketStopTask are built here, so they exist
     * before onCreate runs. A Handler built with no arguments binds to the looper of the thread
     * that constructs the activity.
     */
    public CleanTaskResult() {
        this.adTimedOut = false;
        this.admobRequested = false;
        this.admobFailed = false;
        this.adsContainer = null;
        this.admobAdFactory = null;
        this.adShown = false;
        this.admobLoaded = false;
        this.appContext = null;
        this.circleView = null;
        this.callType = 0;
        this.dragView = null;
        this.facebookLoaded = false;
        // what 1 polls the Facebook ad, what 2 polls the AdMob ad, each once a second until loaded or timed out
        this.handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    default:
                        return;
                    case 1:
                        // Polling stops here when the factory has recorded an error;
                        // handleFacebookError has already hidden the loader and shown any
                        // fallback.
                        if (handleFacebookError()) {
                            return;
                        }
                        // Each tick tries to show the ad, and the remaining time drops by 1000 ms.
                        // The last delay is cut to whatever is left. With 2500 ms set in
                        // initViews, the ticks come after 1000, 1000 and then 500 ms, and the
                        // third tick ends the wait.
                        boolean bool = initFacebookAndShow();
                        CleanTaskResult.this.facebookTimeout = (CleanTaskResult.this.facebookTimeout - 1000L);
                        if ((CleanTaskResult.this.facebookTimeout > 0L) && (!bool)) {
                            if (CleanTaskResult.this.facebookTimeout < 1000L) {
                                sendEmptyMessageDelayed(1, CleanTaskResult.this.facebookTimeout);
                                return;
                            }
                            sendEmptyMessageDelayed(1, 1000L);
                            return;
                        }
                        // Reached when the ad loaded or the time ran out; showFacebookResult
                        // handles both cases.
                        showFacebookResult();
                        return;
                    case 2:
                        // Stops on a failure reported through onAdsLoadFail.
                        if (CleanTaskResult.this.handleAdmobError()) {
                            return;
                        }
                        CleanTaskResult.this.admobTimeout = (CleanTaskResult.this.admobTimeout - 1000L);
                        // The countdown works as in case 1, but the load state comes from the
                        // AdMob factory and nothing is rendered until the wait ends.
                        CleanTaskResult.this.admobLoaded = isAdmobLoadSuccess();
                        if ((CleanTaskResult.this.admobTimeout > 0L) && (!CleanTaskResult.this.admobLoaded)) {
                            if (CleanTaskResult.this.admobTimeout < 1000L) {
                                sendEmptyMessageDelayed(2, CleanTaskResult.this.admobTimeout);
                                return;
                            }
                            sendEmptyMessageDelayed(2, 1000L);
                            return;
                        }
                        // Reached on load or timeout; showAdmobResult either shows the ad or falls
                        // back.
                        showAdmobResult();
                        return;
                }

            }
        };
        this.createdHandler = this.handler;
        this.facebookTimeout = 0L;
        this.headNoAdLayout = null;
        this.facebookTitleLayout = null;
        this.killedAppCount = 0;
        this.loadingAnimation = null;
        this.loadingContainer = null;
        this.loadingView = null;
        this.nativeAdContainer = null;
        this.nqFamilyCard = null;
        this.nqFamilyFallback = false;
        this.nqFamilyLayout = null;
        this.nqFamilyShown = false;
        this.pageView = null;
        // Expands the panel on any touch and returns false, so the touch still reaches the view
        // underneath.
        this.panelTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                if (!slidingPanel.isPanelExpanded()) {
                    slidingPanel.expandPanel();
                }
                return false;
            }
        };
        this.resultShown = false;
        // Runs 2400 ms after startRocketAnimation when a rocket plays, otherwise after 100 ms. It
        // stops the rocket, fades the ring toward 0.1 alpha, and 400 ms later fades in resultView.
        // It then chooses the finish button or the ad panel.
        this.rocketStopTask = new Runnable() {
            public void run() {
                // rocketAnimation is null when no apps were killed or cleanAnimation already ran;
                // the fade and recordBoost are then skipped, but the finish-or-panel choice still
                // runs.
                if (rocketAnimation != null) {
                    rocketAnimation.stop();
                    rocketImage.setVisibility(View.GONE);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.1F);
                    alphaAnimation.setDuration(500);
                    alphaAnimation.setFillAfter(true);
                    roundProgressView.setAnimation(alphaAnimation);
                    if (handler != null) {
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
                                alphaAnimation.setDuration(600);
                                // The stored value is the truncated int, or 0 when nothing was
                                // freed.
                                if (cleanedMemorySize != 0.0D) {
                                    AppDataStore.saveCleanedMemory(getApplicationContext(), (int) cleanedMemorySize);
                                } else {
                                    AppDataStore.saveCleanedMemory(getApplicationContext(), 0);
                                }
                                resultView.setVisibility(View.VISIBLE);
                                resultView.startAnimation(alphaAnimation);
                                rocketImage.setVisibility(View.GONE);
                            }
                        }, 400L);
                    }
                    AppDataStore.recordBoost(getApplicationContext());
                }

                // Ads disabled, or a non-zero callType, ends at the finish button. For callType 0
                // the panel slides up unless no ad was requested, none loaded, and the fallback
                // card is hidden.
                if (!AccountPrefs.isAdEnabled(appContext)) {
                    setFinish();
                } else if (callType == 0) {
                    if ((!facebookLoaded) && (!admobRequested) && (nqFamilyFallback)) {
                        setFinish();
                    } else {
                        startPanelAnimation();
                    }
                } else {
                    setFinish();
                }
            }

            // Shows the freed amount with an MB suffix and recolours the finish bar. It then
            // animates the finish button's height from 0 to 50 dp over 300 ms. When that ends,
            // resultReady is set and cleanAnimation runs 200 ms later.
            private void setFinish() {
                LogUtils.logVerbose("boost", "enter setFinish");
                cleanMemorySize.setVisibility(View.VISIBLE);
                cleanMemorySize.setText((int) CleanTaskResult.this.cleanedMemorySize + "MB");
                speedMemory.setVisibility(View.VISIBLE);
                finishText.setTextColor(getResources().getColor(R.color.nq_mobilesecurity));
                finishButton.setBackgroundResource(R.drawable.btn_result_normal);
                finishView.setBackgroundColor(getResources().getColor(R.color.nq_mobilesecurity));
                finishButton.setVisibility(View.VISIBLE);
                ObjectAnimator objectAnimator = ObjectAnimator.ofInt(circleView, "xyz", new int[]{0, AdNetworkUtil.dpToPx(getApplicationContext(), 50.0F)});
                objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The animated value arrives as an Integer object and is parsed back from
                        // its text form.
                        int i = Integer.valueOf(animation.getAnimatedValue().toString()).intValue();
                        // Writing the height and reassigning the same params makes the button
                        // re-lay out on each frame.
                        finishButton.getLayoutParams().height = i;
                        finishButton.setLayoutParams(finishButton.getLayoutParams());
                    }
                });
                objectAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        resultReady = true;
                        if (handler != null) {
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    cleanAnimation();
                                }
                            }, 200L);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }
                });
                objectAnimator.setDuration(300L);
                objectAnimator.start();
            }
        };
        this.rocketImage = null;
        this.rocketAnimation = null;
        this.roundProgressView = null;
        this.scrollRange = 0;
        this.scrollView = null;
        this.slidingPanel = null;
        this.speedMemory = null;
        this.titleView = null;
        this.useFacebookAd = false;

    }

    /**
     * Returns true when the Facebook factory has recorded an error. In that case it first hides
     * the loader and shows the fallback card, unless an ad already loaded or the fallback is
     * hidden. A true result ends the polling in handleMessage; no factory yet means false.
     */
    private boolean handleFacebookError() {
        boolean handled;
        if ((this.facebookAdFactory != null) && (this.facebookAdFactory.isRecordError())) {
            LogUtils.logVerbose("CleanTaskResult", "enter handleFBError");
            hideLoadingView();
            if ((!this.facebookLoaded) && (!this.nqFamilyFallback)) {
                showNqFamily();
            }
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * The AdMob counterpart of handleFacebookError. It relies on admobFailed, set by
     * onAdsLoadFail, rather than asking the factory, and it does not check admobLoaded before
     * falling back.
     */
    private boolean handleAdmobError() {
        boolean handled;
        if ((this.admobAdFactory != null) && (this.admobFailed)) {
            hideLoadingView();
            if (!this.nqFamilyFallback) {
                showNqFamily();
            }
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Undoes the colours set by showLoadingView: shade on the drag view, transparent header. It
     * then hides the loader and its container. Repeated calls just set the same state again.
     */
    private void hideLoadingView() {
        if (this.dragView != null) {
            this.dragView.setBackgroundResource(R.drawable.backg_nqshade);
            this.headNoAdLayout.setBackgroundResource(android.R.color.transparent);
        }
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.GONE);
        }
        if (this.loadingContainer != null) {
            this.loadingContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Only the first call acts. It hides the Facebook title, and the card and its layout are made
     * visible only when NqFamilyAd.showNqFamily reports that it filled the layout.
     */
    private void showNqFamily() {
        if (!this.nqFamilyShown) {
            this.nqFamilyShown = true;
            this.facebookTitleLayout.setVisibility(View.GONE);
            if (NqFamilyAd.showNqFamily(this.nqFamilyLayout, 1)) {
                this.nqFamilyCard.setVisibility(View.VISIBLE);
                this.nqFamilyLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Fetches the shared factory instance on demand, so a poll tick works even if initViews never
     * assigned it. Returns the factory's current load flag.
     */
    private boolean isAdmobLoadSuccess() {
        if (this.admobAdFactory == null) {
            this.admobAdFactory = AdmobAdFactoryMemCache.getInstance(this.appContext);
        }
        boolean bool = this.admobAdFactory.isLoadAdmobSuccess();
        LogUtils.logVerbose("CleanTaskResult", "isLoadAdmobSuccess = " + bool);
        return bool;
    }

    private Handler handler;
    /** The handler made in the constructor, kept for a new intent after cleanAnimation. */
    private final Handler createdHandler;
    /**
     * Milliseconds left in the Facebook wait; set in initViews and lowered by 1000 on each poll
     * tick.
     */
    private long facebookTimeout;
    /**
     * Milliseconds left in the AdMob wait, handled the same way in case 2 of the Handler.
     */
    private long admobTimeout;
    private Runnable rocketStopTask;
    /**
     * From the kill_app_size extra; zero skips the rocket frame animation entirely.
     */
    int killedAppCount;

    /**
     * Must follow setContentView, because every view is looked up again for the current layout. It
     * sets the start state: result hidden, ring full, panel at height 0, scrolling and sliding
     * off. It then adds a loader and begins the ad wait for the chosen network.
     */
    private void initViews() {
        this.finishView = ((LinearLayout) findViewById(R.id.finish_view));
        this.resultView = findViewById(R.id.result_view);
        this.rocketImage = ((ImageView) findViewById(R.id.rocket));
        this.cleanMemorySize = ((TextView) findViewById(R.id.clean_memory_size));
        this.speedMemory = ((TextView) findViewById(R.id.speed_memory));
        this.circleView = findViewById(R.id.circle);
        this.finishButton = ((LinearLayout) findViewById(R.id.finish));
        this.finishText = ((TextView) findViewById(R.id.finish_text));
        this.titleView = findViewById(R.id.title);
        this.pageView = findViewById(R.id.page);
        TextView activityName = (TextView) findViewById(R.id.activity_name);
        activityName.setText(R.string.main_memory_speed);
        this.roundProgressView = ((RoundProgressView) findViewById(R.id.round_progress_view));
        this.roundProgressView.setMax(100.0F);
        this.roundProgressView.setProgress(100.0F);
        cleanMemorySize.setVisibility(View.GONE);
        resultView.setVisibility(View.GONE);
        speedMemory.setVisibility(View.INVISIBLE);
        slidingPanel = ((SlidingUpPanelLayout) findViewById(R.id.ad_sliding_layout));
        // startPanelAnimation later grows the panel from this zero height to nearly full screen.
        slidingPanel.setPanelHeight(0);
        slidingPanel.setState(SlidingUpPanelLayout.SlidingLayoutState.STATE_IMAGE_NORMAL);
        setPanelListener(slidingPanel);
        scrollView = ((LockableScrollView) findViewById(R.id.slide_scroll));
        scrollView.setOnScrollListener(this);
        // Scrolling stays off until showResultSummary or onPanelExpanded turns it on, and sliding
        // stays off until the first collapse.
        scrollView.setScrollingEnabled(false);
        slidingPanel.setScrollableView(scrollView);
        slidingPanel.setEnableDragViewTouchEvents(false);
        slidingPanel.setSlidingEnabled(false);
        dragView = findViewById(R.id.drag_view);
        finishButton.setOnClickListener(this);
        nativeAdContainer = ((LinearLayout) findViewById(R.id.native_ad_container));
        adsContainer = ((LinearLayout) findViewById(R.id.ads_container));
        facebookTitleLayout = ((LinearLayout) findViewById(R.id.ll_facebook_title));
        nqFamilyCard = ((LinearLayout) findViewById(R.id.nq_family_card));
        nqFamilyLayout = ((LinearLayout) findViewById(R.id.nq_family));
        headNoAdLayout = ((LinearLayout) findViewById(R.id.head_no_ad));
        viewTop = findViewById(R.id.view_top);
        viewBottom = findViewById(R.id.view_bottom);
        viewLayout = findViewById(R.id.view_layout);
        // Header fixed at 110 dp; the spacers weigh 1 each and the middle weighs 8, so leftover
        // height is split 1:8:1. For example, 1000 px leftover gives 100, 800 and 100.
        headNoAdLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PopupMenuHelper.dpToPx(this, 110.0F), 0.0F));
        viewTop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));
        viewBottom.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));
        viewLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0, 8.0F));
        loadingContainer = (RelativeLayout) findViewById(R.id.loading_container);
        // Has to come after dragView and headNoAdLayout are found, since showLoadingView recolours
        // them.
        showLoadingView(loadingContainer);
        if (AccountPrefs.isAdEnabled(this.appContext)) {
            // Without network the fallback card is shown at once and no polling is scheduled.
            if (!NetworkUtil.isNetworkAvailable(this.appContext)) {
                showNqFamily();
            } else if (this.useFacebookAd) {
                facebookAdFactory = FaceBookAdFactoryBoostJunk.getInstance("FACEBOOK_PLACEMENT_ID_PLACEHOLDER");
                // For example, a request made 3000 ms ago leaves 7000 ms to wait, while one made
                // 12000 ms ago gives -2000. The ad is then tried once without polling.
                long time = AppDataStore.getFacebookAdRequestTime(this.appContext);
                // wait at most ten seconds from the ad request
                this.facebookTimeout = (10000L - (System.currentTimeMillis() - time));
                LogUtils.logVerbose("CleanTaskResult", "mFBTimeOut = " + this.facebookTimeout);
                // Exactly zero still takes the polling branch, and the first tick then ends the
                // wait.
                if (this.facebookTimeout < 0L) {
                    this.adTimedOut = true;
                    initFacebookAndShow();
                } else {
                    this.loadingContainer.setVisibility(View.VISIBLE);
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }
                }
            } else {
                this.admobRequested = true;
                // Registering this activity as listener lets onAdsLoadFail and onAdsLoadSuccess
                // update admobFailed and the loader.
                admobAdFactory = AdmobAdFactoryMemCache.getInstance(this.appContext);
                admobAdFactory.setAdmobLoadListener(this);
                facebookTitleLayout.setVisibility(View.GONE);
                long time = AppDataStore.getAdmobAdRequestTime(this.appContext);
                this.admobTimeout = (10000L - (System.currentTimeMillis() - time));
                LogUtils.logVerbose("CleanTaskResult", "mAdmobTimeOut = " + this.admobTimeout);
                // When expired, the load state is read once and showAdmobAd runs directly. adShown
                // then stops showAdmobResult from showing the ad a second time at the end of the
                // panel animation.
                if (this.admobTimeout < 0L) {
                    this.adTimedOut = true;
                    this.admobLoaded = isAdmobLoadSuccess();
                    showAdmobAd();
                } else {
                    this.loadingContainer.setVisibility(View.VISIBLE);
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(2, 1000);
                    }
                }
            }
        }
        cleanMemoryNum = (TextView) findViewById(R.id.clean_memory_num);
        speedMemoryText = (TextView) findViewById(R.id.speed_memory_text);
        cleanMemoryLayout = (LinearLayout) findViewById(R.id.clean_memory_layout);
    }

    /**
     * Adds one of two loader views, chosen at random with equal chance, centred in the container.
     * A null container leaves everything unchanged.
     */
    private void showLoadingView(RelativeLayout loadingContainer) {
        if (loadingContainer == null)
            return;
        this.dragView.setBackgroundResource(R.color.nq_f4f4f4);
        this.headNoAdLayout.setBackgroundResource(R.color.nq_473a62);
        // nextInt(2) yields only 0 or 1, so the default branch is never taken.
        switch (new Random().nextInt(2)) {
            case 0:
                this.loadingView = new LoadingViewAirship(appContext);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.nq_margin_airship_width), getResources().getDimensionPixelSize(R.dimen.nq_margin_airship_height));
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                loadingContainer.addView(loadingView, layoutParams);
                break;

            case 1:
                this.loadingView = new LoadingViewBall(this.appContext);
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.nq_margin_ball_height));
                layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
                loadingContainer.addView(loadingView, layoutParams1);
                break;
            default:
                break;
        }
    }

    /**
     * Returns false when no factory exists. Otherwise it caches isLoadSuccess in facebookLoaded
     * and, when loaded, renders the native ad into nativeAdContainer and sends an impression
     * event. The returned flag lets the poll loop stop.
     */
    private boolean initFacebookAndShow() {
        if (this.facebookAdFactory == null) {
            return false;
        }

        this.facebookLoaded = this.facebookAdFactory.isLoadSuccess();
        if (this.facebookLoaded) {
            this.facebookAdFactory.showFaceBookView(this.appContext, this.nativeAdContainer, this.facebookAdFactory.getNativeAd());
            AnalyticsUtil.sendEvent("Ad Impressions", "Boost Result FB Ad Show", "1st Ad", null);
        }
        LogUtils.logVerbose("CleanTaskResult", "initFacebookAndShow and mFacebookIsLoad = " + this.facebookLoaded);
        return facebookLoaded;
    }

    /**
     * Must follow initViews, since it writes into speedMemory. For example, an extra of 102400
     * gives 100.0; with a total of 1000 from memTotal / 1048576 that is 10%, above 5, so
     * phone_booster is filled with the count and "10". With a total of 2000 it is 5%, so the plain
     * text is used.
     */
    private void initCleanData() {
        this.cleanedMemorySize = getIntent().getDoubleExtra("clean_momory_size", 0.0D) / 1024.0D;
        // Integer division truncates the total before the percentage is computed.
        long useMemorySize = AdNetworkUtil.memTotal / 1048576L;
        this.memoryPercent = ((this.cleanedMemorySize / useMemorySize) * 100.0D);
        this.killedAppCount = getIntent().getIntExtra("kill_app_size",0);
        if (memoryPercent > 5) {
           this.summaryText = this.getString(R.string.phone_booster, this.killedAppCount, "" + (int) this.memoryPercent);
            speedMemory.setText(summaryText);
        } else {
            speedMemory.setText(getString(R.string.phone_booster_complete));
        }
    }

    View.OnTouchListener panelTouchListener;

    /**
     * Called from onResume for callType 0. It enables panel scrolling, shows finishView and fills
     * the summary, with the closed_app string parsed as HTML. It also stores the cleaned memory,
     * the same value rocketStopTask writes.
     */
    @SuppressLint("InflateParams")
    private void showResultSummary() {
        scrollView.setScrollingEnabled(true);
        finishView.setVisibility(View.VISIBLE);
        if (memoryPercent > 5) {
            this.summaryText = this.getString(R.string.closed_app, getIntent().getIntExtra("kill_app_size",0), "" + (int) this.memoryPercent);
            speedMemoryText.setText(Html.fromHtml(summaryText));
        } else {
            speedMemoryText.setText(getString(R.string.phone_booster_complete));
        }
        // A zero amount hides the amount row instead of showing 0.
        if (cleanedMemorySize != 0.0D) {
            cleanMemoryLayout.setVisibility(View.VISIBLE);
            cleanMemoryNum.setText("" + (int) this.cleanedMemorySize);
            AppDataStore.saveCleanedMemory(this.getApplicationContext(),(int)this.cleanedMemorySize);
        } else {
            AppDataStore.saveCleanedMemory(this.getApplicationContext(),0);
            cleanMemoryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Zero until the first scroll. It is measured then, because view heights are only known after
     * layout.
     */
    private int scrollRange = 0;

    /**
     * When apps were killed, loads the rocket frames; the cast requires rock_start_animal to be an
     * AnimationDrawable. The rocket starts after 200 ms, or 500 ms on API 10 and lower, and
     * rocketStopTask runs at 2400 ms. Without a rocket, the ring and rocket are hidden and
     * rocketStopTask runs after 100 ms.
     */
    private void startRocketAnimation() {
        if (this.killedAppCount != 0) {
            rocketImage.setVisibility(View.VISIBLE);
            rocketImage.setImageResource(R.drawable.rock_start_animal);
            rocketImage.clearAnimation();
            rocketAnimation = (AnimationDrawable) rocketImage.getDrawable();
        }

        int delay = 500;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            delay = 200;
        }
        if (handler != null && rocketAnimation != null) {
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (rocketAnimation != null) {
                        rocketAnimation.start();
                    }
                }
            }, delay);
            this.handler.postDelayed(rocketStopTask, 2400);
        } else {
            if (roundProgressView != null) {
                roundProgressView.setVisibility(View.GONE);
            }
            if (rocketImage != null) {
                rocketImage.setVisibility(View.GONE);
            }
            if (handler != null) {
                handler.postDelayed(rocketStopTask, 100);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For callType 0, the summary is built on the first resume, and again after a new intent.
        // Other call types only restyle the finish button.
        if (callType == 0) {
            if (!this.resultShown) {
                showResultSummary();
                this.resultShown = true;
            }
        } else {
            finishText.setTextColor(getResources().getColor(R.color.nq_mobilesecurity));
            finishButton.setBackgroundResource(R.drawable.btn_result_normal);
        }
        // Recoloured on every resume, whatever the call type.
        if (titleView != null) {
            titleView.setBackgroundColor(getResources().getColor(R.color.nq_473a62));
        }
    }

    /**
     * cleanAnimation also runs here in case its delayed call never came. The app state is recorded
     * only when the summary was shown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.cleanAnimation();
        if (this.resultShown) {
            AppDataStore.setAppState(this,"com.jallaren.ps",1);
        }
    }

    /**
     * Clears the listener registered in initViews and calls each factory's teardown before the
     * activity finishes.
     */
    @Override
    public void finish() {
        LogUtils.logVerbose("CleanTaskResult", "enter CleanTaskResult finish");
        if (this.facebookAdFactory != null) {
            this.facebookAdFactory.removeFaceBookAdListener();
            this.facebookAdFactory.setFactoryNull();
        }
        if (this.admobAdFactory != null) {
            this.admobAdFactory.setAdmobLoadListener(null);
            this.admobAdFactory.onDestroy();
        }
        super.finish();
    }

    /**
     * Runs 200 ms after the finish-button or panel animation ends, and again in onDestroy. It
     * cancels a pending rocketStopTask, resets the rocket to its first frame, stops both frame
     * animations and asks the VM to collect garbage.
     */
    private void cleanAnimation() {
        if (this.handler != null) {
            // Only rocketStopTask is removed; the 400 ms fade-in runnable and the ad-polling
            // messages stay queued.
            this.handler.removeCallbacks(this.rocketStopTask);
        }
        if (this.rocketImage != null) {
            this.rocketImage.setImageResource(R.drawable.img_frame1);//clear rocket image
        }
        if ((this.rocketAnimation != null)) {
            this.rocketAnimation.stop();
            this.rocketAnimation = null;
        }
        if (this.loadingAnimation != null) {
            this.loadingAnimation.stop();
            this.loadingAnimation = null;
        }
        // With the field null, every later post guarded by handler != null does nothing, until a
        // new intent restores it. Messages already queued are not cancelled, and the ad polling in
        // handleMessage reschedules on the Handler itself, so it keeps running.
        this.handler = null;
        LogUtils.logVerbose("CleanTaskResult", "enter cleanAnimation");
        System.gc();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.finish) {
            finish();
        }
    }

    /**
     * Before resultReady, back returns false without reaching super.onKeyDown; afterwards it
     * finishes the screen, releasing the ad factories.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!this.resultReady) {
                return false;
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * After a 400 ms delay, grows the panel over 600 ms from 0 to the screen height minus the
     * title bar and status bar. For example, 1920 - 168 - 72 gives 1680 px. Meanwhile the ring and
     * the result view fade out.
     */
    private void startPanelAnimation() {
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        int titleHeight = this.titleView.getHeight();
        int statusBarHeight = AdNetworkUtil.getStatusBarHeight(this.appContext);
        ObjectAnimator animator = ObjectAnimator.ofInt(this.circleView, "xyz", new int[]{0, getWindowManager().getDefaultDisplay().getHeight() - this.titleView.getHeight() - AdNetworkUtil.getStatusBarHeight(this.appContext)});
        animator.setStartDelay(400L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame sets the panel height directly, which drives the slide-up.
                int i = Integer.valueOf(valueAnimator.getAnimatedValue().toString()).intValue();
                slidingPanel.setPanelHeight(i);
                speedMemory.setVisibility(View.INVISIBLE);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            // One alpha animation with fillAfter is shared by the ring and the result view, so
            // both stay hidden after 400 ms.
            public void onAnimationStart(Animator animation) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
                alphaAnimation.setDuration(400L);
                alphaAnimation.setFillAfter(true);
                roundProgressView.setAnimation(alphaAnimation);
                resultView.setAnimation(alphaAnimation);
                alphaAnimation.start();
            }

            // Lets back finish the screen and renames the title to show the boost is complete.
            public void onAnimationEnd(Animator animation) {
                resultReady = true;
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            cleanAnimation();
                        }
                    }, 200L);
                }
                TextView textView = (TextView) findViewById(R.id.activity_name);
                textView.setText(R.string.boost_completed);
                // When the ad wait had expired before this screen opened, no polling ran, so the
                // result of the network in use is applied only now that the panel is fully up.
                if (adTimedOut && useFacebookAd) {
                    showFacebookResult();
                } else if (adTimedOut) {
                    showAdmobResult();
                }
            }

            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.setDuration(600L);
        animator.start();
    }

    /**
     * When the Facebook ad loaded, it restores the header and spacer weights from initViews and
     * shows the ads container. In every case it hides the loader, and it shows the fallback card
     * when nothing loaded and the fallback is not hidden.
     */
    private void showFacebookResult() {
        if (this.facebookLoaded) {
            this.headNoAdLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PopupMenuHelper.dpToPx(this.appContext, 110.0F), 0.0F));
            this.viewTop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));
            this.viewBottom.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));
            this.viewLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0, 8.0F));
            this.adsContainer.setVisibility(View.VISIBLE);
        }
        hideLoadingView();
        if ((!this.facebookLoaded) && (!this.nqFamilyFallback)) {
            showNqFamily();
        }
    }

    /**
     * Does nothing when Facebook is the chosen network. Otherwise it hides the loader and either
     * shows the loaded ad or, if nothing loaded and the fallback is not hidden, the fallback card.
     */
    private void showAdmobResult() {
        if (!this.useFacebookAd) {
            hideLoadingView();
            if (this.admobLoaded) {
                this.adsContainer.setVisibility(View.VISIBLE);
                showAdmobAd();
            }
            if ((!this.admobLoaded) && (!this.nqFamilyFallback)) {
                showNqFamily();
            }
        }
    }

    /**
     * The drag view is white at rest and grey while sliding or expanded. Expanding enables
     * scrolling. Collapsing disables scrolling, switches the panel to STATE_IMAGE_HIDDEN and turns
     * sliding on, so the user can drag it only after the first collapse.
     */
    private void setPanelListener(final SlidingUpPanelLayout slidingPanel) {
        slidingPanel.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                if (slideOffset == 0.0F) {
                    dragView.setBackgroundResource(R.color.nq_ffffff);
                } else {
                    dragView.setBackgroundResource(R.color.nq_e0e0e0);
                }
            }

            @Override
            public void onPanelExpanded(View panel) {
                dragView.setBackgroundResource(R.color.nq_e0e0e0);
                scrollView.setScrollingEnabled(true);
            }

            @Override
            public void onPanelCollapsed(View panel) {
                scrollView.setScrollingEnabled(false);
                CleanTaskResult.this.slidingPanel.setState(SlidingUpPanelLayout.SlidingLayoutState.STATE_IMAGE_HIDDEN);
                slidingPanel.setSlidingEnabled(true);
                dragView.setBackgroundResource(R.color.nq_ffffff);
            }

            @Override
            public void onPanelAnchored(View panel) {
            }

            @Override
            public void onPanelHidden(View panel) {
            }
        });
    }

    /**
     * Fades the middle view as the panel scrolls, from alpha 1 at the top to 0 at scrollRange.
     * With a range of 600, a scroll of 150 gives 0.75; past the range, alpha jumps back to 1.
     */
    @Override
    public void onScroll(int scrollY) {
        // If the heights are still 0 when measured, the range stays 0 and is measured again on the
        // next scroll.
        if (this.scrollRange == 0) {
            this.scrollRange = this.titleView.getHeight();
            this.scrollRange += this.viewTop.getHeight() + this.viewLayout.getHeight();
        }
        if (this.scrollRange >= scrollY) {
            float f = 1.0F - (float) scrollY / this.scrollRange;
            ViewCompat.setAlpha(this.viewLayout, f);
        } else {
            ViewCompat.setAlpha(this.viewLayout, 1.0F);
        }
    }

    /**
     * Reuses this activity for a new boost. It resets the result flags, restores the handler,
     * re-inflates the layout and reruns the start sequence. useFacebookAd, adShown and
     * nqFamilyShown keep their values from the earlier run.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        this.callType = intent.getIntExtra("call_type", 0);
        this.resultReady = false;
        this.resultShown = false;
        // cleanAnimation may have dropped the handler at the end of the first run.
        this.handler = this.createdHandler;
        // The new layout replaces every view, so initViews has to look them all up again.
        setContentView(R.layout.clean_task_layout);
        this.nqFamilyFallback = CommonMethod.isNqFamilyHidden(this.appContext);
        this.initViews();
        initCleanData();
        this.startRocketAnimation();
        super.onNewIntent(intent);
    }

    /**
     * requestWindowFeature has to precede setContentView. appContext and callType are set before
     * initViews, which reads them for the ad checks.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.clean_task_layout);
        this.appContext = getApplicationContext();
        this.callType = getIntent().getIntExtra("call_type", 0);
        this.useFacebookAd = CommonMethod.isFacebookAdPreferred(this.appContext);
        this.initViews();
        initCleanData();
        this.startRocketAnimation();
    }

    /**
     * One attempt only: adShown is set before the checks, so a call made while the fallback card
     * is showing, or with no factory, uses up the attempt. It then points the factory at the
     * native container and lets it render.
     */
    private void showAdmobAd() {
        if (!this.adShown) {
            this.adShown = true;
            if ((this.nqFamilyShown) || (this.admobAdFactory == null)) {
                return;
            }
            if (this.nativeAdContainer == null) {
                this.nativeAdContainer = ((LinearLayout) findViewById(R.id.native_ad_container));
            }
            this.nativeAdContainer.setVisibility(View.VISIBLE);
            this.admobAdFactory.setAdContainer(this.nativeAdContainer);
            this.admobAdFactory.showAdmobAd();
        }
    }

    /**
     * Only records the failure; a running poll tick reacts to it. With no poll running, nothing
     * else happens here.
     */
    public void onAdsLoadFail(String error) {
        this.admobFailed = true;
        AnalyticsUtil.sendEvent("Ad Impressions Error", "Boost Result Admob Error", error);
    }

    /**
     * Hides the loader at once. The ad itself appears only when a poll tick or the end of the
     * panel animation calls showAdmobResult.
     */
    public void onAdsLoadSuccess() {
        hideLoadingView();
        AnalyticsUtil.sendEvent("Get Admob Ad", "Get Admob Ad success", "Boost Result", 1L);
    }

    /**
     * Impression event sent when the factory reports the ad was shown.
     */
    public void onAdsShow() {
        AnalyticsUtil.sendEvent("Ad Impressions", "Boost Result Admob Ad Show", "1st Ad");
    }

    /**
     * Click event for the AdMob ad on this screen.
     */
    public void onAdsClick() {
        AnalyticsUtil.sendEvent("Ad Clicks", "Boost Result Admob Ad Click", "1st Ad");
    }


}
