/*
 * Immutable state of a bit-stream search: the op chain, the current mode, the bytes not yet turned
 * into a ByteRangeOp, and a bit cost that already counts those bytes. advance extends the pending
 * run and addBackReference flushes it. withLiteral and withDistance append codes. fitsWithin
 * checks whether this state, once switched to another state's mode, costs no more than that state.
 * Nothing is mutated, so states can share op prefixes.
 */
package app.bitstream;

public final class ParseState {
    public static final ParseState INITIAL = new ParseState(Op.EMPTY, 0, 0, 0);
    public final Op op;
    public final int mode;
    public final int count;
    public final int cost;

    public ParseState(Op op, int mode, int count, int cost) {
        this.op = op;
        this.mode = mode;
        this.count = count;
        this.cost = cost;
    }

    public final ParseState advance(int index) {
        Op op = this.op;
        int count = this.count;
        int cost = this.cost;
        int mode = this.mode;
        int bits;
        // Modes 2 and 4 first switch back to mode 0.
        if (mode == 4 || mode == 2) {
            // Table entries hold the bit width in the high 16 bits and the code in the low 16
            // bits.
            int switchCode = RequestScope.MODE_SWITCH_CODES[mode][0];
            bits = switchCode >> 16;
            int code = switchCode & '\uffff';
            mode = 0;
            op = new BitsOp(op, code, bits);
            cost += bits;
        }

        // Each byte costs 8 bits, plus a 10-bit header at the 1st and 32nd byte. The 63rd byte
        // adds only 1 more, because one 21-bit header (5 + 16) replaces the two 10-bit headers.
        bits = count == 0 || count == 31 ? 18 : (count == 62 ? 9 : 8);
        ParseState next = new ParseState(op, mode, count + 1, cost + bits);
        // At 2078 bytes the pending run is turned into an op right away.
        if (next.count == 2078) {
            // With index 2077, end 2078 flushes bytes 0 to 2077. The cap keeps the 16-bit count at
            // most 2047.
            next = next.addBackReference(index + 1);
        }

        return next;
    }

    public final ParseState addBackReference(int end) {
        if (this.count == 0) {
            return this;
        } else {
            Op op = this.op;
            op = new ByteRangeOp(op, end - this.count, this.count);
            // cost is left unchanged because advance already charged every byte and header.
            return new ParseState(op, this.mode, 0, this.cost);
        }
    }

    public final boolean fitsWithin(ParseState other) {
        int cost = RequestScope.MODE_SWITCH_CODES[this.mode][other.mode] >> 16;
        cost = this.cost + cost;
        if (other.count > 0 && (this.count == 0 || this.count > other.count)) {
            // 10 is the size of one 5-bit code plus a 5-bit length.
            cost += 10;
        }

        return cost <= other.cost;
    }

    public final ParseState withLiteral(int newMode, int value) {
        int cost = this.cost;
        Op op = this.op;
        if (newMode != this.mode) {
            int switchCode = RequestScope.MODE_SWITCH_CODES[this.mode][newMode];
            int bits = switchCode >> 16;
            int code = switchCode & '\uffff';
            op = new BitsOp(op, code, bits);
            cost += bits;
        }

        int width = newMode == 2 ? 4 : 5;
        Op literal = new BitsOp(op, value, width);
        return new ParseState(literal, newMode, 0, cost + width);
    }

    public final ParseState withDistance(int shiftMode, int value) {
        int width = this.mode == 2 ? 4 : 5;
        int shiftCode = RequestScope.SHIFT_CODES[this.mode][shiftMode];
        Op op = this.op;
        op = new BitsOp(op, shiftCode, width);
        op = new BitsOp(op, value, 5);
        return new ParseState(op, this.mode, 0, this.cost + width + 5);
    }

    @Override
    public final String toString() {
        return String.format("%s bits=%d bytes=%d", RequestScope.MODE_LABELS[this.mode], this.cost, this.count);
    }
}
