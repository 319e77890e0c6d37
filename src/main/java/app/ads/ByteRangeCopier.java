/*
 * Copies a range, given as an offset and a length, out of a byte array.
 */
package app.ads;

public interface ByteRangeCopier {
    byte[] copyRange(byte[] source, int offset, int length);
}
