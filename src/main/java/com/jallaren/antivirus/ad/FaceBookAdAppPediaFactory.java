/*
 * Loads a batch of native ads through NativeAdsManager and turns them into Android views.
 * requestAd stores the context and calls loadAd. loadAd resets the two state flags, creates a
 * fresh manager with this object as listener, starts loading and arms an 11-second timeout on the
 * main looper. The result arrives through onAdsLoaded, onAdError or the timeout, and
 * mIsLoadSuccess and mIsEnterError decide which of these reach the FaceBookAdLoadListener. The
 * caller then passes the loaded list to initFaceBookView, which fills facebookViewList (read
 * through getAdView) using either a custom layout or the SDK template.
 */
package com.jallaren.antivirus.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.ImpressionListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeAdsManager;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.util.DebugLog;
import com.jallaren.antivirus.util.AnalyticsUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FaceBookAdAppPediaFactory implements ImpressionListener, NativeAdsManager.Listener {

	/**
	 * Used only by reloadAdContainer's template path; the attributes object is shared and
	 * overwritten on every call.
	 */
	private NativeAdView.Type       viewType = NativeAdView.Type.HEIGHT_300;
    private NativeAdViewAttributes  adViewAttributes = new NativeAdViewAttributes();

    private NativeAdsManager 	listNativeAdsManager;
    /**
     * Count requested from the manager; getAdNum instead reports how many ads actually arrived.
     */
    private int facebookAdNum = 1;
    private Context mContext;
    /**
     * Cleared and refilled on each accepted onAdsLoaded; getNativeAd and the success callback hand
     * out this same list, so holders see later clears.
     */
    private List nativeAdList = new ArrayList();
    /**
     * Cleared at the start of each initFaceBookView call that gets a non-empty list.
     */
    private List facebookViewList = new ArrayList();
    
    private String facebookAdId;
    private int rowBackgroundColor;
    private int titleColor;
    private int linkColor;
    private int contentColor;
    
    FaceBookAdLoadListener adLoadListener;
    private Handler mTimeoutHandler;
	/**
	 * 11 * 1000 = 11000 ms before the timeout runnable reports failure.
	 */
	public static final int DELAY_MILLIS = 11 * 1000; // 11s

    /**
     * Once mIsLoadSuccess is set, the timeout does not report failure. Once mIsEnterError is set,
     * onAdsLoaded and onAdError ignore every later callback until the next load resets both.
     */
    boolean mIsLoadSuccess = false;
    boolean mIsEnterError = false;

	public FaceBookAdAppPediaFactory(int facebookAdNum, String facebookAdId) {
		this.facebookAdNum = facebookAdNum;
		this.facebookAdId = facebookAdId;
    }
	
	public int getAdNum()
	{
		return nativeAdList != null ? nativeAdList.size() : 0;
	}
	
	public void setAdNum(int facebookAdNum)
	{
		this.facebookAdNum = facebookAdNum;
	}
	
	public List getNativeAd()
	{
		return this.nativeAdList;
	}

   
    public void setFaceBookAdId(String facebookAdId)
    {
    	this.facebookAdId = facebookAdId;
    }
    
    public String getFaceBookId() {
		return facebookAdId;
	}
    
    public void setAdLoadListener(FaceBookAdLoadListener adLoadListener) {
		this.adLoadListener = adLoadListener;
	}

    /**
     * The stored context is later needed by setAdViewPadding to read the padding dimension.
     */
    public void requestAd(Context context, boolean refreshFlag) {
    	mContext = context;
		loadAd(context, refreshFlag);
	}
    
    public List getAdView()
    {
    	return facebookViewList;
    }
    
    
    private void loadAd(Context context, boolean refreshFlag)
	{
    	// Throws only when both are unset; a null id with a non-zero count, or a zero count with
    	// an id, passes this check.
    	if(facebookAdId == null && facebookAdNum == 0)
    	{
    		throw new RuntimeException("facebookAdId is null and facebookAdNum is 0");
    	}
    	
		try {
			// CookieSyncManager is created only below Lollipop; any exception is printed and the
			// load still goes ahead.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				CookieSyncManager.createInstance(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Cancels the timeout of an earlier load so it cannot report failure against this one.
		if (mTimeoutHandler != null) {
			mTimeoutHandler.removeCallbacksAndMessages(null);
		}
		// Both flags must be reset before the new manager exists, otherwise callbacks from this
		// load could be ignored by the previous load's state.
		mIsLoadSuccess = false;
		mIsEnterError = false;
		listNativeAdsManager = new NativeAdsManager(context, facebookAdId, facebookAdNum);
		
		// Registers a fixed set of device identifiers with AdSettings as test devices before
		// loading.
		Collection<String> devicesId = new ArrayList<String>();
		devicesId.add("53bb18dc4baac2d1f83feb52f32795db");
		devicesId.add("c596bf7f1468421945986c008fe45d77");
		devicesId.add("96e17b830422031c07fdccc6b60fa424");
		devicesId.add("4808d5a799331b9e2a3c8d6b8bd483cb");
		devicesId.add("c2be3aeb4b604416052a95d31c1f1971");
		AdSettings.addTestDevices(devicesId);
		
		if (listNativeAdsManager != null) {
			listNativeAdsManager.setListener(this);

			listNativeAdsManager.loadAds();
			// With refreshFlag false, auto refresh is turned off right after loadAds starts.
			if (!refreshFlag) {
				listNativeAdsManager.disableAutoRefresh();
			}
			DebugLog.log("facebook", "facebook sdk is connenct the net");
		}
		
		// A Handler on the main looper runs the timeout on the UI thread whichever thread called
		// loadAd.
		mTimeoutHandler = new Handler(context.getMainLooper());
		mTimeoutHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Reports failure with a null message if no success arrived within 11 s; setting
				// mIsEnterError makes a late onAdsLoaded be ignored, but only when a listener is
				// set.
				if (!mIsLoadSuccess) {
					if (adLoadListener != null) {
						mIsEnterError = true;
						adLoadListener.onFaceBookAdLoadFail(null);
					}
				}
			}
		}, DELAY_MILLIS);
	}

	@Override
	public void onAdError(AdError adError) {
		// The first accepted error sets mIsEnterError, so later errors and any later onAdsLoaded
		// are dropped until loadAd resets the flag.
		if(!mIsEnterError)
		{
			mIsEnterError = true;
			if (adLoadListener != null) {
				adLoadListener.onFaceBookAdLoadFail(adError.getErrorMessage());
			}
			AnalyticsUtil.sendEvent("Ad Impressions Error", "App Pedia FB Error", adError.getErrorMessage(), null);
			DebugLog.log("facebook", "facebook onerror: " + adError.getErrorMessage() + "--code" + adError.getErrorCode() );
		}
	}

	@Override
	public void onAdsLoaded() {
		if(!mIsEnterError)
		{
			mIsLoadSuccess = true;
			// The unique count decides how many times nextNativeAd is pulled; with 3, three pulls
			// are made, and null results are skipped so the list can be shorter.
			int FbAdNumber = listNativeAdsManager.getUniqueNativeAdCount();
			if (nativeAdList != null) {
				nativeAdList.clear();
			}
			AnalyticsUtil.sendEvent("Get Facebook Ad", "Get Facebook Ad success", "App Pedia", new Long(FbAdNumber));
			
			DebugLog.log("facebook", "ads loaded successfully");
			DebugLog.log("facebook", "FbAdNumber :  "+ FbAdNumber);
			for (int i = 0; i < FbAdNumber; i++) {
				NativeAd nativeAd = listNativeAdsManager.nextNativeAd();
				if (nativeAd != null) {
					// Autoplay is turned off, and impressions are routed to onLoggingImpression on
					// this object.
					nativeAd.setMediaViewAutoplay(false);
					nativeAd.setImpressionListener(this);
					nativeAdList.add(nativeAd);
				}
			}
			if (adLoadListener != null) {
				adLoadListener.onFaceBookAdLoadSuccess(nativeAdList);
			}
		}
	}
	
	/**
	 * layoutResId 0 selects the SDK template (reloadAdContainer), any other id the custom layout
	 * (inflateAd); a null or empty list returns without clearing the old views.
	 */
	public void initFaceBookView(int layoutResId, Context context, List nativeAdList) {
		mContext = context;
		if(nativeAdList == null || nativeAdList.size() <= 0)
			return;

		facebookViewList.clear();
		for(int i = 0; i < nativeAdList.size(); i++)
		{
			NativeAd nativeAd = (NativeAd) nativeAdList.get(i);
			if (layoutResId == 0) {
				reloadAdContainer(nativeAd, context);
			} else {
				inflateAd(nativeAd, context, layoutResId);
			}
		}
	}
	
	/**
	 * Only detaches this object as listener; the manager and both lists are kept.
	 */
	public void removeFaceBookAdListener()
	{
		if(listNativeAdsManager != null)
			listNativeAdsManager.setListener(null);

	}

	/**
	 * The layout must have a LinearLayout root and contain every id looked up below. It is
	 * inflated before the loaded check, so an unloaded ad returns without adding a view.
	 */
	private void inflateAd(NativeAd nativeAd, final Context context, int layoutResId) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout adContainer = (LinearLayout) inflater.inflate(layoutResId,
				null);

		if (nativeAd == null || !nativeAd.isAdLoaded()) {
			return;
		}

		ImageView nativeAdIcon = (ImageView) adContainer
				.findViewById(R.id.native_ad_icon);
		TextView nativeAdTitle = (TextView) adContainer
				.findViewById(R.id.native_ad_title);
		TextView nativeAdBody = (TextView) adContainer
				.findViewById(R.id.native_ad_body);
		MediaView nativeAdMedia = (MediaView) adContainer
				.findViewById(R.id.native_ad_media);
		TextView nativeAdSocialContext = (TextView) adContainer.findViewById(R.id.native_ad_social_context);
		final Button nativeAdCallToAction = (Button) adContainer.findViewById(R.id.native_ad_call_to_action);

		RatingBar ratingBar = (RatingBar) adContainer.findViewById(R.id.rb_ad_starrating);

		LinearLayout adChoicesClickContainer = (LinearLayout) adContainer.findViewById(R.id.ad_choices_click_container);
		adChoicesClickContainer.addView(new AdChoicesView(context, nativeAd, true));

		nativeAdMedia.setFocusable(false);
		nativeAdMedia.setEnabled(false);

		nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
		nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
		nativeAdCallToAction.setVisibility(View.VISIBLE);

		// The line count is known only after layout, so the listener waits for a pass with at
		// least one line, removes itself, and enlarges the button only for exactly two lines.
		nativeAdCallToAction.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (nativeAdCallToAction.getLineCount() > 0) {
					nativeAdCallToAction.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);

					if  (nativeAdCallToAction.getLineCount() == 2) {
						// taller button for a two-line label
						ViewGroup.LayoutParams lp = nativeAdCallToAction.getLayoutParams();
						lp.height = context.getResources().getDimensionPixelSize(R.dimen.ad_fb_app_pedia_button_height);
						nativeAdCallToAction.setLayoutParams(lp);
					}
				}
			}
		});


		nativeAdTitle.setText(nativeAd.getAdTitle());

		nativeAdBody.setText(nativeAd.getAdBody());
		// Downloading and setting the ad icon.

		NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

		NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
		DebugLog.log("tag", "url" + adCoverImage.getUrl());
		int w = adCoverImage.getWidth();
		int h = adCoverImage.getHeight();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;
		// Scales the cover to screen width and caps it at a third of screen height: a 1200x627
		// cover on a 1080x1920 screen gives 627*0.9=564, under the cap of 640; a 600x600 cover
		// gives 1080, capped to 640.
		int expectedHeight = (int) (h * ((double) screenWidth / w));
		expectedHeight = Math.min(expectedHeight, screenHeight / 3);
		FrameLayout.LayoutParams parm = new FrameLayout.LayoutParams(
				screenWidth, expectedHeight);
		nativeAdMedia.setLayoutParams(parm);

		// Downloading and setting the ad cover image.
		nativeAdMedia.setNativeAd(nativeAd);

		// star rating
		NativeAd.Rating rating = nativeAd.getAdStarRating();
		// A null rating hides the bar; otherwise the scale becomes the number of stars and the
		// value the filled rating.
		if (rating != null) {
			ratingBar.setVisibility(View.VISIBLE);
			ratingBar.setNumStars((int) rating.getScale());
			ratingBar.setRating((float) rating.getValue());
		} else {
			ratingBar.setVisibility(View.GONE);
		}

		// The whole container is registered for clicks before it is added to the list.
		nativeAd.registerViewForInteraction(adContainer);
		facebookViewList.add(adContainer);
		// Re-pads every view in the list, so earlier views are padded again each time one is
		// added.
		setPaddingAndLine();
	}

	private void reloadAdContainer(NativeAd nativeAd, Context context) {
		if (nativeAd == null || !nativeAd.isAdLoaded()) {
			return;
		}
		
        // The colours are reassigned to the fields on every call and then copied into the shared
        // attributes.
        rowBackgroundColor = Color.WHITE; 
        titleColor = Color.argb(255, 78, 86, 101);
        linkColor = Color.argb(255, 59, 89, 152);
        contentColor = Color.argb(255, 78, 86, 101);
	
        adViewAttributes.setBackgroundColor(rowBackgroundColor);
        adViewAttributes.setTitleTextColor(titleColor);
        adViewAttributes.setDescriptionTextColor(contentColor);
        adViewAttributes.setButtonBorderColor(linkColor);
        adViewAttributes.setButtonTextColor(linkColor);

		if (nativeAd != null) {
			// Renders the HEIGHT_300 template with those attributes; a null view is skipped and
			// nothing is registered.
			View adView = com.facebook.ads.NativeAdView.render(context, nativeAd,viewType, adViewAttributes);
			nativeAd.setMediaViewAutoplay(false);
			if(adView != null)
			{
				adView.setFocusable(false);
				adView.setFocusableInTouchMode(false);
				adView.setEnabled(false);
				adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				facebookViewList.add(adView);
				setPaddingAndLine();
				nativeAd.registerViewForInteraction(adView);
			}
		}
	}
	
	private void setPaddingAndLine() {
		
		if (facebookViewList != null && facebookViewList.size() > 0) {
			for (int index = 0; index < facebookViewList.size(); index++) {
				View adView = (View) facebookViewList.get(index);
				setAdViewPadding(adView);
			}	
		}
	}
	
	private void setAdViewPadding(View adView) {
		
		// Padding from the ad_view_padding dimension on left, top and right, 0 at the bottom;
		// mContext must already be set by requestAd or initFaceBookView.
		int padding = mContext.getResources()
				.getDimensionPixelSize(
						R.dimen.ad_view_padding);
		adView.setPadding(padding, padding, padding, 0);
	}

	@Override
	public void onLoggingImpression(Ad ad) {
		// Impression callbacks from each ad only log.
		DebugLog.log("tag", "Ad is showing");
	}

}
