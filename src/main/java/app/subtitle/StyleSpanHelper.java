/*
 * Holds small callbacks that share no state: a validator accepting non-negative Long values, one
 * requiring a non-empty list, an action that only touches its listener, a factory returning one
 * new StreamExtractor per call, and a StyleSpan helper.
 */
package app.subtitle;

import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import app.analytics.AnalyticsListener;
import app.extract.Extractor;
import app.extract.PrefsHost;
import app.formats.StreamExtractor;
import app.util.IndicatorView;

import com.yandex.div.internal.parser.ListValidator;
import com.yandex.div.internal.parser.ValueValidator;

import java.util.List;

public final class StyleSpanHelper implements ValueValidator, ListValidator, IndicatorView.Action, PrefsHost {
    @Override
    public final boolean isValid(Object obj) {
        return ((Long) obj).longValue() >= 0;
    }

    @Override
    public final boolean isValid(List list) {
        return list.size() >= 1;
    }

    @Override // app.util.IndicatorView.Action
    public final void invoke(Object obj) {
        ((AnalyticsListener) obj).getClass();
    }

    @Override // app.extract.PrefsHost
    public final Extractor[] createExtractors() {
        return new Extractor[]{new StreamExtractor()};
    }

    /**
     * Applies style i2 over the range i3 to i4 using span flags i5.
     */
    public static void applySpan(int i2, SpannableStringBuilder spannableStringBuilder, int i3, int i4, int i5) {
        spannableStringBuilder.setSpan(new StyleSpan(i2), i3, i4, i5);
    }
}
