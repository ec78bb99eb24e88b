/*
 * Error handler that hands each Throwable it gets to c on the object returned by
 * premiumHelper.e(), then returns Unit; a null argument is passed on as is.
 */
package app.premium2;

import com.telriro.premiumhelper.PremiumHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LogErrorAction implements Function1 {
    public final PremiumHelper premiumHelper;

    public LogErrorAction(PremiumHelper premiumHelper) {
        this.premiumHelper = premiumHelper;
    }

    @Override
    public final Object invoke(Object obj) {
        Throwable throwable = (Throwable) obj;
        premiumHelper.e().c(throwable);
        return Unit.INSTANCE;
    }
}
