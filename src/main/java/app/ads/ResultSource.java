/*
 * Supplies a uw2 result on request.
 */
package app.ads;

import ads_mobile_sdk.uw2;

public interface ResultSource {
    uw2 getResult();
}
