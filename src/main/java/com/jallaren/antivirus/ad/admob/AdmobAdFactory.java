/*
 * Loads an AdMob native ad of the app-install or content kind and shows it inside a container the
 * caller supplies. requestAd stores the container and the layout choice, builds the loader through
 * initAdmob and arms an eleven-second timeout. The loader callbacks store the ad, set the shared
 * success flag and notify AdmobLoadListener, while a failure sets an error flag that makes later
 * load callbacks return early. showAdmobAd needs the container from requestAd and a stored ad, and
 * fills an inflated layout through the two populate methods. onDestroy cancels the timeout and
 * drops the ads and listeners.
 */
package com.jallaren.antivirus.ad.admob;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.jallaren.antivirus.ad.AdRequestListener;
import com.jallaren.antivirus.ad.UILifeHelper;
import com.jallaren.antivirus.util.AdNetworkUtil;
import com.jallaren.antivirus.util.LogUtils;
import com.melrelix.antivirus20.R;

import java.util.List;

public class AdmobAdFactory implements UILifeHelper {
  /**
   * Set by any load callback; the timeout reads it to decide whether to report a failure.
   */
  private boolean isLoadSuccess = false;
  /**
   * Latches on the first failure and is never cleared in this class, so every later load callback
   * returns early.
   */
  private boolean isEnterError = false;
  /**
   * Chooses between the button-up and button-down layout variants in showAdmobAd.
   */
  private boolean isButtonUp = false;
  // 1.广告数据
  private Context mContext;
  private String mUniteID;
  private NativeAppInstallAd mInstallAd;
  private NativeContentAd mContentAd;
  /**
   * Stays null until requestAd runs; showAdmobAd does nothing while it is null.
   */
  private ViewGroup mAdContainer;
  private AdmobLoadListener mAdmobLoadListener;
  /**
   * 11 * 1000 = 11000 ms for a load to succeed before the timeout reports a network error.
   */
  private static final int mDelayMillis = 11 * 1000;
  /**
   * The no-argument Handler binds to the looper of the constructing thread, so the timeout
   * runnable runs on that thread.
   */
  private Handler mTimeoutHandler;

  /**
   * Views inflated by showAdmobAd and filled by the populate methods.
   */
  private NativeAppInstallAdView mNativeAppInstallAdView;
  private NativeContentAdView mNativeContentAdView;
  private AdRequestListener requestlistener;
  public AdmobAdFactory(Context context) {
    this.mContext = context;
    mTimeoutHandler = new Handler();
  }

  public void setAdmobLoadListener(AdmobLoadListener outlistener) {
    mAdmobLoadListener = outlistener;
  }

  public void setUniteID(String adID) {
    mUniteID = adID;
  }

  public String getUniteID() {
    return mUniteID;
  }

  public NativeContentAd getmContentAd() {
    return mContentAd;
  }

  public void setmContentAd(NativeContentAd mContentAd) {
    this.mContentAd = mContentAd;
  }

  public NativeAppInstallAd getmInstallAd() {
    return mInstallAd;
  }

  public void setmInstallAd(NativeAppInstallAd mInstallAd) {
    this.mInstallAd = mInstallAd;
  }

  public boolean isLoadSuccess() {
    return isLoadSuccess;
  }

  public void setIsLoadSuccess(boolean isLoadSuccess) {
    this.isLoadSuccess = isLoadSuccess;
  }

  public boolean isEnterError() {
    return isEnterError;
  }

  public void setIsEnterError(boolean isEnterError) {
    this.isEnterError = isEnterError;
  }

