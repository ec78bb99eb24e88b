/*
 * Takes per-frame "y" values from a Folme spring driving one row and writes them to the row's view
 * state and translationY. When the spring settles, it detaches: it clears the row's spring-reset
 * tag and, only once no child of the algorithm's stack still carries that tag, asks the stack to
 * update its bottom padding, so padding is recomputed after the last row finishes.
 */
package com.welvelia.shades.stack;

import app.panel.AnimationStateHolder;
import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.animation.Folme;

import java.util.HashMap;

public final class RowSpringResetListener extends AnimationStateHolder {
    public final SpringStackAlgorithm algorithm;
    public final float targetY;
    public final ExpandableView view;
    public final String stateKey;

    public RowSpringResetListener(SpringStackAlgorithm algorithm, String counterKey, ExpandableView view, float targetY, String stateKey) {
        super(counterKey);
        this.algorithm = algorithm;
        this.view = view;
        this.targetY = targetY;
        this.stateKey = stateKey;
    }

    @Override
    public final void applyValues(HashMap props) {
        float y = (Float) props.get("y");
        // Snap to the target and stop the spring once it is close enough.
        if (Math.abs(y - targetY) < 0.5f) {
            // E.g. y 199.7 against target 200 differs by 0.3, so y becomes exactly 200.
            y = targetY;
            detach();
            Folme.useValue(stateKey).cancel();
        }
        if (view.getViewState() != null) {
            view.getViewState().yTranslation = y;
        }
        view.setTranslationY(y);
    }

    @Override
    public final void detach() {
        view.setTag(R.id.folme_spring_reset, null);
        NotificationStackLayout stack = this.algorithm.stack;
        int childCount = stack.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (stack.getChildAt(i).getTag(R.id.folme_spring_reset) != null) {
                return;
            }
        }
        stack.updateBottomPadding();
    }
}
