/*
 * Continuation that keeps the label and result of a suspended
 * TotoConfigRepository.allPreferencesToString call. On resume it stores the result, sets the sign
 * bit of label and calls allPreferencesToString again, passing itself.
 */
package toto;

import coroutines.ContinuationBase;
import coroutines.SuspendDebugInfo;

@SuspendDebugInfo(c = "com.telriro.premiumhelper.configuration.toto.TotoConfigRepository", f = "TotoConfigRepository.kt", l = {65}, m = "allPreferencesToString")
public final class AllPreferencesToStringContinuation extends ContinuationBase {
    public final TotoConfigRepository repository;
    public int label;
    public Object result;

    public AllPreferencesToStringContinuation(TotoConfigRepository totoConfigRepository, ContinuationBase completion) {
        super(completion);
        this.repository = totoConfigRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.repository.allPreferencesToString(this);
    }
}
