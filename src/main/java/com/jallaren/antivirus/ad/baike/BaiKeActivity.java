/*
 * Shows a detail screen for one installed app, built from an AppBaiKeInfo and a package name
 * passed in the launching Intent. The screen holds a title, icon, label tags, rating,
 * official/latest badges, storage size, live memory use and one ad slot. onCreate and onNewIntent
 * both read the Intent, look up the package with PackageManager, start the size query and fill the
 * icon and tags. onResume and onNewIntent then call refreshUpdaeView, which checks the app is
 * still installed, fills the rating data and measures memory on a worker thread. The memory value
 * is animated by a Timer that posts to MyHandler every 500 ms until end() cancels it. Ads fall
 * back in a chain: a Facebook native ad if Facebook is installed, otherwise AdMob, and on failure
 * or with no network a family-ad block that is entered at most once.
 */
package com.jallaren.antivirus.ad.baike;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easyx.baike.model.AppBaiKeInfo;
import com.easyx.baike.model.Label;
import com.facebook.ads.NativeAd;
import com.jallaren.android.PackageUtil;
import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.ad.FaceBookAdListener;
import com.jallaren.antivirus.ad.FaceBookAdLoadListener;
import com.jallaren.antivirus.ad.FaceBookAdNormalFactory;
import com.jallaren.antivirus.ad.admob.AdmobAdFactory;
import com.jallaren.antivirus.ad.admob.AdmobLoadListener;
import com.jallaren.antivirus.ad.baike.view.WaveView;
import com.jallaren.antivirus.ad.baike.widget.Tag;
import com.jallaren.antivirus.ad.baike.widget.TagListView;
import com.jallaren.antivirus.ad.nq.NqFamilyAd;
import com.jallaren.antivirus.common.AccountPrefs;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.services.TaskManagerService;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.util.AnalyticsUtil;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.widget.LockableScrollView;
import com.jallaren.system.NetworkUtil;
import com.melrelix.antivirus20.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @file BaiKeActivity.java Baike data display activity
 */
public class BaiKeActivity extends BaseActivity implements View.OnClickListener, FaceBookAdLoadListener, AdmobLoadListener, LockableScrollView.OnScrollListener {

    /**
     * Parsed from the "baike_info" Serializable extra. onCreate finishes the activity when it is
     * missing, while onNewIntent just keeps showing the previous package.
     */
    private AppBaiKeInfo mBaikeInfo;

    private WaveView mWaveView;
    private FrameLayout mAppDataView;
    private LinearLayout mUpdateView;
    private View mTagViewRoot;
    private TagListView mTagListView;
    private TextView mRomData;
    private TextView mRomUnit;
    private TextView mRamData;
    private TextView mRamUnit;
    private TextView mRamNoData;
    private ImageView appIcon;
    private TextView appName;
    private Button mOpenBtn;
    private RatingBar mRatingBar;
    private TextView mRatingNum;
    private TextView mNoRateText;
    private LinearLayout mbaike_tag_latest;
    private LinearLayout mMemoryDataView;
    private LinearLayout mbaike_tag_official;
    private RelativeLayout mUpdateBtnView;
    private LinearLayout fbView;
    private LinearLayout fbAdParents;
    private LockableScrollView mScrollView;
    private LinearLayout mNqFamily;
    private LinearLayout mNqFamilyAdCard;
    /**
     * Tags currently shown in mTagListView. They are kept so setAppIconInfo can remove them one by
     * one before building the tags for a new intent.
     */
    private final List<Tag> mTags = new ArrayList<Tag>();

    private Intent mIntent;
    /**
     * Package being described, read from the "baike_pkgname" extra. It is used for every
     * PackageManager lookup, the memory query, the market link and launching the app.
     */
    private String pkgName;
    private Timer timer;
    private MyTimerTask mTask;
    /**
     * Storage size in bytes, written by queryPacakgeSize or PkgSizeObserver and read by the UI
     * runnables they post. It keeps its last value when a later query fails before setting it.
     */
    private long totalSize;

    private RelativeLayout mCloseTitle;
    private ActivityManager mActivityManager;
    /**
     * Measured process memory in KB; it is multiplied by 1024 before formatting. 0 means not
     * measured yet or not running, and initMemory queries again only while it is 0 or below.
     */
    private int totalMemory = 0;
    /**
     * Version code read when the intent arrives. refreshUpdaeView compares it with the installed
     * one, and a value of 0 disables that check.
     */
    private int currentVc = 0;

    private ImageView logoPicImage;
    private ImageView bigPicImg;
    /**
     * Bounds in KB of the random jitter added to the displayed memory on each tick. Processes of 5
     * MB and more use them as they are; smaller processes use a tenth of them.
     */
    private final int MIN = -1024;
    private final int MAX = 1024;

    private Random mRandom;

    /**
     * Message codes handled by MyHandler: the downloaded logo, the downloaded large picture, and
     * one memory animation tick.
     */
    private int NATIVEAD_LOGO_WHAT = 100;
    private int NATIVEAD_BIGPIC_WHAT = 101;
    private int MESSAGE_SHOW_MEMORY_ANIM = 102;

