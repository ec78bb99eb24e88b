/*
 * Acts as both a JSON filter and a value validator, with the integer kind selecting the validation
 * rule. It also holds computeOffset, which the bias alignments share.
 */
package ui.alignment;

import com.applovin.impl.h5_2;
import com.applovin.impl.y2_2;
import com.yandex.div.internal.parser.ValueValidator;

import filter.JsonFilter;

public final class ValueCheck implements JsonFilter, ValueValidator {

    public final int kind;

    /**
     * Returns round((first + second) × factor). With first = 1 and a bias of -1, 0 or 1, the
     * result is 0, factor or twice factor.
     */
    public static int computeOffset(float first, float second, float factor) {
        return Math.round((first + second) * factor);
    }

    public ValueCheck(int i) {
        this.kind = i;
    }

    @Override
    public final Object apply(Object obj) {
        // apply ignores kind and casts its argument whatever rule isValid uses.
        return y2_2.u((h5_2) obj);
    }

    @Override
    public final boolean isValid(Object obj) {
        switch (kind) {
            case 2:
                // Kind 2 accepts strings of at least one character. Every other kind treats the
                // value as a Long and accepts zero or more.
                return ((String) obj).length() >= 1;
            default:
                return ((Long) obj).longValue() >= 0;
        }
    }
}
