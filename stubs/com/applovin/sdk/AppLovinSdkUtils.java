/*
 * Stand-in for AppLovin MAX com.applovin.sdk.AppLovinSdkUtils, which can't be had.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkUtils {

    public static class Size {
        private final int width;
        private final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
