package app.ads;

import ads_mobile_sdk.FieldType;
import ads_mobile_sdk.MapEntryMetadata;
import ads_mobile_sdk.ValueMessage;

/** Map entry metadata with string keys and {@link ValueMessage} values. */
public abstract class ParserHolder {
  /**
   * Keys are strings, and values are messages defaulting to ValueMessage's default instance.
   */
  public static final MapEntryMetadata DEFAULT_PARSER =
      new MapEntryMetadata(
          FieldType.STRING,
          FieldType.MESSAGE,
          ValueMessage.getDefaultInstance());
}
