/*
 * Wraps a w7_2 builder in a new l7_2 through one factory call.
 */
package app.ads

import ads_mobile_sdk.l7_2
import ads_mobile_sdk.w7_2

object AdLoaderFactory {
    fun createLoader(builder: w7_2): l7_2 {
        return l7_2(builder)
    }
}
