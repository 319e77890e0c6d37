/*
 * Creates a new d63 from the given i_2 on each call; nothing is cached.
 */
package app.ads

import ads_mobile_sdk.d63
import ads_mobile_sdk.i_2

object BuilderFactory {
    fun createFromBuilder(builder: i_2): d63 = d63(builder)
}
