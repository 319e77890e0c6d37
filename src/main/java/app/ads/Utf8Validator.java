/*
 * Returns true unless b is a UTF-8 continuation byte, 0x80 to 0xBF, which are -128 to -65 as
 * signed bytes; 0x41 gives true and 0xBF gives false.
 */
package app.ads;

public abstract class Utf8Validator {
    public static boolean isNotContinuationByte(byte b) {
        return b > -65;
    }
}
