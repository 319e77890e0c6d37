/*
 * Returns a new array with length bytes of source starting at offset; offset 2 and length 3 copy
 * source[2..4], and out-of-range bounds throw.
 */
package app.ads;

public final class ByteArrayCopier implements ByteRangeCopier {
    @Override // app.ads.ByteRangeCopier
    public final byte[] copyRange(byte[] source, int offset, int length) {
        byte[] copy = new byte[length];
        System.arraycopy(source, offset, copy, 0, length);
        return copy;
    }
}
