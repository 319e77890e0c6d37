/*
 * Turns an InternalAd into an f_2 result for an icon ad request. An fn1 input yields an
 * INTERNAL_ERROR LoadAdError. A gn1 input yields an INVALID_AD_RESPONSE error when it carries no
 * icon, and otherwise an oz0 wrapped with b_2. Each error carries the responseInfo of the input's
 * a property and is wrapped with a_2.
 */
package app.ads

import ads_mobile_sdk.fn1
import ads_mobile_sdk.gn1
import ads_mobile_sdk.oz0
import ads_mobile_sdk.vo1
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError
import com.google.android.libraries.ads.mobile.sdk.common.f_2
import kotlin.NoWhenBranchMatchedException

object AdResultMapper {
    fun toLoadResult(internalAd: InternalAd): f_2 {
        if (internalAd is fn1) {
            val error = LoadAdError(
                LoadAdError.ErrorCode.INTERNAL_ERROR,
                "Invalid native ad response, icon ad requests should never return a banner ad.",
                internalAd.a.responseInfo
            )
            return f_2.a_2(error)
        } else if (internalAd is gn1) {
            val icon = internalAd.a.i().g
            // A null g field means the response has no icon, so the call returns an error instead
            // of building an ad.
            if (icon == null) {
                val error = LoadAdError(
                    LoadAdError.ErrorCode.INVALID_AD_RESPONSE,
                    "Icon ad response does not contain icon",
                    internalAd.a.responseInfo
                )
                return f_2.a_2(error)
            }
            val ad = oz0(vo1(internalAd.a), icon.a())
            return f_2.b_2(ad)
        } else {
            // Any InternalAd other than fn1 or gn1 throws rather than returning a result.
            throw NoWhenBranchMatchedException()
        }
    }
}
