/*
 * Hosts a title view and a text view and forwards every RowWrapper transition call to a
 * ViewAnimator. The animator is built in onFinishInflate, so the transition methods rely on
 * inflation having finished. Column 2 uses a custom transformation that fades the text while
 * moving its state from or toward the other wrapper's column-1 state.
 */
package com.welvelia.shades.stack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.ui.ViewAnimUtils;

import com.welvelia.micontrolcenter.R;

/**
 * Notification view whose title and text take part in row transitions through a ViewAnimator. The
 * title is column 1 and the text is column 2.
 */
public class HybridNotificationView extends AlphaOptimizedLinearLayout implements RowWrapper {

    public TextView textView;
    public TextView titleView;
    /**
     * Holds the per-column transformation states; all RowWrapper methods delegate to it.
     */
    public ViewAnimator helper;

    public HybridNotificationView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public final void startAnimation(RowWrapper state, Runnable endRunnable) {
        this.helper.transformTo(state, endRunnable);
    }

    @Override
    public final void fadeIn(RowWrapper state) {
        this.helper.transformFrom(state);
    }

    @Override
    public final void setOffset(float progress, RowWrapper state) {
        this.helper.transformTo(progress, state);
    }

    @Override
    public final void setOffsetRelative(float progress, RowWrapper state) {
        this.helper.transformFrom(progress, state);
    }

    /**
     * Can yield null for a column, which the custom transformation below checks before use.
     */
    @Override
    public final ViewTransformationState getViewState(int column) {
        return this.helper.getCurrentState(column);
    }

    public TextView getTextView() {
        return this.textView;
    }

    public TextView getTitleView() {
        return this.titleView;
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        this.titleView = (TextView) findViewById(R.id.title);
        this.textView = (TextView) findViewById(R.id.text);
        this.helper = new ViewAnimator();
        FirstColumnTransformCallback callback = new FirstColumnTransformCallback();
        // The custom transformation is keyed to column 2, the text, but reads the other wrapper's
        // column 1, so the text morphs from or toward the other row's title.
        this.helper.customTransformations.put(2, callback);
        this.helper.addTransformedView(1, this.titleView);
        this.helper.addTransformedView(2, this.textView);
    }

    @Override
    public void setVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the view's layout space while hidden; the animator's
        // views follow the same flag.
        setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        this.helper.setVisible(visible);
    }

    /**
     * Both methods handle the text view themselves and return true.
     */
    public class FirstColumnTransformCallback extends CustomTransformation {
        @Override
        public final boolean transformFrom(ViewTransformationState ownState, RowWrapper otherState, float transformationAmount) {
            ViewTransformationState otherViewState = otherState.getViewState(1);
            // The text view fades in with the amount whether or not the other view has a
            // column-1 state.
            ViewAnimUtils.fadeIn(HybridNotificationView.this.textView, transformationAmount, true);
            if (otherViewState != null) {
                ownState.animateTransformation(otherViewState, 16, null, transformationAmount);
                otherViewState.recycle();
            }
            return true;
        }

        @Override
        public final boolean transformTo(ViewTransformationState ownState, RowWrapper otherState, float transformationAmount) {
            ViewTransformationState otherViewState = otherState.getViewState(1);
            // Mirror of transformFrom: the text fades out and its state is applied toward the
            // other row's column-1 state, which is then recycled.
            ViewAnimUtils.fadeOut(HybridNotificationView.this.textView, transformationAmount, true);
            if (otherViewState != null) {
                ownState.applyTransformation(otherViewState, 16, null, transformationAmount);
                otherViewState.recycle();
            }
            return true;
        }
    }
}
