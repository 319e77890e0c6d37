/*
 * Loads native ads for one screen and shows one of them as a card in a given LinearLayout. A
 * shared instance comes from getInstance. initFacebookAd starts a load only when the network is
 * available. There is no listener callback: onAdsLoaded fills nativeAdList and sets
 * mIsLoadSuccess, which callers poll through isLoadSuccess before calling showFaceBookView.
 * reloadAdContainer replaces the layout's contents with a card built by inflateAd.
 * removeFaceBookAdListener detaches and clears the state, and setFactoryNull drops the shared
 * instance so the next getInstance builds a new one.
 */
package com.jallaren.antivirus.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeAdsManager;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.util.DebugLog;
import com.jallaren.system.NetworkUtil;
import com.jallaren.antivirus.util.AnalyticsUtil;

import java.util.ArrayList;
import java.util.List;

public class FaceBookAdBoostResultFactory implements NativeAdsManager.Listener{

	/**
	 * Once created, the instance ignores the arguments of later getInstance calls and keeps the
	 * first id and count.
	 */
	public static FaceBookAdBoostResultFactory mFaceBookAdBoostResultFactory;
    private NativeAdViewAttributes 	mAdViewAttributes = new NativeAdViewAttributes();
    private NativeAdsManager mListNativeAdsManager;
    private int mFacebookAdNum = 1;
    private List nativeAdList = new ArrayList();
    private String mFacebookAdId;
    private boolean mIsLoadSuccess;
    /**
     * Latches after the first error so the analytics error event is sent once; only
     * setRecordError(false) clears it, loading does not.
     */
    private boolean isRecordError = false;
    
	public FaceBookAdBoostResultFactory(int facebookAdNum, String facebookAdId) {
		this.mFacebookAdNum = facebookAdNum;
		this.mFacebookAdId = facebookAdId;
    }
	
	public static FaceBookAdBoostResultFactory getInstance(int facebookAdNum, String facebookAdId)
	{
		if(mFaceBookAdBoostResultFactory == null)
			mFaceBookAdBoostResultFactory = new FaceBookAdBoostResultFactory(facebookAdNum, facebookAdId);
		
		return mFaceBookAdBoostResultFactory;
	}
	
	public void setFactoryNull()
	{
		mFaceBookAdBoostResultFactory = null;
	}
	
	
	public List getNativeAd() {
		return nativeAdList;
	}
	
    public boolean isLoadSuccess() {
		return mIsLoadSuccess;
	}
    
    public boolean isRecordError() {
        return isRecordError;
    }
    
    public void setRecordError(boolean isRecordError) {
        this.isRecordError = isRecordError;
    }


