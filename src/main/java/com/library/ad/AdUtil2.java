package com.library.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Bundle;

import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;

import org.xmlpull.v1.XmlPullParser;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Set-up and shared state of the ad library: the application, the activity in front (network
 * loads and full-screen ads need one), the AppLovin native layouts, and each place's unit ids.
 * <p>
 * Unit ids come from the defaults XML given to init, a remote-config defaults map
 * ({@code <defaultsMap><entry><key/><value/></entry></defaultsMap>}): the key of a network's unit
 * for a place is the place id, "_" and the network key, for example "14_ALV". A network without
 * an entry is asked with an empty unit id.
 */
public class AdUtil2 {

    private static Application application;
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private static boolean debug;
    private static final Map<String, String> unitIds = new HashMap<>();

    private static MaxNativeAdViewBinder mediumNativeLayout;
    private static MaxNativeAdViewBinder smallNativeLayout;

    private static final Application.ActivityLifecycleCallbacks activityTracker =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    currentActivity = new WeakReference<>(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (currentActivity.get() == activity) {
                        currentActivity = new WeakReference<>(null);
                    }
                }
            };

    /**
     * Set-up from the application. appId and channel name this app to the ad server, which this
     * library does not ask, and flag is not read either. defaultsXml holds the unit ids (see the
     * class comment); debug makes {@link AdBanner#isDebug()} true.
     */
    public static void init(Application app, long appId, String channel, int defaultsXml,
            boolean flag, boolean debug) {
        attachApplication(app);
        AdUtil2.debug = debug;
        readUnitIds(app, defaultsXml);
    }

    /**
     * Makes activity the one in front; activities call this (or attach, or onActivityCreate)
     * when they are created.
     */
    public static void init(Activity activity) {
        attachApplication(activity.getApplication());
        currentActivity = new WeakReference<>(activity);
    }

    public static void attach(Activity activity) {
        init(activity);
    }

    public static void onActivityCreate(Activity activity) {
        init(activity);
    }

    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public static Activity getActivity() {
        return getCurrentActivity();
    }

    public static Context getApplicationContext() {
        return application;
    }

    static boolean isDebug() {
        return debug;
    }

    /**
     * The unit id of network adSource for place placeId, or "" when the defaults name none.
     */
    public static String getUnitId(String placeId, String adSource) {
        synchronized (unitIds) {
            String unitId = unitIds.get(placeId + "_" + adSource);
            return unitId == null ? "" : unitId;
        }
    }

    /**
     * Layout and view ids (title, body, advertiser, icon, media container, ad options,
     * call-to-action) of the medium AppLovin native ad.
     */
    public static void setMediumNativeLayout(int layoutId, int titleId, int bodyId, int advertiserId,
            int iconId, int mediaContainerId, int optionsId, int callToActionId) {
        mediumNativeLayout = buildBinder(layoutId, titleId, bodyId, advertiserId, iconId,
                mediaContainerId, optionsId, callToActionId);
    }

    /**
     * The same for the small AppLovin native ad.
     */
    public static void setSmallNativeLayout(int layoutId, int titleId, int bodyId, int advertiserId,
            int iconId, int mediaContainerId, int optionsId, int callToActionId) {
        smallNativeLayout = buildBinder(layoutId, titleId, bodyId, advertiserId, iconId,
                mediaContainerId, optionsId, callToActionId);
    }

    public static MaxNativeAdViewBinder getApplovinNativeView() {
        return mediumNativeLayout;
    }

    public static MaxNativeAdViewBinder getApplovinBannerView() {
        return smallNativeLayout;
    }

    /**
     * The medium layout, used by native requests of type 1.
     */
    public static MaxNativeAdViewBinder getNativeLayoutId() {
        return mediumNativeLayout;
    }

    /**
     * The small layout, used by native requests of type 2.
     */
    public static MaxNativeAdViewBinder getNativeLayoutIdSecondary() {
        return smallNativeLayout;
    }

    private static MaxNativeAdViewBinder buildBinder(int layoutId, int titleId, int bodyId,
            int advertiserId, int iconId, int mediaContainerId, int optionsId, int callToActionId) {
        return new MaxNativeAdViewBinder.Builder(layoutId)
                .setTitleTextViewId(titleId)
                .setBodyTextViewId(bodyId)
                .setAdvertiserTextViewId(advertiserId)
                .setIconImageViewId(iconId)
                .setMediaContentViewGroupId(mediaContainerId)
                .setOptionsContentViewGroupId(optionsId)
                .setCallToActionButtonId(callToActionId)
                .build();
    }

    private static synchronized void attachApplication(Application app) {
        if (application == null && app != null) {
            application = app;
            app.registerActivityLifecycleCallbacks(activityTracker);
        }
    }

    private static void readUnitIds(Context context, int defaultsXml) {
        Map<String, String> read = new HashMap<>();
        XmlResourceParser parser = null;
        try {
            parser = context.getResources().getXml(defaultsXml);
            String key = null;
            String value = null;
            String tag = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) {
                        key = null;
                        value = null;
                    }
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText().trim();
                    } else if ("value".equals(tag)) {
                        value = parser.getText().trim();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null && value != null) {
                        read.put(key, value);
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            // Unreadable defaults leave every unit id empty.
            e.printStackTrace();
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
        synchronized (unitIds) {
            unitIds.clear();
            unitIds.putAll(read);
        }
    }
}
