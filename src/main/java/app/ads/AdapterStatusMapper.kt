/*
 * Records one adapter's status, description and latency as a w8_2 value under its name in the
 * caller's map, changing it in place.
 */
package app.ads

import ads_mobile_sdk.g9_2
import ads_mobile_sdk.w8_2
import com.google.android.libraries.ads.mobile.sdk.internal.signals.c_2
import java.util.LinkedHashMap
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Maps adapter status to adapter status map.
 */
object AdapterStatusMapper {
    fun putAdapterStatus(
        adapterStatusMap: LinkedHashMap<String, Any>,
        adapterName: String,
        description: c_2?,
        adapterStatus: g9_2,
        latencyMillis: Long
    ) {
        val latency = latencyMillis.toDuration(DurationUnit.MILLISECONDS)
        // A repeated name overwrites the value yet keeps its first insertion position in the
        // LinkedHashMap.
        adapterStatusMap[adapterName] = w8_2(
            adapterStatus,
            description,
            latency
        )
    }
}