    /**
     * Created on first use only, so the uninstalled prompt is never stacked even though
     * refreshUpdaeView runs on every resume.
     */
    private AlertDialog dlg;
    private TextView mTitle;
    private PackageInfo packageInfo;
    private ApplicationInfo applicationInfo;
    private CharSequence installedAppName;
    private PackageManager mPackageManager;
    private FaceBookAdNormalFactory mFbviewFactory;
    private View fbView_item;

    /**
     * Set once in onCreate; it decides between the Facebook path and the AdMob path.
     */
    private boolean isInstallFacebook = false;
    private AdmobAdFactory mAdmobAdFactory;
    /**
     * Guards so that the family ad and the AdMob ad are each entered at most once, and so that the
     * AdMob ad is skipped once the family ad has been entered.
     */
    private boolean isEnterShowNqSelfAd = false;
    private boolean isEnterShowAdmobAd = false;

    /**
     * Created during field initialisation on the main thread. Its messages, including those sent
     * from the Timer and download threads, are therefore handled on the UI thread.
     */
    private final MyHandler myHandler = new MyHandler(this);

    /**
     * Holds the activity only through a WeakReference, so queued timer messages do not keep a
     * destroyed activity in memory. Messages that arrive after the activity is collected are
     * dropped.
     */
    private static class MyHandler extends Handler {
        private static final Object Bitmap = null;
        private WeakReference<BaiKeActivity> mActivity;

