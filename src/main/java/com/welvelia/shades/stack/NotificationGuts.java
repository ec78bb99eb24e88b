package com.welvelia.shades.stack;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.animation.state.PanelSettings;

/**
 * The panel a long press opens over a row in place of its notification: the notification's
 * settings (its GutsContent), on a card the content tints. Closing it lets the content apply the
 * user's choice first.
 */
public class NotificationGuts extends FrameLayout {
    public interface GutsContent {
        /** Closing: with save the content applies what the user chose; true when it did. */
        boolean handleCloseControls(boolean save, boolean force);

        boolean willBeRemoved();

        boolean shouldBeSaved();

        View getContentView();

        int getActualHeight();

        void setGutsParent(NotificationGuts guts);
    }

    public GutsContent content;

    public NotificationGuts(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable card = new GradientDrawable();
        card.setCornerRadius(PanelSettings.cornerRadius);
        card.setColor(0xFFFFFFFF);
        setBackground(card);
    }

    public void setContent(GutsContent content) {
        this.content = content;
        content.setGutsParent(this);
        removeAllViews();
        addView(content.getContentView());
    }

    /** Closes the panel; with save, the content applies the user's choice first. */
    public void closeControls(boolean save) {
        content.handleCloseControls(save, false);
        ((ExpandableNotificationRow) getParent()).setGutsExposed(false);
    }
}
