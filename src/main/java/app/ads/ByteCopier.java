package app.ads;

import java.util.Arrays;

/** Copies {@code length} bytes starting at {@code fromIndex}. */
public final class ByteCopier implements ByteCopier2 {
  @Override
  public byte[] copyRange(byte[] src, int fromIndex, int length) {
    // A range past the end is zero-padded. A negative length or a start past src.length throws.
    return Arrays.copyOfRange(src, fromIndex, fromIndex + length);
  }
}
