/*
 * Extends the quick-settings panel with a notification shade that can run in a control-center
 * mode, where an inflated header replaces the quick-settings container. It also adds a clear-all
 * button, an empty-shade label and a pull-down stretch gesture. onFinishInflate creates the
 * clear-all button and finds the label, and most other methods use both. controlCenterHeader
 * exists only while controlCenterMode is true, so every header access is guarded by that flag.
 * fullyExpanded, qsAnimating, panelTranslation and clearAllVisible are shared across the
 * expansion, touch and clear-all paths: collectRowsForAnimation queues row animations only when
 * fullyExpanded flips, and updateClearAllState reads that flag to decide whether the button shows.
 */
package com.welvelia.shades.panel;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.animation.Folme;
import com.welvelia.shades.animation.IStateStyle;
import com.welvelia.shades.panel.qs.QSFooter;
import com.welvelia.shades.panel.qs.QuickStatusBarHeader;
import com.welvelia.shades.panel.qs.customize.QSCustomizer;
import com.welvelia.shades.stack.ExpandableNotificationRow;
import com.welvelia.shades.stack.ExpandableView;
import com.welvelia.shades.stack.HeadsUpStatusBarView;
import com.welvelia.shades.stack.NotificationStackScrollLayout;

import animation.AnimConfig;

import controls.ClearAllClickListener;
import controls.ManageClickListener;
import controls.SpringListener;
import app.panel.TouchGestureHandler;
import core.shades.common.panel.MirrorController;

import ease.EaseFactory;

import property.PropertyKey;

import java.util.ArrayList;

import app.anim.AnimTarget;

import ui.PanelUtils;

import app.animation.state.ColorUtils;
import app.animation.state.ControlCenterSettings;

public class NotificationPanelView extends QuickSettingsPanelView {
    public DismissView dismissView;
    public TextView noNotificationsView;
    public boolean suppressingShade;

    public boolean controlCenterMode;

    public View controlCenterHeader;
    public boolean noNotificationsShown;
    public boolean stretching;
    public int headerTopMargin;
    public TouchGestureHandler dualPanelSwipeHelper;
    public boolean fullyExpanded;

    /**
     * Loaded once per instance and restarted on the clear-all button each time updateClearAllState
     * makes it visible.
     */
    public final Animation clearAllEnterAnimation = AnimationUtils.loadAnimation(getContext(),
            R.anim.recents_to_launcher_enter);
    public boolean clearAllVisible;
    public boolean clearAllAllowed;
    public int clearAllBottomMargin;
    public boolean qsAnimating;
    public float panelTranslation = 0;

    public NotificationPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onPanelHidden(boolean notifyBar) {
        super.onPanelHidden(notifyBar);
        qsAnimating = false;
    }

    @Override
    public final void onExpandAnimation(long duration, float velocity, boolean panelExpanding) {
        super.onExpandAnimation(duration, velocity, panelExpanding);
        // Row animations are queued here only when the expand animator's duration is exactly 200L;
        // any other duration leaves qsAnimating and the rows untouched.
        if (expandAnimator != null && expandAnimator.getDuration() == 200L) {
            qsAnimating = true;
            // Passing false queues every visible row for removal animation and clears
            // fullyExpanded, unless it is already false.
            collectRowsForAnimation(false);
        }
    }

    @Override
    public final float getPanelHeight() {
        // While a height animation runs, its current value wins and is truncated to a whole number
        // before being returned as a float.
        if (heightAnimator != null) {
            return (int) heightAnimator.getAnimatedValue();
        }
        // Adds nothing on top of baseHeight while the stack is appearing; otherwise control-center
        // mode adds the header's bottom edge and normal mode adds currentHeight.
        float height = baseHeight + (notificationStack.isAppearing() ? 0 : (controlCenterMode ?
                controlCenterHeader.getBottom() : currentHeight));
        return height;
    }


    @Override
    public final void onPanelStateChanged() {
        super.onPanelStateChanged();
        updateClearAllState();
    }

