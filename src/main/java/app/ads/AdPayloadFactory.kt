/*
 * Wraps an ia builder in a new pn through one factory call.
 */
package app.ads

import ads_mobile_sdk.ia
import ads_mobile_sdk.pn

object AdPayloadFactory {
    fun createPayload(builder: ia): pn {
        return pn(builder)
    }
}
