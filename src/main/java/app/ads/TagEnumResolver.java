package app.ads;

import ads_mobile_sdk.TagKind;

/** Resolves {@link TagKind} values by number; unknown numbers give UNRECOGNIZED. */
public final class TagEnumResolver implements NumberResolver {
  @Override
  public Object fromNumber(int number) {
    // Only 0 maps to TAG_UNKNOWN. Every other number, negatives included, gives UNRECOGNIZED.
    TagKind in = number == (0) ? (TagKind.TAG_UNKNOWN) : null;
    if (in != null) {
      return in;
    } else {
      return TagKind.UNRECOGNIZED;
    }
  }
}
