/*
 * Creates a new el1 from the given w0_2 on each call; nothing is cached.
 */
package app.ads

import ads_mobile_sdk.el1
import ads_mobile_sdk.w0_2

object ConfigFactory {
    fun createConfig(builder: w0_2): el1 = el1(builder)
}
