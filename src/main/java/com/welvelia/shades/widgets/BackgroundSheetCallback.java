/*
 * When a bottom sheet reaches the expanded state, it replaces the sheet's background with a
 * drawable built from a fixed shape style plus state copied from the current background. That
 * drawable is built once per callback instance and then reused on every later expansion.
 */
package com.welvelia.shades.widgets;

import L2.k_2;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class BackgroundSheetCallback extends BottomSheetBehavior.c_2 {
    public L2.g_2 cachedBackground;

    @Override
    public final void c(int newState, View sheet) {
        if (newState == BottomSheetBehavior.STATE_EXPANDED) {
            // The drawable is built only on the first expansion, and the sheet's background must
            // already be an L2.g_2 instance or the cast below fails.
            if (cachedBackground == null) {
                View tipsView = TipsLayout.current;
                // Copy the current background onto the expanded-state shape
                k_2 shapeModel = k_2.a(sheet.getContext(), 0, 2132017630, new L2.a_2(0)).a();
                L2.g_2 background = (L2.g_2) sheet.getBackground();
                L2.g_2 m = new L2.g_2(shapeModel);
                m.k(sheet.getContext());
                m.n(background.c.c);
                m.setTintList(background.c.f);
                m.m(background.c.n);
                m.s(background.c.k);
                m.r(background.c.d);
                cachedBackground = m;
            }
            // Each expansion sets the same cached object, so the sheet shares one drawable across
            // expansions.
            sheet.setBackground(cachedBackground);
        }
    }

    @Override
    public final void b(View bottomSheet) {
    }
}
