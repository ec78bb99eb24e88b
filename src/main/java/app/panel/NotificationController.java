package app.panel;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.ArrayMap;
import android.util.ArraySet;
import android.util.AttributeSet;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.animation.TouchDispatchListener;
import app.animation.state.NotificationEntry;
import app.animation.state.PanelSettings;
import app.animation.state.RemoteInputManager;
import app.ui.DisplayUtils;
import app.ui.HeadsUpNotifier;
import app.ui.SwipeDetector;
import elmelia.BlurStrategy;
import elmelia.ProjectionBlur;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.NLService1;
import com.welvelia.shades.NotificationCallback;
import com.welvelia.shades.panel.NotificationPanelView;
import com.welvelia.shades.panel.QuickSettingsPanelView;
import com.welvelia.shades.stack.ExpandableNotificationRow;
import com.welvelia.shades.stack.HeadsUpTouchHelper;
import com.welvelia.shades.stack.ExpansionAnimator;
import com.welvelia.shades.stack.NotificationRow;
import com.welvelia.shades.stack.NotificationSorter;
import com.welvelia.shades.stack.algorithmShelf.NotificationInfo;
import com.welvelia.shades.stack.NotificationStackScrollLayout;
import com.welvelia.shades.stack.ScrimView;
import com.welvelia.shades.stack.StackHeadsUpManager;
import com.welvelia.shades.stack.SuppressionTracker;

import host.StackHostImpl;

import java.util.Set;

import smart.reply.SmartReplyCache;

/**
 * Root of the notification window (layout super_status_bar): holds the shade, puts the
 * listener's notifications into its stack by key, and keeps the heads-up and blur options the
 * window sets.
 */
public class NotificationController extends FrameLayout implements NotificationCallback, TouchDispatchListener {
    // The entries by key, kept and ranked by the sorter
    public NotificationSorter sorter;
    public ArrayMap<String, NotificationEntry> notifications;
    public Set<String> keys;
    // Keys the user dismissed whose removal the listener has not reported yet
    public final ArraySet<String> pendingRemovals = new ArraySet<>();
    public NLService1.NoManHelper noMan;
    public NotificationWindow windowBridge;
    public QuickSettingsPanelView notificationPanel;
    public StackHeadsUpManager headsUpManager;
    // Holds the rows' order (and heads-up removals) while the user looks at the open shade
    public final SuppressionTracker visualStabilityManager = new SuppressionTracker();
    public final SuppressionTracker.SuppressionListener reorder = this::updateRowOrder;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final HeadsUpNotifier headsUpNotifier;
    public SwipeDetector systemGestureListener;
    public BlurStrategy blurManager;
    public boolean blurEnabled;
    public boolean fullScreen;
    public boolean lockscreenPublicMode;
    // Set while a touch on the status-bar strip is going on, so the system shade it opens is ours
    public boolean touchActive;
    // Set for a drag that began on the collapsed strip: the shade has no height yet to be hit
    public boolean dragFromStrip;
    // Set for a touch that began on a heads-up pinned over the closed shade
    public boolean headsUpTouch;
    public long lastSystemHuTime;
    public String autoExpandOption;
    public boolean usersAllowPrivateInPublic;
    public boolean useHeadsUp;
    public boolean systemHeadsUpDisabled;
    public boolean disableHuInFullscreen;
    public boolean headsUpNoBadge;
    public boolean colorizeHeadsUpBadge;
    // Feeds the media player (in the control centre, or in the quick settings above the stack)
    public NotificationEventForwarder mediaForwarder;

    public final RemoteInputManager remoteInputManager = new RemoteInputManager();

    public NotificationController(Context context, AttributeSet attrs) {
        super(context, attrs);
        SmartReplyCache.getInstance().callback = new Callback();
        headsUpNotifier = new HeadsUpNotifier(context);
    }

    /** Lets a sent smart reply repost its notification here. */
    public final class Callback {
        public final NotificationController outer = NotificationController.this;
    }

    public RemoteInputManager getNotificationRemoteInputManager() {
        return remoteInputManager;
    }

