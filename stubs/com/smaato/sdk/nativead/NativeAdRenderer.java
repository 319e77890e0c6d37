/*
 * Stand-in for Smaato SDK com.smaato.sdk.nativead.NativeAdRenderer, which can't be had. The
 * stand-in never fills, so none exists.
 */
package com.smaato.sdk.nativead;

public interface NativeAdRenderer {
}
