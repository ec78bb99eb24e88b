/*
 * Continuation for the suspending allPreferencesToString call on Preferences: it stores the value
 * the call resumed with and the state label, and each resumption re-enters that method with
 * itself.
 */
package app.premium2;

import com.telriro.premiumhelper.Preferences;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

/* compiled from: Preferences.kt */
@DebugMetadata(c = "com.telriro.premiumhelper.Preferences", f = "Preferences.kt", l = {370}, m = "allPreferencesToString")
public final class AllPreferencesContinuation extends ContinuationImpl {
    public final Preferences preferences;
    public Object result;
    public int label;

    public AllPreferencesContinuation(Preferences preferences, ContinuationImpl completion) {
        super(completion);
        this.preferences = preferences;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the top bit tells the called method it is being resumed with this object, so it
        // reuses it rather than wrapping a new one.
        this.label |= 0x80000000;
        return preferences.allPreferencesToString(this);
    }
}
