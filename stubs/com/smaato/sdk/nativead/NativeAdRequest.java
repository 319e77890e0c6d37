/*
 * Stand-in for Smaato SDK com.smaato.sdk.nativead.NativeAdRequest, which can't be had.
 */
package com.smaato.sdk.nativead;

public final class NativeAdRequest {
    private final String adSpaceId;

    private NativeAdRequest(String adSpaceId) {
        this.adSpaceId = adSpaceId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String adSpaceId;

        public Builder adSpaceId(String adSpaceId) {
            this.adSpaceId = adSpaceId;
            return this;
        }

        /**
         * The flag is dropped in this stub, unlike Smaato's builder, which keeps it on the request
         * it builds.
         */
        public Builder shouldReturnUrlsForImageAssets(boolean returnUrls) {
            return this;
        }

        public NativeAdRequest build() {
            return new NativeAdRequest(adSpaceId);
        }
    }
}
