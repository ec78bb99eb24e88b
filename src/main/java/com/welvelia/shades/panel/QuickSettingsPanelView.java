/*
 * Each height change from the base panel reaches onExpansionChanged, which maps the panel height
 * into the quick-settings range and sends the resulting fraction to the notification stack, the
 * scrim, the edge triggers and qsContainer. qsMinHeight comes from the container once it is
 * inflated, and qsMaxExpansionHeight from its desired height in onPanelUpdate. applyQsState opens
 * or closes quick settings, and onPanelUpdate resizes quick settings that are already fully open.
 * Each of these runs its own animator and writes qsExpansionHeight. qsContainer must be set before
 * the first expansion change, since onExpansionChanged uses it without a null check.
 */
package com.welvelia.shades.panel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.panel.qs.QSContainer;
import com.welvelia.shades.stack.ExpandableNotificationRow;
import com.welvelia.shades.stack.NotificationStackScrollLayout;
import com.welvelia.shades.stack.ScrimAlphaController;
import com.welvelia.shades.stack.ScrimView;

import app.panel.ClearAnimationListener;
import app.panel.PanelAnimationListener;
import app.panel.PanelEndAnimatorListener;
import app.panel.ReinflateListener;
import app.animation.state.PanelSettings;
import app.ui.DisplayUtils;
import core.shades.common.panel.MirrorController;
import ui.edge.EdgeTriggerManager;

/**
 * The shade: quick settings (qsContainer, inflated into qsFrame) above the notification stack.
 * Pulling the panel down first shows the quick header; the height between qsMinHeight and
 * qsMaxHeight expands quick settings.
 */
public class QuickSettingsPanelView extends PanelView {
    public static final Rect sTempRect = new Rect();
    public QSContainer qsContainer;
    public AutoReinflateContainer qsFrame;
    public NotificationStackScrollLayout notificationStack;
    public ScrimAlphaController scrimController;
    /**
     * After inflation this names the same controller as scrimController.
     */
    public ScrimAlphaController notificationScrim;
    public MirrorController mirrorController;
    public EdgeTriggerManager triggersManager;
    public ValueAnimator qsExpansionAnimator;
    public ValueAnimator qsSizeChangeAnimator;
    public boolean qsExpanded;
    public boolean qsFullyExpanded;
    public boolean pendingTouchDisabled;
    public boolean onKeyguard;
    public boolean showShelfOnly;
    public boolean animating;
    public boolean headsUpAnimatingAway;
    public boolean darkMode;
    public boolean qsListening;
    /**
     * The quick-settings height last set by an animation, copied into currentHeight by
     * updateQsExpansion.
     */
    public float qsExpansionHeight;
    public float currentHeight;
    public float panelAlpha = 1;
    public float stretchLength;
    /**
     * The container's desired full height; qsMaxHeight takes its value at each expansion change.
     */
    public int qsMaxExpansionHeight;
    public int qsMinHeight;
    public int qsMaxHeight;
    public int qsTopPaddingExtra;
    public int pendingQsState;
    public int statusBarHeight;
    public int baseHeight;
    public int tintColor;
    public int lastOrientation;
    public String carrierText;
    public final BackgroundController backgroundController = new BackgroundController();
    public View backgroundTarget;
    /** The heads-up row a drag is opening the panel from. */
    public ExpandableNotificationRow trackedHeadsUp;

