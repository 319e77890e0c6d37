/*
 * Holds a static int array whose length comes from a ValueMixer.combine call and whose first four
 * slots receive fixed values; that length must be at least four, or the slot writes throw.
 */
package app.ads;

public abstract class ConstantTable {
    static {
        int[] iArr = new int[ValueMixer.combine(~1900553541 & 0x4db8228 | 0x402868d0, 0x71482545 & 0x44f3ca6c | 0x6a284dc5, -1735632017, 105645362) ^ 1887658390 % 1402961682];
        iArr[0] = 1023545143;
        iArr[1] = 398190786;
        iArr[2] = 81963201;
        iArr[3] = 777139846;
        values = iArr;
    }

    public static final int[] values;
}
