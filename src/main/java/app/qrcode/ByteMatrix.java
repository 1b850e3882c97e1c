/*
 * Stores a width-by-height grid of byte cells row by row, so data is indexed [y][x] while get and
 * set take x first, and prints the grid as text.
 */
package app.qrcode;

import java.lang.reflect.Array;

public final class ByteMatrix {
    public final byte[][] data;
    public final int width;
    public final int height;

    public ByteMatrix(int width, int height) {
        this.data = (byte[][]) Array.newInstance(byte.class, new int[]{height, width});
        this.width = width;
        this.height = height;
    }

    public final byte get(int x, int y) {
        return this.data[y][x];
    }

    public final void set(int x, int y, int value) {
        // The int is narrowed to a byte, so only values from -128 to 127 are kept as given.
        this.data[y][x] = (byte) value;
    }

    public final void setBoolean(int x, int y, boolean value) {
        this.data[y][x] = (byte) (value ? 1 : 0);
    }

    @Override
    public final String toString() {
        int width = this.width;
        int height = this.height;
        // Reserves two characters per cell plus two; a 3 by 2 grid reserves 14 and prints 12 cell
        // characters and 2 newlines.
        StringBuilder builder = new StringBuilder((width * 2 * height) + 2);
        for (int y = 0; y < height; y++) {
            byte[] row = this.data[y];
            for (int x = 0; x < width; x++) {
                byte cell = row[x];
                if (cell == 0) {
                    builder.append(" 0");
                } else if (cell != 1) {
                    builder.append("  ");
                } else {
                    builder.append(" 1");
                }
            }
            builder.append('\n');
        }
        return builder.toString();
    }
}
