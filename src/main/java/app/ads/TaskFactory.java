/*
 * Builds an AdTask from an fs2 source and h1_2 options.
 */
package app.ads;

import ads_mobile_sdk.fs2;

public interface TaskFactory {
    AdTask create(fs2 source, ads_mobile_sdk.h1_2 options);
}
