/*
 * Looks up ResultCode.valueMap by number, returning the mapped ResultCode, or throwing a checked
 * Exception that names this class and the unmapped number.
 */
package app.ads;

import ads_mobile_sdk.ResultCode;

/** Maps numbers to {@link ResultCode} values. */
public final class ResultCodeResolver {

    public static ResultCode forNumber(int value)
            throws Exception {
        ResultCode c = (ResultCode) ResultCode.valueMap().get(value);
        if (c != null) {
            return c;
        }
        throw new Exception(
                "Invalid for value enum " + ResultCodeResolver.class.getName() + ": " + value);
    }
}