    /** Shows a notification the shade rebuilt itself (after a reply was sent) in its entry's row. */
    public void postNotification(NotificationRow row, NotificationListenerService.RankingMap map) {
        NotificationEntry entry = notifications.get(row.key);
        if (entry == null) return;
        entry.sbn = row;
        getStackScrollLayout().addEntry(entry);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        notificationPanel = findViewById(R.id.notification_panel);
        mediaForwarder = new NotificationEventForwarder(getContext());
        sorter = new NotificationSorter(mediaForwarder.notificationHandler, getStackScrollLayout().groupManager);
        notifications = sorter.entries;
        keys = notifications.keySet();
        visualStabilityManager.stateHost = getStackScrollLayout();
        headsUpManager = new StackHeadsUpManager(getContext(), this, getStackScrollLayout().groupManager, visualStabilityManager,
                DisplayUtils.getStatusBarHeight(getContext()));
        headsUpManager.stackHolder = new StackHostImpl(getStackScrollLayout());
        sorter.groupManager = headsUpManager;
        headsUpManager.addListener(getStackScrollLayout());
        headsUpManager.addListener(new PanelEventListener() {
            @Override
            public void onVisibilityChanged(boolean hasPinned) {
                onHeadsUpPinned(hasPinned);
            }
        });
        notificationPanel.headsUpTouchHelper = new HeadsUpTouchHelper(headsUpManager,
                getStackScrollLayout().new HeadsUpTouchCallback(), (NotificationPanelView) notificationPanel);
        // A row that went heads-up may move while the shade is open, once it is out of sight.
        headsUpManager.addListener(new PanelEventListener() {
            @Override
            public void onConfigChanged(NotificationEntry entry, boolean isHeadsUp) {
                visualStabilityManager.onEntryUpdated(entry, isHeadsUp);
            }
        });
        getStackScrollLayout().swipeHelper.listener = this;
        // Heads-ups are pinned only while the shade is closed; removals are held back while it is open.
        getStackScrollLayout().expansionListeners.add((height, fraction) -> {
            visualStabilityManager.keyguardShowing = height > 0;
            visualStabilityManager.updateReorderingAllowed();
            headsUpManager.setExpanded(height > 0);
        });
    }

