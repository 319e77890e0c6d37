/*
 * Combines the SDK full-screen content callback with the local close hook.
 */
package ad.events;

public interface AdEvent extends com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentEventCallback, AdEventHandler{
}
