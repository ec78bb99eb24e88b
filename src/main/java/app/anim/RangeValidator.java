/*
 * One small object serving several callback interfaces: it forwards visited nodes, converts entry
 * values, checks numbers according to mode, and builds ObjectTargets.
 */
package app.anim;

import app.convert.Converters;
import app.entry.Entry;
import app.function.NodePredicate;
import app.node.Node;

import com.yandex.div.internal.parser.ValueValidator;

public final class RangeValidator implements TargetFactory, ValueValidator, Node.Callback, NodePredicate {

    public final int mode;

    public RangeValidator(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onVisit(Node.Visitor visitor, Node node, boolean flag) {
        visitor.visit(node);
    }

    @Override
    public final Object apply(Object obj) {
        return Converters.convert(((Entry) obj).value);
    }

    @Override
    public final boolean isValid(Object obj) {
        // Mode 1 accepts any non-negative Long. Any other mode reads a Double and accepts 0.0
        // through 1.0 inclusive, so 0.5 passes and 1.2 fails.
        switch (mode) {
            case 1:
                return ((Long) obj).longValue() >= 0;
            default:
                return ((Double) obj).doubleValue() >= 0.0d && ((Double) obj).doubleValue() <= 1.0d;
        }
    }

    @Override
    public final AnimTarget createTarget(Object obj) {
        return new ObjectTarget(obj);
    }
}
