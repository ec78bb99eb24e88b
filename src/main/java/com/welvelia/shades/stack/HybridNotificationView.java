package com.welvelia.shades.stack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.B_2;

import com.welvelia.shades.R;

/**
 * Notification view whose title and text take part in row transitions through a RowAnimator. The
 * title is column 1 and the text is column 2.
 */
public class HybridNotificationView extends AlphaOptimizedLinearLayout implements ViewTransform  {

    public TextView textView;
    public TextView titleView;
    /**
     * Stays null until onFinishInflate runs, so no transition or setVisible call may come before
     * inflation.
     */
    public RowAnimator helper;

    public HybridNotificationView(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
    }

    @Override
    public final void runTransition(ViewTransform state, Runnable endRunnable) {
        this.helper.runTransition(state, endRunnable);
    }

    @Override
    public final void endTransition(ViewTransform state) {
        this.helper.endTransition(state);
    }

    @Override
    public final void setTransitionProgress(float progress, ViewTransform state) {
        this.helper.setTransitionProgress(progress, state);
    }

    @Override
    public final void updateTransitionProgress(float progress, ViewTransform state) {
        this.helper.updateTransitionProgress(progress, state);
    }

    @Override
    public final TransformState getViewState(int column) {
        return this.helper.getViewState(column);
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
        // Both views must be found before they are registered below. The column-2 callback must be
        // in place before the text view is added under that column.
        this.helper = new RowAnimator();
        FirstColumnTransformCallback callback = new FirstColumnTransformCallback();
        this.helper.customTransformations.put(2, callback);
        this.helper.addTransformedView(1, this.titleView);
        this.helper.addTransformedView(2, this.textView);
    }

    @Override
    public void setVisible(boolean z) {
        // INVISIBLE rather than GONE, so the layout keeps its space while hidden.
        setVisibility(z ? View.VISIBLE : View.INVISIBLE);
        this.helper.setVisible(z);
    }

    /**
     * Custom transform for the text column. It pairs this view's text with the other view's column
     * 1 (its title), not with the other view's column 2.
     */
    public class FirstColumnTransformCallback implements RowAnimator.TransitionCallback {
        @Override
        public final boolean transformFrom(TransformState ownState, ViewTransform otherState, float transformationAmount) {
            TransformState otherViewState = otherState.getViewState(1);
            // The text view is passed to B_2 with the amount whether or not the other view has a
            // column-1 state.
            B_2.b(transformationAmount, HybridNotificationView.this.textView, true);
            if (otherViewState != null) {
                ownState.transformViewFrom(otherViewState, 16, null, transformationAmount);
                // The state returned by getViewState is recycled here once it has been used.
                otherViewState.recycle();
            }
            // Returns true whether or not the other view supplied a column-1 state.
            return true;
        }

        @Override
        public final boolean transformTo(TransformState ownState, ViewTransform otherState, float transformationAmount) {
            TransformState otherViewState = otherState.getViewState(1);
            B_2.a(transformationAmount, HybridNotificationView.this.textView, true);
            if (otherViewState != null) {
                ownState.transformViewTo(otherViewState, 16, null, transformationAmount);
                otherViewState.recycle();
            }
            return true;
        }
    }
}
