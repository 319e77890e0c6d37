/*
 * Loads up to two Facebook native ads through a NativeAdsManager and shows each as a row in the
 * activity's ListView through FacebookAdAdapter. initAdView must run first: it builds the shared
 * row and ad lists, binds the adapter and scroll listener, and registers this object with the
 * manager. loadAds then starts the request and an 11-second timeout message. The manager answers
 * through onAdsLoaded or onAdError, which clear isLoading, set Resultreceived and notify the
 * AdRequestListener; success rebuilds the rows via fillAds, addNativeAd, inflateAd and
 * setPaddingAndLine. clearResources destroys the ads and drops pending timeouts.
 */
package com.jallaren.antivirus.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeAdsManager;
import com.facebook.ads.NativeAdsManager.Listener;
import com.jallaren.antivirus.CrashApplication;
import com.jallaren.antivirus.MenuMoreActivity;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.CommonMethod;
import com.jallaren.antivirus.util.DebugLog;
import com.jallaren.antivirus.util.AnalyticsUtil;
import com.jallaren.antivirus.util.w;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves as both the per-ad AdListener (clicks, errors) and the manager's Listener (batch loaded
 * or failed).
 */
public class FaceBookAdFactory implements AdListener, Listener {
    /**
     * STOP has ordinal 0, the same value as AbsListView.SCROLL_STATE_IDLE.
     */
    enum ScrollState {STOP}
    private Context context;
    private FacebookAdAdapter adapter;
    public NativeAdsManager listNativeAdsManager;

    /**
     * Row views shared with the adapter; slot 0 is always a blank placeholder and ad rows follow
     * it.
     */
    private List<View> listViews;
    /**
     * Holds a "no title" placeholder ad plus every ad added; all are destroyed on refill and in
     * clearResources.
     */
    private List<NativeAd> adsList;
    ListView mListView;
    /**
     * Maps a row position to the id of the ad placed there, so onAdClicked can find the slot of a
     * clicked ad.
     */
    private Map<Integer, String> mapAds;
    private int AdCount = 0;
    private int Special_Num = 0;
    /**
     * Highest last-visible list position seen so far; it only ever grows.
     */
    int ShowedAdCount = 0;
    private int location = 0;
    ScrollView scrollview;
    /**
     * Stays true from construction until a success or an error callback clears it.
     */
    boolean isLoading = true;
    private boolean isVideo = false;
    private boolean isEnterOnError = false;
    AdRequestListener requestlistener;
    private static final int Handle_Time_Out = 0;

