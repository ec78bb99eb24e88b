/*
 * View callback that sets the stored CharSequence as the text of the view it receives; the view
 * must be a TextView or the cast fails.
 */
package app.callbacks;

import android.view.View;
import android.widget.TextView;

import app.animation.state.NotificationContentInflater;

public final class TextBinder implements NotificationContentInflater.ViewCallback {
    public final Object value;
    public TextBinder(Object value) { this.value = value; }

    @Override
    public void accept(View view) {
        CharSequence value = (CharSequence) this.value;
        ((TextView) view).setText(value);
    }
}
