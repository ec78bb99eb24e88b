package com.welvelia.shades.widgets;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.welvelia.micontrolcenter.R;

public final class ShapeBottomSheetCallback extends BottomSheetBehavior.d_2 {
    public ec.h_2 shapeDrawable;

    @Override
    public final void b(View view) {
    }

    /**
     * Only the expanded state swaps the background; other states leave the current background, so
     * the replacement stays after collapse.
     */
    @Override
    public final void c(int newState, View view) {
        if (newState == BottomSheetBehavior.STATE_EXPANDED) {
            // Built once per callback and reused, so later expansions skip the copy. The view's
            // background must be an ec.h_2 or the cast fails.
            if (shapeDrawable == null) {
                View tipView = TipsLayout.wifiTipView;
                ec.m_2 dialogShape = ec.m_2.a(view.getContext(), 0, R.style.ShapeAppearanceBottomSheetDialog,
                        new ec.a_2(0)).a();
                ec.h_2 naturalShape = (ec.h_2) view.getBackground();
                ec.h_2 updated = new ec.h_2(dialogShape);
                // copy attributes
                updated.j(view.getContext());
                updated.l(naturalShape.b.c);
                updated.setTintList(naturalShape.b.e);
                updated.k(naturalShape.b.m);
                updated.q(naturalShape.b.j);
                updated.p(naturalShape.b.d);
                shapeDrawable = updated;
            }
            view.setBackground(shapeDrawable);
        }
    }
}
