/*
 * Rejects null arguments up front: requireNonNull throws NullPointerException, with valueName or
 * otherValueName as the message for the two string checks.
 */
package app.ads

import ads_mobile_sdk.oo0
import java.util.Objects

object ArgumentValidator {
    fun validateArgs(flags: oo0?, value: String?, valueName: String?, otherValue: String?, otherValueName: String?) {
        Objects.requireNonNull(flags)
        Objects.requireNonNull(value, valueName)
        Objects.requireNonNull(otherValue, otherValueName)
    }
}
