/*
 * Reads a row state's current bottom roundness when used as a filter, accepts Long values of zero
 * or more as a validator, and returns re_2.a() as its extractors.
 */
package com.welvelia.shades.stack;

import com.yandex.div.internal.parser.ValueValidator;

import function.JsonFilter;
import yads.mq0;
import yads.re_2;
import yads.rq0;

public final class RoundnessProperty implements JsonFilter, ValueValidator, rq0 {
    public final int kind;

    public RoundnessProperty(int type) {
        this.kind = type;
    }

    @Override
    public Object apply(Object obj) {
        return ((ExpandableRowState) obj).getCurrentBottomRoundness();
    }

    @Override
    public mq0[] createExtractors_3() {
        return re_2.a();
    }

    @Override
    public boolean isValid(Object value) {
        int kind = this.kind;
        switch (kind) {
            case 1:
                // The value must be a non-null Long; anything else throws on the cast or unboxing.
                return (Long)value >= 0;
            default:
                return (Long)value >= 0;
        }
    }
}
