/*
 * Stand-in for Pangle (PAG SDK) com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest, which
 * can't be had.
 */
package com.bytedance.sdk.openadsdk.api.nativeAd;

public class PAGNativeRequest {
}