    public QuickSettingsPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lastOrientation = context.getResources().getConfiguration().orientation;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        notificationStack = findViewById(R.id.notification_stack_scroller);
        qsFrame = findViewById(R.id.qs_auto_reinflate_container);
        // The listener is added before the first reinflate so that inflation is reported too.
        qsFrame.listeners.add(new ReinflateListener(this));
        qsFrame.reinflate();
        ScrimView scrim = findViewById(R.id.scrim_behind);
        scrimController = new ScrimAlphaController(scrim);
        notificationScrim = scrimController;
        // The brightness mirror: a copy of the footer slider shown over the faded panel while
        // the slider is dragged.
        ToggleSlider mirror = (ToggleSlider) LayoutInflater.from(getContext()).inflate(R.layout.panel_brightness_mirror, this, false);
        // Added last, so it draws above the panel's other children.
        addView(mirror);
        mirrorController = new MirrorController(mirror, scrim, findViewById(R.id.notification_container_parent));
        loadClearAllMargin();
        // Tinting the footer slider also hands it its mirror, which starts its drag handling.
        setBrightnessColor(PanelSettings.getDefaultBrightnessColor(PreferenceManager.getDefaultSharedPreferences(getContext()),
                DisplayUtils.isNightMode(getResources())), null);
    }

    public QSContainer getQsContainer() {
        return qsContainer;
    }

    public void onQsContainerInflated() {
        // Reads qsContainer, so it must be set before this call.
        qsMinHeight = qsContainer.getQsMinExpansionHeight();
    }

    public void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
    }

    public void setTriggersManager(EdgeTriggerManager triggersManager) {
        this.triggersManager = triggersManager;
    }

    public void loadClearAllMargin() {
    }

    @Override
    public void onExpansionChanged(float delta, float translation, float expansionFraction, boolean expanding) {
        super.onExpansionChanged(delta, translation, expansionFraction, expanding);
        panelAlpha = expansionFraction;
        // The edge triggers slide away as the shade opens.
        if (triggersManager != null) triggersManager.applyExpansion(expansionFraction);
        // Quick settings follow their tiles and icons only while the panel shows.
        if (qsListening != expansionFraction > 0) {
            qsListening = expansionFraction > 0;
            qsContainer.setListening(qsListening);
        }
        // The first part of the drag opens the quick header; what is left expands quick settings.
        qsMaxHeight = qsMaxExpansionHeight;
        // Example with qsMinHeight 200 and qsMaxHeight 800: a panel height of 500 gives
        // currentHeight 500 and fraction (500 - 200) / 600 = 0.5; a height of 100 is raised to
        // 200, giving 0.
        currentHeight = Math.max(qsMinHeight, Math.min(qsMaxHeight, translation));
        qsExpansionHeight = currentHeight;
        setQsExpansion(getQsExpansionFraction());
        // The stack gets the whole panel height, not the quick-settings part.
        notificationStack.setExpandedHeight(translation);
        scrimController.setFraction(expansionFraction);
        updateAlphaAndState();
        onPanelStateChanged();
    }

    public float getQsExpansionFraction() {
        int range = qsMaxHeight - qsMinHeight;
        // An empty range counts as fully open and avoids dividing by zero; values are capped at 1.
        return range == 0 ? 1 : Math.min(1, (currentHeight - qsMinHeight) / range);
    }

    public void setQsExpansion(float qsExpansionFraction) {
        boolean expanded = qsExpansionFraction > 0;
        // Only a crossing between 0 and above 0 pushes the expanded state, not every frame.
        if (qsExpanded != expanded) {
            qsExpanded = expanded;
            updateQsState();
        }
        qsFullyExpanded = qsExpansionFraction >= 1;
        notificationStack.setQsExpansionFraction(qsExpansionFraction);
    }

    public void updateQsExpansion(boolean animate) {
        // The fraction then follows the animated qsExpansionHeight rather than the panel height.
        currentHeight = qsExpansionHeight;
        setQsExpansion(getQsExpansionFraction());
        updateAlphas();
    }

    public void updateQsState() {
        // Does nothing until the container exists.
        if (qsContainer == null) return;
        qsContainer.setExpanded(qsExpanded);
        notificationStack.setQsExpanded(qsExpanded);
    }

    public void applyQsState(int state, Runnable onEnd) {
        pendingQsState = 0;
        // Stops an earlier open or close so two animators do not both write qsExpansionHeight.
        if (qsExpansionAnimator != null) qsExpansionAnimator.cancel();
        // State 1 opens quick settings fully, any other state closes them.
        float target = state == 1 ? qsMaxExpansionHeight : qsMinHeight;
        ValueAnimator animator = ValueAnimator.ofFloat(qsExpansionHeight, target);
        // Added first, so the height is stored before PanelAnimationListener gets the same frame.
        animator.addUpdateListener(a -> qsExpansionHeight = (float) a.getAnimatedValue());
        animator.addUpdateListener(new PanelAnimationListener(this));
        animator.addListener(new PanelEndAnimatorListener(this, onEnd));
        qsExpansionAnimator = animator;
        animator.start();
    }

    public boolean isQsExpanded() {
        return qsExpanded;
    }

    public boolean canStretch() {
        // Stretching is allowed only when fully open and not being dragged.
        return isFullyExpanded() && !tracking;
    }

    public void updateAlphas() {
        qsContainer.setExpansion(getQsExpansionFraction(), panelAlpha);
    }

    public void updateAlphaAndState() {
        updateAlphas();
    }

    public void onPanelStateChanged() {
    }

    public void onPanelUpdate() {
        int desiredHeight = qsContainer.getDesiredHeight();
        // Example: fully open at 800 with a desired height of 950 animates 800 to 950; if not
        // fully open, only the stored maximum changes.
        if (qsFullyExpanded && desiredHeight != qsMaxExpansionHeight) {
            // A fully open quick-settings area follows its new size with an animation.
            if (qsSizeChangeAnimator != null) qsSizeChangeAnimator.cancel();
            qsSizeChangeAnimator = ValueAnimator.ofFloat(qsMaxExpansionHeight, desiredHeight);
            qsSizeChangeAnimator.addUpdateListener(a -> {
                qsExpansionHeight = (float) a.getAnimatedValue();
                updateQsExpansion(false);
            });
            qsSizeChangeAnimator.addListener(new ClearAnimationListener(this));
            qsSizeChangeAnimator.start();
        }
        // Stored at once while any animation catches up; requestPanelHeightUpdate then re-clamps a
        // resting panel, which runs onExpansionChanged again.
        qsMaxExpansionHeight = desiredHeight;
        requestPanelHeightUpdate();
    }

    public void onPanelStateSync() {
        qsContainer.setVisibility(View.VISIBLE);
    }

    public void showControlCenter() {
        qsContainer.setVisibility(View.GONE);
    }

    public void refreshPanel() {
        qsContainer.updateLayout();
        onPanelUpdate();
    }

    public void applyHeaderTint(int color, View focusedView) {
        tintColor = color;
    }

    public void setBrightnessColor(int color, View focusedView) {
        applyHeaderTint(color, focusedView);
    }

    public void setDarkMode(boolean darkMode, boolean animate) {
        this.darkMode = darkMode;
        // The tiles pick up the colours of the new mode.
        qsContainer.getQsPanel().refresh();
    }

    /** With a transparent top the quick-settings card draws no background of its own. */
    public void setTransparentTop(boolean transparentTop) {
        qsContainer.backgroundView.setAlpha(transparentTop ? 0 : 1);
    }

    public void setScrimColor(int color) {
        // The controller and its view both keep the colour; invalidate redraws the scrim with it.
        scrimController.scrimColor = color;
        scrimController.scrimView.scrimColor = color;
        scrimController.scrimView.invalidate();
    }

    public void setScrimAlpha(float alpha) {
        scrimController.maxAlpha = alpha;
        // Applies the current fraction again so the new maximum alpha shows at once.
        scrimController.setFraction(expandedFraction);
    }

    public CharSequence getCarrierText() {
        return carrierText;
    }

    public void setCarrierText(String carrierText) {
        this.carrierText = carrierText;
    }

    public void onRowAdded(ExpandableNotificationRow row) {
        updateNoNotificationsText(false, false);
    }

    public void onRowRemoved(ExpandableNotificationRow row) {
        // Reports no notifications once the stack has no rows left.
        updateNoNotificationsText(notificationStack.rows.isEmpty(), false);
    }

    public void updateNoNotificationsText(boolean noNotificationsShown, boolean suppressingShade) {
    }

    /** A drag from a heads-up starts the scrim at the share of the height the row already covers. */
    public void setPanelScrimMinFraction(float fraction) {
        // The larger value is kept, so the scrim never falls below what the panel's own fraction
        // gives.
        scrimController.setFraction(Math.max(fraction, expandedFraction));
    }

    public void setTrackedHeadsUp(ExpandableNotificationRow row) {
        trackedHeadsUp = row;
    }

    public void setHeadsUpAnimatingAway(boolean headsUpAnimatingAway) {
        this.headsUpAnimatingAway = headsUpAnimatingAway;
    }

    public void setStretchLength(float length) {
        stretchLength = length;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        lastOrientation = newConfig.orientation;
        loadClearAllMargin();
    }

    /** Paints the notification background colour on the control-centre notifications header. */
    public static final class BackgroundController {
        public void applyTo(View target) {
            if (target == null) return;
            // Every target gets the same tint, the notification background colour from
            // PanelSettings.
            target.setBackgroundTintList(ColorStateList.valueOf(PanelSettings.keyNotifBg));
        }
    }
}
