/*
 * Defines integer ad-type codes 1 to 7 and maps each code to a display string through nameOf. The
 * annotation is kept only in source, so the codes travel through the rest of the code as plain
 * ints.
 */
package com.library.ad.data.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AdType {
    int Native = 1;
    int Banner = 2;
    int Interstitial = 3;
    int Video = 4;
    int Keyword = 5;
    int Open = 6;
    int Reward = 7;

    public abstract class AdTypeNames {

        /**
         * These names are public, static and not final, so any assignment to them changes what
         * nameOf returns afterwards.
         */
        public static String nativeName = "Native";
        public static String bannerName = "Banner";
        public static String interstitialName = "Interstitial";
        public static String videoName = "Video";
        public static String keywordName="Keyword";
        public static String openName = "Open";
        public static String rewardName = "Reward";

        public static String nameOf(@AdType int adType) {
            switch (adType) {
                case Native:
                    return nativeName;
                case Banner:
                    return bannerName;
                case Interstitial:
                    return interstitialName;
                case Video:
                    return videoName;
                case Keyword:
                    return keywordName;
                case Open:
                    return openName;
                case Reward:
                    return rewardName;

            }
            // Codes outside 1 to 7, such as 0 or 8, fall through the switch and get an empty
            // string.
            return "";
        }
    }
}
