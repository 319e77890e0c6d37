/*
 * Maps a format string to an e7_2 constant, matching "app_open_ad" in any letter case before
 * falling back to valueOf.
 */
package app.ads

import ads_mobile_sdk.e7_2

object AdFormatParser {
    fun parseAdFormat(value: String): e7_2 {
        if (value.lowercase() == "app_open_ad") {
            return e7_2.APP_OPEN
        } else {
            return e7_2.valueOf(value)
        }
    }
}
