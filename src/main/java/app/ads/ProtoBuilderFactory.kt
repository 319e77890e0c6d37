/*
 * Creates a new ks0 from the given a6_2 on each call, with no caching.
 */
package app.ads

import ads_mobile_sdk.a6_2
import ads_mobile_sdk.ks0

object ProtoBuilderFactory {
    fun createFromBuilder(builder: a6_2): ks0 = ks0(builder)
}
