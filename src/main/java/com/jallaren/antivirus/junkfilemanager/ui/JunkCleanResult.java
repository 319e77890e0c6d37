/*
 * Shows the result screen after a junk clean, with an optional ad panel below it. onCreate reads
 * the ad flag and calls initViews, which reads the sizes passed by createIntent. If nothing was
 * cleaned it shows a "no junk" state at once. Otherwise it writes the size text and runs a timed
 * chain: the trash frame animation and the progress ring, then the result view, then either the
 * finish button or the ad panel slides up. The canExit flag gates the back key until that chain
 * reaches its end. Ad loading runs in parallel: a native ad if consent is needed, else the house
 * card.
 */
package com.jallaren.antivirus.junkfilemanager.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import app.core.MemberPrefs;

import com.library.ad.core.AdInfo;
import com.library.ad.core.AdRequestListener;
import com.library.ad.core.AdShowListener;
import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.ad.AdConsentHelper;
import com.jallaren.antivirus.ad.AdUiHelper;
import com.jallaren.antivirus.ad.manager.CleanAdManager;
import com.jallaren.antivirus.ad.nq.NqFamilyAd;
import com.jallaren.antivirus.data.NqFile;
import com.jallaren.antivirus.util.LogUtils;
import com.jallaren.antivirus.util.PopupMenuHelper;
import com.jallaren.antivirus.util.SystemUtils;
import com.jallaren.antivirus.widget.LoadingViewAirship;
import com.jallaren.antivirus.widget.LoadingViewBall;
import com.jallaren.antivirus.widget.LockableScrollView;
import com.jallaren.antivirus.widget.RoundProgressView;
import com.jallaren.antivirus.widget.SlidingUpPanelLayout;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.melrelix.antivirus20.R;

import com.jallaren.antivirus.util.AndroidVersion;

import java.math.BigDecimal;
import java.util.Random;

public class JunkCleanResult extends BaseActivity implements View.OnClickListener, LockableScrollView.OnScrollListener {

    private View viewLayout;

    private RoundProgressView progressView;

    private TextView finishBtnText;

    private TextView cleanFinshText;

    private TextView cleanJunkSize;

    private ImageView checkImage;

    private View resultView;

    private ImageView trashAnim;

    private LinearLayout junkFinishView;

    private LinearLayout finishBtn;

    private android.view.animation.AlphaAnimation fadeOutAnimation;

    private AnimationDrawable trashAnimation;

    private AnimationDrawable cleanAnimation;

    private LinearLayout naviGoUpView;

    private LinearLayout nativeAdContainer;

    private LinearLayout adsContainer;

    private SlidingUpPanelLayout slidingPanel;

    private LockableScrollView slideScroll;

    private View titleView;

    private View junkDragView;

    private TextView cleanJunkDesc;

    private TextView cleanTrunkNum;

    private TextView cleanText;

    private View pageView;

    private TextView activityName;

    private View circleView;

    /**
     * Stays false until a result is fully on screen, so the back key is ignored while the
     * animations run. Each final step sets it to true.
     */
    private boolean canExit = false;

    /**
     * Combined height used to fade viewLayout while scrolling. It is worked out lazily on the
     * first scroll with a non-zero measurement, because views have no height before layout.
     */
    private int layoutHeight = 0;

    /**
     * Formatted total junk size, shown under the check mark when the ad panel is not used.
     */
    private String junkSizeText;

    /**
     * Set in onCreate before initViews reads it, and not refreshed by onNewIntent. It picks
     * between the finish-button ending and the slide-up ad panel ending.
     */
    private boolean canShowAds = false;

    private Context context;

    /**
     * Guards showSelfAd so the house card is filled at most once, even when it is called both
     * directly and after an ad failure.
     */
    private boolean selfAdShown = false;

    private long cleanCacheSize;

    private long cleanFileSize;

    private RelativeLayout loadingContainer;

    private View loadingView;

    private LinearLayout headNoAd;

    private View viewTop;

    private View viewBottom;

    private LinearLayout facebookTitle;

    /**
     * Posts all delayed steps. releaseResources sets it to null, and the delayed callbacks check
     * it for null before posting more work.
     */
    private Handler handler = new Handler();

    /**
     * Runs 200 ms after startTrashAnimation and starts the trash frames and the progress ring
     * together. It returns early if releaseResources has already dropped the drawable.
     */
    private Runnable trashAnimRunnable = new Runnable() {
        @Override
        public void run() {

            if (trashAnimation == null) {
                return;
            }
            trashAnimation.start();
            startProgressAnimation();
        }
    };

