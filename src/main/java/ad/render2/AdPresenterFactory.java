/*
 * Picks the presenter for a loaded ad result by the platform code the result reports. There is one
 * static method per presenter family: container, hidden container, conditional, single and
 * frequency. Each method switches on result.getPlatform(), builds the matching platform class with
 * that same result, and returns it. A platform with no case in a family gets null, so callers must
 * check the returned presenter before calling show. The result and its platform must be non-null,
 * because a switch on a null String throws NullPointerException.
 */
package ad.render2;

import app.ads.alv.AlvConditionalPresenter;
import app.ads.alv.AlvContainerPresenter;
import app.ads.alv.AlvFrequencyPresenter;
import app.ads.alv.AlvHiddenPresenter;
import app.ads.bm.BmContainerPresenter;
import app.ads.bm.BmHiddenPresenter;
import app.ads.csj.CsjContainerPresenter;
import app.ads.csj.CsjFrequencyPresenter;
import app.ads.csj.CsjHiddenPresenter;
import app.ads.facebook.FacebookBannerAd;
import app.ads.facebook.FacebookInterstitialAd;
import app.ads.presenter.BannerAdPresenter;
import app.ads.presenter.FrequencyInterstitialAdPresenter;
import app.ads.presenter.InterstitialAdPresenter;
import app.ads.presenter.PlayRewardedAdPresenter;
import app.ads.presenter.RewardedAdPresenter;

import ad.render.BannerAdRenderer;
import ad.render.InterstitialAdRenderer;

import com.library.ad.core.BaseAdResult;

public abstract class AdPresenterFactory {
    /**
     * Six platform codes are handled here: "AM", "ALV", "FB", "CSJ", "BM" and "SMA". Any other
     * code, or a code differing only in letter case, leaves presenter null.
     */
    public static ContainerAdPresenter createContainerPresenter(BaseAdResult result) {

        ContainerAdPresenter presenter = null;
        switch (result.getPlatform()) {
            case "AM":
                presenter = new BannerAdPresenter(result);
                break;
            case "ALV":
                presenter = new AlvContainerPresenter(result);
                break;
            case "FB":
                presenter = new FacebookBannerAd(result);
                break;
            case "CSJ":
                presenter = new CsjContainerPresenter(result);
                break;
            case "BM":
                presenter = new BmContainerPresenter(result);
                break;
            case "SMA":
                presenter = new BannerAdRenderer(result);
                break;
        }

        return presenter;
    }

    /**
     * Handles the same six codes as createContainerPresenter but builds hidden-container
     * presenters, so one platform maps to different classes by family. For example, "FB" gives
     * FacebookInterstitialAd here and FacebookBannerAd in the container method.
     */
    public static HiddenContainerAdPresenter createHiddenPresenter(BaseAdResult result) {
        HiddenContainerAdPresenter presenter = null;
        switch (result.getPlatform()) {
            case "AM":
                presenter = new InterstitialAdPresenter(result);
                break;
            case "FB":
                presenter = new FacebookInterstitialAd(result);
                break;
            case "ALV":
                presenter = new AlvHiddenPresenter(result);
                break;
            case "CSJ":
                presenter = new CsjHiddenPresenter(result);
                break;
            case "BM":
                presenter = new BmHiddenPresenter(result);
                break;
            case "SMA":
                presenter = new InterstitialAdRenderer(result);
                break;
        }
        return presenter;
    }

    /**
     * Only "AM" and "ALV" have a conditional presenter; "FB", "CSJ", "BM" and "SMA" all get null.
     */
    public static ConditionalAdPresenter createConditionalPresenter(BaseAdResult result) {
        ConditionalAdPresenter presenter = null;
        switch (result.getPlatform()) {
            case "AM":
                presenter = new FrequencyInterstitialAdPresenter(result);
                break;
            case "ALV":
                presenter = new AlvConditionalPresenter(result);
                break;
        }

        return presenter;
    }

    /**
     * Only "AM" is handled, so every other platform gets null.
     */
    public static SingleAdPresenter createSinglePresenter(BaseAdResult result) {
        SingleAdPresenter presenter = null;
        switch (result.getPlatform()) {
            case "AM":
                presenter = new PlayRewardedAdPresenter(result);
                break;
        }

        return presenter;
    }

    /**
     * Handles "AM", "ALV" and "CSJ". Note that "AM" gives RewardedAdPresenter here, while
     * createSinglePresenter gives PlayRewardedAdPresenter for the same code.
     */
    public static FrequencyAdPresenter createFrequencyPresenter(BaseAdResult result) {
        FrequencyAdPresenter presenter = null;
        switch (result.getPlatform()) {
            case "AM":
                presenter = new RewardedAdPresenter(result);
                break;
            case "ALV":
                presenter = new AlvFrequencyPresenter(result);
                break;
            case "CSJ":
                presenter = new CsjFrequencyPresenter(result);
                break;
        }

        return presenter;
    }
}
