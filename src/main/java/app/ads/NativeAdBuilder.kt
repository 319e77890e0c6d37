/*
 * Assembles an oq1 from the native ad's views inside a trace, which `use` closes on every exit.
 * The trace comes from one of two sources, but both branches run the same five sq1 calls and the
 * same error handling. Pass-through errors escape unchanged, and every other throwable ends up as
 * it0, hr0, es0 or mr0.
 */
package app.ads

import ads_mobile_sdk.es0
import ads_mobile_sdk.hr0
import ads_mobile_sdk.it0
import ads_mobile_sdk.l83
import ads_mobile_sdk.mo2
import ads_mobile_sdk.mr0
import ads_mobile_sdk.n83
import ads_mobile_sdk.oq1
import ads_mobile_sdk.sq1
import ads_mobile_sdk.ts0

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import java.util.concurrent.CancellationException

import kotlinx.coroutines.TimeoutCancellationException

object NativeAdBuilder {

    @JvmStatic
    fun buildNativeAd(
        rootTraceCreator: mo2,
        traceMetaSet: n83,
        nativeAdUtil: sq1,
        layout: FrameLayout?,
        assetViews: Map<String, View>,
        mediaviewScaleType: ImageView.ScaleType
    ): oq1 {

        // A non-null a on l83.b() selects the l83 trace. The root-trace branch below runs only
        // when it is null.
        if (l83.b().a != null) {
            return l83.a(
                ts0.CUI_NAME_NATIVE_AD_SIGNAL,
                emptyList(),
                true
            ).use { trace ->

                try {
                    // Arguments are evaluated left to right, so the sq1 calls run in this order:
                    // the view-map overload, then c, b, a(layout), and finally a().
                    oq1(
                        nativeAdUtil.a(
                            layout,
                            mediaviewScaleType,
                            assetViews
                        ),
                        nativeAdUtil.c(layout),
                        nativeAdUtil.b(layout),
                        nativeAdUtil.a(layout),
                        nativeAdUtil.a()
                    )
                } catch (e: Throwable) {
                    // Records the failure on the trace and rethrows it as an SDK error.
                    trace.b(e)
                    // A PassThroughException is rethrown after trace.b but before trace.a, so
                    // trace.a never sees it.
                    if (e is PassThroughException) {
                        throw e
                    }
                    trace.a(e)
                    // TimeoutCancellationException must be tested before CancellationException
                    // because it is a subtype of it. Swapping the two branches would wrap timeouts
                    // in hr0 instead of it0.
                    when (e) {
                        is TimeoutCancellationException -> throw it0(e)
                        is CancellationException -> throw hr0(e)
                        is es0 -> throw e
                        else -> throw mr0(e)
                    }
                }
            }
        }

        // This is the fallback when l83.b().a is null: mo2.a builds the trace from
        // rootTraceCreator and traceMetaSet.
        return mo2.a(
            rootTraceCreator,
            ts0.CUI_NAME_NATIVE_AD_SIGNAL,
            emptyList(),
            traceMetaSet
        ).use { trace ->

            try {
                oq1(
                    nativeAdUtil.a(
                        layout,
                        mediaviewScaleType,
                        assetViews
                    ),
                    nativeAdUtil.c(layout),
                    nativeAdUtil.b(layout),
                    nativeAdUtil.a(layout),
                    nativeAdUtil.a()
                )
            } catch (e: Throwable) {
                // Records the failure on the trace and rethrows it as an SDK error.
                trace.b(e)
                if (e is PassThroughException) {
                    throw e
                }
                trace.a(e)
                when (e) {
                    is TimeoutCancellationException -> throw it0(e)
                    is CancellationException -> throw hr0(e)
                    is es0 -> throw e
                    else -> throw mr0(e)
                }
            }
        }
    }
}
