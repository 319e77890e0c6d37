/*
 * Builds a tx from a builder, callable statically from Java.
 */
package app.ads

import ads_mobile_sdk.bd
import ads_mobile_sdk.tx

object AdRequestFactory {

    @JvmStatic
    fun create(builder: bd): tx {
        return tx(builder)
    }
}
