/*
 * Immutable chain of bit-writing steps, each linked back to the step before it. EMPTY has no
 * predecessor and writes zero bits.
 */
package app.bitstream;

import com.google.zxing.common.BitArray;

public abstract class Op {
    public static final BitsOp EMPTY = new BitsOp(null, 0, 0);
    public final Op prev;

    public Op(Op prev) {
        this.prev = prev;
    }

    public abstract void write(BitArray bits, byte[] text);
}
