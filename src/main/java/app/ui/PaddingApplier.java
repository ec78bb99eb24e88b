package app.ui;

import android.view.View;

import m3.b_2;
import v3.q1_2;
import v3.z_2;

/**
 * Window insets listener that applies padding to multiple views based on system window insets.
 */
public final class PaddingApplier implements z_2 {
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
    public final q1_2 e(View view, q1_2 windowInsets) {
        b_2 insets = windowInsets.a.g(135);
        this.topView.setPadding(this.topView.getPaddingLeft(), insets.b,
                this.topView.getPaddingRight(), this.topView.getPaddingBottom());
        this.bottomView.setPadding(this.bottomView.getPaddingLeft(), this.bottomView.getPaddingTop(),
                this.bottomView.getPaddingRight(), insets.d);
        if (this.contentView != null) {
            this.contentView.setPaddingRelative(this.leftPadding, this.topPadding + insets.b,
                    this.rightPadding, this.bottomPadding);
        }
        return q1_2.b;
    }
}
