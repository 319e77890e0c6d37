package com.library.ad;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.library.ad.core.AdInfo;
import com.library.ad.core.AdListener;
import com.library.ad.core.AdLoadListener;
import com.library.ad.core.AdRequest2;
import com.library.ad.core.AdView;
import com.library.ad.core.BaseAdResult;
import com.library.ad.strategy.StrategyRegistry;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One place's ad, by place id. A load asks the networks the place registered in
 * StrategyRegistry one after another, each with its unit id from AdUtil2, until one gives an ad;
 * the ad is then kept for the place until it is shown. When none gives one, the load listener
 * hears onFailure. Loads run on the main thread.
 */
public class AdBanner {

    /** Loaded, not yet shown ads, by place id. */
    private static final Map<String, BaseAdResult> loadedAds = new ConcurrentHashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String placeId;
    private AdListener adListener;
    private AdLoadListener loadListener;

    public AdBanner(String placeId) {
        this.placeId = placeId;
    }

    public AdBanner setAdListener(AdListener adListener) {
        this.adListener = adListener;
        return this;
    }

    public AdBanner setLoadListener(AdLoadListener loadListener) {
        this.loadListener = loadListener;
        return this;
    }

    /**
     * True when an ad loaded for placeId waits to be shown.
     */
    public static boolean isAdReady(String placeId) {
        return placeId != null && loadedAds.containsKey(placeId);
    }

    public static boolean isReady(String placeId) {
        return isAdReady(placeId);
    }

    public static boolean hasCache(String placeId) {
        return isAdReady(placeId);
    }

    public static boolean isEnabled(String placeId) {
        return isAdReady(placeId);
    }

    public static void setMediumNativeLayout(int layoutId, int titleId, int bodyId, int advertiserId,
            int iconId, int mediaContainerId, int optionsId, int callToActionId) {
        AdUtil2.setMediumNativeLayout(layoutId, titleId, bodyId, advertiserId, iconId,
                mediaContainerId, optionsId, callToActionId);
    }

    public static void setSmallNativeLayout(int layoutId, int titleId, int bodyId, int advertiserId,
            int iconId, int mediaContainerId, int optionsId, int callToActionId) {
        AdUtil2.setSmallNativeLayout(layoutId, titleId, bodyId, advertiserId, iconId,
                mediaContainerId, optionsId, callToActionId);
    }

    /**
     * True in a debug set-up (AdUtil2.init), where the ad server's test host is used.
     */
    public static boolean isDebug() {
        return AdUtil2.isDebug();
    }

    /**
     * Loads an ad and keeps it for a later show.
     */
    public void preload() {
        load(null);
    }

    public void load() {
        load(null);
    }

    public void loadAndShow(ViewGroup container) {
        load(container);
    }

    /**
     * Loads an ad; with a container, the ad is shown in it as soon as it is loaded.
     */
    public void load(final ViewGroup container) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadListener != null) {
                    loadListener.onStart();
                }
                tryNext(createRequests().iterator(), container, new AdInfo(placeId, null));
            }
        });
    }

    /**
     * Shows the ad loaded for this place, if there is one; it is then no longer kept.
     */
    public void show(ViewGroup container) {
        BaseAdResult result = loadedAds.remove(placeId);
        if (result != null) {
            result.setAdListener(adListener);
            result.show(container);
        }
    }

    public void showCache(ViewGroup container) {
        show(container);
    }

    private void tryNext(final Iterator<Candidate> candidates, final ViewGroup container, AdInfo lastAsked) {
        while (candidates.hasNext()) {
            final Candidate candidate = candidates.next();
            boolean started = candidate.request.load(placeId, candidate.viewClass,
                    adListener, new AdRequest2.LoadCallback() {
                        @Override
                        public void onLoaded(AdRequest2 request, BaseAdResult result) {
                            loadedAds.put(placeId, result);
                            if (loadListener != null) {
                                loadListener.onSuccess(result.getAdInfo());
                            }
                            if (container != null) {
                                show(container);
                            }
                        }

                        @Override
                        public void onFailed(AdRequest2 request) {
                            request.onDestroy();
                            tryNext(candidates, container, request.getAdInfo());
                        }
                    });
            lastAsked = candidate.request.getAdInfo();
            if (started) {
                return;
            }
            candidate.request.onDestroy();
        }
        if (loadListener != null) {
            loadListener.onFailure(lastAsked);
        }
    }

    /**
     * One request per network and ad type the place registered, made through the request class's
     * (String unitId) or (String unitId, int timeout) constructor. Classes that cannot be made
     * are left out.
     */
    @SuppressWarnings("unchecked")
    private List<Candidate> createRequests() {
        List<Candidate> candidates = new ArrayList<>();
        Map<String, Map<Integer, Class<? extends AdRequest2>>> requestConfig =
                StrategyRegistry.getInstance().getRequestConfigMap(placeId);
        if (requestConfig == null) {
            return candidates;
        }
        Map<String, Class<? extends AdView>> viewConfig =
                StrategyRegistry.getInstance().getViewClassConfigMap(placeId);
        for (Map.Entry<String, Map<Integer, Class<? extends AdRequest2>>> network : requestConfig.entrySet()) {
            String unitId = AdUtil2.getUnitId(placeId, network.getKey());
            Class<? extends AdView> viewClass = viewConfig == null ? null : viewConfig.get(network.getKey());
            for (Class<? extends AdRequest2> requestClass : network.getValue().values()) {
                AdRequest2 request = newRequest(requestClass, unitId);
                if (request != null) {
                    candidates.add(new Candidate(request, viewClass));
                }
            }
        }
        return candidates;
    }

    private static AdRequest2 newRequest(Class<? extends AdRequest2> requestClass, String unitId) {
        try {
            try {
                Constructor<? extends AdRequest2> constructor = requestClass.getDeclaredConstructor(String.class);
                constructor.setAccessible(true);
                return constructor.newInstance(unitId);
            } catch (NoSuchMethodException e) {
                Constructor<? extends AdRequest2> constructor =
                        requestClass.getDeclaredConstructor(String.class, int.class);
                constructor.setAccessible(true);
                return constructor.newInstance(unitId, AdRequest2.DEFAULT_TIMEOUT);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static class Candidate {
        final AdRequest2 request;
        final Class<? extends AdView> viewClass;

        Candidate(AdRequest2 request, Class<? extends AdView> viewClass) {
            this.request = request;
            this.viewClass = viewClass;
        }
    }
}