    @Override
    public final void onPanelUpdate() {
        // With the control-center layout setting on, the base update is skipped.
        if (ControlCenterSettings.ccLayoutEnabled) return;
        super.onPanelUpdate();
    }

    @Override
    public final void onPanelStateSync() {
        // In control-center mode the base sync is replaced by showControlCenter; the clear-all
        // button's compact style follows the mode either way.
        if (!controlCenterMode) super.onPanelStateSync();
        else showControlCenter();
        dismissView.setCompact(controlCenterMode);
    }

    @Override
    public final void applyHeaderTint(int color, View focusedView) {
        super.applyHeaderTint(color, focusedView);
        QSFooter footer = qsContainer.getFooter();
        // Expects the footer's toggle view to be a ToggleSlider; it is wired to the mirror slider
        // so both can be tinted below.
        ToggleSlider toggleView = (ToggleSlider) footer.toggleView;
        ToggleSlider mirrorToggle = mirrorController.mirrorSlider;
        toggleView.setMirror(mirrorToggle);
        toggleView.setMirrorController(mirrorController);
        ColorStateList state = ColorStateList.valueOf(tintColor);
        // Icons go black when ColorUtils.isDark reports the tint as dark, and white otherwise, so
        // the icon contrasts with the slider fill.
        ColorStateList iconColor = ColorStateList.valueOf(ColorUtils.isDark(tintColor) ?
                Color.BLACK : Color.WHITE);
        SeekBar slider = toggleView.getSlider();
        slider.setPadding(0, 0, 0, 0);
        slider.setProgressTintList(state);
        slider.setProgressBackgroundTintList(state);
        ViewGroup container = (ViewGroup) slider.getParent();
        // Relies on the slider's parent holding the icon ImageView as its second child (index 1).
        ImageView icon = (ImageView) container.getChildAt(1);
        icon.setImageTintList(iconColor);
        // The mirror slider gets the same padding, tints and icon colour so the two stay
        // identical; it is skipped when no mirror exists.
        if (mirrorToggle != null) {
            slider = mirrorToggle.getSlider();
            slider.setPadding(0, 0, 0, 0);
            slider.setProgressTintList(state);
            slider.setProgressBackgroundTintList(state);
            container = (ViewGroup) slider.getParent();
            icon = (ImageView) container.getChildAt(1);
            icon.setImageTintList(iconColor);
        }
    }

    @Override
    public final void onRowAdded(ExpandableNotificationRow row) {
        super.onRowAdded(row);
        updateControlCenterVisibility();
    }

    @Override
    public final void updateNoNotificationsText(boolean noNotificationsShown, boolean suppressingShade) {
        // Returns early only when neither noNotificationsShown nor suppressingShade has changed.
        if (this.noNotificationsShown == noNotificationsShown &&
                this.suppressingShade == suppressingShade) return;
        this.noNotificationsShown = noNotificationsShown;
        // While the panel animates, the label is made transparent so that updateAlphas can fade it
        // in with panelAlpha.
        if (animating) {
            noNotificationsView.setAlpha(0);
        }
        // The label shows only when the shade is empty and either control-center mode is on or the
        // shade is being suppressed.
        noNotificationsView.setVisibility(noNotificationsShown &&
                (controlCenterMode || suppressingShade) ? View.VISIBLE : View.GONE);
        // The text changes only when the suppression state itself changed, so a call that changes
        // just noNotificationsShown keeps the current text.
        if (this.suppressingShade != suppressingShade) {
            this.suppressingShade = suppressingShade;
            if (suppressingShade) {
                noNotificationsView.setText(R.string.dnd_suppressing_shade_text);
            } else {
                noNotificationsView.setText(R.string.empty_shade_text);
            }
            // Leaving suppression outside control-center mode hides the label even though it may
            // still be empty.
            if (!controlCenterMode && !suppressingShade)
                noNotificationsView.setVisibility(View.GONE);
        }
    }

