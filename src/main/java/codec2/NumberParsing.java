/*
 * Provides a hash over part of a character sequence that ignores ASCII letter case, and a helper
 * that throws a NumberFormatException naming the bad digit. Class initialisation also builds a
 * CharTree from MethodTable.DEFAULTS and computes hex-digit tables.
 */
package codec2;

import collect.ListConversions;
import collect.Sizes;

import http.MethodTable;

import io.StepIterator;
import io.StepProgression;
import io.StepRange;

import java.util.ArrayList;
import java.util.Iterator;

public final class NumberParsing {
    public static final int HASH_SEED;

    static {
        CharTree.Builder.build(MethodTable.DEFAULTS, new KeyLength(), new KeyCharAt());
        // As assigned here, HASH_SEED is 0.
        HASH_SEED = 0;
        // Hex digit value for every byte value, -1 where it is no hex digit.
        StepProgression byteRange = new StepRange(0, 255, 1);
        ArrayList<Long> digitValues = new ArrayList<>(Sizes.sizeOrDefault(byteRange, 10));
        StepIterator byteIterator = byteRange.iterator();
        while (byteIterator.hasMore) {
            int code = byteIterator.nextInt();
            long value = 48 <= code && code < 58 ? code - 48L : ((code < 97 || code > 102) ? (code < 65 || code > 70) ? -1L : (code - 65L) + 10 : (code - 97L) + 10);
            digitValues.add(Long.valueOf(value));
        }
        ListConversions.toLongArray(digitValues);
        // Lowercase hex digit characters for the values 0..15.
        StepProgression hexRange = new StepRange(0, 15, 1);
        ArrayList hexChars = new ArrayList(Sizes.sizeOrDefault(hexRange, 10));
        StepIterator hexIterator = hexRange.iterator();
        while (hexIterator.hasMore) {
            int digit = hexIterator.nextInt();
            byte b = (byte) (digit < 10 ? digit + 48 : (digit + 97) - 10);
            hexChars.add(Byte.valueOf(b));
        }
        byte[] hexBytes = new byte[hexChars.size()];
        Iterator charIterator = hexChars.iterator();
        int index = 0;
        while (charIterator.hasNext()) {
            hexBytes[index] = ((Number) charIterator.next()).byteValue();
            index++;
        }
    }

    // Hash of the range [start, end) that ignores ASCII letter case.
    public static final int hashRange(int start, int end, CharSequence charSequence) {
        int hash = 0;
        while (start < end) {
            char charAt = charSequence.charAt(start);
            // '[' comes right after 'Z', so only A..Z are folded, by adding 32 (' ') to reach
            // a..z; all other characters, including non-ASCII letters, hash unchanged.
            if ('A' <= charAt && charAt < '[') {
                charAt = (char) (charAt + ' ');
            }
            // This is a 31-multiplier polynomial hash that wraps on int overflow. E.g. "Ab" and
            // "aB" both give 97*31+98 = 3105. An empty range (start >= end) returns 0.
            hash = (hash * 31) + charAt;
            start++;
        }
        return hash;
    }

    /**
     * Never returns normally. The message shows the whole number, the char at position and its
     * index, e.g. "12x4" at 2 reports wrong digit: x.
     */
    public static final void throwInvalidDigit(CharSequenceBuilder.Slice number, int position) {
        throw new NumberFormatException("Invalid number: " + number + ", wrong digit: " + number.charAt(position) + " at position " + position);
    }
}
