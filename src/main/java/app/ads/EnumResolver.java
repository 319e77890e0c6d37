/*
 * Looks up a StatusCode in StatusCode.valueMap by number, and throws a checked Exception naming
 * this class and the number when no entry exists.
 */
package app.ads;

import ads_mobile_sdk.StatusCode;

/** Maps numbers to {@link StatusCode} values. */
public final class EnumResolver {

  public static StatusCode forNumber(int value) throws Exception {
    StatusCode instance = (StatusCode) StatusCode.valueMap().get(value);
    if (instance != null) {
      return instance;
    } else {
      throw new Exception("Invalid for value enum " + EnumResolver.class.getName() + ": " + value);
    }
  }
}