        public MyHandler(BaiKeActivity activity) {
            mActivity = new WeakReference<BaiKeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaiKeActivity activity = mActivity.get();
            if (activity != null) {
                if (msg != null) {

                    // Each tick shows the measured memory plus random noise, so the number appears
                    // to fluctuate. Under 5 MB the offset is nextInt(205) - 102, i.e. -102..102
                    // KB, because MAX/10*2+1 = 205 and MIN/10 = -102; for example, 3000 KB shows
                    // between 2898 and 3102 KB. Larger processes get nextInt(2049) - 1024, i.e.
                    // -1024..1024 KB. While mRandom is still null the shown value is 0.
                    if (msg.what == activity.MESSAGE_SHOW_MEMORY_ANIM) {
                        if (activity.totalMemory <= 0) {
                            activity.mRamData.setText("");
                            activity.mRamUnit.setText(activity.getString(R.string.baike_app_notruning));
                            LogUtils.logVerbose("test", "-------not run");
                        } else if (activity.totalMemory < 5 * 1024) {
                            long data = (activity.mRandom != null ? activity.totalMemory + activity.mRandom.nextInt(activity.MAX / 10 * 2 + 1) + activity.MIN / 10 : 0) * 1024L;
                            String size[] = activity.convertToShowVaule(data);
                            activity.mRamData.setText(size[0]);
                            activity.mRamUnit.setText(size[1]);
                            LogUtils.logVerbose("test", "-------is run" + size[0]);
                        } else {
                            long data = (activity.mRandom != null ? activity.totalMemory + activity.mRandom.nextInt(activity.MAX * 2 + 1) + activity.MIN : 0) * 1024L;
                            String size[] = activity.convertToShowVaule(data);
                            activity.mRamData.setText(size[0]);
                            activity.mRamUnit.setText(size[1]);
                            LogUtils.logVerbose("test", "-------2is run" + size[0]);
                        }
                    } else if (msg.what == activity.NATIVEAD_LOGO_WHAT) {
                        activity.logoPicImage.setImageBitmap((Bitmap) msg.obj);
                    } else if (msg.what == activity.NATIVEAD_BIGPIC_WHAT) {
                        // Scales the picture to full screen width while keeping its aspect ratio,
                        // capped at a third of the screen height. Example: on a 1080x1920 screen a
                        // 600x314 bitmap needs 1080/600*314 = 565 px, which is under the 640 px
                        // cap, so it is shown at 1080x565.
                        Bitmap bitmap = (Bitmap) msg.obj;
                        int bitmap_witdh = bitmap.getWidth();
                        int bitmap_height = bitmap.getHeight();

                        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                        Display display = wm.getDefaultDisplay();
                        DisplayMetrics dm = new DisplayMetrics();
                        display.getMetrics(dm);
                        int screenWidth = dm.widthPixels;
                        int screenHeight = dm.heightPixels;
                        int necessary_height = (int) ((double) screenWidth / bitmap_witdh * bitmap_height);

                        int max_height = screenHeight / 3;
                        int height = Math.min(necessary_height, max_height);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, height);
                        activity.bigPicImg.setLayoutParams(params);
                        activity.bigPicImg.setImageBitmap(bitmap);
                    }
                }
            }
        }
    }

    /**
     * Display family ad block
     */
    private void showNqSelfAd() {
        // Only the first call acts, because the no-network path, a Facebook failure, an empty
        // Facebook view and an AdMob failure can all reach here. The card is revealed only when
        // showNqFamily reports that it filled the container.
        if (!isEnterShowNqSelfAd) {
            isEnterShowNqSelfAd = true;
            if (NqFamilyAd.showNqFamily(this.mNqFamily, 4)) {
                mNqFamilyAdCard.setVisibility(View.VISIBLE);
                mNqFamily.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baike);
        LogUtils.logVerbose("test", "--------baike");
        mIntent = this.getIntent();
        if (mIntent == null) {
            finish();
            return;
        }

        // Both extras are needed by the rest of the screen. Without the info object there is
        // nothing to render, so the activity closes before any view is touched.
        mBaikeInfo = (AppBaiKeInfo) mIntent.getExtras().getSerializable("baike_info");
        if (null == mBaikeInfo) {
            finish();
            return;
        }

        pkgName = mIntent.getStringExtra("baike_pkgname");

        mPackageManager = getPackageManager();
        // A failed lookup, such as for an uninstalled package, is swallowed. applicationInfo and
        // packageInfo stay null and currentVc stays 0; later code then uses the default icon and
        // shows the uninstalled dialog.
        try {
            applicationInfo = this.mPackageManager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            installedAppName = applicationInfo.loadLabel(mPackageManager);

            packageInfo = this.getPackageManager().getPackageInfo(pkgName, 0);
            currentVc = packageInfo.versionCode;
        } catch (Exception e) {

        }

        isInstallFacebook = CommonMethod.isFacebookInstalled(mContext);

        initViews();
        initTitle();

        try {
            // Called on the main thread here, unlike onNewIntent. In both cases the result reaches
            // the views through runOnUiThread.
            queryPacakgeSize(pkgName);
        } catch (Exception e) {

        }

        setAppIconInfo();

        // Ad selection works as follows: no ads when ads are disabled; the family ad only when
        // offline; the Facebook native ad when the Facebook app is installed; AdMob otherwise. The
        // AdMob branch first reveals and stretches the container so the factory can place its view
        // inside fbAdParents.
        if (AccountPrefs.isAdEnabled(mContext)) {

            if (!NetworkUtil.isNetworkAvailable(mContext)) {
                showNqSelfAd();
            } else {
                if (isInstallFacebook) {
                    // When the described package is the Facebook app itself, the request is made
                    // from a new thread. initfbView(true) prepares a Looper on that thread before
                    // it creates the factory.
                    if (!pkgName.equals("com.facebook.katana")) {
                        initfbView(false);
                    } else {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                initfbView(true);
                            }
                        }).start();
                    }
                } else {
                    mAdmobAdFactory = new AdmobAdFactory(mContext);
                    mAdmobAdFactory.setAdmobLoadListener(this);
                    String unitID = "ca-app-pub-0000000000000000/0000000000";
                    mAdmobAdFactory.setUniteID(unitID);
                    fbView.setVisibility(View.VISIBLE);
                    fbAdParents.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    fbAdParents.setLayoutParams(layoutParams);
                    mAdmobAdFactory.requestAd(fbAdParents, true, true, true);
                }
            }
        }
        // Counts the Facebook impression if the ad is already on screen; later checks happen on
        // each scroll.
        sendGAFacebookAdShow();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent() calls see the new package.
        this.setIntent(intent);
        mIntent = getIntent();
        if (mIntent == null) {
            return;
        }
        mBaikeInfo = (AppBaiKeInfo) mIntent.getExtras().getSerializable("baike_info");
        if (null == mBaikeInfo) {
            return;
        }

        pkgName = mIntent.getStringExtra("baike_pkgname");

        // Per-package state is cleared and the memory timer is stopped before the new lookup, so
        // values from the previous app never show for the new one. Resetting totalMemory lets
        // initMemory measure again instead of returning early.
        mPackageManager = getPackageManager();
        applicationInfo = null;
        installedAppName = null;
        packageInfo = null;
        currentVc = 0;
        end();
        totalMemory = 0;
        try {
            applicationInfo = this.mPackageManager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            installedAppName = applicationInfo.loadLabel(mPackageManager);

            packageInfo = this.getPackageManager().getPackageInfo(pkgName, 0);
            currentVc = packageInfo.versionCode;
        } catch (Exception e) {

        }
        LogUtils.logDebug("test", "---------pkgName-" + pkgName);
        initTitle();
        // Here the size query runs on a worker thread rather than the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    queryPacakgeSize(pkgName);
                } catch (Exception e) {

                }
            }
        }).start();
        setAppIconInfo();
        // Redraws the rating, badges and memory for the new package right away.
        refreshUpdaeView();
    }

    /**
     * The title is the installed app's label followed by the "is safe" string. The back area is
     * wired to onClick, which finishes the activity.
     */
    private void initTitle() {
        mTitle = (TextView) this.findViewById(R.id.activity_name);
        String activity_name = installedAppName + " " + getString(R.string.baike_is_safe);
        mTitle.setText(activity_name);

        LinearLayout main_title = (LinearLayout) this.findViewById(R.id.navi_go_up);
        main_title.setOnClickListener(this);
    }

    /**
     * Binds every view by id and registers this activity for clicks and scroll events. initMemory
     * calls it again if mMemoryDataView is still null.
     */
    private void initViews() {
        mWaveView = (WaveView) this.findViewById(R.id.baike_waveview);
        mAppDataView = (FrameLayout) this.findViewById(R.id.baike_appdatadetailview);
        mTagViewRoot = this.findViewById(R.id.baike_usertag_view);
        mTagListView = (TagListView) mTagViewRoot.findViewById(R.id.tagview);
        mRomData = (TextView) this.findViewById(R.id.baike_appdata_rom_value);
        mRomUnit = (TextView) this.findViewById(R.id.baike_appdata_rom_unit);
        mRamData = (TextView) this.findViewById(R.id.baike_appdata_ram_value);
        mRamUnit = (TextView) this.findViewById(R.id.baike_appdata_ram_unit);
        mRamNoData = (TextView) this.findViewById(R.id.baike_app_memory_nodatetext);
        mMemoryDataView = (LinearLayout) this.findViewById(R.id.baike_appdata_memory_textsview);
        appIcon = (ImageView) this.findViewById(R.id.baike_appicon);
        appName = (TextView) this.findViewById(R.id.baike_app_name);
        mOpenBtn = (Button) this.findViewById(R.id.baike_open_btn);
        mRatingBar = (RatingBar) this.findViewById(R.id.baike_ratingbar);
        mRatingNum = (TextView) this.findViewById(R.id.baike_ratingnum);
        mNoRateText = (TextView) this.findViewById(R.id.baike_app_no_ratings);
        mbaike_tag_official = (LinearLayout) this.findViewById(R.id.baike_app_tag_official);
        mbaike_tag_latest = (LinearLayout) this.findViewById(R.id.baike_app_tag_latest);
        mUpdateView = (LinearLayout) this.findViewById(R.id.baike_app_update_main_view);
        mUpdateBtnView = (RelativeLayout) this.findViewById(R.id.baike_app_update_view);
        fbView = (LinearLayout) this.findViewById(R.id.baike_fb_ad);
        fbAdParents = (LinearLayout) this.findViewById(R.id.fbviewitem);
        mNqFamily = (LinearLayout) this.findViewById(R.id.nq_family);
        mNqFamilyAdCard = (LinearLayout) this.findViewById(R.id.nq_family_card);
        mUpdateBtnView.setOnClickListener(this);
        mOpenBtn.setOnClickListener(this);
        mScrollView = (LockableScrollView) this.findViewById(R.id.baike_scrollview);
        mScrollView.setScrollingEnabled(true);
        mScrollView.setOnScrollListener(this);
    }

    /**
     * Downloads the logo and then the large picture on one worker thread, handing each Bitmap to
     * myHandler, which sets it on the UI thread. The second download starts only after the first
     * message has been sent.
     */
    private void downNativeBitmap(final String logoURL, final String bigPic) {

        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                bitmap = CommonMethod.loadBitmapFromUrl(logoURL);
                Message logoMessage = Message.obtain();
                logoMessage.what = NATIVEAD_LOGO_WHAT;

                logoMessage.obj = bitmap;
                myHandler.sendMessage(logoMessage);

                bitmap = CommonMethod.loadBitmapFromUrl(bigPic);
                Message bigPicMessage = Message.obtain();
                bigPicMessage.what = NATIVEAD_BIGPIC_WHAT;

                bigPicMessage.obj = bitmap;

                myHandler.sendMessage(bigPicMessage);
            }
        }.start();
    }

    /**
     * Creates the Facebook factory and requests an ad with this activity as listener. Results come
     * back through onFaceBookAdLoadSuccess or onFaceBookAdLoadFail. needLooper is passed as true
     * only from the background-thread call in onCreate.
     */
    private void initfbView(boolean needLooper) {
        if (needLooper) {
            Looper.prepare();
        }

        if (AccountPrefs.isAdEnabled(mContext)) {
            String ADKEY_BAIKEPAGE = "YOUR_FACEBOOK_PLACEMENT_ID";
            LogUtils.logVerbose("facebook", "ADKEY_BAIKEPAGE = " + ADKEY_BAIKEPAGE);
            mFbviewFactory = new FaceBookAdNormalFactory(1, ADKEY_BAIKEPAGE);
            mFbviewFactory.setAdLoadListener(this);
            mFbviewFactory.requestAd(this, false);
        }
    }

    /**
     * Runs on a worker thread started by refreshUpdaeView. It queries the process memory of a
     * running app, then switches to the UI thread to show either the value with the wave view and
     * jitter timer, or the "not running" text. A result of 0 or below is treated like a stopped
     * app.
     */
    @SuppressWarnings("static-access")
    private void initMemory() {
        if (totalMemory > 0) {
            // already get memory , return
            return;
        }
        // pkgName must be non-null here. The trimmed name is checked for a running process before
        // any memory query is made.
        boolean isRunning = TaskManagerService.isRunningApp(pkgName.trim());
        if (isRunning) {
            mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            totalMemory = TaskManagerService.getProcessMemory(this, pkgName, mActivityManager);
            LogUtils.logDebug("test", "---totalmemory:" + totalMemory);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (totalMemory <= 0) {
                        LogUtils.logDebug("test", "------no data memeory < 0");
                        if (mMemoryDataView == null) {
                            initViews();
                        }
                        mMemoryDataView.setVisibility(View.GONE);
                        mRamNoData.setVisibility(View.VISIBLE);
                        mRamNoData.setText(R.string.baike_app_notruning);
                        if (mWaveView != null) {
                            mWaveView.setVisibility(View.GONE);
                        }
                    } else {
                        if (mMemoryDataView == null) {
                            initViews();
                        }
                        mMemoryDataView.setVisibility(View.VISIBLE);
                        if (mWaveView != null) {
                            mWaveView.setVisibility(View.VISIBLE);
                        }
                        mRamNoData.setVisibility(View.GONE);
                        // Memory is in KB; converting it to bytes lets convertToShowVaule choose
                        // the unit. mRandom is created before the timer starts, so the first tick
                        // already jitters.
                        String[] data = convertToShowVaule(totalMemory * 1024L);
                        mRamData.setText(data[0]);
                        mRamUnit.setText(data[1]);
                        mRandom = new Random();
                        startMemoryChange();
                        LogUtils.logDebug("test", "------has data memeory");
                    }
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mMemoryDataView == null) {
                        initViews();
                    }
                    mMemoryDataView.setVisibility(View.GONE);
                    mRamNoData.setVisibility(View.VISIBLE);
                    mRamNoData.setText(R.string.baike_app_notruning);
                    if (mWaveView != null) {
                        mWaveView.setVisibility(View.GONE);
                    }
                    LogUtils.logVerbose("test", "------no data memeory");
                }
            });
        }
    }

    /**
     * Cancels any running timer first, so repeated calls never leave two timers posting ticks. The
     * new timer fires immediately and then with a 500 ms fixed delay.
     */
    private void startMemoryChange() {
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        mTask = new MyTimerTask(myHandler);
        timer.schedule(mTask, 0, 500);
    }

    /**
     * Runs on the Timer's own thread and only posts a tick message; all view changes happen in
     * MyHandler.
     */
    class MyTimerTask extends TimerTask {
        Handler handler;

        public MyTimerTask(Handler handler) {
            this.handler = handler;

        }

        @Override
        public void run() {
            if (handler != null) {
                Message msg = Message.obtain();
                msg.what = MESSAGE_SHOW_MEMORY_ANIM;
                Handler handler = this.handler;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Stops the memory animation and does nothing when no timer is running. It is called before
     * switching packages in onNewIntent and again in onDestroy.
     */
    public void end() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
    }

    /**
     * Set app icon & name
     */
    @SuppressWarnings("static-access")
    private void setAppIconInfo() {
        // Uses a built-in drawable when the package lookup failed and applicationInfo is null.
        appIcon.setImageDrawable(applicationInfo != null ? this.applicationInfo.loadIcon(mPackageManager) : getResources().getDrawable(
                R.drawable.file));
        appName.setText(installedAppName);
        if (mBaikeInfo != null) {
            final List<Tag> tagInfoList = new ArrayList<Tag>();
            final List<Label> labels = mBaikeInfo.getLabels();
            // Tags are rebuilt only when the new info has labels, and the old ones are first
            // removed from the list view because mTags is reused. Each tag gets its index as id
            // and a title of the form name(count), e.g. "name(12)". With no labels the whole tag
            // area is hidden.
            if (labels != null && labels.size() > 0) {
                if (mTags != null && mTags.size() > 0) {
                    for (Tag tag : mTags) {
                        mTagListView.removeTag(tag);
                    }
                    mTags.clear();
                }
                for (int i = 0; i < labels.size(); i++) {
                    Tag tag = new Tag();
                    tag.setId(i);
                    tag.setChecked(true);
                    tag.setTitle(labels.get(i).getName() + "(" + labels.get(i).getCount() + ")");
                    mTags.add(tag);
                }
                mTagListView.setTags(mTags);
                mTagViewRoot.setVisibility(View.VISIBLE);
            } else {
                mTagViewRoot.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A positive rate is shown on the bar with a number clamped to "1" at or below 1 and "5" at or
     * above 5; values in between get one decimal from getRateNum. Zero or a negative rate hides
     * the bar and number and shows the no-rating text. getOfficial() == 0 shows the official
     * badge, getLatest() == 0 shows the latest badge, and getLatest() == 1 shows the update
     * prompt.
     */
    private void setUpData() {
        if (mBaikeInfo != null) {
            double rate = mBaikeInfo.getRate();

            if (rate > 0) {
                mRatingBar.setRating((float) rate);
                if (rate <= 1) {
                    mRatingNum.setText("1");
                } else if (rate >= 5) {
                    mRatingNum.setText("5");
                } else {
                    String num = String.valueOf(rate);
                    String cutNum = getRateNum(num);
                    mRatingNum.setText(cutNum);
                }

            } else {
                mNoRateText.setVisibility(View.VISIBLE);
                mRatingBar.setVisibility(View.GONE);
                mRatingNum.setVisibility(View.GONE);
            }

            if (mBaikeInfo.getOfficial() == 0) {
                mbaike_tag_official.setVisibility(View.VISIBLE);
            } else {
                mbaike_tag_official.setVisibility(View.GONE);
            }
            if (mBaikeInfo.getLatest() == 0) {
                mbaike_tag_latest.setVisibility(View.VISIBLE);
            } else {
                mbaike_tag_latest.setVisibility(View.GONE);
            }

            if (mBaikeInfo.getLatest() == 1) {
                mUpdateView.setVisibility(View.VISIBLE);
            } else {
                mUpdateView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Rounds a rate string such as "3.46" to one decimal by hand. The first two characters ("3.")
     * are kept, the decimals become digits [4,6], and a second digit of 5 or more raises the
     * first. So "3.46" gives "3.5", "3.96" carries into the integer part and gives "4.0", and a
     * string with at most one decimal, such as "3.5", is returned unchanged. The caller passes
     * only values strictly between 1 and 5, so the integer part is one digit.
     */
    private String getRateNum(String num) {
        String rateNum = "";
        if (num.length() >= 3) {
            int rate[] = null;
            String firstNum = num.substring(0, 2);
            String lastNum = num.substring(2);
            LogUtils.logVerbose("tag", "rate : " + lastNum);
            if (lastNum.length() > 1) {
                rate = new int[lastNum.length()];
                for (int i = 0; i < lastNum.length(); i++) {
                    rate[i] = Integer.valueOf(lastNum.substring(i, i + 1)).intValue();
                }

                // Only the second decimal digit decides the rounding, and later digits are
                // ignored; for example, "3.449" gives "3.4".
                for (int i = 1; i > 0; i--) {
                    if (rate[i] >= 5 && rate[i - 1] < 9) {
                        rate[i - 1] = (rate[i - 1] += 1);
                    } else if (rate[i] >= 5 && rate[i - 1] >= 9) {
                        rate[i - 1] = 0;
                        String nnn = num.substring(0, 1);
                        int nn = Integer.valueOf(nnn).intValue();
                        nn += 1;
                        firstNum = (String.valueOf(nn) + ".");
                    }
                }
                LogUtils.logVerbose("tag", "num[0] : " + rate[0]);
                rateNum = firstNum + String.valueOf(rate[0]);
            } else {
                rateNum = num;
            }
        } else {
            rateNum = num;
        }
        return rateNum;
    }

    /**
     * Runs on every resume and every new intent. An uninstalled package ends the flow with the
     * dialog. Otherwise it fills the rating data, measures memory on a worker thread (showing "not
     * running" if that throws), and compares version codes.
     */
    private void refreshUpdaeView() {

        if (!PackageUtil.isInstalled(this, pkgName)) {
            appHasUninstalledDialog();
            return;
        }
        setUpData();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    initMemory();
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mMemoryDataView.setVisibility(View.GONE);
                            mRamNoData.setVisibility(View.VISIBLE);
                            mRamNoData.setText(R.string.baike_app_notruning);
                            if (mWaveView != null) {
                                mWaveView.setVisibility(View.GONE);
                            }
                            LogUtils.logVerbose("test", "ffff------no data memeory");
                        }
                    });
                }

            }
        }).start();

        // If the installed version code is now higher than the one read when the intent arrived,
        // the app was updated while this screen existed. The latest badge then replaces the update
        // prompt.
        try {
            packageInfo = this.getPackageManager().getPackageInfo(pkgName, 0);
            int vc = packageInfo.versionCode;
            if (currentVc != 0 && vc > currentVc) {
                mbaike_tag_latest.setVisibility(View.VISIBLE);
                mUpdateView.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onFaceBookAdClick() {
    }

    /**
     * Reports the number of ads, builds views from the ad unit layout and uses only the first one.
     * The click listener is attached only to the first NativeAd. The view gets padding before it
     * is inserted into the ad container; if no view was built, the slot is hidden and the family
     * ad is used instead.
     */
    @Override
    public void onFaceBookAdLoadSuccess(List<NativeAd> adList) {
        if (mFbviewFactory != null) {
            AnalyticsUtil.sendEvent("Get Facebook Ad", "Get Facebook Ad success", "App Pedia", new Long(adList == null ? 0 : adList.size()));
            mFbviewFactory.initFaceBookView(R.layout.ad_unit_facebook, this, adList);
            if (mFbviewFactory.getAdView() != null && mFbviewFactory.getAdView().size() > 0) {
                fbView_item = mFbviewFactory.getAdView().get(0);
            }
            if (null != adList && adList.size() > 0) {
                adList.get(0).setAdListener(new FaceBookAdListener(1, "App Pedia FB Ad Click"));
            }

            if (fbView_item != null) {
                fbView.setVisibility(View.VISIBLE);
                setAdViewPadding(fbView_item);
                ((LinearLayout) this.findViewById(R.id.fbviewitem)).addView(fbView_item);
            } else {
                fbView.setVisibility(View.GONE);
                showNqSelfAd();
            }
        }
    }

    @Override
    public void onFaceBookAdLoadFail(String msg) {
        // Hides the Facebook slot and falls back to the family ad after reporting the error
        // message.
        AnalyticsUtil.sendEvent("Ad Impressions Error", "App Pedia FB Error", msg, null);
        fbView.setVisibility(View.GONE);
        showNqSelfAd();
    }

    /**
     * Pads the left, top and right sides with the shared ad padding, and leaves the bottom at 0.
     */
    private void setAdViewPadding(View adView) {
        int padding = mContext.getResources().getDimensionPixelSize(R.dimen.nq_ad_tumbler_commen_padding);
        adView.setPadding(padding, padding, padding, 0);
    }

    /**
     * The back area finishes the activity. The update area opens the market page for pkgName with
     * a referrer query string. The open button launches the app.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.navi_go_up:
            finish();
            break;
        case R.id.baike_app_update_view:
            String extraParameters = "&referrer=utm_source%3DNQMS%26utm_medium%3Dbutton";
            PackageUtil.openMarket(mContext, pkgName, extraParameters);
            break;
        case R.id.baike_open_btn:
            openApp();
            break;
        }
    }

    /**
     * Gets the size in one of two ways. When CommonMethod.useApkFileSize() is true, it uses the
     * byte length of the APK at publicSourceDir, shown immediately. Otherwise it invokes the
     * hidden PackageManager.getPackageSizeInfo by reflection, and the result arrives later in
     * PkgSizeObserver. Any exception shows the last totalSize or "0.00 MB", and a null package
     * name does nothing.
     */
    @SuppressWarnings("static-access")
    public void queryPacakgeSize(final String pkgName) {
        if (pkgName != null) {

            PackageManager pm = getPackageManager();
            try {
                if (CommonMethod.useApkFileSize()) {
                    ApplicationInfo info = null;
                    try {
                        info = pm.getApplicationInfo(pkgName, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // If the package is not found, info stays null and nothing is posted, so the
                    // storage field keeps its previous text.
                    if (info != null) {
                        totalSize = new File(info.publicSourceDir).length();
                        LogUtils.logDebug("test", "totalSize=" + totalSize);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (totalSize > 0) {
                                    String[] data = convertToShowVaule(totalSize);
                                    mRomData.setText(data[0]);
                                    mRomUnit.setText(data[1]);
                                } else {
                                    mRomData.setText("0.00");
                                    mRomUnit.setText("MB");
                                }
                            }
                        });
                    }
                } else {
                    int sdkVersion = NetworkUtil.getSdkVersion();
                    // Above API 16 the method is looked up with getMethod, which finds public
                    // methods including inherited ones. Otherwise it is looked up with
                    // getDeclaredMethod on the runtime PackageManager class.
                    if (sdkVersion > 16) {
                        Method getPackageSizeInfoMethod = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                        getPackageSizeInfoMethod.invoke(pm, pkgName, new PkgSizeObserver());
                    } else {
                        Method getPackageSizeInfoMethod = pm.getClass().getDeclaredMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                        getPackageSizeInfoMethod.invoke(pm, pkgName, new PkgSizeObserver());
                    }
                }
            } catch (Exception ex) {
                LogUtils.logDebug("test", "queryPackageSize + NoSuchMethodException");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (totalSize > 0) {
                            String[] data = convertToShowVaule(totalSize);
                            mRomData.setText(data[0]);
                            mRomUnit.setText(data[1]);
                        } else {
                            mRomData.setText("0.00");
                            mRomUnit.setText("MB");
                        }
                    }
                });
            }
        }
    }

    /**
     * Callback for the reflective size request. The size counted is cache + code + data bytes, or
     * 0 when the request failed, and it is then shown on the UI thread.
     */
    class PkgSizeObserver extends IPackageStatsObserver.Stub {
        /**
         * Receives the package size and shows it in the storage field.
         */
        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
            // Stats without a package name are ignored, and the storage field keeps whatever it
            // showed before.
            if (TextUtils.isEmpty(pStats.packageName)) {
                return;
            }

            totalSize = 0;
            if (succeeded) {
                totalSize = pStats.cacheSize + pStats.codeSize + pStats.dataSize;
            }
            LogUtils.logDebug("test", "totalSize=" + totalSize);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (totalSize > 0) {
                        String[] data = convertToShowVaule(totalSize);
                        mRomData.setText(data[0]);
                        mRomUnit.setText(data[1]);
                    } else {
                        mRomData.setText("0.00");
                        mRomUnit.setText("MB");
                    }
                }
            });
        }
    };

    /**
     * Turns a byte count into a number string and a unit, with the KB count deciding the unit.
     * Under 1000 KB it shows KB, over 1,024,000 KB it shows GB, and otherwise MB, dividing the
     * two-decimal KB value by 1024 for each step. Example: 5,242,880 bytes is 5120 KB, so the unit
     * is MB and 5120/1024 = 5.0 is shown as "5.00". At exactly 1000 KB the value becomes 0.9765625
     * MB and is shown as "0.97".
     */
    private String[] convertToShowVaule(long data) {
        String[] result = new String[2];
        BigDecimal dKB = new BigDecimal((float) data / (float) 1024);
        long dMB = data / 1024;
        if (dMB < 1000) {
            result[0] = getText(dKB.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            result[1] = "KB";
        } else if (dMB > 1000 * 1024) {
            result[0] = getText(dKB.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() / (1024 * 1024));
            result[1] = "GB";
        } else {
            result[0] = getText(dKB.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() / 1024);
            result[1] = "MB";
        }
        return result;
    }

    /**
     * Builds a string with up to three integer digits and exactly two decimals from arithmetic on
     * the digits, truncating rather than rounding. The hundredths digit comes from
     * BigDecimal.valueOf, which uses the double's shortest decimal form. Example: 12.34 gives "1",
     * "2", ".", "3" and "4", which join to "12.34".
     */
    private String getText(double data) {
        String result = "";
        int hundredths = BigDecimal.valueOf(data).movePointRight(2).intValue() % 10;
        if (data >= 100) {
            result = String.valueOf((int) data / 100) + String.valueOf((int) ((data / 10) % 10)) + String.valueOf((int) (data % 10) + "." + (int) ((data * 10) % 10))
                    + String.valueOf(hundredths);
        } else if (data >= 10) {
            result = String.valueOf((int) data / 10) + String.valueOf((int) (data % 10)) + "."
                    + String.valueOf((int) ((data * 10) % 10)) + String.valueOf(hundredths);
        } else {
            result = String.valueOf((int) data % 10) + "." + String.valueOf((int) ((data * 10) % 10)) + String.valueOf(hundredths);
        }
        return result;
    }

    /**
     * Re-checks the install state, data and memory each time the screen comes back, for example
     * after the user has opened the market or the app.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshUpdaeView();
    }

    /**
     * Stops and detaches the wave view, releases the Facebook listeners and the AdMob factory, and
     * cancels the memory timer so no further ticks reach MyHandler.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWaveView != null) {
            mWaveView.end();
        }
        if (mAppDataView != null) {
            mAppDataView.removeView(mWaveView);
            if (mWaveView != null) {
                mWaveView = null;
            }
        }
        if (mFbviewFactory != null) {
            mFbviewFactory.removeAdListeners();
            mFbviewFactory = null;
        }
        if (mAdmobAdFactory != null) {
            mAdmobAdFactory.onDestroy();
        }
        end();
    }

    /**
     * Show prompt information
     */
    private void appHasUninstalledDialog() {
        if (dlg != null) {
            return;
        }
        // The custom layout is set on the window after show(), because an AlertDialog builds its
        // own content when it is first shown. The dialog can be cancelled with back but not by
        // touching outside it, and OK closes the whole activity, since there is no installed app
        // left to describe.
        dlg = new AlertDialog.Builder(BaiKeActivity.this).create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();

        Window window = dlg.getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();

        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.45f;
        window.setAttributes(lp);

        window.setContentView(R.layout.baike_app_uninstalled);
        dlg.setCancelable(true);

        TextView textView = (TextView) window.findViewById(R.id.baike_dialog_message_text);
        String content = installedAppName + " " + getString(R.string.baike_dialog_text);
        textView.setText(content);
        TextView ok = (TextView) window.findViewById(R.id.baike_ok_btn);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                finish();
            }
        });
    }

    /**
     * Open specifies apps
     */
    private void openApp() {
        // Starts the app's own launch intent in a new task. If there is no launch intent or
        // startActivity throws, it opens SlidePanel instead.
        boolean hasStart = false;
        if (!TextUtils.isEmpty(pkgName)) {
            Intent intent = CommonMethod.getLaunchIntent(this, pkgName);
            if (intent != null) {

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);

                try {
                    startActivity(intent);
                    hasStart = true;
                } catch (Exception ex) {
                    hasStart = false;
                    ex.printStackTrace();
                }
            }
        }
        if (!hasStart) {
            Intent it = new Intent(this, SlidePanel.class);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(it);
        }
    }

    @Override
    public void onScroll(int scrollY) {
        if (!isShowAd) {
            sendGAFacebookAdShow();
        }
    }

    /**
     * Set once the Facebook impression is reported; after that no further checks are made.
     */
    private boolean isShowAd = false;
    private View adView = null;

    /**
     * Reports the impression only when the Facebook view exists, is VISIBLE and has part of it on
     * screen. adView is taken from fbView_item on each try, since the ad may finish loading after
     * onCreate.
     */
    private void sendGAFacebookAdShow() {
        if (!isShowAd) {
            adView = fbView_item;
        }
        if (!isShowAd && (adView != null) && adView.getVisibility() == View.VISIBLE && isSeenInSide(adView)) {
            isShowAd = true;
            AnalyticsUtil.sendEvent("Ad Impressions", "App Pedia FB Ad Show", "1st Ad", null);
            LogUtils.logVerbose("baike", "AD : App Pedia FB Ad Show");
            adView = null;
        }
    }

    /**
     * getLocalVisibleRect fills the rect with the visible part of the view and returns true when
     * any of it is visible, so an ad that is only partly scrolled into view counts as seen.
     */
    private boolean isSeenInSide(View view) {
        Rect scrollBounds = new Rect();
        mScrollView.getHitRect(scrollBounds);
        if (view.getLocalVisibleRect(scrollBounds)) {



            return true;
        }
        return false;
    }

    @Override
    public void onAdsLoadSuccess() {
        // App Pedia
        AnalyticsUtil.sendEvent("Get Admob Ad", "Get Admob Ad success", "App Pedia", 1L);
        // Display goes through showAdmobAd, which applies the once-only and family-ad guards.
        showAdmobAd();
    }

    /**
     * Shows the AdMob ad at most once, and not at all after the family ad has taken the slot.
     */
    private void showAdmobAd() {
        if (!isEnterShowAdmobAd) {
            isEnterShowAdmobAd = true;
            if (!isEnterShowNqSelfAd && mAdmobAdFactory != null) {
                mAdmobAdFactory.showAdmobAd();
            }
        }
    }

    @Override
    public void onAdsLoadFail(String msg) {
        AnalyticsUtil.sendEvent("Ad Impressions Error", "App Pedia Admob Error", msg);
        // Hides the ad container and falls back to the family ad.
        fbView.setVisibility(View.GONE);
        showNqSelfAd();
    }

    @Override
    public void onAdsShow() {
        AnalyticsUtil.sendEvent("Ad Impressions", "App Pedia Admob Ad Show", "1st Ad");
    }

    @Override
    public void onAdsClick() {
        AnalyticsUtil.sendEvent("Ad Clicks", "App Pedia Admob Ad Click", "1st Ad");
    }
}
