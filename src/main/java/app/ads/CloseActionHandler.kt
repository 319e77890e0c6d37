/*
 * Handles GMSG_CLOSE by setting the message's hq0 close type to CUSTOM and finishing its l; a null
 * m returns early.
 */
package app.ads

import ads_mobile_sdk.at
import ads_mobile_sdk.hq0
import ads_mobile_sdk.pu0
import ads_mobile_sdk.vs0

class CloseActionHandler : MessageHandler {

    override val type: vs0 =
        vs0.GMSG_CLOSE

    override suspend fun handle(
        pu: pu0,
        map: Map<String, String>
    ) {
        val popUp = (pu.m ?: return) as hq0

        popUp.t = at.CUSTOM
        popUp.l?.finish()
    }
}
