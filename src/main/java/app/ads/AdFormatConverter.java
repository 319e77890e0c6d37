/*
 * Maps wire numbers 0 to 8 onto the us0 ad format constants. Any other number returns
 * UNRECOGNIZED, so callers never receive null.
 */
package app.ads;

import ads_mobile_sdk.us0;

public final class AdFormatConverter implements NumberLookup {
    @Override
    public final Object forNumber(int i) {
        us0 format;
        switch (i) {
            case 0:
                format = us0.FORMAT_UNKNOWN;
                break;
            case 1:
                format = us0.FORMAT_BANNER;
                break;
            case 2:
                format = us0.FORMAT_INTERSTITIAL;
                break;
            case 3:
                format = us0.FORMAT_REWARDED;
                break;
            case 4:
                format = us0.FORMAT_REWARDED_INTERSTITIAL;
                break;
            case 5:
                format = us0.FORMAT_APP_OPEN;
                break;
            case 6:
                format = us0.FORMAT_NATIVE;
                break;
            case 7:
                format = us0.FORMAT_ICON;
                break;
            case 8:
                format = us0.FORMAT_SWIPEABLE_INTERSTITIAL;
                break;
            // Negative numbers and anything above 8, such as 9, end up here and become
            // UNRECOGNIZED below.
            default:
                format = null;
                break;
        }
        if (format == null) {
            return us0.UNRECOGNIZED;
        }
        return format;
    }
}
