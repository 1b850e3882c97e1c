/*
 * Op that copies length bytes of text, starting at offset, into the bit stream as 8 bits each
 * after a header. toString shows the inclusive range, so offset 4 with length 3 prints "<4::6>".
 */
package app.bitstream;

import com.google.zxing.common.BitArray;

public final class ByteRangeOp extends Op {
    public final short offset;
    public final short length;

    public ByteRangeOp(Op prev, int offset, int length) {
        super(prev);
        this.offset = (short)offset;
        this.length = (short)length;
    }

    @Override
    public final void write(BitArray bits, byte[] text) {
        for(int i = 0; i < this.length; ++i) {
            int remaining = this.length - i;
            // The 5-bit code 31 is followed by the run length, in 16 bits for runs longer than 62.
            if (i == 0 || i == 31 && this.length <= 62) {
                bits.appendBits(31, 5);
                if (this.length > 62) {
                    bits.appendBits(remaining - 31, 16);
                } else if (i == 0) {
                    bits.appendBits(Math.min(this.length, 31), 5);
                } else {
                    bits.appendBits(this.length - 31, 5);
                }
            }

            bits.appendBits(text[this.offset + i], 8);
        }

    }

    @Override
    public final String toString() {
        return "<" + this.offset + "::" + (this.offset + this.length - 1) + ">";
    }
}
