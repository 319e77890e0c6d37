/*
 * Final class that adds no members to its hj superclass.
 */
package app.ads;

public final class AbstractExtension extends ads_mobile_sdk.hj {
}
