/*
 * Bridges StoredValueProvider onto the expressions runtime: the constructor captures a runtime
 * provider and an error collector, and each lookup through a forwards both together with the
 * requested string.
 */
package app.div.values;

import com.yandex.div.core.expression.local.ExpressionsRuntimeProvider;
import com.yandex.div.core.view2.errors.ErrorCollector;
import com.yandex.div.evaluable.StoredValueProvider;

public final class ExpressionValueProvider implements StoredValueProvider {

    public final ErrorCollector errorCollector;
    public final ExpressionsRuntimeProvider expressionsProvider;

    public ExpressionValueProvider(ExpressionsRuntimeProvider expressionsRuntimeProvider, ErrorCollector errorCollector) {
        this.expressionsProvider = expressionsRuntimeProvider;
        this.errorCollector = errorCollector;
    }

    /**
     * Hands the string to ExpressionsRuntimeProvider.a unchanged and returns its result as is, so
     * every lookup from one instance goes to the same runtime provider and error collector.
     */
    public final Object a(String str) {
        ExpressionsRuntimeProvider expressionsRuntimeProvider = this.expressionsProvider;
        ErrorCollector errorCollector = this.errorCollector;

        return ExpressionsRuntimeProvider.a(expressionsRuntimeProvider, errorCollector, str);
    }
}