    @Override
    public CharSequence getCarrierText() {
        return ((QuickStatusBarHeader) qsContainer.getHeader()).getCarrierText();
    }

    @Override
    public float getQsExpansionFraction() {
        // Gives the fraction of the way from qsMinHeight to qsMaxHeight; equal heights count as
        // fully expanded (1). For example, min 100, max 500 and current 700 give 600/400, which is
        // capped at 1; a height below the minimum is not clamped at zero.
        int full = qsMaxHeight - qsMinHeight;
        float result = full == 0 ? 1 : (currentHeight - qsMinHeight) / full;
        return Math.min(1, result);
    }

    @Override
    public final void updateAlphaAndState() {
        updateAlphas();
        updateClearAllState();
    }

    @Override
    public final void onRowRemoved(ExpandableNotificationRow row) {
        super.onRowRemoved(row);
        updateControlCenterVisibility();
    }

    @Override
    public final void updateAlphas() {
        // The empty-shade label always follows panelAlpha directly, in both modes.
        noNotificationsView.setAlpha(panelAlpha);
        float alpha;
        if (controlCenterMode) {
            // Remaps panelAlpha so the header stays hidden up to 0.1 and then fades in linearly:
            // panelAlpha 0.55 gives (0.55 - 0.1) / 0.9 = 0.5.
            alpha = panelAlpha <= 0.1f ? 0 : panelAlpha >= 1 ?
                    1 : (panelAlpha - 0.1f) / (1 - 0.1f);
            controlCenterHeader.setAlpha(alpha);
            // The header grows from 88% to full size as panelAlpha goes from 0 to 1; 0.5 gives
            // 0.94. A non-finite result, such as from a NaN alpha, falls back to 1.
            float scale = 0.88f + 0.12f * panelAlpha;
            if (!Float.isFinite(scale)) scale = 1;
            controlCenterHeader.setScaleX(scale);
            controlCenterHeader.setScaleY(scale);
            controlCenterHeader.setPivotX(controlCenterHeader.getWidth() * 0.5f);
            // The vertical pivot sits 30% of the height above the header's top edge, so the
            // scaling also pulls the header upward.
            controlCenterHeader.setPivotY(controlCenterHeader.getHeight() * -0.3f);
        } else {
            float fraction = getQsExpansionFraction();
            // Quick settings receive a zero alpha while the stack is appearing, so they stay
            // hidden during that phase.
            qsContainer.setExpansion(fraction, notificationStack.isAppearing() ? 0 : panelAlpha);
            notificationScrim.setFraction(fraction);
        }
    }

    public final void updateControlCenterVisibility() {
        // Nothing happens outside control-center mode; otherwise the header is hidden, keeping its
        // layout space, while the stack is appearing.
        if (controlCenterMode)
            controlCenterHeader.setVisibility(notificationStack.isAppearing() ? View.INVISIBLE : View.VISIBLE);
    }

    public final void collectRowsForAnimation(boolean isExpanding) {
        // Acts only when the expanded state flips, so repeated calls with the same value queue
        // nothing twice.
        if (fullyExpanded == isExpanding) return;
        fullyExpanded = isExpanding;
        NotificationStackScrollLayout notificationStack = this.notificationStack;
        ArrayList<View> pendingRemoveViews = notificationStack.pendingRemoveViews;
        ArrayList<View> pendingAddViews = notificationStack.pendingAddViews;
        int count = notificationStack.getChildCount();
        int viewIndex = 0;
        // When the stack is scrolled to its end, rows are walked from the last child backwards, so
        // the bottom rows get the lowest animation indexes.
        boolean fromBottom = notificationStack.scrollY >= notificationStack.getScrollRange();
        for (int i = 0; i < count; i++) {
            int index = fromBottom ? count - 1 - i : i;
            View child = notificationStack.getChildAt(index);
            if (child instanceof ExpandableNotificationRow) {
                ExpandableNotificationRow row = (ExpandableNotificationRow) child;
                // Rows being removed, pinned rows and rows the stack reports as gone get neither
                // an index nor a queued animation.
                if (row.isRemoving || row.isPinned || notificationStack.isRowGone(child)) {
                    continue;
                }
                // The index counts only the rows kept, in walk order, so with three rows and the
                // middle one pinned the others get 0 and 1.
                child.setTag(R.id.view_index_tag, viewIndex++);
                if (isExpanding) {
                    pendingAddViews.add(child);
                } else {
                    pendingRemoveViews.add(child);
                }
            }
        }
        // A layout pass is requested only if either pending list holds views.
        if (pendingAddViews.isEmpty() && pendingRemoveViews.isEmpty()) return;
        notificationStack.needsUpdate = true;
        notificationStack.requestLayoutUpdate();
    }

