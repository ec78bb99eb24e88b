/*
 * Pads three views with system insets each time the root view receives them. The top view gets the
 * top inset and the bottom view gets the bottom inset. The optional content view is rebuilt from
 * its stored original padding plus the top inset. The insets are then consumed.
 */
package app.ui;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Window insets listener that applies padding to multiple views based on system window insets.
 */
public final class PaddingApplier implements OnApplyWindowInsetsListener {
    public final int bottomPadding;
    public final View contentView;
    public final View bottomView;
    public final int leftPadding;
    public final int rightPadding;
    public final View topView;
    public final int topPadding;

    public PaddingApplier(View topView, View bottomView, View contentView,
                          int leftPadding, int topPadding, int rightPadding, int bottomPadding) {
        this.topView = topView;
        this.bottomView = bottomView;
        this.contentView = contentView;
        this.leftPadding = leftPadding;
        this.topPadding = topPadding;
        this.rightPadding = rightPadding;
        this.bottomPadding = bottomPadding;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        // Each view keeps its other padding sides by reading them back, so only one side changes.
        Insets insets = windowInsets.getInsets(135);
        this.topView.setPadding(this.topView.getPaddingLeft(), insets.top,
                this.topView.getPaddingRight(), this.topView.getPaddingBottom());
        this.bottomView.setPadding(this.bottomView.getPaddingLeft(), this.bottomView.getPaddingTop(),
                this.bottomView.getPaddingRight(), insets.bottom);
        // Starting from the stored originals stops repeated dispatches from piling up. With an
        // original top of 16 and an inset of 24, the top is 40 on every call rather than growing.
        if (this.contentView != null) {
            this.contentView.setPaddingRelative(this.leftPadding, this.topPadding + insets.top,
                    this.rightPadding, this.bottomPadding);
        }
        // Consuming the insets means no child view receives them, so nested views must not rely on
        // them.
        return WindowInsetsCompat.CONSUMED;
    }
}