    /**
     * Fills the loading container with one of two animated placeholders shown while a native ad
     * loads. It also sets the drag view and header backgrounds that hideAdViews later replaces.
     */
    private void showLoadingView(RelativeLayout loadingContainer) {
        if (loadingContainer == null) {
            return;
        }
        junkDragView.setBackgroundResource(R.color.nq_f4f4f4);
        headNoAd.setBackgroundResource(R.color.nq_473a62);


        // Remove all previous loading layouts before adding a new one
        int loadingResourceCount = 2;

        // nextInt(2) yields only 0 or 1, so the default branch never runs. The airship gets a
        // fixed width and height, and the ball spans the full width.
        int res = new Random().nextInt(loadingResourceCount);
        loadingContainer.removeAllViews();

        switch (res) {
            case 0:
                loadingView = new LoadingViewAirship(context);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.nq_margin_airship_width), getResources().getDimensionPixelSize(R.dimen.nq_margin_airship_height));
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                loadingContainer.addView(loadingView, params);
                break;
            case 1:
                loadingView = new LoadingViewBall(context);
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.nq_margin_ball_height));
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                loadingContainer.addView(loadingView, params);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    /**
     * Keeps the drag view colour and the scroll lock in step with the panel state. The scroll view
     * may only scroll while the panel is hidden or after it has collapsed.
     */
    private void setupPanelListener(SlidingUpPanelLayout slidingPanel) {
        final SlidingUpPanelLayout panelLayout = slidingPanel;
        slidingPanel.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // White only when the panel is fully at rest (offset exactly 0). Any partial slide
                // shows the grey background.
                if (slideOffset == 0.0F) {
                    junkDragView.setBackgroundResource(R.color.nq_ffffff);
                } else {
                    junkDragView.setBackgroundResource(R.color.nq_e0e0e0);
                }
            }

            @Override
            public void onPanelHidden(View panel) {
                junkDragView.setBackgroundResource(R.color.nq_e0e0e0);
                slideScroll.setScrollingEnabled(true);
            }

            @Override
            public void onPanelExpanded(View panel) {
            }

            // Collapsing locks the scroll view again and switches the panel image state. It also
            // turns dragging on, which initViews had turned off.
            @Override
            public void onPanelCollapsed(View panel) {
                slideScroll.setScrollingEnabled(false);
                slidingPanel.setState(SlidingUpPanelLayout.SlidingLayoutState.STATE_IMAGE_HIDDEN);
                panelLayout.setSlidingEnabled(true);
                junkDragView.setBackgroundResource(R.color.nq_ffffff);
            }

            @Override
            public void onPanelAnchored(View panel) {
            }
        });
    }

    /**
     * Called from onDestroy. It stops both frame animations and drops references, so
     * trashAnimRunnable and the delayed callbacks find nulls and stop early.
     */
    private void releaseResources() {

        if (handler != null) {
            handler = null;
        }
        trashAnim.setAnimation(null);

        if (trashAnimation != null) {
            trashAnimation.stop();
            trashAnimation = null;
        }

        if (cleanAnimation != null) {
            cleanAnimation.stop();
            cleanAnimation = null;
        }

        // Only asks the VM for a collection; the VM may ignore the request.
        System.gc();
    }

    /**
     * Restyles the finish button, then grows its height from 0 to 50 dp over 300 ms. For example,
     * at a density of 3 it grows to 150 px.
     */
    private void expandFinishButton() {
        finishBtnText.setTextColor(getResources().getColor(R.color.nq_473a62));
        finishBtn.setBackgroundResource(R.drawable.btn_result_normal);

        // The value comes from the animator's update callback and is written to the button height
        // on each frame. The target view and property name only carry the animator.
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(circleView, "xyz", 0,
                SystemUtils.dpToPx(getApplicationContext(), 50.0F));
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = Integer.valueOf(animation.getAnimatedValue().toString());
                finishBtn.getLayoutParams().height = value;
                finishBtn.setLayoutParams(finishBtn.getLayoutParams());
            }
        });
        objectAnimator.setDuration(300);
        objectAnimator.start();
    }

    /**
     * Builds the description from the file and cache counts, and the big number and unit from the
     * byte total. Whole kilobytes come from long division (junkSize / 1024), while the shown
     * number comes from a float division rounded to two places.
     */
    private void setJunkSizeText(long junkSize) {

        BigDecimal bigDecimal = new BigDecimal(junkSize / 1024.0F);

        String fileSize = String.valueOf(cleanFileSize);
        String cacheSize = String.valueOf(cleanCacheSize);
        // The cache part is appended only when cleanCacheSize is positive. Otherwise only the file
        // part is shown.
        String desc = cleanCacheSize > 0 ? getString(R.string.delete_clean_junk_size, fileSize)
                + getString(R.string.delete_cache_size, cacheSize) : getString(R.string.delete_clean_junk_size, fileSize);
        cleanJunkDesc.setText(Html.fromHtml(desc));

        // Under 1000 whole KB it shows KB. For example, 512000 bytes gives 500.0 KB. From 1000 KB
        // up it switches to MB, so 1024000 bytes gives 1000 / 1024, shown as 0.98 MB.
        if (junkSize / 1024 < 1000) {
            double numBuff = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            cleanTrunkNum.setText(numBuff + "");
            String cleanSize = " KB  " + getString(R.string.junk_finsh);
            cleanText.setText(cleanSize);
        } else if (junkSize / 1024 >= 1024000) {
            // GB
            double numBuff = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            // GB starts at 1024000 whole KB. The KB figure is divided by 1024 squared and rounded
            // to two places, so 1024000 KB shows as 0.98 GB.
            numBuff = numBuff / (1024.0 * 1024.0);

            double uselNum = new BigDecimal(numBuff).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            cleanTrunkNum.setText(uselNum + "");
            String cleanSize = " GB  " + getString(R.string.junk_finsh);
            cleanText.setText(cleanSize);
        } else {
            // MB
            double numBuff = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            // MB case: KB divided by 1024 and rounded. For example, 2097152 bytes gives 2048 KB,
            // shown as 2.0 MB.
            numBuff = numBuff / 1024.0F;
            double uselNum = new BigDecimal(numBuff).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            cleanTrunkNum.setText(uselNum + "");

            String cleanSize = " MB  " + getString(R.string.junk_finsh);
            cleanText.setText(cleanSize);
        }
    }

    /**
     * The extra keys set here must match the getLongExtra keys read in initViews. The sizes are in
     * bytes, because setJunkSizeText divides by 1024 to get KB.
     */
    public static Intent createIntent(Context context, long cleanJunkSize, long cleanFileSize, long cleanCacheSize) {
        Intent intent = new Intent();
        intent.setClass(context, JunkCleanResult.class);
        intent.putExtra("clean_junk_size", cleanJunkSize);
        intent.putExtra("clean_file_size", cleanFileSize);
        intent.putExtra("clean_cache_size", cleanCacheSize);
        return intent;
    }

    /**
     * Called on every resume. It makes the finish section visible and unlocks scrolling, even
     * while the panel listener would otherwise keep scrolling locked.
     */
    private void showFinishView() {
        slideScroll.setScrollingEnabled(true);
        junkFinishView.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up and resets every view, then picks one of three paths: no junk without ads, no junk
     * with ads, or junk found. onNewIntent calls it again after re-inflating the layout, so it
     * must not depend on state from an earlier run.
     */
    private void initViews() {
        // The shared fade from full to 10% alpha. It is reused by the no-junk path and at the end
        // of the progress animation.
        fadeOutAnimation = new AlphaAnimation(1.0F, 0.1F);
        activityName = (TextView) findViewById(R.id.activity_name);
        activityName.setText(R.string.junk_clean_up);

        junkFinishView = (LinearLayout) findViewById(R.id.junk_finish_view);
        resultView = findViewById(R.id.result_view);
        trashAnim = (ImageView) findViewById(R.id.trash_anim);
        checkImage = (ImageView) findViewById(R.id.check);

        circleView = findViewById(R.id.circle);
        titleView = findViewById(R.id.title);
        pageView = findViewById(R.id.page);

        finishBtn = (LinearLayout) findViewById(R.id.finish_btn);
        finishBtn.setOnClickListener(this);
        finishBtnText = (TextView) findViewById(R.id.finish_btn_text);
        cleanFinshText = (TextView) findViewById(R.id.clean_finsh_text);
        cleanJunkSize = (TextView) findViewById(R.id.clean_junk_size);
        progressView = (RoundProgressView) findViewById(R.id.trash_round_progress);

        progressView.setMax(100.0F);
        progressView.setProgress(0.0F);

        resultView.setVisibility(View.GONE);

        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.ad_sliding_layout);
        // The panel starts at height 0 and slidePanelUp later grows it. Dragging and touch on the
        // drag view stay off until onPanelCollapsed turns sliding on.
        slidingPanel.setPanelHeight(0);
        slidingPanel.setState(SlidingUpPanelLayout.SlidingLayoutState.STATE_IMAGE_NORMAL);
        setupPanelListener(slidingPanel);

        slideScroll = (LockableScrollView) findViewById(R.id.slide_scroll);
        slideScroll.setOnScrollListener(this);
        slideScroll.setScrollingEnabled(false);
        slidingPanel.setScrollableView(slideScroll);

        slidingPanel.setEnableDragViewTouchEvents(false);
        slidingPanel.setSlidingEnabled(false);

        junkDragView = findViewById(R.id.junk_drag_view);
        cleanJunkDesc = (TextView) findViewById(R.id.clean_junk_desc);
        cleanTrunkNum = (TextView) findViewById(R.id.clean_trunk_num);
        cleanText = (TextView) findViewById(R.id.cleantext);
        headNoAd = (LinearLayout) findViewById(R.id.head_no_ad);
        viewTop = findViewById(R.id.view_top);
        viewBottom = findViewById(R.id.view_bottom);
        viewLayout = findViewById(R.id.view_layout);

        // The header gets a fixed 110 dp. viewTop and viewBottom each get weight 1 and viewLayout
        // weight 8, so viewLayout takes eight shares of the spare height to each spacer's one.
        int topHeight = PopupMenuHelper.dpToPx(this, 110.0F);
        headNoAd.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                topHeight, 0.0F));
        viewTop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));
        viewBottom.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));
        viewLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0, 8.0F));

        nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);

        adsContainer = (LinearLayout) findViewById(R.id.ads_container);

        facebookTitle = (LinearLayout) findViewById(R.id.ll_facebook_title);

        // The shown size text comes from NqFile.formatSize. The big number comes separately from
        // setJunkSizeText, so the two can round differently.
        junkSizeText = NqFile.formatSize(getIntent().getLongExtra("clean_junk_size", 0L));

        nqFamily = (LinearLayout) findViewById(R.id.nq_family);
        nqFamilyCard = (LinearLayout) findViewById(R.id.nq_family_card);

        loadingContainer = (RelativeLayout) findViewById(R.id.loading_container);
        showLoadingView(loadingContainer);
        LogUtils.logDebug("JunkCleanResult", "initRes: canShowAds ? " + MemberPrefs.isAdEnabled());

        // With ads on and no consent needed, the house card is filled at once. Otherwise the
        // native ad request waits until AdConsentHelper reports it may be made, and its failure
        // falls back to the same card.
        if (MemberPrefs.isAdEnabled()) {
            if (!AndroidVersion.isConsentRequired(context)) {
                showSelfAd();
            } else {
                AdConsentHelper.runWhenReadyForAdRequest(this::loadNativeAd);
            }
        }

        cleanFileSize = getIntent().getLongExtra("clean_file_size", 0L);
        cleanCacheSize = getIntent().getLongExtra("clean_cache_size", 0L);
        // "Nothing cleaned" means both counts are zero or negative; the byte total is not checked.
        // Without ads the finished state is shown at once with a full ring and the back key
        // allowed. With ads the panel slides up after 200 ms instead.
        if (cleanFileSize <= 0 && cleanCacheSize <= 0) {
            if (!canShowAds) {
                finishBtn.setVisibility(View.VISIBLE);
                trashAnim.setVisibility(View.GONE);
                resultView.setVisibility(View.VISIBLE);
                cleanJunkSize.setVisibility(View.GONE);
                cleanFinshText.setVisibility(View.VISIBLE);
                cleanFinshText.setText(R.string.clean_junk_no);
                progressView.setProgress(100.0F);
                canExit = true;
                fadeOutAnimation.setFillAfter(true);
                progressView.setAnimation(fadeOutAnimation);
                expandFinishButton();
            } else {

                LinearLayout junkLayout = (LinearLayout) findViewById(R.id.clean_junk_layout);
                junkLayout.setVisibility(View.GONE);
                cleanJunkDesc.setText(R.string.clean_junk_no);
                finishBtn.setVisibility(View.GONE);
                cleanJunkSize.setVisibility(View.GONE);
                cleanFinshText.setVisibility(View.GONE);

                // The handler can be null only after onDestroy, so the slide is skipped then.
                if (handler != null) {

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            slidePanelUp();
                        }
                    }, 200);
                }
            }
            // Skips setJunkSizeText and the trash animation, since there is no size to show.
            return;
        } else {
            setJunkSizeText(getIntent().getLongExtra("clean_junk_size", 0L));
            startTrashAnimation();
        }
    }

    private void loadNativeAd() {
        CleanAdManager.preloadAndShowNativeAd(nativeAdContainer,
                new AdLoadListener(this),
                new AdShowCallback(this));
    }

    /**
     * A static nested class holding the activity, so ad callbacks reach it through this field and
     * not an implicit outer reference. Each UI change is sent through AdUiHelper.runOnUiThread,
     * because the callbacks may arrive off the main thread.
     */
    private static class AdLoadListener implements AdRequestListener {

        private final JunkCleanResult activity;

        private AdLoadListener(JunkCleanResult activity) {
            this.activity = activity;
        }

        @Override
        public void onStart() {
            AdUiHelper.runOnUiThread(activity, new ShowLoadingRunnable());
        }

        @Override
        public void onSuccess(AdInfo adInfo) {
        }

        /**
         * A failed native ad removes the loading placeholder and shows the house card in its
         * place.
         */
        @Override
        public void onFailure(AdInfo adInfo) {
            AdUiHelper.runOnUiThread(activity, new AdFailureRunnable());
        }

        private class ShowLoadingRunnable implements Runnable {

            @Override
            public void run() {
                activity.loadingContainer.setVisibility(View.VISIBLE);
            }
        }

        private class AdFailureRunnable implements Runnable {

            @Override
            public void run() {
                activity.hideAdViews();
                activity.showSelfAd();
            }
        }
    }

    /**
     * Hides the loading placeholder once the native ad is actually shown. Click and close need no
     * handling here.
     */
    private static class AdShowCallback extends AdShowListener {

        private final JunkCleanResult activity;

        private AdShowCallback(JunkCleanResult activity) {
            this.activity = activity;
        }

        @Override
        public void onShow(AdInfo adInfo, int impressionCount) {
            AdUiHelper.runOnUiThread(activity, new HideLoadingRunnable());
        }

        @Override
        public void onClick(AdInfo adInfo, int impressionCount) {

        }

        @Override
        public void onClose(AdInfo adInfo, int impressionCount) {

        }

        private class HideLoadingRunnable implements Runnable {

            @Override
            public void run() {
                activity.hideAdViews();
            }
        }
    }

    /**
     * Runs on ad show and on ad failure. It swaps the placeholder backgrounds set by
     * showLoadingView for the shaded ones and hides the placeholder and its container.
     */
    private void hideAdViews() {
        if (junkDragView != null) {
            junkDragView.setBackgroundResource(R.drawable.backg_nqshade);
            headNoAd.setBackgroundResource(android.R.color.transparent);
        }

        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }

        if (loadingContainer != null) {
            loadingContainer.setVisibility(View.GONE);
        }
    }

    private void showSelfAd() {
        LogUtils.logDebug("JunkCleanResult", "showNqSelfAd: ");
        if (!selfAdShown) {
            selfAdShown = true;
            facebookTitle.setVisibility(View.GONE);
            // The two card views are made visible only when showNqFamily reports success.
            // Otherwise they keep their layout visibility.
            if (NqFamilyAd.showNqFamily(nqFamily, 2)) {
                nqFamilyCard.setVisibility(View.VISIBLE);
                nqFamily.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Loads the trash frame drawable and casts it, so the resource must be an AnimationDrawable.
     * The start is delayed 200 ms through trashAnimRunnable.
     */
    private void startTrashAnimation() {
        trashAnim.setVisibility(View.VISIBLE);
        trashAnim.setImageResource(R.drawable.trash_start_animal);
        trashAnim.clearAnimation();
        trashAnimation = (AnimationDrawable) trashAnim.getDrawable();
        handler.postDelayed(trashAnimRunnable, 200);
    }

    private void startProgressAnimation() {
        final AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(700);

        // Drives the ring from 0 to 100 over 900 ms. Its end starts the 600 ms fade-out of the
        // ring, and 500 ms later it shows the result.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(progressView, "progress", 0.0F, 100.0F);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                trashAnim.setVisibility(View.GONE);
                fadeOutAnimation.setDuration(600L);
                fadeOutAnimation.setFillAfter(true);
                progressView.setAnimation(fadeOutAnimation);
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resultView.setVisibility(View.VISIBLE);
                            checkImage.setAnimation(fadeIn);
                            // Without ads it shows the size, the finish button and allows exit
                            // here. With ads it hides those views and leaves canExit to
                            // slidePanelUp's end.
                            if (!canShowAds) {
                                canExit = true;
                                cleanJunkSize.setVisibility(View.VISIBLE);
                                cleanFinshText.setVisibility(View.VISIBLE);
                                cleanJunkSize.setText(junkSizeText);
                                cleanFinshText.setText(R.string.junk_finsh);
                                cleanJunkSize.setAnimation(fadeIn);

                                finishBtn.setVisibility(View.VISIBLE);
                                expandFinishButton();
                            } else {
                                finishBtn.setVisibility(View.GONE);
                                cleanJunkSize.setVisibility(View.GONE);
                                cleanFinshText.setVisibility(View.INVISIBLE);
                                slidePanelUp();
                            }
                        }
                    }, 500);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.setDuration(900);
        objectAnimator.start();
    }

    /**
     * Grows the panel to fill the screen below the title and status bar. For example, a 1920 px
     * display with a 150 px title and a 60 px status bar gives 1710 px. It starts after 400 ms and
     * runs for 600 ms.
     */
    private void slidePanelUp() {
        int bottomValue = getWindowManager().getDefaultDisplay().getHeight() - titleView.getHeight()
                - SystemUtils.getStatusBarHeight(context);
        int[] valueInt = {0, bottomValue};
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(circleView, "xyz", valueInt);
        objectAnimator.setStartDelay(400);

        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = Integer.valueOf(animation.getAnimatedValue().toString());
                slidingPanel.setPanelHeight(value);
            }
        });
        // When the slide starts, the ring and the result fade out together over 400 ms. When it
        // ends, back is allowed and the title text is changed.
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                alphaAnimation.setDuration(400);
                alphaAnimation.setFillAfter(true);
                progressView.setAnimation(alphaAnimation);
                resultView.setAnimation(alphaAnimation);
                alphaAnimation.start();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                canExit = true;
                activityName.setText(R.string.clean_junk_result_title);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        objectAnimator.setDuration(600);
        objectAnimator.start();
    }

    /**
     * Fades viewLayout as the content scrolls. For example, with layoutHeight 600, scrollY 150
     * gives alpha 0.75. Past layoutHeight the alpha resets to fully opaque.
     */
    @Override
    public void onScroll(int scrollY) {
        // A zero value is measured again on each call until the views report real heights.
        if (layoutHeight == 0) {
            layoutHeight = titleView.getHeight();
            layoutHeight = layoutHeight + (viewTop.getHeight() + viewLayout.getHeight());

        }

        if (layoutHeight >= scrollY) {
            ViewCompat.setAlpha(viewLayout, 1.0f - ((float) scrollY / layoutHeight));
        } else {
            ViewCompat.setAlpha(viewLayout, 1.0f);
        }
    }

    /**
     * Filled in initViews and used by showSelfAd for the house card and its wrapper.
     */
    private LinearLayout nqFamily;
    private LinearLayout nqFamilyCard;

    /**
     * Both the up arrow and the finish button just close the screen. Their listeners are set in
     * onResume and initViews.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.navi_go_up) {
            finish();
        } else if (i == R.id.finish_btn) {
            finish();
        }
    }

    /**
     * The title feature must be requested before setContentView. context and canShowAds must be
     * set before initViews, which uses both.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.clean_trash_layout);

        context = getApplicationContext();
        canShowAds = MemberPrefs.isAdEnabled();
        initViews();
    }

    /**
     * While canExit is false the back key returns unhandled without calling super, so it does not
     * close the screen mid-animation. Other keys pass through.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (!canExit)){
            return false;
        }

        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * setIntent comes first so initViews reads the new extras. canExit is reset, because the
     * re-inflated layout starts the animation chain again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        canExit = false;
        setContentView(R.layout.clean_trash_layout);
        initViews();
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The up-arrow listener is wired here and not in initViews, so it is set again after
        // onNewIntent re-inflates the layout, since onResume follows it.
        showFinishView();
        naviGoUpView = (LinearLayout) findViewById(R.id.navi_go_up);
        naviGoUpView.setOnClickListener(this);
        naviGoUpView.setClickable(true);
    }
}
