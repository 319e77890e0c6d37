/*
 * Returns a new b21 built from gmsgProvider and flag on each call.
 */
package app.ads

import ads_mobile_sdk.b21

object SessionFactory {
    fun createWithFlag(checkedProvider: GmsgProvider, parameterName: String, gmsgProvider: GmsgProvider, flag: Boolean): b21 = b21(gmsgProvider, flag)
}
