/*
 * A notification shelf that pads its icon container on both sides, takes its background color from
 * a panel setting, and makes its computed view-state height 32 dp taller.
 */
package com.welvelia.shades.stack.algorithmShelf;

import android.content.Context;
import android.util.AttributeSet;

import app.ui.DisplayUtils;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.stack.StackAmbientState;

import app.animation.state.PanelSettings;

public class NotificationShelf extends ActivatableView {

    public int shelfPadding;

    public NotificationShelf(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void initDimensions() {
        super.initDimensions();
        iconContainer.setPaddingRelative(getResources().getDimensionPixelSize(
                R.dimen.shelf_icon_container_padding),
                0,
                getResources().getDimensionPixelSize(R.dimen.shelf_icon_container_padding),
                0);
        // Converted to pixels here, so calls to initDimensions refresh the amount that updateState
        // adds.
        shelfPadding = DisplayUtils.dpToPx(mContext, 32);
    }

    @Override
    public final void updateBackgroundColor() {
        // A zero setting falls back to the material background color resource.
        int color = PanelSettings.keyNotifBg;
        if (color == 0) {
            color = getResources().getColor(
                    R.color.notification_material_background_color);
        }
        setCustomBackgroundColor(color);
    }

    @Override
    public final void updateState(StackAmbientState stackState) {
        super.updateState(stackState);
        // Added after the parent computes the state; on a density-2 screen, for example, a 48 px
        // height becomes 48 + 64 = 112 px.
        getViewState().height += shelfPadding;
    }
}
