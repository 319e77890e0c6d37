/*
 * Converts an o81 into a common c_2, keeping its a value and mapping each b entry through a().
 */
package app.ads

import ads_mobile_sdk.o81

object CommonAdConverter {

    @JvmStatic
    fun toCommonAd(o: o81): com.google.android.libraries.ads.mobile.sdk.common.c_2 {

        val adType = o.a
        val measurements = o.b.map { it.a() }

        return com.google.android.libraries.ads.mobile.sdk.common.c_2(
            adType,
            measurements
        )
    }
}