	public void initFacebookAd(Context context)
	{
		// Without network nothing is created or loaded, and mIsLoadSuccess keeps its previous
		// value.
		if (NetworkUtil.isNetworkAvailable(context)) { 
			try {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					CookieSyncManager.createInstance(context);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			DebugLog.log("facebook", "AdKEY_PHONEBOOST = " + mFacebookAdId);
			mListNativeAdsManager = new NativeAdsManager(context, mFacebookAdId, mFacebookAdNum);
			
			if (mListNativeAdsManager != null) {
				mListNativeAdsManager.setListener(this);
				mListNativeAdsManager.disableAutoRefresh();
				mListNativeAdsManager.loadAds();
			}
		}
	}

	@Override
	public void onAdError(AdError adError) {
	    // An error clears the success flag, so a poller treats an earlier result as gone.
	    mIsLoadSuccess = false;
        if (!isRecordError) 
        {
            setRecordError(true);
            AnalyticsUtil.sendEvent("Ad Impressions Error", "Boost Result FB Error", adError.getErrorMessage(), null);
        }
	}

	@Override
	public void onAdsLoaded() {
		// After removeFaceBookAdListener nulls the manager, a late callback does nothing here.
		if(mListNativeAdsManager != null)
		{
			int FbAdNumber = mListNativeAdsManager.getUniqueNativeAdCount();
			// The success event is sent only for exactly one unique ad; with 2, both ads are
			// stored but no event is sent.
			if(FbAdNumber == 1)
		        AnalyticsUtil.sendEvent("Get Facebook Ad", "Get Facebook Ad success", "Boost Result", new Long(FbAdNumber));
			
		    if(nativeAdList != null)
		        nativeAdList.clear();
		    
		    for (int i = 0; i < FbAdNumber; i++) 
		    {
		        NativeAd nativeAd = mListNativeAdsManager.nextNativeAd();
		        if (nativeAd != null) 
		        {
		        	nativeAd.setMediaViewAutoplay(false);
		        	nativeAd.setAdListener(mNativeAdListener);
		        	nativeAdList.add(nativeAd);
		        }
		    }
		    
		    // Set after the list is filled, so a poller that sees true gets the complete list,
		    // even if it is empty.
		    mIsLoadSuccess = true;
		}
	}
	
	/**
	 * The per-ad listener reports only clicks; the error and load callbacks do nothing.
	 */
	private AdListener mNativeAdListener = new AdListener() {
	    
	    @Override
	    public void onError(Ad ad, AdError adError) 
	    {
	    
	    }
	    
	    @Override
	    public void onAdLoaded(Ad ad) 
	    {
	    
	    }
	    
	    @Override
	    public void onAdClicked(Ad ad) 
	    {
	        AnalyticsUtil.sendEvent("Ad Clicks", "Boost Result FB Ad Click", "1st Ad", null);
	    }
	};
	
	
	/**
	 * reloadAdContainer empties the layout on every call, and the loop shows only the last
	 * loaded ad in the list.
	 */
	public void showFaceBookView(Context context, LinearLayout boostresult_ad_paginglayout, List nativeAdList) 
	{
		if(nativeAdList == null || nativeAdList.size() <= 0)
			return;
		 
		// Scans from the end and stops at the first loaded ad: for [a, b, c] with c not loaded, b
		// is shown.
		for(int i = nativeAdList.size() - 1; i >= 0; i--)
		{
			NativeAd nativeAd = (NativeAd) nativeAdList.get(i);
			if (nativeAd != null && nativeAd.isAdLoaded()) {
				reloadAdContainer(context, nativeAd, boostresult_ad_paginglayout);
				break;
			}
		}
	}

	public void removeFaceBookAdListener()
	{
		if(mListNativeAdsManager != null)
		{
			mListNativeAdsManager.setListener(null);
			mListNativeAdsManager = null;
		}
		if(nativeAdList != null)
			nativeAdList.clear();
		mIsLoadSuccess = false;
	}
	
	
	/**
	 * An unloaded ad returns before the layout is cleared, so the previous card stays visible.
	 */
	public void reloadAdContainer(Context context, NativeAd nativeAd, LinearLayout boostresult_ad_paginglayout)
	{
		if (nativeAd == null || !nativeAd.isAdLoaded()) {
			return;
		}
		
		boostresult_ad_paginglayout.removeAllViews();
		
		int titleColor = Color.argb(255, 78, 86, 101);  // ARGB
		int linkColor = Color.argb(255, 59, 89, 152);   // ARGB
		int contentColor = Color.argb(255, 78, 86, 101); // ARGB
	
		mAdViewAttributes.setBackgroundColor(Color.WHITE);
		mAdViewAttributes.setTitleTextColor(titleColor);
		mAdViewAttributes.setDescriptionTextColor(contentColor);
		mAdViewAttributes.setButtonBorderColor(linkColor);
		mAdViewAttributes.setButtonTextColor(linkColor);
		
		try {
			View adView = inflateAd(nativeAd, context, R.layout.ad_listitem_card);
			setAdViewPadding(context, adView);
			nativeAd.setMediaViewAutoplay(false);
			if(adView != null)
			{
				adView.setFocusable(false);
				adView.setFocusableInTouchMode(false);
				adView.setEnabled(false);
				// Full width, wrap-content height, replacing the parameters the inflated card had.
				adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				boostresult_ad_paginglayout.addView(adView);
				// The whole paging layout is registered for interaction, not only the card.
				nativeAd.registerViewForInteraction(boostresult_ad_paginglayout);
				AnalyticsUtil.sendEvent("Ad Impressions", "Boost Result FB Ad Show", "1st Ad", null);
			}
		} catch (NoSuchMethodError e) {
			// ad SDK method missing at runtime; the ad is not shown
		}
	}
	
	/**
	 * Builds the card from a layout with a LinearLayout root and the listed ids. It returns null
	 * for a missing or unloaded ad, after the layout has already been inflated.
	 */
	private View inflateAd(NativeAd nativeAd, Context context, int layoutResId) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout adContainer = (LinearLayout) inflater.inflate(layoutResId,
				null);

		if (nativeAd == null || !nativeAd.isAdLoaded()) {
			return null;
		}

		ImageView nativeAdIcon = (ImageView) adContainer
				.findViewById(R.id.native_ad_icon);
		TextView nativeAdTitle = (TextView) adContainer
				.findViewById(R.id.native_ad_title);
		TextView nativeAdBody = (TextView) adContainer
				.findViewById(R.id.native_ad_body);
		MediaView nativeAdMedia = (MediaView) adContainer
				.findViewById(R.id.native_ad_media);
		TextView nativeAdSocialContext = (TextView) adContainer
				.findViewById(R.id.native_ad_social_context);
		Button nativeAdCallToAction = (Button) adContainer
				.findViewById(R.id.native_ad_call_to_action);

		RatingBar ratingBar = (RatingBar) adContainer.findViewById(R.id.rb_ad_starrating);

		LinearLayout adChoicesClickContainer = (LinearLayout) adContainer.findViewById(R.id.ad_choices_click_container);
		adChoicesClickContainer.addView(new AdChoicesView(context, nativeAd, true));

		nativeAdMedia.setFocusable(false);
		nativeAdMedia.setEnabled(false);

		nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
		nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
		nativeAdCallToAction.setVisibility(View.VISIBLE);

		nativeAdTitle.setText(nativeAd.getAdTitle());
		nativeAdBody.setText(nativeAd.getAdBody());
		// Downloading and setting the ad icon.

		NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

		NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
		DebugLog.log("facebook", "url" + adCoverImage.getUrl());
		int w = adCoverImage.getWidth();
		int h = adCoverImage.getHeight();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;
		// Same sizing rule: screen width, height scaled by the cover's aspect ratio and capped at
		// a third of screen height (1200x627 on 1080x1920 gives 564).
		int expectedHeight = (int) (h * ((double) screenWidth / w));
		expectedHeight = Math.min(expectedHeight, screenHeight / 3);
		FrameLayout.LayoutParams parm = new FrameLayout.LayoutParams(
				screenWidth, expectedHeight);
		nativeAdMedia.setLayoutParams(parm);

		// Downloading and setting the ad cover image.
		nativeAdMedia.setNativeAd(nativeAd);

		// star rating
		NativeAd.Rating rating = nativeAd.getAdStarRating();
		// A null rating hides the bar; otherwise the scale sets the star count and the value the
		// rating.
		if (rating != null) {
			ratingBar.setVisibility(View.VISIBLE);
			ratingBar.setNumStars((int) rating.getScale());
			ratingBar.setRating((float) rating.getValue());
		} else {
			ratingBar.setVisibility(View.GONE);
		}
		return adContainer;
	}

	private void setAdViewPadding(Context context, View adView) {
		int padding = context.getResources()
				.getDimensionPixelSize(
						R.dimen.ad_view_padding);
		// A null view is skipped, since inflateAd can return null.
		if(adView != null)
			adView.setPadding(padding, padding, padding, 0);
	}
}
