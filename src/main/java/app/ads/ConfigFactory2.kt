/*
 * Builds an s52 from an lc builder, callable statically from Java.
 */
package app.ads

import ads_mobile_sdk.lc
import ads_mobile_sdk.s52

object ConfigFactory2 {

    @JvmStatic
    fun create(builder: lc): s52 {


        return s52(builder)
    }
}
