package app.callbacks;

import android.view.View;
import android.widget.TextView;

import app.animation.state.NotificationContentInflater;

import yads.xk3;

public final class TextBinder implements xk3, NotificationContentInflater.ViewCallback {
    public final Object value;
    public TextBinder(Object value) { this.value = value; }

    /**
     * The stored value must be a CharSequence and the view a TextView, or the casts throw
     * ClassCastException.
     */
    @Override
    public void b(View view) {
        CharSequence value = (CharSequence) this.value;
        ((TextView) view).setText(value);
    }
}
