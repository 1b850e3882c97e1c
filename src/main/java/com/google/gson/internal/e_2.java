/*
 * Byte helpers compare ranges, check bounds, resolve a default position, reverse byte order and
 * format a byte as two hex digits. The encoder writes a length-prefixed, randomised block of
 * message characters to an EncodingContext. As an ObjectConstructor, each call returns a new empty
 * ConcurrentSkipListMap.
 */
package com.google.gson.internal;

import barcode.Encoder;
import barcode.EncodingContext;

import bytes.ByteSequence;

import hex.HexDigits;

import java.util.concurrent.ConcurrentSkipListMap;

import lookahead.LookAhead;

import runtime.Intrinsics;

import strings.StringBuilders;

public final class e_2 implements ObjectConstructor, Encoder {
    /**
     * Compares byteCount bytes from each offset and stops at the first difference; a byteCount of
     * 0 gives true.
     */
    public static final boolean c(byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
        Intrinsics.checkNotNullParameter(a, "a");
        Intrinsics.checkNotNullParameter(b, "b");
        for (int index = 0; index < byteCount; index++) {
            if (a[index + aOffset] != b[index + bOffset]) {
                return false;
            }
        }
        return true;
    }

    public static final void d(long size, long offset, long byteCount) {
        // OR-ing offset and byteCount is negative if either one is, and size - offset < byteCount
        // avoids the overflow that offset + byteCount could hit; size 10, offset 4, byteCount 7
        // throws since 6 < 7.
        if ((offset | byteCount) < 0L || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException(StringBuilders.of("size=", size, " offset=").append(offset).append(" byteCount=")
                    .append(byteCount).toString());
        }
    }

    public static final int e(ByteSequence bytes, int position) {
        Intrinsics.checkNotNullParameter(bytes, "<this>");
        // -1234567890 marks a position left at its default: the whole length
        if (position == -1234567890) {
            return bytes.size();
        }
        return position;
    }

    /**
     * Reverses the byte order, so 0x11223344 becomes 0x44332211.
     */
    public static final int f(int value) {
        return (value & 0xff) << 24 | ((~0xffffff & value) >>> 24 | (0xff0000 & value) >>> 8 | (0xff00 & value) << 8);
    }

    public static final String g(byte value) {
        char[] chars = new char[2];
        char[] digits = HexDigits.chars;
        // Shifting with >> 4 keeps the sign of a negative byte, but the & 0xf mask leaves only the
        // high nibble.
        chars[0] = digits[value >> 4 & 0xf];
        chars[1] = digits[value & 0xf];
        return new String(chars);
    }

    @Override
    public void encode(EncodingContext context) {
        StringBuilder builder = new StringBuilder();
        int i = 0;
        // The placeholder at index 0 reserves room for the length prefix.
        builder.append('\0');
        while (context.hasMore()) {
            builder.append(context.currentChar());
            int nextPos = ++context.pos;
            // Copying stops once LookAhead.test no longer returns 5, and status is then set to 0.
            if (LookAhead.test(context.msg, nextPos, 5) != 5) {
                context.status = 0;
                break;
            }
        }
        int dataCount = builder.length() - 1;
        StringBuilder codewords = context.codewords;
        int required = codewords.length() + dataCount + 1;
        context.updateSymbolInfo(required);
        int hasCapacityLeft = context.symbolInfo.dataCapacity - required > 0 ? 1 : 0;
        // The length is written only when input remains or the symbol has spare capacity;
        // otherwise the placeholder stays 0. Lengths up to 249 take one char and longer ones two,
        // so 300 becomes 250 followed by 50.
        if (context.hasMore() || hasCapacityLeft != 0) {
            if (dataCount <= 249) {
                builder.setCharAt(0, (char) dataCount);
            } else {
                if (dataCount > 1555) {
                    throw new IllegalStateException("Message length not in valid ranges: ".concat(String.valueOf(dataCount)));
                }
                builder.setCharAt(0, (char) (dataCount / 250 + 249));
                builder.insert(1, (char) (dataCount % 250));
            }
        }
        int length = builder.length();
        // 255-state randomisation of each written byte
        for (; i < length; i++) {
            char charAt = builder.charAt(i);
            // Position-dependent offset: with codewords.length() at 4, (5 * 149) % 255 + 1 is 236,
            // so char 10 becomes 246 and char 30 wraps from 266 to 10.
            int randomized = (codewords.length() + 1) * 149 % 255 + 1 + charAt;
            if (randomized > 255) {
                randomized -= 256;
            }
            context.writeChar((char) randomized);
        }
    }

    @Override
    public Object construct() {
        return new ConcurrentSkipListMap<>();
    }
}
