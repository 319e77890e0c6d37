package app.ads;

import ads_mobile_sdk.EntryMessage;
import ads_mobile_sdk.FieldType;
import ads_mobile_sdk.MapEntryMetadata;

/** Map entry metadata with string keys and {@link EntryMessage} values. */
public abstract class EntryMessageMetadataHolder {

  /**
   * Keys are strings, and values are messages defaulting to EntryMessage's default instance.
   */
  public static final MapEntryMetadata ENTRY_METADATA =
      new MapEntryMetadata(
          FieldType.STRING,
          FieldType.MESSAGE,
          EntryMessage.getDefaultInstance());
}
