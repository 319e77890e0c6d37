/*
 * Builds an AdSize by passing all six arguments straight to its constructor: pixel width and
 * height, the format string, two layout flags and the height scale.
 */
package app.ads

import com.google.android.gms.ads.AdSize

object AdSizeFactory {
    fun createAdSize(widthPx: Int, heightPx: Int, formatString: String, scaleHeightForReferenceLayout: Boolean, forceFullWidthIfInFlow: Boolean, heightScale: Int): AdSize {
        return AdSize(widthPx, heightPx, formatString, scaleHeightForReferenceLayout, forceFullWidthIfInFlow, heightScale)
    }
}
