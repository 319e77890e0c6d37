/*
 * Loads a class by name, builds it through its no-argument constructor and picks a wrapper: dp2
 * for an RtbAdapter when isRtb is set, kz1 for a MediationAdapter that matches the request type,
 * and zi1 for any other Adapter. Any mismatch, or any Exception from loading or construction,
 * returns null.
 */
package app.ads

import ads_mobile_sdk.dp2
import ads_mobile_sdk.kz1
import ads_mobile_sdk.tl2
import ads_mobile_sdk.zi1
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.MediationAdapter
import com.google.android.gms.ads.mediation.MediationBannerAdapter
import com.google.android.gms.ads.mediation.MediationInterstitialAdapter
import com.google.android.gms.ads.mediation.MediationNativeAdapter
import com.google.android.gms.ads.mediation.rtb.RtbAdapter

object MediationAdapterFactory {
    fun createAdapter(adapterClassName: String, isRtb: Boolean = false, skipMediationAdapter: Boolean = false, requestType: tl2 = tl2.UNKNOWN): MediationAdapterWrapper? {
        return try {
            val newInstance = Class.forName(adapterClassName).getDeclaredConstructor().newInstance()
            if (isRtb) {
                if (newInstance !is RtbAdapter) {
                    return null
                }
                dp2(newInstance)
            } else {
                if (newInstance is MediationAdapter) {
                    // For example, a banner request for a class implementing both
                    // MediationBannerAdapter and Adapter gives kz1, but gives zi1 when
                    // skipMediationAdapter is true. The default UNKNOWN request type never takes
                    // this branch.
                    if ((requestType == tl2.BANNER && newInstance is MediationBannerAdapter || requestType == tl2.INTERSTITIAL && newInstance is MediationInterstitialAdapter || requestType == tl2.NATIVE && newInstance is MediationNativeAdapter) && !skipMediationAdapter) {
                        return kz1(newInstance)
                    }
                }
                if (newInstance !is Adapter) {
                    return null
                }
                zi1(newInstance)
            }
        } catch (e: Exception) {
            return null
        }
    }
}