    /**
     * Posted by myOnLoadAds; reports a local timeout error only if no result has arrived yet.
     */
    private Runnable time_Out_Runnable = new Runnable() {
        @Override
		public void run() {
            if (isLoading) {
                FaceBookAdFactory.this.onAdError(new AdError(0, REQUEST_TIMEOUT));
            }
        }
    };
    private AbsListView.OnScrollListener scrolllistener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 滚动监听
            if (scrollState == (ScrollState.STOP).ordinal()) {
            }
        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        	// 记录已显示到的最后位置
        	final int cl = mListView.getLastVisiblePosition();
        	new Thread(new Runnable() {                                     
                @Override
                public void run() {
                    // Keeps the maximum under the factory's monitor: with ShowedAdCount 2, cl 3
                    // raises it to 3, while cl 1 leaves it at 2.
                    synchronized (FaceBookAdFactory.this) {
                        if ((cl - ShowedAdCount) > 0) {
                            ShowedAdCount = cl;
                        }
                    }
                    DebugLog.debug("AdCheckPoint", "GA test:" + cl);
                }
            }).start();
        }
    };
    private NativeAdViewAttributes adViewAttributes = new NativeAdViewAttributes();
    boolean Resultreceived = false;
    /**
     * Receives the message sent by loadAds; while still loading it goes through onAdError, so the
     * once-only error guard still applies.
     */
    private Handler timeoutHandler = new Handler() {
    	public void handleMessage(Message msg) {
    		if (!Resultreceived && requestlistener != null) {
                if (isLoading) {
                    FaceBookAdFactory.this.onAdError(new AdError(0, REQUEST_TIMEOUT));
                } else {
                    requestlistener.onFail();
                }
    		}
    	}
    };

    public FaceBookAdFactory(Context context) {
        this.context = context;
    }

    @SuppressLint("UseSparseArrays")
	public void initAdView() {
        // Asks for up to 2 unique ads; fillAds uses the same 2 to count missing ads.
        listNativeAdsManager = new NativeAdsManager(context, "YOUR_FACEBOOK_PLACEMENT_ID", 2);
        DebugLog.log("facebook", "AdKEY_MORE = YOUR_FACEBOOK_PLACEMENT_ID");
        adsList = new ArrayList<NativeAd>();
        mapAds = new HashMap<Integer, String>();
        listViews = new ArrayList<View>();
        // Placeholder occupying row 0 ahead of any ad row.
        listViews.add(new View(context));
        adapter = new FacebookAdAdapter(context, listViews);
        // The context must be an Activity whose layout contains allaps_list, or the cast or lookup
        // fails.
        mListView = (ListView) ((Activity) context).findViewById(R.id.allaps_list);
        mListView.setCacheColorHint(0);
        // Replaces the list made above, so the placeholder below is its only entry.
        adsList = new ArrayList<NativeAd>();
        adsList.add(new NativeAd(context, "no title"));
        // The listener is registered only above API level 8.
        if (Build.VERSION.SDK_INT > 8 && listNativeAdsManager != null) {
            listNativeAdsManager.setListener(this);
        }
        mListView.setAdapter(adapter);
        mListView.setOnScrollListener(scrolllistener);
    }

    public void fillSpecialLayout(View view) {
        adapter.fillSpecialLayout(view);
    }

    /**
     * 获取adapter
     */
    public FacebookAdAdapter GetFacebookAdAdapter() {
        return adapter;
    }

    /**
     * Map根据value值取得对应的key.
     */
    private int getKeyByValue(Map<Integer, String> map, Object value) {
        // Scans every entry; on duplicate values the last match wins, and a missing or null value
        // leaves -1.
        int key = -1;
        String curKey = null;
        for (Map.Entry<Integer, String> entry : map.entrySet()) {
            curKey = entry.getValue();
            key = curKey != null && curKey.equals(value) ? entry.getKey() : key;
        }

        return key;
    }

    @Override
    public void onAdClicked(Ad arg0) {
        if (arg0 == null || !(arg0 instanceof NativeAd))
            return;
        NativeAd nativeAd = (NativeAd) arg0;
        DebugLog.log("AdCheckPoint", "Ad onClick: " + nativeAd.getAdTitle());
        // Adding 1 makes the position 1-based and turns the not-found -1 into 0, which is skipped:
        // an ad at position 1 is reported as index 2.
        int key = getKeyByValue(mapAds, nativeAd.getId()) + 1;
        if (key != 0) {
            AnalyticsUtil.sendEvent("Ad Clicks", "More Page Facebook Ad Click", String.format(Locale.ENGLISH, "The %s ad", CommonMethod.getAdIndexName(key)), null);
        }
    }
    
    
    @Override
    public void onAdError(AdError arg1) {
    	// isEnterOnError makes the failure report happen once, even if both the local timeout and
    	// the SDK error arrive.
    	if(!isEnterOnError) {
            DebugLog.log("FacebookAndTumblr", "Request Error : " + arg1.getErrorMessage());
            isLoading = false;
            Resultreceived = true;
            AnalyticsUtil.sendEvent("Ad Impressions Error", "More Page FB Error", arg1.getErrorMessage(), null);
            isEnterOnError = true;
            if (requestlistener != null) {
                requestlistener.onFail();
            }
        }
    }

    @Override
    public void onAdLoaded(Ad arg0)
    {
    }

    @Override
    public void onAdsLoaded()
    {
        DebugLog.log("FacebookAndTumblr", "FacebookAd request onSuccess");
        isLoading = false;
        Resultreceived = true;
        // Rows are filled only when no error was recorded, yet the listener still receives onLoad
        // and onSuccess.
        if(!isEnterOnError) {
        	fillAds();
        }
        if (requestlistener != null) {
            requestlistener.onLoad();
            requestlistener.onSuccess();
        }
    }

    public void fillAds() {
        if (listNativeAdsManager == null)
            return;
        // Number of distinct ads the manager returned, between 0 and the 2 requested.
        AdCount = listNativeAdsManager.getUniqueNativeAdCount();
        ((Activity) context).findViewById(R.id.loading_progress_fb).setVisibility(View.GONE);
        DebugLog.log("AdCheckPoint", "Ad Prepare Fill Count: " + AdCount);
        // With 1 ad, success is sent with 1 and fail with 2 - 1 = 1; with 2 only success is sent;
        // with 0 nothing is sent.
        long sc = AdCount;
        long fa = 2 - AdCount;
        if (sc != 0) {
            if (sc == 2) {
                AnalyticsUtil.sendEvent("Get Facebook Ad", "Get Facebook Ad success", "More Page", sc);
            } else {
                AnalyticsUtil.sendEvent("Get Facebook Ad", "Get Facebook Ad success", "More Page", sc);
                AnalyticsUtil.sendEvent("Get Facebook Ad", "Get Facebook Ad fail", "More Page", fa);
            }
        }
        
        if (mapAds != null) {
            // Positions are reassigned from 0 in the loop below, so old ids are dropped first.
            mapAds.clear();
        }
        
        // Destroys the previous batch and leaves a fresh placeholder at index 0; an empty list is
        // left as it is.
        if (adsList != null && !adsList.isEmpty()) {
            Iterator<NativeAd> itr = adsList.iterator();
            NativeAd nativeAd = null;
            while (itr.hasNext()) {
                nativeAd = itr.next();
                nativeAd.setAdListener(null);
                nativeAd.destroy();
                itr.remove();
            }
            adsList.add(new NativeAd(context, "no title"));
        }
        
        // Resets the rows to the single placeholder, matching the ad list.
        if (listViews != null && !listViews.isEmpty()) {
            listViews.clear();
            listViews.add(new View(context));
        }
        // Each ad gets positions 0 to AdCount - 1 and this factory as its listener, so its clicks
        // reach onAdClicked.
        for (int i = 0; i < AdCount; i++) {
            NativeAd mNativeAd = listNativeAdsManager.nextNativeAd();
            mNativeAd.setAdListener(this);
            addNativeAd(mNativeAd, 0 + i);
            DebugLog.log("AdCheckPoint", "Ad Prepare Fill Ad complete ");
        }
        // Wraps every row, the placeholder included, before the adapter redraws.
        setPaddingAndLine();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(Ad arg0, AdError arg1) {// must implements
        DebugLog.log("AdCheckPoint", "Request Error in Factory:  " + arg1.getErrorMessage());
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
	@SuppressLint("InflateParams")
	public synchronized void addNativeAd(NativeAd ad, int position) {
        if (null == ad)
            return;
        // Only the first ad at a position records its id and is unregistered from any earlier
        // view; later ones at that position keep the old id.
        if (!mapAds.containsKey(position)) {
            ad.unregisterView();
            mapAds.put(position, ad.getId());
        }
        adsList.add(ad);
        // inflateAd returns null for an ad that is not loaded, and that null is still added as a
        // row below.
        View v = inflateAd(ad, context, R.layout.facebook_list_item48);
        DebugLog.log("zht", "adView == null ?" + (v == null));
        try {
            // Calls the ad class's declared no-argument method "a"; a non-empty String result
            // marks the ad as video, and any exception leaves isVideo as the previous ad set it.
            Class clazz = Class.forName(ad.getClass().getName());
            Method method = clazz.getDeclaredMethod("a");
            method.setAccessible(true);
            //此时可以利用刚得到的Method对象进行方法调用
            String videoUrl = (String) method.invoke(ad);
            if (!TextUtils.isEmpty(videoUrl)) {
                isVideo = true;
            } else {
                isVideo = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A video row goes to index 1 right after the placeholder, and the row it displaced moves
        // to position + 1: [p, A] with video B at position 1 becomes [p, B, A].
        if (isVideo) {
            if (listViews != null && listViews.size() > 1) {
                View view = listViews.get(1);
                listViews.remove(1);
                listViews.add(1, v);
                listViews.add(position + 1, view);
            } else {
                listViews.add(v);
            }
        } else {
            listViews.add(v);
        }
    }

    private View inflateAd(NativeAd ad, Context context, int res) {
        View v = null;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated before the loaded check, so it is built even when null is
        // returned.
        LinearLayout adView = (LinearLayout) inflater.inflate(res, null);

        if (ad == null || !ad.isAdLoaded()) {
            return v;
        }
        ImageView adIcon = (ImageView) adView.findViewById(R.id.ad_icon_fb);
        TextView adTitle = (TextView) adView.findViewById(R.id.ad_title_fb);
        TextView adBody = (TextView) adView.findViewById(R.id.ad_body_fb);
        MediaView adMedia = (MediaView) adView.findViewById(R.id.ad_media_fb);
        TextView adSocialContext = (TextView) adView.findViewById(R.id.ad_social_context_fb);
        Button adCallToAction = (Button) adView.findViewById(R.id.ad_call_to_action_fb);
        RatingBar adStarRatingView = (RatingBar) adView.findViewById(R.id.ad_star_rating_view);
        LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
        // The AdChoices control is built from this ad and added to its container in the row.
        AdChoicesView adChoicesView = new AdChoicesView(context, ad, true);
        adChoicesContainer.addView(adChoicesView);

        adMedia.setFocusable(false);
        adMedia.setEnabled(false);
        adSocialContext.setText(ad.getAdSocialContext());
        adCallToAction.setText(ad.getAdCallToAction());
        adCallToAction.setVisibility(View.VISIBLE);
        adTitle.setText(ad.getAdTitle());
        adBody.setText(ad.getAdBody());
        NativeAd.downloadAndDisplayImage(ad.getAdIcon(), adIcon);
        NativeAd.Image adCoverImage = ad.getAdCoverImage();// large img
        DebugLog.log("tag", "url" + adCoverImage.getUrl());
        int imgWidth = adCoverImage.getWidth();
        int imgHeight = adCoverImage.getHeight();

        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();;
        display.getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screeHigh = dm.heightPixels;
        // Scales the cover to the screen width keeping its aspect, capped at a third of screen
        // height: a 1200x628 image on a 1080x1920 screen gives 565, under the 640 cap.
        int h = (int) (imgHeight * ((double) screenWidth / imgWidth));
        int showH = Math.min(h, screeHigh / 3);
        adMedia.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, showH));
        // START Registering view for interaction
        adMedia.setNativeAd(ad);
        // A missing rating hides the bar; otherwise the star count comes from the rating scale.
        NativeAd.Rating rating = ad.getAdStarRating();
        if (null != rating) {
            adStarRatingView.setVisibility(View.VISIBLE);
            adStarRatingView.setNumStars((int) rating.getScale());
            adStarRatingView.setRating((float) rating.getValue());
        } else {
            adStarRatingView.setVisibility(View.GONE);
        }
        // Registers the whole row, so taps anywhere on it are handled by the ad.
        ad.registerViewForInteraction(adView);
        v = adView;
        // END Registering view for interaction
        return v;
    }

    private void setPaddingAndLine() {
        if (listViews == null || listViews.size() <= 0)
            return;
        // Each row is padded, wrapped with a divider, and put back at the same index, so the size
        // and order stay unchanged.
        for (int i = 0; i < listViews.size(); i++) {
            setAdViewPadding(listViews.get(i));
            View createView = createView(listViews.get(i));
            listViews.remove(i);
            listViews.add(i, createView);
        }
    }
    private void setAdViewPadding(View view) {
        int padding = context.getResources().getDimensionPixelSize(R.dimen.main_list_view_item_padding);
        // Bottom padding is 0 so the divider added by createView sits directly under the content.
        view.setPadding(padding, padding, padding, 0);
    }

    private View createView(View view) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        View dialogCutline = new View(context);
        dialogCutline.setBackgroundColor(context.getResources().getColor(R.color.line_color));
        // The divider is 1 dp high and spans the full width.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonMethod.contextDpToPx(context, 1.0F));
        dialogCutline.setLayoutParams(lp);
        linearLayout.addView(view);
        linearLayout.addView(dialogCutline);
        return linearLayout;

    }

    @SuppressLint("InlinedApi")
	private View reloadAdContainer(NativeAd ad, NativeAdView.Type type) {
        LinearLayout linearLayout = new LinearLayout(context);
        adViewAttributes.setBackgroundColor(Color.WHITE);
        adViewAttributes.setTitleTextColor(Color.argb(255, 78, 86, 101));
        adViewAttributes.setDescriptionTextColor(Color.argb(255, 78, 86, 101));
        adViewAttributes.setButtonBorderColor(Color.argb(255, 59, 89, 152));
        adViewAttributes.setButtonTextColor(Color.argb(255, 59, 89, 152));

        View adView = NativeAdView.render(((MenuMoreActivity) context), ad, type, adViewAttributes);
        ad.registerViewForInteraction(adView);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(adView);
        View dialogCutline = new View(context);
        // If the color resource is missing, the divider is still added, without color or layout
        // params.
        try {
            dialogCutline.setBackgroundColor(context.getResources().getColor(R.color.line_color));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonMethod.contextDpToPx(context, 1.0F));
            dialogCutline.setLayoutParams(lp);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        linearLayout.addView(dialogCutline);
        return linearLayout;

    }

    public int GetShowedAdCount() {
        return ShowedAdCount;
    }

    /**
     * load ads
     */
    public boolean loadAds() {
        // Returns false when there is no manager, either before initAdView or after
        // clearResources.
        if (listNativeAdsManager != null) {
            w.a().a(CrashApplication.a, false);
            listNativeAdsManager.loadAds();
            // Message code 0 reaches timeoutHandler after 11000 ms unless clearResources removes
            // it first.
            timeoutHandler.sendEmptyMessageDelayed(Handle_Time_Out, 11000);
            return true;
        }
        return false;
    }

    public void myOnLoadAds() {
        // A second timeout path that posts the runnable on the same handler; clearResources
        // removes both.
        timeoutHandler.postDelayed(time_Out_Runnable, 11000);
    }

    public static final String REQUEST_TIMEOUT = "Request time out(Local)";

    /**
     * Holds a single listener; each call replaces the previous one.
     */
    public void addRequestListener(AdRequestListener listener) {
        requestlistener = listener;
    }

    /**
     * 清除所有资源
     */
    public void clearResources() {
        //清除相要资源
        mListView.setOnScrollListener(null);
        // mListView is used without a null check, so initAdView must have run before this.
        scrolllistener = null;
        if (adapter != null) {
            adapter.clearViews();
        }
        if (adsList != null && !adsList.isEmpty()) {
            Iterator<NativeAd> itr = adsList.iterator();
            NativeAd nativeAd = null;
            while (itr.hasNext()) {
                nativeAd = itr.next();
                nativeAd.setAdListener(null);
                nativeAd.destroy();
                itr.remove();
            }
        }
        if (listNativeAdsManager != null) {
            listNativeAdsManager.setListener(null);
            // With the manager gone, later loadAds calls return false.
            listNativeAdsManager = null;
        }
        if (timeoutHandler != null) {
            // Code 0 is Handle_Time_Out, the message sent by loadAds.
            timeoutHandler.removeMessages(0);
            if (time_Out_Runnable != null) {
                timeoutHandler.removeCallbacks(time_Out_Runnable);
            }
            // The handler is dropped as well, so the factory is not reused after this call.
            timeoutHandler = null;
        }
    }
}
