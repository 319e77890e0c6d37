/*
 * Typed getters that each call the inherited a with a flag key, a default and a tm member, then
 * cast the result to the return type.
 */
package app.ads

import ads_mobile_sdk.tm
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class SdkCoreFlagValues(flagValueProvider: FlagValueProvider) : tm(flagValueProvider) {
    fun getExperimentId(): String {
        val p = a("gads:sdk_core_constants:experiment_id", "", tm.o)
        return p as String
    }

    fun getFullLoadTimeoutMillis(): Duration {
        // The default is 60 seconds, held as a Duration.
        val defaultTimeout = 60.toDuration(DurationUnit.SECONDS)
        val p = a("gads:js_eng_full_load:timeout_millis", defaultTimeout, tm.j)
        return p as Duration
    }

    fun getIgnoredGmsgHandlers(): List<String> {
        val defaultValue =
            listOf("/noop", "/updateActiveView", "/trackActiveViewUnit", "/jsLoaded", "/impressionRecorded", "/refresh", "/requestReload", "/navigation", "/closeStoreOverlay", "/instrument")
        val p = a("gads:missing_gmsg_handlers_to_ignore", defaultValue, tm.g)
        // The cast checks only that the value is a List; element types are not checked.
        return p as List<String>
    }
}
