/*
 * Sets up the ad library for the app. init first registers one placement strategy per place ID
 * with the shared StrategyRegistry, then initializes AdUtil2 with the app ID, the channel and the
 * remote-config defaults XML. The PLACE_ID constants link this class to the config classes, each
 * of which returns one of them from placeId(). setApplovinView is a separate entry point that
 * supplies the layouts and view IDs used for AppLovin medium and small natives.
 */
package com.jallaren.antivirus.ad.config;

import android.app.Application;

import com.library.ad.AdBanner;
import com.library.ad.AdUtil2;
import com.library.ad.strategy.StrategyRegistry;
import com.melrelix.antivirus20.R;

public class AdConfigManager {

    private static final String AD_CHANNEL = "1";

    public static final String ADMOB_REWARD_TEST_ID = "ca-app-pub-3940256099942544/5224354917";

    public static final String ADMOB_REWARD_UPDATE_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    /**
     * Place IDs run from "1" to "16" with no gaps or repeats, and addPlaceConfig registers exactly
     * one config class for each, so a new ID needs both a constant here and a registration below.
     */
    public static final String PLACE_ID_SCAN_RESULT_NATIVE = "1";
    public static final String PLACE_ID_SCAN_RESULT_INT = "2";
    public static final String PLACE_ID_BOOSET_RESULT_NATIVE = "3";
    public static final String PLACE_ID_BOOSET_RESULT_INT = "4";
    public static final String PLACE_ID_CLEAN_RESULT_NATIVE = "5";
    public static final String PLACE_ID_CLEAN_RESULT_INT = "6";
    public static final String PLACE_ID_MORE = "7";
    public static final String PLACE_ID_EXIT = "8";
    public static final String PLACE_ID_OPEN = "9";
    public static final String PLACE_ID_SCAN = "10";
    public static final String PLACE_ID_BACK_MAIN = "11";
    public static final String PLACE_ID_UPDATE_REWARD = "12";
    public static final String PLACE_ID_OPEN_INT = "13";
    public static final String PLACE_ID_SCAN_BANNER = "14";
    public static final String PLACE_ID_CLEAN_BANNER = "15";
    public static final String PLACE_ID_JUNK_BANNER = "16";

    private static final long APP_ID = 127L;



    public static void init(Application app) {
        initAdLibrary(app);
    }

    /**
     * Registration runs first so the registry already holds every place strategy when AdUtil2.init
     * is called.
     */
    public static void initAdLibrary(Application app) {
        addPlaceConfig();
        // last argument: debug mode, derived from the build type
        AdUtil2.init(app, APP_ID,
                AD_CHANNEL, R.xml.remote_config_defaults, false, "release".toLowerCase().equals("debug"));
    }

    /**
     * Not called from init. Each call passes a layout followed by seven view IDs in the same order
     * (title, body, advertiser, icon, media container, options, call-to-action), and the small
     * layout uses the "2"-suffixed IDs.
     */
    public static void setApplovinView() {

        AdBanner.setMediumNativeLayout(R.layout.ad_applovin_medium_native, R.id.title_text_view,
                R.id.body_text_view, R.id.advertiser_textView, R.id.icon_image_view
                , R.id.media_view_container, R.id.ad_options_view, R.id.cta_button);
        AdBanner.setSmallNativeLayout(R.layout.ad_applovin_small_native, R.id
                .title_text_view2, R.id.body_text_view2, R.id.advertiser_textView2, R.id.icon_image_view2
                , R.id.media_view_container2, R.id.ad_options_view2, R.id.cta_button2);
    }


    /**
     * Sixteen registrations, one per PLACE_ID constant; each builds a new instance, so calling
     * init again registers fresh copies.
     */
    private static void addPlaceConfig() {
        StrategyRegistry.getInstance().register(new ScanInterstitialPlaceConfig());
        StrategyRegistry.getInstance().register(new ScanNativePlaceConfig());
        StrategyRegistry.getInstance().register(new CleanInterstitialPlaceConfig());
        StrategyRegistry.getInstance().register(new CleanNativePlaceConfig());
        StrategyRegistry.getInstance().register(new MorePlaceConfig());
        StrategyRegistry.getInstance().register(new BoosterInterstitialPlaceConfig());
        StrategyRegistry.getInstance().register(new BoosterNativePlaceConfig());
        StrategyRegistry.getInstance().register(new ExitInterstitialPlaceConfig());
        StrategyRegistry.getInstance().register(new OpenAdPlaceConfig());
        StrategyRegistry.getInstance().register(new VirusScanNativePlaceConfig());
        StrategyRegistry.getInstance().register(new BackMainIntPlaceConfig());
        StrategyRegistry.getInstance().register(new UpdateVideoPlaceConfig());
        StrategyRegistry.getInstance().register(new OpenIntPlaceConfig());
        StrategyRegistry.getInstance().register(new ScanBannerPlaceConfig());
        StrategyRegistry.getInstance().register(new CleanBannerPlaceConfig());
        StrategyRegistry.getInstance().register(new JunkBannerPlaceConfig());
    }


}
