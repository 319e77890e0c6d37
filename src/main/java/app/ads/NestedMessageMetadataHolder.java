package app.ads;

import ads_mobile_sdk.FieldType;
import ads_mobile_sdk.MapEntryMetadata;
import ads_mobile_sdk.NestedMessage;

/** Map entry metadata with string keys and {@link NestedMessage} values. */
public abstract class NestedMessageMetadataHolder {
  /**
   * Keys are strings, and values are messages defaulting to NestedMessage's default instance.
   */
  public static final MapEntryMetadata ENTRY_METADATA =
      new MapEntryMetadata(
          FieldType.STRING,
          FieldType.MESSAGE,
          NestedMessage.getDefaultInstance());
}