  /**
   * Failures inside initAdmob are printed and swallowed, so the timeout still gets armed and can
   * still report a failure.
   */
  public void requestAd(final ViewGroup advertiseholder, final boolean isButtonUp,
      boolean reqInstallAd, boolean reqContentAd) {
    LogUtils.logDebug("admob", "AdmobAdFactory ad requestAd");
    mAdContainer = advertiseholder;
    this.isButtonUp = isButtonUp;
    try {
      initAdmob(mContext, reqInstallAd, reqContentAd);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // 超时仍未加载成功时按网络错误处理
    mTimeoutHandler.postDelayed(new Runnable() {

      @Override
      public void run() {
        // When initAdmob skipped loading because the network was down or neither ad kind was
        // requested, nothing sets isLoadSuccess, so this path reports ERROR_CODE_NETWORK_ERROR
        // after 11 seconds.
        if (!isLoadSuccess) {
          if (mAdmobAdListener != null) {
            mAdmobAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
          }
        }
      }
    }, mDelayMillis);
  }

  /**
   * Shared by the loader and the timeout, which feeds its synthetic network error through
   * onAdFailedToLoad.
   */
  private AdListener mAdmobAdListener = new AdListener() {

    @Override
    public void onAdLoaded() {
      super.onAdLoaded();
      // onAdLoaded only marks success; the native ad callbacks in initAdmob store the ad and
      // notify AdmobLoadListener.
      if (isEnterError()) {
        return;
      }
      setIsLoadSuccess(true);
      LogUtils.logDebug("admob", "AdmobAdFactory ad success");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
      super.onAdFailedToLoad(errorCode);
      if (isEnterError()) {
        return;
      }
      // Latched before anything is notified, so a second failure, for example the timeout after a
      // real error, returns at the check above.
      setIsEnterError(true);
      LogUtils.logDebug("admob", "AdmobAdFactory ad fail");
      // Codes other than the four listed leave errorResult null, and onAdsLoadFail receives null.
      String errorResult = null;
      if (errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
        errorResult = "ERROR_CODE_INTERNAL_ERROR";
      } else if (errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
        errorResult = "ERROR_CODE_INVALID_REQUEST";
      } else if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
        errorResult = "ERROR_CODE_NETWORK_ERROR";
      } else if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
        errorResult = "ERROR_CODE_NO_FILL";
      }
      if (mAdmobLoadListener != null) {
        mAdmobLoadListener.onAdsLoadFail(errorResult);
      }
      if (requestlistener != null) {
        requestlistener.onFail();
      }
    }

