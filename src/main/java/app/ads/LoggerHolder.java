package app.ads;

import ads_mobile_sdk.FieldType;
import ads_mobile_sdk.MapEntryMetadata;

/** Map entry metadata with string keys and string values. */
public abstract class LoggerHolder {
  /**
   * Keys and values are strings, and the value default is the empty string.
   */
  public static final MapEntryMetadata DEFAULT_LOGGER =
      new MapEntryMetadata(
          FieldType.STRING,
          FieldType.STRING,
          ""
      );
}
