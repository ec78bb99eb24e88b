/*
 * Turns color strings into long values. parseColorSpec accepts "#HEX" or a dual "#HEX|#HEX" and
 * passes each hex part to parseHexColor. That method expands the digits to eight, alpha first,
 * before parsing them in base 16. parseColorOrFallback wraps all this: when parsing throws, it
 * prints a message and returns ColorValue.DEFAULT_VALUE.
 */
package color;

import androidx.work.d_2;

import chars.RadixCheck;

import graphics.ColorValue;

import java.util.List;

import lang.Result;
import lang.ErrorReporter;

import text.StringPredicates;
import text.StringPredicates2;

public final class ColorParser {
    public static final long parseHexColor(String color) {
        String hex = StringPredicates2.stripAll(color, "#");
        // Short forms (RGB, ARGB) repeat each digit; forms without alpha get "FF".
        switch (hex.length()) {
            case 3:
                RadixCheck.checkRadix(16);
                // E.g. "#1a3" becomes "FF11aa33"; Long.parseLong throws NumberFormatException for
                // any non-hex character.
                return d_2.b(Long.parseLong("FF" + StringPredicates.repeat(2, String.valueOf(hex.charAt(0))) + StringPredicates.repeat(2, String.valueOf(hex.charAt(1))) + StringPredicates.repeat(2, String.valueOf(hex.charAt(2))), 16));
            case 4:
                RadixCheck.checkRadix(16);
                // E.g. "8abc" becomes "88aabbcc", so the first digit is alpha.
                return d_2.b(Long.parseLong(StringPredicates.repeat(2, String.valueOf(hex.charAt(0))) + StringPredicates.repeat(2, String.valueOf(hex.charAt(1))) + StringPredicates.repeat(2, String.valueOf(hex.charAt(2))) + StringPredicates.repeat(2, String.valueOf(hex.charAt(3))), 16));
            case 5:
            case 7:
            default:
                // Lengths other than 3, 4, 6 or 8, including an empty string after stripping, end
                // here.
                throw new IllegalArgumentException("Invalid hex color format: ".concat(color));
            case 6:
                RadixCheck.checkRadix(16);
                return d_2.b(Long.parseLong("FF".concat(hex), 16));
            case 8:
                RadixCheck.checkRadix(16);
                return d_2.b(Long.parseLong(hex, 16));
        }
    }

    public static final long parseColorOrFallback(String colorSpec, boolean useSecond) {
        Object outcome;
        String message;
        try {
            long color = parseColorSpec(colorSpec, useSecond);
            outcome = new ColorValue(color);
        } catch (Throwable error) {
            outcome = ErrorReporter.failure(error);
        }
        if (Result.exceptionOrNull(outcome) != null) {
            message = "Failed to resolve color: ".concat(colorSpec);
            System.out.println((Object) message);
        }
        if (Result.exceptionOrNull(outcome) != null) {
            // The failure is replaced by the default color, so the cast below receives a
            // ColorValue.
            outcome = new ColorValue(ColorValue.DEFAULT_VALUE);
        }
        return ((ColorValue) outcome).value;
    }

    public static final long parseColorSpec(String colorSpec, boolean useSecond) {
        // Dual format "#COLOR|#COLOR": the flag selects the second entry.
        if (StringPredicates.startsWith(colorSpec, "#", false) && StringPredicates2.contains(colorSpec, "|", false)) {
            List parts = StringPredicates2.split(colorSpec, new String[]{"|"});
            if (parts.size() != 2) {
                throw new IllegalArgumentException("Invalid dual color format (expected #COLOR|#COLOR): ".concat(colorSpec));
            }
            // Both halves are parsed before the flag picks one, so a malformed unused half still
            // throws.
            long first = parseHexColor((String) parts.get(0));
            long second = parseHexColor((String) parts.get(1));
            return useSecond ? second : first;
        } else if (StringPredicates.startsWith(colorSpec, "#", false)) {
            return parseHexColor(colorSpec);
        } else {
            // Specs without a leading "#", such as plain color names, are rejected here.
            throw new IllegalArgumentException("Invalid color format: ".concat(colorSpec));
        }
    }
}
