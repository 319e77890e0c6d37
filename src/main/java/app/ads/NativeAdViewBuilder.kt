/*
 * Wraps a native ad container's view in a new xl2 and returns that view together with the
 * container as an e_2.a_2 result. It first refuses to run when kr0.b is set, then takes a
 * coroutine context from the p90 that kr0.a returns. On the main thread the xl2 is built directly;
 * on any other thread it is built inside that context.
 */
package app.ads

import ads_mobile_sdk.kr0
import ads_mobile_sdk.p90
import ads_mobile_sdk.q81
import ads_mobile_sdk.rj
import ads_mobile_sdk.xl2
import android.os.Looper
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext

/**
 * Builds native ad view.
 */
class NativeAdViewBuilder {
    suspend fun buildNativeAd(container: q81): com.google.android.libraries.ads.mobile.sdk.nativead.e_2.a_2 {
        if (kr0.b) {
            throw IllegalStateException("The Google Mobile Ads SDK is stopped. Please call MobileAds.initialize again.")
        }
        val sdkContext = (kr0.a.a("MobileAds.initialize must be called before using the Google Mobile Ads SDK.") as p90).t
            .get() as CoroutineContext
        // The view has to be built on the main thread.
        val uiContainer = if (Looper.getMainLooper() == Looper.myLooper()) {
            val backgroundDispatcher = container.j()
            val context = container.k.context
            xl2(context, backgroundDispatcher).apply {
                // addView makes the xl2 the parent of container.k, and Android rejects a view that
                // already has a parent.
                addView(container.k)
            }
        } else {
            withContext(sdkContext) {
                xl2(container.k.context, container.j()).apply {
                    addView(container.k)
                }
            }
        }
        return com.google.android.libraries.ads.mobile.sdk.nativead.e_2.a_2(rj(container, uiContainer))
    }
}
