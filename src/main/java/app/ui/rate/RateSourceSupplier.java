/*
 * Supplies one of two values chosen by kind. Kind 0 reads the rate_source entry from a
 * SavedStateHandle, and any other kind wraps a ScreenHost in a new listener.
 */
package app.ui.rate;

import androidx.lifecycle.SavedStateHandle;

import app.func.ZeroArgFunction;

import screen.ScreenHost;
import screen.ScreenHost.ScreenHostListener;

public final class RateSourceSupplier implements ZeroArgFunction {
    public final int kind;
    public final Object target;

    public RateSourceSupplier(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                String source = (String) ((SavedStateHandle) this.target).get("rate_source");
                // A missing entry yields "unknown", so kind 0 never returns null.
                return source == null ? "unknown" : source;
            default:
                return new ScreenHostListener((ScreenHost) this.target);
        }
    }
}
