/*
 * Subclasses gn, passing each constructor dependency through unchanged and fixing the tl2 argument
 * to NATIVE; it adds no members of its own.
 */
package app.ads

import ads_mobile_sdk.ch0
import ads_mobile_sdk.j8_2
import ads_mobile_sdk.oo0
import ads_mobile_sdk.tl2
import ads_mobile_sdk.x_2
import ads_mobile_sdk.gn

import android.content.Context

import kotlinx.coroutines.CoroutineScope

class NativeViewabilityTracker(
    context: Context,
    uiScope: CoroutineScope,
    viewabilityEventEmitter: j8_2,
    displayUtil: ch0,
    clock: Clock,
    flags: oo0,
    activityTracker: x_2
) : gn(

    context,

    uiScope,

    viewabilityEventEmitter,

    displayUtil,

    clock,

    flags,

    tl2.NATIVE,

    activityTracker

)
