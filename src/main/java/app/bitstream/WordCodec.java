/*
 * Bit helpers on ZXing types. writeBlockPattern draws square rings into a BitMatrix, regroupBits
 * packs bits into words and adds Reed-Solomon check words, and encodeRuns re-cuts bits into words
 * with a stuffed bit. None of them keeps state, and the two BitArray methods return new arrays.
 */
package app.bitstream;

import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.BitArray;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder;

public final class WordCodec {
    public static final int[] EMPTY_INTS = new int[0];

    public static void writeBlockPattern(BitMatrix matrix, int center, int size) {
        int low = center - size;
        int high = center + size;

        int ring;
        // Radii 0, 2, 4 and so on below size are drawn, so size 5 gives a center dot and squares
        // of radius 2 and 4.
        for(ring = 0; ring < size; ring += 2) {
            for(int j = center - ring; j <= center + ring; ++j) {
                matrix.set(j, center - ring);
                matrix.set(j, center + ring);
                matrix.set(center - ring, j);
                matrix.set(center + ring, j);
            }
        }

        // Six marks sit just outside the last ring: three at corner (low, low), two at (high,
        // low), and one beside (high, high).
        matrix.set(low, low);
        matrix.set(low + 1, low);
        matrix.set(low, low + 1);
        matrix.set(high, low);
        matrix.set(high, low + 1);
        matrix.set(high, high - 1);
    }

    public static BitArray regroupBits(BitArray bits, int totalBits, int wordSize) {
        int dataWords = bits.getSize() / wordSize;
        GenericGF field;
        // Sizes 7, 9 and 11, and every size not listed, throw.
        switch(wordSize) {
            case 4:
                field = GenericGF.AZTEC_PARAM;
                break;
            case 6:
                field = GenericGF.AZTEC_DATA_6;
                break;
            case 7:
            case 9:
            case 11:
            default:
                throw new IllegalArgumentException("Unsupported word size " + wordSize);
            case 8:
                field = GenericGF.AZTEC_DATA_8;
                break;
            case 10:
                field = GenericGF.AZTEC_DATA_10;
                break;
            case 12:
                field = GenericGF.AZTEC_DATA_12;
        }

        ReedSolomonEncoder encoder = new ReedSolomonEncoder(field);
        int totalWords = totalBits / wordSize;
        int[] words = new int[totalWords];

        int n;
        int k;
        // Words are read most significant bit first, and input bits past the last whole word are
        // dropped.
        for(n = 0; n < bits.getSize() / wordSize; ++n) {
            k = 0;

            for(int bit = 0; bit < wordSize; ++bit) {
                boolean isSet = bits.get(n * wordSize + bit);
                k |= isSet ? 1 << wordSize - bit - 1 : 0;
            }

            words[n] = k;
        }

        // Fills the words after the data with totalWords minus dataWords check words.
        encoder.encode(words, totalWords - dataWords);
        n = totalBits % wordSize;
        BitArray result = new BitArray();
        // Leading zeros make the output exactly totalBits long: 100 bits at wordSize 8 give 4
        // zeros and then 12 words.
        result.appendBits(0, n);
        k = 0;

        for(int limit = totalWords; k < limit; ++k) {
            result.appendBits(words[k], wordSize);
        }

        return result;
    }

    public static BitArray encodeRuns(int wordSize, BitArray bits) {
        BitArray result = new BitArray();
        int size = bits.getSize();
        int mask = (1 << wordSize) - 2;

        for(int i = 0; i < size; i += wordSize) {
            int word = 0;

            int j;
            for(j = 0; j < wordSize; ++j) {
                // Positions past the end count as ones.
                if (i + j >= size || bits.get(i + j)) {
                    word |= 1 << wordSize - 1 - j;
                }
            }

            // Words whose leading bits are all ones or all zeros get a stuffed last bit;
            // the bit it replaces is read again as part of the next word.
            if ((j = word & mask) == mask) {
                result.appendBits(j, wordSize);
                i--;
            } else if (j == 0) {
                result.appendBits(word | 1, wordSize);
                i--;
            } else {
                result.appendBits(word, wordSize);
            }
        }

        return result;
    }
}
