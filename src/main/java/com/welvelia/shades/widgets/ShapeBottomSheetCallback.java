/*
 * Replaces a bottom sheet's background with a reshaped copy each time the sheet reaches the
 * expanded state. The copy takes its shape from the ShapeAppearanceBottomSheetDialog style and its
 * fill, tint, elevation and stroke from the current background. It is built on the first expansion
 * and kept in shapeDrawable. Slides and all other states leave the view alone.
 */
package com.welvelia.shades.widgets;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.welvelia.micontrolcenter.R;

public final class ShapeBottomSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    /**
     * Null until the first expansion, then shared by every later expansion of any view this
     * callback serves.
     */
    public MaterialShapeDrawable shapeDrawable;

    @Override
    public final void onSlide(View view, float slideOffset) {
    }

    @Override
    public final void onStateChanged(View view, int newState) {
        if (newState == BottomSheetBehavior.STATE_EXPANDED) {
            // Built once per callback and reused, so later expansions skip the copy. The view's
            // background must be a MaterialShapeDrawable or the cast fails.
            if (shapeDrawable == null) {
                ShapeAppearanceModel dialogShape = ShapeAppearanceModel.builder(view.getContext(), 0,
                        R.style.ShapeAppearanceBottomSheetDialog).build();
                MaterialShapeDrawable naturalShape = (MaterialShapeDrawable) view.getBackground();
                MaterialShapeDrawable updated = new MaterialShapeDrawable(dialogShape);
                // copy attributes
                updated.initializeElevationOverlay(view.getContext());
                updated.setFillColor(naturalShape.getFillColor());
                updated.setTintList(naturalShape.getTintList());
                updated.setElevation(naturalShape.getElevation());
                updated.setStroke(naturalShape.getStrokeWidth(), naturalShape.getStrokeColor());
                shapeDrawable = updated;
            }
            // Applied on every expansion, including those that reuse the drawable built earlier.
            view.setBackground(shapeDrawable);
        }
    }
}
