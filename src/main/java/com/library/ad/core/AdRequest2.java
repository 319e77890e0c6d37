package com.library.ad.core;

import android.os.Handler;
import android.os.Looper;

import com.library.ad.AdUtil2;
import com.library.ad.utils.AdUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * One network's request for one place. A subclass starts its network's load in performLoad and
 * reports the answer through requestSuccess or requestFailure, from any thread. The first answer
 * counts; a request that gives none within its timeout counts as failed, and later answers are
 * dropped.
 */
public abstract class AdRequest2 {

    /** Timeout of a request made without one, in milliseconds. */
    public static final int DEFAULT_TIMEOUT = 10000;

    /**
     * Told, on the main thread, how the request ended.
     */
    public interface LoadCallback {
        void onLoaded(AdRequest2 request, BaseAdResult result);

        void onFailed(AdRequest2 request);
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String adSource;
    private final String unitId;
    private final int timeout;

    /** The activity in front when the load started, or null when there was none. */
    protected Object reference;

    private AdInfo adInfo;
    private BaseAdResult adResult;
    private LoadCallback callback;
    private boolean answered;

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            finish(false, null);
        }
    };

    /**
     * Inner listener handed to the network callbacks: it passes each ad event on to the listener
     * the result has at that moment, so an ad loaded ahead reports to whoever shows it.
     */
    private final AdListener innerAdEventListener = new AdListener() {
        @Override
        public void onShow(AdInfo info, int location) {
            AdListener listener = currentListener();
            if (listener != null) {
                listener.onShow(info, location);
            }
        }

        @Override
        public void onClick(AdInfo info, int location) {
            AdListener listener = currentListener();
            if (listener != null) {
                listener.onClick(info, location);
            }
        }

        @Override
        public void onClose(AdInfo info, int location) {
            AdListener listener = currentListener();
            if (listener != null) {
                listener.onClose(info, location);
            }
        }

        @Override
        public void onRewardedAdFailedToShow(AdInfo info, int code) {
            AdListener listener = currentListener();
            if (listener != null) {
                listener.onRewardedAdFailedToShow(info, code);
            }
        }

        @Override
        public void onUserEarnedReward(AdInfo info, int amount) {
            AdListener listener = currentListener();
            if (listener != null) {
                listener.onUserEarnedReward(info, amount);
            }
        }

        @Override
        public void onAdTimeOver(AdInfo info, int code) {
            AdListener listener = currentListener();
            if (listener != null) {
                listener.onAdTimeOver(info, code);
            }
        }
    };

    public AdRequest2(String adSource, String unitId) {
        this(adSource, unitId, DEFAULT_TIMEOUT);
    }

    public AdRequest2(String adSource, String unitId, int timeout) {
        this.adSource = adSource;
        this.unitId = unitId;
        this.timeout = timeout;
    }

    /**
     * Starts the network's load. Returns false when no load was started; then no answer follows.
     */
    protected abstract boolean performLoad(int timeout);

    /**
     * Loads for placeId, to be shown through viewClass when the place maps one. Returns false,
     * without calling back, when the network could not start; otherwise callback hears the end
     * once.
     */
    public boolean load(String placeId, Class<? extends AdView> viewClass,
            AdListener adListener, LoadCallback callback) {
        this.adInfo = new AdInfo(placeId, adSource);
        this.adResult = new BaseAdResult(adInfo, viewClass);
        this.adResult.setAdListener(adListener);
        this.callback = callback;
        this.answered = false;
        this.reference = AdUtil2.getCurrentActivity();
        if (!performLoad(timeout)) {
            answered = true;
            return false;
        }
        mainHandler.postDelayed(timeoutRunnable, timeout);
        return true;
    }

    /**
     * A network load needs an activity in front and a place that is not cancelled
     * ({@link AdUtil#CANCELID}).
     */
    protected boolean canLoad() {
        return AdUtil2.getCurrentActivity() != null && !AdUtil.CANCELID.equals(getPlaceId());
    }

    public String getPlaceId() {
        return adInfo == null ? null : adInfo.getPlaceId();
    }

    public String getUnitId() {
        return unitId;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public BaseAdResult getAdResult() {
        return adResult;
    }

    public AdListener getInnerAdEventListener() {
        return innerAdEventListener;
    }

    /**
     * The loaded ad objects as a list: an array or collection gives its elements, any other
     * object a list of itself.
     */
    protected List<Object> createResource(Object ad) {
        if (ad == null) {
            return Collections.emptyList();
        }
        if (ad instanceof Object[]) {
            return new ArrayList<>(Arrays.asList((Object[]) ad));
        }
        if (ad instanceof Collection) {
            return new ArrayList<Object>((Collection<?>) ad);
        }
        return Collections.singletonList(ad);
    }

    protected void requestSuccess(String status, Object resource) {
        requestSuccess(status, getAdResult(), resource);
    }

    /**
     * The network gave ads: resource (from createResource) goes into result, which becomes the
     * answer. Status is the network's wording and is not read.
     */
    protected void requestSuccess(String status, BaseAdResult result, Object resource) {
        final List<Object> ads = createResource(resource);
        final BaseAdResult answer = result == null ? getAdResult() : result;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                answer.setAdList(ads);
                finish(!ads.isEmpty(), answer);
            }
        });
    }

    /**
     * The network gave nothing. Status and error are the network's wording and are not read.
     */
    protected void requestFailure(String status, Object error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                finish(false, null);
            }
        });
    }

    /**
     * The network showed the ad.
     */
    protected void showSuccess() {
        innerAdEventListener.onShow(adInfo, 0);
    }

    /**
     * The network could not show the ad. Status and error are the network's wording and are not
     * read.
     */
    protected void showFailure(String status, Object error) {
        innerAdEventListener.onRewardedAdFailedToShow(adInfo, 0);
    }

    protected void adClick() {
        innerAdEventListener.onClick(adInfo, 0);
    }

    protected void adClose() {
        innerAdEventListener.onClose(adInfo, 0);
    }

    /**
     * Lets go of what the request holds once it has failed; a request whose ad was kept is not
     * destroyed. Subclasses that hold network objects release them here.
     */
    public void onDestroy() {
        reference = null;
    }

    private void finish(boolean loaded, BaseAdResult result) {
        if (answered) {
            return;
        }
        answered = true;
        mainHandler.removeCallbacks(timeoutRunnable);
        if (callback == null) {
            return;
        }
        if (loaded) {
            callback.onLoaded(this, result);
        } else {
            callback.onFailed(this);
        }
    }

    private AdListener currentListener() {
        return adResult == null ? null : adResult.getAdListener();
    }
}
