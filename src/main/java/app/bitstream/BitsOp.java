/*
 * Op that appends the low bitCount bits of value, which toString shows as zero-padded binary.
 */
package app.bitstream;

import com.google.zxing.common.BitArray;

public final class BitsOp extends Op {
    public final short value;
    public final short bitCount;

    public BitsOp(Op prev, int value, int bitCount) {
        super(prev);
        this.value = (short)value;
        this.bitCount = (short)bitCount;
    }

    @Override
    public final void write(BitArray bits, byte[] text) {
        bits.appendBits(this.value, this.bitCount);
    }

    @Override
    public final String toString() {
        // Adding 1 << bitCount puts in a leading 1 that substring(1) drops, so leading zeros are
        // kept: value 3 with bitCount 5 gives "100011", then "<00011>".
        return "<" + Integer.toBinaryString((1 << this.bitCount) + ((1 << this.bitCount) - 1 & this.value)).substring(1) + ">";
    }
}