    public final void setPanelTranslation(float translation) {
        if (panelTranslation == translation) return;
        panelTranslation = translation;
        if (controlCenterMode) {
            controlCenterHeader.setTranslationY(translation);
        } else {
            // In normal mode only downward translation moves quick settings; a negative value is
            // stored as 0 in stretchTranslation.
            qsContainer.setTranslationY(qsContainer.stretchTranslation = Math.max(0, translation));
        }
        if (noNotificationsShown) {
            // The empty-shade label moves 1.92 times as far as the panel, so a translation of 50
            // moves it 96 pixels.
            noNotificationsView.setTranslationY(translation * 1.92f);
        }
        notificationStack.setExpandedTranslation(translation);
    }

    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // Only in control-center mode with a display cutout, the header's top margin becomes the
        // larger of headerTopMargin and a quarter of it plus the cutout's safe top inset; with a
        // margin of 80 and an inset of 100 that is max(80, 20 + 100) = 120.
        if (controlCenterMode && insets.getDisplayCutout() != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) controlCenterHeader.getLayoutParams();
            lp.topMargin = Math.max(headerTopMargin, headerTopMargin / 4 +
                    insets.getDisplayCutout().getSafeInsetTop());
            controlCenterHeader.requestLayout();
        }
        super.onApplyWindowInsets(insets);
        return insets;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // Header dimensions are reloaded only in control-center mode and only when the orientation
        // differs from lastOrientation.
        if (controlCenterMode && lastOrientation != newConfig.orientation) {
            Resources resources = getResources();
            headerTopMargin = resources.getDimensionPixelOffset(R.dimen.qs_control_center_header_paddingTop);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) controlCenterHeader.getLayoutParams();
            lp.width = getContext().getResources()
                    .getDimensionPixelSize(R.dimen.notification_panel_width);
            lp.topMargin = headerTopMargin;
            controlCenterHeader.requestLayout();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Breaks the two-way link made in setDualPanelSwipeHelper so the helper no longer points
        // at this panel.
        if (dualPanelSwipeHelper != null) {
            dualPanelSwipeHelper.notificationPanel = null;
            dualPanelSwipeHelper = null;
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        notificationStack.setPanelView(this);
        ViewGroup container = findViewById(R.id.notification_container_parent);
        int index = -1;
        dismissView = (DismissView) LayoutInflater.from(mContext).inflate(
                R.layout.status_bar_notification_dismiss_all, container, false);
        dismissView.setNormalDrawable(R.drawable.ic_close_black_24dp);
        dismissView.setBackDrawable(R.drawable.ic_qs_shape_circle);
        // The button's square bounds and its path are all scaled from one size resource, so
        // changing that dimension rescales the drawn shape with it.
        int size = dismissView.getResources()
                .getDimensionPixelOffset(R.dimen.notification_clear_all_size);
        dismissView.size = size;
        dismissView.bounds.set(0, 0, size, size);
        Path base = new Path();
        // The three points form the path whose total length is stored in pathLength for the
        // button's drawing.
        base.moveTo(size * 0.27f, size * 0.4f);
        base.lineTo(size * 0.46f, size * 0.58f);
        base.lineTo(size * 0.62f, size * 0.42f);
        PathMeasure pathMeasure = dismissView.pathMeasure;
        pathMeasure.setPath(base, false);
        dismissView.pathLength = pathMeasure.getLength();
        dismissView.setOnClickListener(new ClearAllClickListener(this));
        View oldDismiss = dismissView;
        if (oldDismiss != null) {
            index = container.indexOfChild(oldDismiss);
            container.removeView(oldDismiss);
        }
        // A freshly inflated button has no parent, so index stays -1 and addView appends it as the
        // container's last child.
        container.addView(dismissView, index);

        noNotificationsView = findViewById(R.id.no_notifications);
        // The stack starts empty: the label takes the state that goes with it.
        updateNoNotificationsText(true, false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The rows and the empty-shade text start below the header above them.
        int padding = controlCenterMode ? controlCenterHeader.getBottom() : qsContainer.getQsMinExpansionHeight();
        notificationStack.setIntrinsicPadding(padding);
        MarginLayoutParams params = (MarginLayoutParams) noNotificationsView.getLayoutParams();
        // Layout is requested only when the margin actually changes, which avoids a layout request
        // on every pass.
        if (params.topMargin != padding) {
            params.topMargin = padding;
            noNotificationsView.requestLayout();
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // Needs dualPanelSwipeHelper to be set before touches arrive, since it is dereferenced
        // below without a null check.
        if (!tracking && !notificationStack.isAppearing() && isQsExpanded()) {
            // Intercept while quick settings are expanded
            return true;
        }
        // handle dual-panel swiping
        if (!dualPanelSwipeHelper.isInEdgeZone(ev) &&
                ((!noNotificationsShown && !notificationStack.isInDragZone(ev.getY())) ||
                        !dualPanelSwipeHelper.onInterceptTouchEvent(ev))) {

            if (controlCenterMode && canStretch()) {
                float touchY = ev.getY();
                // Stretch tracking only considers touches above the stack's top padding or inside
                // its drag zone.
                if (touchY < notificationStack.topPadding || notificationStack.isInDragZone(touchY)) {
                    int index = ev.findPointerIndex(activePointerId);
                    // If the tracked pointer is no longer in this event, tracking falls back to
                    // the first pointer.
                    if (index < 0) {
                        activePointerId = ev.getPointerId(0);
                        index = 0;
                    }
                    float x = ev.getX(index);
                    float y = ev.getY(index);
                    switch (ev.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            touchDownX = x;
                            touchDownY = y;
                            stretching = false;

                            NotificationStackScrollLayout nsc = notificationStack;
                            nsc.ambientOnly = false;
                            // A new touch cancels each row's pending spring and resets its view
                            // state, so rows do not keep animating under the finger.
                            for (int i = 0; i < nsc.getChildCount(); i++) {
                                View child = nsc.getChildAt(i);
                                String animId = (String) child.getTag(R.id.folme_spring_reset);
                                if (!TextUtils.isEmpty(animId)) {
                                    Folme.useValue(animId).cancel();
                                    child.setTag(R.id.folme_spring_reset, null);
                                }
                                if (child instanceof ExpandableView) {
                                    ((ExpandableView) child).getViewState().reset(child);
                                }
                            }
                            Folme.useValue("PanelViewSpring").cancel();
                            updateClearAllState();
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            final int upPointerId = ev.getPointerId(ev.getActionIndex());
                            if (activePointerId == upPointerId) {
                                // When the tracked pointer lifts, tracking moves to another
                                // pointer: index 1 if the lifted one was at index 0, otherwise
                                // index 0.
                                final int newIndex = ev.getPointerId(0) == upPointerId ? 1 : 0;
                                activePointerId = ev.getPointerId(newIndex);
                                touchDownY = ev.getY(newIndex);
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            float xDiff = x - touchDownX;
                            float yDiff = y - touchDownY;
                            // Stretching starts only while the stack is scrolled to the top and
                            // the finger has moved down past touchSlop more than sideways; for
                            // example, xDiff 5 and yDiff 30 with a slop of 24 intercepts.
                            if ((notificationStack.scrollY == 0 && yDiff > touchSlop) &&
                                    yDiff > Math.abs(xDiff)) {
                                stretching = true;
                                return true;
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            stretching = false;
                            break;
                    }
                }
            }
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The dual-panel helper gets first claim on each event, so its gestures win over the
        // stretch.
        if (dualPanelSwipeHelper.onTouchEvent(event)) {
            return true;
        }
        if (controlCenterMode && canStretch() && stretching) {
            int index = event.findPointerIndex(activePointerId);
            if (index < 0) {
                activePointerId = event.getPointerId(0);
                index = 0;
            }
            float x = event.getX(index);
            float y = event.getY(index);
            float xDiff = x - touchDownX;
            float yDiff = y - touchDownY;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = x;
                    touchDownY = y;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    final int upPointerId = event.getPointerId(event.getActionIndex());
                    if (activePointerId == upPointerId) {
                        final int newIndex = event.getPointerId(0) == upPointerId ? 1 : 0;
                        activePointerId = event.getPointerId(newIndex);
                        // Rebases the start point on the new pointer so xDiff and yDiff stay
                        // continuous and the stretch does not jump.
                        touchDownX = event.getX(newIndex) - xDiff;
                        touchDownY = event.getY(newIndex) - yDiff;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (notificationStack.scrollY == 0 && Math.abs(yDiff) > Math.abs(xDiff)) {
                        // Subtracting touchSlop makes the stretch length start near zero at the
                        // point where interception began, not at the raw finger distance.
                        setStretchLength(yDiff - touchSlop);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    stretching = false;
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public final void animateExpansion(float velocity, boolean expanding) {
        // While a pointer is down, only the base animation runs, and translation, rows and
        // clear-all state are left as they are.
        if (touchPointerId != -1) {
            super.animateExpansion(velocity, expanding);
            return;
        }
        super.animateExpansion(velocity, expanding);
        // Collapsing, or expanding with no positive translation, snaps translation to 0; otherwise
        // a value spring eases it from the current translation down to 0.
        if (!expanding || panelTranslation <= 0) {
            setPanelTranslation(0);
        } else {
            AnimTarget valueTarget = Folme.getValueTarget("PanelViewSpring");
            // Sets the smallest change of the length value that counts as visible to 1.0, so the
            // spring reports changes in whole-pixel steps.
            valueTarget.minVisibleChanges.put(new PropertyKey("length"), 1.0f);
            IStateStyle style = Folme.useValue("PanelViewSpring").setTo("length", panelTranslation)
                    .addListener(new SpringListener(this));
            AnimConfig config = new AnimConfig();
            config.ease = EaseFactory.getStyle(new float[]{0.7f, 0.5f}, -2);
            style.to("length", 0, config);
        }
        // The base animation starts first, then rows are queued, then onPanelHidden clears
        // qsAnimating so updateClearAllState can show the button once fully expanded.
        collectRowsForAnimation(expanding);
        onPanelHidden(expanding);
        updateClearAllState();
    }

    public final void updateClearAllVisibility() {
        // The button needs both the allowed flag and the computed visibility; its visibility is
        // written only when it differs from the current one.
        boolean visible = clearAllAllowed && clearAllVisible;
        if ((dismissView.getVisibility() == View.VISIBLE) != visible)
            dismissView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The stack reserves extra bottom scroll room for the button only in portrait; in
        // landscape, or when hidden, the extra room is 0.
        if (visible && lastOrientation == Configuration.ORIENTATION_PORTRAIT) {
            notificationStack.setExtraBottomRange(clearAllBottomMargin);
        } else {
            notificationStack.setExtraBottomRange(0);
        }
    }

    public final void updateClearAllState() {
        boolean visible = false;
        // The button can show only once fully expanded with no quick-settings animation running,
        // no tile customizer open, no detail open, and panelAlpha above 0.8.
        if (!qsAnimating && fullyExpanded) {
            QSCustomizer customizer = qsContainer.qsPanel.customizer;
            visible = (customizer == null || !customizer.isCustomizing()) &&
                    qsContainer.qsDetail.detailRecord == null &&
                    panelAlpha > 0.8f;
        }
        // Resetting and animating happen only when the computed visibility changes, so repeated
        // calls do not restart the enter animation.
        if (clearAllVisible == visible) return;
        clearAllVisible = visible;
        updateClearAllVisibility();
        dismissView.resetState();
        // Checks the view's actual visibility, which updateClearAllVisibility may still keep
        // hidden if clear-all is not allowed.
        if (dismissView.getVisibility() == View.VISIBLE) {
            dismissView.clearAccessibilityFocus();
            dismissView.startAnimation(clearAllEnterAnimation);
        } else {
            dismissView.clearAnimation();
        }
    }

    @Override
    public final void onExpansionChanged(float delta, float translation, float expansionFraction,
                                         boolean expanding) {
        // Rows are queued before the base class processes the change, so the expansion state is up
        // to date when it lays them out.
        collectRowsForAnimation(expanding);
        super.onExpansionChanged(delta, translation, expansionFraction, expanding);
    }

    public final void setControlCenterMode(boolean controlCenterMode) {
        // Repeated calls with the current mode return early; this matters because entering the
        // mode inflates and adds a new header each time.
        if (this.controlCenterMode == controlCenterMode)
            return;
        this.controlCenterMode = controlCenterMode;
        if (controlCenterMode) {
            // Entering the mode registers the tile host and turns off wifi listening in the
            // quick-settings icons; leaving reverses both.
            qsContainer.getQsPanel().getHost().register();
            ((QuickStatusBarHeader) getQsContainer().getHeader()).getIconsHolder()
                    .setWifiListening(false);
        } else {
            qsContainer.getQsPanel().getHost().unregister();
            ((QuickStatusBarHeader) getQsContainer().getHeader()).getIconsHolder()
                    .setWifiListening(true);
        }
        // The side padding also becomes the heads-up view's extra margin, so heads-up content
        // lines up with the padded panel.
        int padding = controlCenterMode ? getResources()
                .getDimensionPixelOffset(R.dimen.clear_all_padding_top) : 0;
        setPadding(padding, 0, padding, 0);
        // change heads up extra margin
        HeadsUpStatusBarView headsUpStatusBarView = (HeadsUpStatusBarView) ((View) getParent())
                .findViewById(R.id.heads_up_status_bar_view);
        headsUpStatusBarView.setExtraMargin(padding);
        ViewGroup container = (ViewGroup) findViewById(R.id.notification_container_parent);
        if (controlCenterMode) {
            qsContainer.setVisibility(View.GONE);
            controlCenterHeader = LayoutInflater.from(mContext)
                    .inflate(R.layout.notifications_header_cc, this, false);
            container.addView(controlCenterHeader);
            // The background controller is applied to the header, and backgroundTarget is cleared
            // again when leaving the mode.
            backgroundTarget = controlCenterHeader;
            backgroundController.applyTo(backgroundTarget);
            // The header margin resource is read only on first entry; later entries reuse the
            // stored value, which onConfigurationChanged refreshes on rotation.
            if (headerTopMargin == 0)
                headerTopMargin = getResources()
                        .getDimensionPixelOffset(R.dimen.qs_control_center_header_paddingTop);
            PanelUtils.setup(controlCenterHeader.findViewById(R.id.cc_notification_manage));
            controlCenterHeader.findViewById(R.id.cc_notification_manage).setOnClickListener(
                    new ManageClickListener(this));
            // An empty shade shows its label straight away in this mode, since
            // updateNoNotificationsText only shows it here or when suppressed.
            if (noNotificationsShown) {
                noNotificationsView.setAlpha(1);
                noNotificationsView.setVisibility(View.VISIBLE);
            }
        } else {
            qsContainer.setVisibility(View.VISIBLE);
            // The header is removed and dropped, so header accesses after this rely on the
            // controlCenterMode guard.
            container.removeView(controlCenterHeader);
            controlCenterHeader = null;
            backgroundTarget = null;
            if (noNotificationsShown) {
                noNotificationsView.setAlpha(0);
                noNotificationsView.setVisibility(View.GONE);
            }
        }
        // Row reinflation in the stack is disabled for as long as control-center mode is on.
        notificationStack.setReinflationEnabled(!controlCenterMode);
        dismissView.setCompact(controlCenterMode);
    }

    @Override
    public final void loadClearAllMargin() {
        super.loadClearAllMargin();
        clearAllBottomMargin = getResources().getDimensionPixelSize(
                R.dimen.notification_clear_all_bottom_margin);
    }

    @Override
    public void setCarrierText(String carrierText) {
        ((QuickStatusBarHeader) qsContainer.getHeader()).setCarrierText(carrierText);
    }

    public void setDualPanelSwipeHelper(TouchGestureHandler dualPanelSwipeHelper) {
        this.dualPanelSwipeHelper = dualPanelSwipeHelper;
        // Creates the back-reference that onDetachedFromWindow clears.
        dualPanelSwipeHelper.notificationPanel = this;
    }

    @Override
    public void setHeadsUpAnimatingAway(boolean headsUpAnimatingAway) {
        super.setHeadsUpAnimatingAway(headsUpAnimatingAway);
        // The header's visibility is rechecked only when the heads-up animation ends.
        if (!headsUpAnimatingAway) {
            updateControlCenterVisibility();
        }
    }

    @Override
    public void setHorizontalPanelTranslation(float translation) {
        super.setHorizontalPanelTranslation(translation);
        // The clear-all button always follows the horizontal translation; the header follows it
        // only when it exists.
        if (controlCenterMode) controlCenterHeader.setTranslationX(translation);
        dismissView.setTranslationX(translation);
    }

    @Override
    public void setQsExpansion(float qsExpansionFraction) {
        // Control-center mode always passes an expansion of 0 to the base class, whatever fraction
        // it is given.
        qsExpansionFraction = controlCenterMode ? 0 : qsExpansionFraction;
        super.setQsExpansion(qsExpansionFraction);
        updateClearAllState();
    }

    @Override
    public void setStretchLength(float length) {
        // When scrollY is 0 but not at the scroll range, only non-negative lengths are kept; when
        // at the range but not 0, only non-positive ones. With no scroll range, both hold and the
        // length is left as is.
        boolean stopAtBottom = notificationStack.scrollY == 0;
        boolean stopAtTop = notificationStack.scrollY >= notificationStack.getScrollRange();
        if (stopAtBottom && !stopAtTop) {
            length = Math.max(0, length);
        } else if (!stopAtBottom && stopAtTop) {
            length = Math.min(0, length);
        }

        // The flag for expanding rows flips at 80 while quick settings animate and at -80
        // otherwise, so a length of 0 counts as expanding only in the latter case.
        boolean toExpand = qsAnimating ? length > 80f : length > -80f;
        collectRowsForAnimation(toExpand);
        if (qsAnimating) {
            Math.max(0, length);
        }
        // Translation is applied only past a threshold: 80 while quick settings animate, measured
        // from that point, and 0 otherwise. The resisted value is halved, and below the threshold
        // the previous translation stays.
        if (qsAnimating && !(length <= 80f) || !qsAnimating && !(length <= 0f)) {
            setPanelTranslation(PanelUtils.resistance(qsAnimating ? length - 80f : length, getHeight()) * 0.5f);
        }
        // Rechecked after every stretch because collectRowsForAnimation may have changed
        // fullyExpanded.
        updateClearAllState();
    }
}
