/*
 * Keeps one shared instance that loads Facebook native ads and builds views from them. getInstance
 * creates it on the first call only; later calls return the same object and ignore their
 * arguments, so setFaceBookAdId and setAdNum are the way to change the id or count. Each requestAd
 * starts a new NativeAdsManager, detaches the previous one and resets error reporting. onAdsLoaded
 * destroys the ads of the previous load and passes the new list to the FaceBookAdLoadListener. The
 * caller then runs initFaceBookView and reads getAdView; unlike a timed loader, nothing here
 * reports failure when the SDK stays silent.
 */
package com.jallaren.antivirus.ad;

import android.app.Service;
import android.content.Context;
import android.graphics.Color;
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

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdView.Type;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeAdsManager;
import com.facebook.ads.NativeAdsManager.Listener;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.util.DebugLog;
import com.jallaren.system.NetworkUtil;
import com.jallaren.antivirus.util.AnalyticsUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class FaceBookAdScanUpdateDBFactory implements Listener{
	/**
	 * Set on the first getInstance call and never reset in this class, so it and everything it
	 * holds, including the listener, outlive any single request.
	 */
	private static FaceBookAdScanUpdateDBFactory mFaceBookAdScanUpdateDBFactory;
	private String facebookAdId;
	private int facebookAdNum = 1;
	private NativeAdsManager listNativeAdsManager;
	/**
	 * Ads from the latest successful load; the same list object goes to the listener and to
	 * getNativeAd, so its contents change under callers on each reload.
	 */
	private List nativeAdList = new ArrayList();
	private List facebookViewList = new ArrayList();
	private Type viewType = Type.HEIGHT_300;
	private NativeAdViewAttributes adViewAttributes = new NativeAdViewAttributes();
	private int rowBackgroundColor;
	private int titleColor;
	private int linkColor;
	private int contentColor;
	/**
	 * Cleared in onAdError and set through setFaceBookADLoadSuccessful, which onAdsLoaded calls
	 * and which callers can also call directly.
	 */
	private boolean isFaceBookADLoadSuccessful = false;
    private FaceBookAdLoadListener adLoadListener;
    private boolean isRecordError = false;
	
	private FaceBookAdScanUpdateDBFactory(int adnum, String adId) {
		this.facebookAdNum = adnum;
		this.facebookAdId = adId;
	}

	/**
	 * The arguments matter only on the first call; for example, getInstance(2, idB) after
	 * getInstance(1, idA) still returns the instance built with 1 and idA.
	 */
	public static FaceBookAdScanUpdateDBFactory getInstance(int adnum, String adId) {
		if (mFaceBookAdScanUpdateDBFactory == null) {
			mFaceBookAdScanUpdateDBFactory = new FaceBookAdScanUpdateDBFactory(adnum, adId);
		}
		return mFaceBookAdScanUpdateDBFactory;
	}
	
	public int getAdNum() {
		return nativeAdList != null ? nativeAdList.size() : 0;
	}

	public void setAdNum(int facebookAdNum) {
		this.facebookAdNum = facebookAdNum;
	}
	
	public List getNativeAd() {
		return nativeAdList;
	}

	public void setFaceBookAdId(String facebookAdId) {
		this.facebookAdId = facebookAdId;
	}

	public String getFaceBookId() {
		return facebookAdId;
	}
	
	public void setAdLoadListener(FaceBookAdLoadListener listener) {
    	this.adLoadListener = listener;
    }

	/**
	 * Offline calls do nothing: no manager is created and no callback follows, so
	 * isFaceBookADLoadSuccessful keeps its earlier value.
	 */
	public void requestAd(final Context context, boolean autoRefresh) {
		if (NetworkUtil.isNetworkAvailable(context)) {
			loadAd(context, autoRefresh);
		}
	}

	public void setFaceBookADLoadSuccessful(boolean isFaceBookADLoadSuccessful) {
		this.isFaceBookADLoadSuccessful = isFaceBookADLoadSuccessful;
	}

	public List getAdView() {
		return facebookViewList;
	}

	private void loadAd(final Context context, boolean autoRefresh) {
		// Only a null id combined with a zero count is rejected here.
		if (facebookAdId == null && facebookAdNum == 0) {
			throw new RuntimeException("facebookAdId is null and facebookAdNum is 0");
		}
		try {
			// Below Lollipop the WebView CookieSyncManager has to exist before web content uses
			// it; a failure here is printed and the load continues.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
				CookieSyncManager.createInstance(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Detaching the old manager first keeps a late callback from an earlier request from
		// overwriting the ads or flags of this one.
		if (listNativeAdsManager != null) {
			listNativeAdsManager.setListener(null);
		}
		// Resetting here lets the first failure of this request reach the listener, even if an
		// earlier request already reported one.
		isRecordError = false;
		listNativeAdsManager = new NativeAdsManager(context, facebookAdId, facebookAdNum);
		Collection<String> testDevices = new ArrayList<String>();
		testDevices.add("534724908ff36d5f4adba49a8b41da84");
		testDevices.add("c5b1c2547d04756f1d292b899c3340d7");
		testDevices.add("966afbec1f38a2887910db6a5d41d9be");
		testDevices.add("484e54b55ae4c068b1f21df65a603aad");
		testDevices.add("c26544a9ad8d0de3a347af7d3111171a");
		// Registers the listed device ids with the SDK as test devices before loading.
		AdSettings.addTestDevices(testDevices);
		if (listNativeAdsManager != null) {
			listNativeAdsManager.setListener(this);
			listNativeAdsManager.loadAds();
			// Auto refresh is switched off only after loadAds has started the first load.
			if (!autoRefresh) {
				listNativeAdsManager.disableAutoRefresh();
			}
			DebugLog.log("facebook", "facebook sdk is connenct the net");
		}
	}

	public boolean isFaceBookADLoadSuccessful() {
		return isFaceBookADLoadSuccessful;
	}

	@Override
	public void onAdError(AdError error) {
		isFaceBookADLoadSuccessful = false;
		// Every error is tracked, but isRecordError is cleared only when a new request starts, so
		// the listener hears only the first failure of each request.
		AnalyticsUtil.sendEvent("Ad Impressions Error", "Virus Result FB Error", error.getErrorMessage());	
		if (!isRecordError) {
			isRecordError = true;
			if(adLoadListener != null){
				adLoadListener.onFaceBookAdLoadFail(error.getErrorMessage());
			}
		}
	}
	
	@Override
	public void onAdsLoaded() {
		// The unique count can be lower than facebookAdNum; for example, asking for 3 and
		// receiving 2 makes the loop below pull 2 ads.
		int adnumber = listNativeAdsManager.getUniqueNativeAdCount();
		if (nativeAdList != null) {
			// Ads of the previous load are destroyed before the list is cleared, so the same list
			// object given to the listener earlier ends up holding only the new ads.
			for (Object oldAd : nativeAdList) {
				((NativeAd) oldAd).destroy();
			}
			nativeAdList.clear();
		}
		// The flag is set before the ads are pulled, so it reads true even if every nextNativeAd
		// call returns null.
		setFaceBookADLoadSuccessful(true);
		AnalyticsUtil.sendEvent("Get Facebook Ad", "Get Facebook Ad success", "Virus Result");
		DebugLog.log("facebook", "ads loaded successfully  "+  isFaceBookADLoadSuccessful);
		for (int i = 0; i < adnumber; i++) {
			NativeAd add = listNativeAdsManager.nextNativeAd();
			// Null slots are skipped, so nativeAdList may hold fewer ads than adnumber; unlike the
			// load settings, no impression listener is attached.
			if (add != null) {
				add.setMediaViewAutoplay(false);
				nativeAdList.add(add);
			}
		}
		if(adLoadListener != null){
		    adLoadListener.onFaceBookAdLoadSuccess(nativeAdList);
		}
	}
	
    /**
     * layoutId 0 renders each ad from the SDK template, and any other value inflates that layout.
     * The parameter list, not the field, is iterated, and a null or empty list leaves the previous
     * views untouched.
     */
    public void initFaceBookView(int layoutId ,Context context ,List nativeAdList) {
    	if (nativeAdList != null && nativeAdList.size() > 0) {
		    facebookViewList.clear();
		    for (int i = 0; i < nativeAdList.size(); i++) {
			   if (layoutId == 0) {
				   reloadAdContainer((NativeAd) nativeAdList.get(i), context);
			   } else {
				   inflateAd((NativeAd) nativeAdList.get(i), context ,layoutId);
			   }
		    }
		}
	}
    
    /**
     * With no timer in this class, teardown only detaches the manager's listener and destroys the
     * current ads; the list keeps those objects until the next onAdsLoaded clears it.
     */
    public void removeFaceBookAdListenerAndDestroyAD(){
    	if(listNativeAdsManager != null){
    		listNativeAdsManager.setListener(null);
    	}
        if (nativeAdList != null && nativeAdList.size() > 0) {
        	Iterator<NativeAd> itr = nativeAdList.iterator();
    		while (itr.hasNext()) {
    		  NativeAd ad = itr.next();
    		  ad.destroy();
    		}
		}
    }
    
    private void inflateAd(NativeAd nativeAd, Context context ,int layoutId) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        LinearLayout adView = (LinearLayout) inflater.inflate(layoutId,
                null);
		// An ad that has not loaded contributes no view, so facebookViewList can end up shorter
		// than the ad list.
		if (nativeAd == null || !nativeAd.isAdLoaded()) {
			return;
		}
        // Create native UI using the ad metadata.
        ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
        LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
        RatingBar ratingBar = (RatingBar) adView.findViewById(R.id.native_ad_rating);

        // The layout has to define every id looked up above, since each result is cast and used
        // without a null check.
        AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
        adChoicesContainer.addView(adChoicesView);

        nativeAdMedia.setFocusable(false);
        nativeAdMedia.setEnabled(false);
        // Setting the Text
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        nativeAdTitle.setText(nativeAd.getAdTitle());
        nativeAdBody.setText(nativeAd.getAdBody());

        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

        NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
        DebugLog.log("facebook", "url" + adCoverImage.getUrl());
        int width = adCoverImage.getWidth();
        int height = adCoverImage.getHeight();
        //Get the size of the full screen
        WindowManager wm = (WindowManager) context.getSystemService(Service.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        // Media width is the screen width, and the height follows the cover's aspect ratio, capped
        // at a third of the screen height. Example: a 1200x628 cover on a 720x1280 screen gives
        // 628*0.6=376.8, cast to 376, under the 426 cap; a square 500x500 cover would give 720 and
        // be capped at 426.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
        		widthPixels,
                Math.min((int) (height * ((double) widthPixels / width)), heightPixels / 3));
        nativeAdMedia.setLayoutParams(layoutParams);
        nativeAdMedia.setNativeAd(nativeAd);

        NativeAd.Rating rating = nativeAd.getAdStarRating();
        if (rating != null) {
            ratingBar.setVisibility(View.VISIBLE);
            // The scale, for example 5, sets how many stars are drawn, and the value, for example
            // 3.8, how many are filled.
            ratingBar.setNumStars((int) rating.getScale());
            ratingBar.setRating((float) rating.getValue());
        } else {
            ratingBar.setVisibility(View.GONE);
        }
        // The whole inflated layout is registered, so the SDK tracks clicks and impressions on all
        // of it.
        nativeAd.registerViewForInteraction(adView);
        facebookViewList.add(adView);
        DebugLog.log("test" , "-----------------facebookViewList size=" + facebookViewList.size());
	}

	private void reloadAdContainer(NativeAd nativeAd ,Context context ) {
        if (nativeAd == null || !nativeAd.isAdLoaded()) {
        	return;
        }
        // Reassigned on each call and written into the shared attributes object, so every template
        // view gets a white background, one opaque color for the title and description and another
        // for the button border and text.
        rowBackgroundColor = Color.WHITE;
        titleColor = Color.argb(255, 78, 86, 101);
        linkColor = Color.argb(255, 59, 89, 152);
        contentColor = Color.argb(255, 78, 86, 101);
        adViewAttributes.setBackgroundColor(rowBackgroundColor);
        adViewAttributes.setTitleTextColor(titleColor);
        adViewAttributes.setDescriptionTextColor(contentColor);
        adViewAttributes.setButtonBorderColor(linkColor);
        adViewAttributes.setButtonTextColor(linkColor);

        // Create a container object for the native ad and render it to the given view.
        if (nativeAd != null) {
            // HEIGHT_300 selects the SDK's fixed-height template; render may return null, and then
            // the ad gets no view.
            View nativeAdView = NativeAdView.render(context, nativeAd, viewType, adViewAttributes);
            nativeAd.setMediaViewAutoplay(false);
			if (nativeAdView != null) {
				// Focus and enabled state are switched off on the container before the ad
				// registers it for interaction.
				nativeAdView.setFocusable(false);
				nativeAdView.setFocusableInTouchMode(false);
				nativeAdView.setEnabled(false);
				nativeAdView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				facebookViewList.add(nativeAdView);
				DebugLog.log("test", "-----------------facebookViewList size="
						+ facebookViewList.size());
				nativeAd.registerViewForInteraction(nativeAdView);
			}
		}
	}
}
