package com.welvelia.shades.stack;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welvelia.micontrolcenter.R;

import menu.MenuRow;

/**
 * The menu behind a row: a settings button that a partial swipe uncovers at the side the row moves
 * away from. It fades in as the row starts to move and out as the row goes far past it; released
 * past half the button, short of a dismissal, the row stays open on it.
 */
public final class ExpansionAnimator implements MenuRow, ExpandableNotificationRow.LayoutListener {
    public ExpandableNotificationRow parent;
    public FrameLayout menuContainer;
    public NotificationStackScrollLayout.NotificationSwipeHelper swipeActionHelper;
    public NotificationStackScrollLayout clickListener;
    public final RowProvider rowProvider = new RowProvider();
    /** The menu is fading in; it has faded in fully (atTarget); its alpha. */
    public boolean animating;
    public boolean atTarget;
    public float fraction;
    /** Where the row's content is, sideways. */
    public float translation;
    public ValueAnimator fadeAnimator;
    public int menuWidth;

    /** The settings item: its button in the menu, and the panel it (or a long press) opens. */
    public static final class RowProvider {
        public View menuView;
        public final int gutsLayout = R.layout.notification_info;
    }

    public void createMenuViews(boolean resetState) {
        Context context = parent.getContext();
        menuWidth = context.getResources().getDimensionPixelSize(R.dimen.notification_menu_width);
        menuContainer = new FrameLayout(context);
        ImageView item = new ImageView(context);
        item.setImageResource(R.drawable.ic_settings_info);
        item.setScaleType(ImageView.ScaleType.CENTER);
        item.setColorFilter(context.getColor(R.color.notification_menu_icon));
        item.setContentDescription(context.getString(R.string.notification_menu_settings));
        item.setOnClickListener(v -> clickListener.onMenuClicked(parent, rowProvider));
        rowProvider.menuView = item;
        menuContainer.addView(item, new FrameLayout.LayoutParams(menuWidth, FrameLayout.LayoutParams.MATCH_PARENT));
        if (resetState) resetMenu();
    }

    /** The row was laid out: the button stays at the side the row uncovers. */
    @Override
    public void onLayout() {
        rowProvider.menuView.setTranslationX(translation >= 0 ? 0 : parent.getWidth() - menuWidth);
    }

    /** The menu's alpha. */
    public void applyFraction(float fraction) {
        this.fraction = fraction;
        menuContainer.setAlpha(fraction);
    }

    public void resetMenu() {
        if (fadeAnimator != null) fadeAnimator.cancel();
        atTarget = false;
        applyFraction(0);
    }

    /** The row's content moved: once faded in, the menu fades out past 30% of the row's width. */
    public void onTranslationUpdate(float translation) {
        this.translation = translation;
        onLayout();
        if (animating || !atTarget) return;
        float width = parent.getWidth(), fadeStart = width * 0.3f, distance = Math.abs(translation);
        applyFraction(distance <= fadeStart ? 1f : Math.max(0f, 1f - (distance - fadeStart) / (width - fadeStart)));
    }

    /** Returns true for a release that leaves the row open on the menu. */
    public boolean onTouchEvent(View view, MotionEvent ev, float velocity) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (fadeAnimator != null) fadeAnimator.cancel();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!atTarget && !animating && translation != 0) fadeInMenu(parent.getWidth() * 0.6f);
                return false;
            case MotionEvent.ACTION_UP:
                if (!swipeActionHelper.isDismissGesture(ev) && Math.abs(translation) > menuWidth / 2f) {
                    swipeActionHelper.snapOpen(view, Math.signum(translation) * menuWidth);
                    if (fadeAnimator != null) fadeAnimator.end();
                    atTarget = true;
                    applyFraction(1f);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /** Fades the menu in, unless the row was already past threshold when it began. */
    private void fadeInMenu(float threshold) {
        fadeAnimator = ValueAnimator.ofFloat(fraction, 1f);
        fadeAnimator.addUpdateListener(new ExpansionUpdateListener(this, translation, translation > 0, threshold));
        fadeAnimator.addListener(new ExpansionAnimatorListener(this));
        fadeAnimator.setDuration(200);
        fadeAnimator.start();
    }
}
