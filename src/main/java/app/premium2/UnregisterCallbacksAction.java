/*
 * For any Throwable or null it is given, removes the stored lifecycle callbacks from the
 * application and returns Unit. Removal only affects the same callbacks instance that was
 * registered.
 */
package app.premium2;

import com.welvelia.shades.MccApplication;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class UnregisterCallbacksAction implements Function1 {
    public final MccApplication application;
    public final PanelCallbacks lifecycleCallbacks;

    public UnregisterCallbacksAction(MccApplication application, PanelCallbacks lifecycleCallbacks) {
        this.application = application;
        this.lifecycleCallbacks = lifecycleCallbacks;
    }

    @Override
    public final Object invoke(Object obj) {
        Throwable th = (Throwable) obj;
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        return Unit.INSTANCE;
    }
}
