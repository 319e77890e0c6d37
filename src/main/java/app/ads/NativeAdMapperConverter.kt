/*
 * Copies a NativeAdMapper's content into a new co1 tagged NATIVE, together with the caller's
 * AdChoices placement. Only the first image and the icon are converted to sa1, and text assets are
 * stored under fixed keys. The star rating, extras and both override flags pass straight through,
 * and video content is marked only by the presence of a j63.
 */
package app.ads

import ads_mobile_sdk.ao1
import ads_mobile_sdk.co1
import ads_mobile_sdk.j63
import ads_mobile_sdk.sa1

import android.net.Uri

import com.google.android.libraries.ads.mobile.sdk.common.AdChoicesPlacement

object NativeAdMapperConverter {

    @JvmStatic
    fun toNativeAd(
        nativeAdMapper: NativeAdMapper,
        adChoicePlacement: AdChoicesPlacement
    ): co1 {

        val native = co1()

        native.b =
            ao1.NATIVE

        native.a =
            6

        // Only the first image is kept, so an empty or null list leaves f null. A missing URI
        // becomes Uri.EMPTY.
        native.f = nativeAdMapper.getImages()
                ?.firstOrNull()
                ?.let {
                    sa1(
                        it.drawable,
                        it.uri ?: Uri.EMPTY,
                        it.scale,
                        it.height,
                        it.width
                    )
                }

        native.g = nativeAdMapper.getIcon()
            ?.let {
                sa1(
                    it.drawable,
                    it.uri ?: Uri.EMPTY,
                    it.scale,
                    it.height,
                    it.width
                )
            }

        // Null text values are skipped, so d only gains keys for the assets the mapper actually
        // supplies.
        mapOf(
            "headline" to nativeAdMapper.getHeadline(),
            "body" to nativeAdMapper.getBody(),
            "advertiser" to nativeAdMapper.getAdvertiser(),
            "call_to_action" to nativeAdMapper.getCallToAction(),
            "store" to nativeAdMapper.getStore(),
            "price" to nativeAdMapper.getPrice()
        ).forEach { (key, value) ->

            if (value != null) {
                native.d[key] = value
            }
        }

        native.k =
            nativeAdMapper.getStarRating()

        // Video content yields a new j63; otherwise m stays null.
        native.m =
            if (nativeAdMapper.getHasVideoContent())
                j63()
            else null

        native.r =
            nativeAdMapper.getExtras()

        native.s =
            nativeAdMapper.getOverrideImpressionRecording()

        native.t =
            nativeAdMapper.getOverrideClickHandling()

        native.u =
            adChoicePlacement

        return native
    }
}