    /**
     * While a heads-up is pinned over the closed shade, the window grows just enough to hold the
     * row below the status bar and the panel shows it; after it the window is the strip again.
     */
    public void onHeadsUpPinned(boolean pinned) {
        NotificationWindow window = windowBridge;
        // A window already grown for the shade (being dragged open) is left to it.
        if (window == null || !window.attached || !notificationPanel.isFullyCollapsed()
                || window.layoutParams.height == window.expandedHeight) {
            return;
        }
        if (!pinned) {
            window.collapseWindow();
            return;
        }
        // The row may not have been laid out yet: it is measured as the stack measures it.
        ExpandableNotificationRow row = headsUpManager.getTopNotification().row;
        row.measure(MeasureSpec.makeMeasureSpec(getStackScrollLayout().getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // The rest of the closed panel (header, texts, scrim) stays at its closed state.
        notificationPanel.onExpansionChanged(0, 0, 0, false);
        notificationPanel.setVisibility(VISIBLE);
        window.layoutParams.height = headsUpManager.headsUpTopMargin + row.getMeasuredHeight();
        window.updateLayout();
    }

    /** Alerts again for a notification: a copy goes out on the heads-up helper channel. */
    public void repostHeadsUp(NotificationRow row) {
        NotificationListenerService.Ranking ranking = new NotificationListenerService.Ranking();
        NotificationChannel channel = sorter.rankingMap != null && sorter.rankingMap.getRanking(row.key, ranking) ? ranking.getChannel() : null;
        headsUpNotifier.postHeadsUp(row, false, channel);
    }

    /** A long press on a row opens the item's panel over it: the notification's settings. */
    @Override
    public boolean onLongPress(View view, int x, int y, ExpansionAnimator.RowProvider item) {
        if (!(view instanceof ExpandableNotificationRow) || item == null) return false;
        ExpandableNotificationRow row = (ExpandableNotificationRow) view;
        NotificationRow sbn = row.getStatusBarNotification();
        NotificationInfo info = (NotificationInfo) LayoutInflater.from(getContext()).inflate(item.gutsLayout, row, false);
        row.openGuts(info);
        info.bind(getContext().getPackageManager(), sbn.packageName, row.entry.channel, new ControllerRef(this),
                row.entry.channel != null ? 1 : 0, sbn, PanelSettings.keyNotifBg != 0 ? PanelSettings.keyNotifBg : Color.WHITE,
                NotificationSorter.isSystemPackage(sbn), row.entry.importance >= NotificationManager.IMPORTANCE_DEFAULT);
        return true;
    }

    public QuickSettingsPanelView getNotificationPanel() {
        return notificationPanel;
    }

    public NotificationStackScrollLayout getStackScrollLayout() {
        return notificationPanel.notificationStack;
    }

    public StackHeadsUpManager getHeadsUpManager() {
        return headsUpManager;
    }

    public void setWindowBridge(NotificationWindow windowBridge) {
        this.windowBridge = windowBridge;
    }

    public boolean isExpanded() {
        return !notificationPanel.isFullyCollapsed();
    }

    /**
     * Runs before the window grows to expand the shade.
     */
    public void prepareExpand() {
        onBeforeExpand();
    }

    public void onBeforeExpand() {
        // A panel left by a switch to the control panel was made transparent.
        notificationPanel.setAlpha(1f);
        // The live blur takes one frame of the screen as the shade starts to open.
        if (blurEnabled && blurManager instanceof ProjectionBlur) {
            ((ProjectionBlur) blurManager).startCapture();
        }
    }

    public boolean shouldAttachScrim() {
        return blurEnabled && blurManager != null;
    }

    public boolean isBlurEnabled() {
        return blurEnabled;
    }

    public BlurStrategy getBlurManager() {
        return blurManager;
    }

    public void setBlurBackground(boolean hasBlur, BlurStrategy blur) {
        blurEnabled = hasBlur;
        blurManager = blur;
        // The blur follows the scrim's alpha, as in the control panel's window.
        notificationPanel.scrimController.alphaListener = blur;
        ScrimView scrim = findViewById(R.id.scrim_behind);
        scrim.setHasBlur(hasBlur);
        if (blur != null) {
            blur.setScrim(scrim);
        }
    }

    public void setSystemGestureListener(SwipeDetector detector) {
        systemGestureListener = detector;
    }

    public void setIsFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setLockscreenPublicMode(boolean publicMode) {
        lockscreenPublicMode = publicMode;
    }

    public void setBottomInset(int inset) {
        notificationPanel.setPadding(notificationPanel.getPaddingLeft(), notificationPanel.getPaddingTop(),
                notificationPanel.getPaddingRight(), inset);
    }

    public void refreshTheme() {
        notificationPanel.refreshPanel();
    }

    public long getLastSystemHuTime() {
        return lastSystemHuTime;
    }

    public void setAutoExpandNotificationsOption(String option) {
        autoExpandOption = option;
    }

    public void setUsersAllowsPrivateNotificationsInPublic(boolean allow) {
        usersAllowPrivateInPublic = allow;
    }

    public void setUseHeadsUp(boolean use) {
        useHeadsUp = use;
    }

    public void setSystemHeadsUpDisabled(boolean disabled) {
        systemHeadsUpDisabled = disabled;
    }

    public void setDisableHuInFullscreen(boolean disable) {
        disableHuInFullscreen = disable;
    }

    public void setHeadsUpNoBadge(boolean noBadge) {
        headsUpNoBadge = noBadge;
    }

    public void setColorizeHeadsUpBadge(boolean colorize) {
        colorizeHeadsUpBadge = colorize;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touchActive = true;
            // A touch on a heads-up pinned below the status bar goes to the row and its touch helper.
            headsUpTouch = headsUpManager.hasPinned() && notificationPanel.isFullyCollapsed()
                    && ev.getY() >= headsUpManager.headsUpTopMargin;
            // A touch on the collapsed strip grows the window, so the shade can be dragged open;
            // the panel shrinks it again when it ends up hidden.
            dragFromStrip = !headsUpTouch && !fullScreen && windowBridge != null && notificationPanel.isFullyCollapsed();
            if (dragFromStrip) {
                prepareExpand();
                windowBridge.showPanel();
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            postDelayed(() -> touchActive = false, 500);
        }
        // In fullscreen the thin strip only watches for the swipe that brings the status bar back.
        if (fullScreen && systemGestureListener != null && !headsUpTouch) {
            systemGestureListener.onTouchEvent(ev);
            return true;
        }
        // As from the status bar, that drag goes straight to the shade, which follows the finger.
        if (dragFromStrip) {
            return notificationPanel.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Puts the top-level rows in the sorter's order, unless the open shade holds them; then they
     * move once it closes.
     */
    public void updateRowOrder() {
        if (getStackScrollLayout().updateOrder(sorter.sortedEntries, visualStabilityManager)
                && !visualStabilityManager.listeners.contains(reorder)) {
            visualStabilityManager.listeners.add(reorder);
        }
    }

    /** Lets a task run on the controller (RemoveNotificationTask). */
    public final class ControllerInner {
        public final NotificationController controller = NotificationController.this;
    }

    public static final boolean DEBUG = false;

    /** The service whose windows show the controller. */
    public static Context getService(NotificationController controller) {
        return controller.getContext();
    }

    /** Takes the notification's row out of the shade. */
    public void removeRow(NotificationRow row) {
        getStackScrollLayout().removeEntry(row.key);
    }

    /** The listener reported the notification gone: its row and entry go, then the rest is ranked. */
    public void removeNotification(String key, NotificationListenerService.RankingMap map) {
        NotificationEntry entry = notifications.get(key);
        if (entry != null) new RemoveNotificationTask(new ControllerInner(), entry).run();
        sorter.updateRanking(map);
    }

    public void removeNotification(String key) {
        pendingRemovals.remove(key);
        headsUpManager.removeEntry(key, true);
        notifications.remove(key);
        getStackScrollLayout().removeEntry(key);
    }

    /**
     * Dismisses the notification in the system; the row goes when the listener reports it, or at
     * onRemovalCompleted.
     */
    public void cancelNotification(String key) {
        pendingRemovals.add(key);
        if (noMan != null) {
            noMan.cancelNotification(key);
        }
    }

    public void onRemovalCompleted(String key) {
        removeNotification(key);
    }

    @Override
    public void setNoMan(NLService1.NoManHelper noManHelper) {
        noMan = noManHelper;
        mediaForwarder.setNoMan(noManHelper);
    }

    @Override
    public void onRankingUpdate(NotificationListenerService.RankingMap map) {
        sorter.updateRanking(map);
        updateRowOrder();
    }

    @Override
    public void onNotificationRemovedByKey(String key, NotificationListenerService.RankingMap map) {
        mediaForwarder.onNotificationRemovedByKey(key, map);
        post(new RankingUpdateRunnable(this, key, map));
    }

    @Override
    public void onNotificationsUpdated(StatusBarNotification[] statusBarNotifications, NotificationListenerService.RankingMap map) {
        if (statusBarNotifications != null) {
            // Through the listener, which leaves out ignored and snoozed ones as for new posts.
            for (StatusBarNotification sbn : statusBarNotifications) {
                noMan.service.onNotificationPosted(sbn, map);
            }
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn, NotificationListenerService.RankingMap map) {
        NotificationRow row = new NotificationRow(sbn);
        // A media session's notification goes to the player instead of the stack.
        if (mediaForwarder.notificationHandler.handlePostedNotification(sbn.getKey(), row)) {
            return;
        }
        NotificationEntry entry = new NotificationEntry(row);
        notifications.put(entry.key, entry);
        sorter.updateRanking(map);
        getStackScrollLayout().addEntry(entry);
        updateRowOrder();
        // The system pops up its own heads-up for important ones; its window event is then ignored.
        if (entry.importance >= NotificationManager.IMPORTANCE_HIGH) {
            lastSystemHuTime = System.currentTimeMillis();
            if (useHeadsUp && !(disableHuInFullscreen && fullScreen) && headsUpManager.getEntry(entry.key) == null) {
                headsUpManager.showNotification(entry);
            }
        }
    }
}