    @Override
    public void onAdOpened() {
      // An opened ad is reported to the listener as a click.
      if (mAdmobLoadListener != null) {
        mAdmobLoadListener.onAdsClick();
      }
      super.onAdOpened();
    }

  };

  /**
   * Holds a single listener; a later call replaces the earlier one.
   */
  public void addRequestListener(AdRequestListener outlistener) {
      requestlistener = outlistener;
  }

  private void initAdmob(Context context, boolean reqInstallAd, boolean reqContentAd) {// 创建广告加载器
    if (AdNetworkUtil.isNetworkConnected(context) && (reqInstallAd || reqContentAd)) {// 网络正常并且需要请求广告的情况下才进行
      AdLoader.Builder builder = null;
      // Falls back to a built-in unit ID when setUniteID was never called or was given null.
      if (getUniteID() != null) {
        builder = new AdLoader.Builder(mContext, getUniteID());
      } else {
        builder = new AdLoader.Builder(mContext, "ca-app-pub-0000000000000000/0000000000");
      }
      if (reqInstallAd) {
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
          @Override
          public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
            LogUtils.logDebug("admob", "onAppInstallAdLoaded");
            // Once a failure has latched, an ad that arrives late is dropped instead of being
            // stored.
            if (isEnterError()) {
              return;
            }
            setIsLoadSuccess(true);
            setmInstallAd(ad);
            if (mAdmobLoadListener != null) {
              mAdmobLoadListener.onAdsLoadSuccess();
            }
          }
        });
      }
      if (reqContentAd) {
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
          @Override
          public void onContentAdLoaded(NativeContentAd ad) {
            LogUtils.logDebug("admob", "onContentAdLoaded");
            if (isEnterError()) {
              return;
            }
            setIsLoadSuccess(true);
            setmContentAd(ad);
            if (mAdmobLoadListener != null) {
              mAdmobLoadListener.onAdsLoadSuccess();
            }
          }
        });
      }
      // A fresh AdLoader is built for each request and receives mAdmobAdListener for failure and
      // open events.
      builder.withAdListener(mAdmobAdListener).build().loadAd(new AdRequest.Builder().build());
    }
  }

  /**
   * Populates a {@link NativeAppInstallAdView} object with data from a given
   * {@link NativeAppInstallAd}.
   *
   * @param nativeAppInstallAd the object containing the ad's assets
   * @param adView the view to be populated
   */
  public View populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
      NativeAppInstallAdView adView) {
    // Each asset view has to be registered with the ad view before its getter returns it; the
    // casts below assume these ids resolve to the matching widget types.
    adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
    adView.setImageView(adView.findViewById(R.id.appinstall_image));
    adView.setBodyView(adView.findViewById(R.id.appinstall_body));
    adView.setCallToActionView(adView
        .findViewById(R.id.appinstall_call_to_action));
    adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
    adView.setStoreView(adView.findViewById(R.id.appinstall_store));

    LogUtils.logDebug("admob",
        "nativeAppInstallAd.getHeadline()=" + nativeAppInstallAd.getHeadline());
    LogUtils.logDebug("admob", "nativeAppInstallAd.getBody()=" + nativeAppInstallAd.getBody());
    LogUtils.logDebug("admob",
        "nativeAppInstallAd.getCallToAction()=" + nativeAppInstallAd.getCallToAction());

    ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
    ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
    ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
    ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd
        .getIcon().getDrawable());
    List<NativeAd.Image> images = nativeAppInstallAd.getImages();
    // With no images the image view keeps whatever the layout gave it.
    if (images.size() == 1) {
      ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
    } else if (images.size() > 0) {
      int width = 0;
      int index = 0;
      for (int i = 0; i < images.size(); i++) {
        // 从多个图片里面挑选出最宽的图片
        Drawable image = images.get(i).getDrawable();
        // Uses >= so a tie goes to the later image: widths 300, 600, 600 pick index 2.
        if (image.getIntrinsicWidth() >= width) {
          width = image.getIntrinsicWidth();
          index = i;
          LogUtils.logDebug("admob", "--width =" + width + " index=" + index);
        }
      }
      ((ImageView) adView.getImageView()).setImageDrawable(images.get(index)
          .getDrawable());
    }

    // Called after every asset is bound, so the SDK links this view to the ad.
    adView.setNativeAd(nativeAppInstallAd);
    return adView;
  }

  /**
   * Works like populateAppInstallAdView but binds an advertiser text and a logo in place of an
   * icon and a store view.
   */
  public View populateContentAdView(NativeContentAd nativeContentAd,
      NativeContentAdView adView) {
    adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
    adView.setImageView(adView.findViewById(R.id.contentad_image));
    adView.setBodyView(adView.findViewById(R.id.contentad_body));
    adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
    adView.setLogoView(adView.findViewById(R.id.contentad_logo));
    adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

    ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
    ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
    ((Button) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
    ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

    List<NativeAd.Image> images = nativeContentAd.getImages();
    if (images.size() == 1) {
      ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
    } else if (images.size() > 1) {
      int width = 0;
      int index = 0;
      for (int i = 0; i < images.size(); i++) {
        // 从多个图片里面挑选出最宽的图片
        Drawable image = images.get(i).getDrawable();
        if (image.getIntrinsicWidth() >= width) {
          width = image.getIntrinsicWidth();
          index = i;
          LogUtils.logDebug("admob", "--width =" + width + " index=" + index);
        }
      }
      ((ImageView) adView.getImageView()).setImageDrawable(images.get(index)
          .getDrawable());
    }
    NativeAd.Image logoImage = nativeContentAd.getLogo();

    // Without a logo the view is GONE, so it takes no layout space.
    if (logoImage == null) {
      adView.getLogoView().setVisibility(View.GONE);
    } else {
      ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
      adView.getLogoView().setVisibility(View.VISIBLE);
    }
    adView.setNativeAd(nativeContentAd);

    return adView;
  }

  /**
   * Start, stop, pause and resume need no work here; only onDestroy releases state.
   */
  @Override
  public void onStart() {

  }

  @Override
  public void onStop() {

  }

  @Override
  public void onPause() {

  }

  @Override
  public void onResume() {

  }

  @Override
  public void onDestroy() {
    // Cancels a pending timeout so no failure is reported after destruction.
    mTimeoutHandler.removeCallbacksAndMessages(null);
    requestlistener = null;
    // Each native ad is destroyed before its reference is cleared.
    if (mInstallAd != null) {
      mInstallAd.destroy();
      mInstallAd = null;
    }
    if (mContentAd != null) {
      mContentAd.destroy();
      mContentAd = null;
    }
    if (mAdmobLoadListener != null) {
      mAdmobLoadListener = null;
    }
  }

  /**
   * 显示第三方广告
   */
  public void showAdmobAd() {
    View adView = null;
    if (mAdContainer != null) {
      // The content ad is tried first; when both ads are stored, the install view below overwrites
      // adView and is the one shown.
      if (getmContentAd() != null) {
        int resId = isButtonUp ? R.layout.ad_content
            : R.layout.ad_content_button_down;
        // Inflated with no parent because the container receives the view later through addView.
        mNativeContentAdView = (NativeContentAdView) LayoutInflater.from(
            mContext).inflate(resId, null);
        try {
          adView = populateContentAdView(getmContentAd(), mNativeContentAdView);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (getmInstallAd() != null) {
        int resId = isButtonUp ? R.layout.ad_app_install
            : R.layout.ad_app_install_button_down;
        mNativeAppInstallAdView = (NativeAppInstallAdView) LayoutInflater.from(
                mContext).inflate(resId, null);
        try {
          adView = populateAppInstallAdView(getmInstallAd(),
              mNativeAppInstallAdView);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      // A blank placeholder View is added before the ad view, and it stays even when no ad view
      // was produced.
      mAdContainer.removeAllViews();
      mAdContainer.addView(new View(mContext));
      LogUtils.logInfo("admob", "showAdmobAd: mAdView != null ?" + (adView != null));
      // onAdsShow fires only when a populate call returned a view without throwing.
      if (adView != null) {
        mAdContainer.addView(adView);
        if (mAdmobLoadListener != null) {
          mAdmobLoadListener.onAdsShow();
        }
      }
    }
  }

}
