/*
 * Base of a quick-settings tile. Subclasses fill a single mutable state in handleUpdateState, and
 * the base class hands a fresh copy of it to every callback. Refreshes and clicks are messages to
 * a handler on the main looper, so that work runs on the main thread whichever thread asks for it.
 * The host gives a tile its spec after creating it, and handleRelease stops its listening and
 * clears its callbacks when the host drops it.
 */
package com.welvelia.shades.panel.qs;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.welvelia.shades.MAccessibilityService;

import java.util.ArrayList;
import java.util.Objects;

import app.callbacks.TileTipRunnable;
import detail.DetailAdapter;

/**
 * One quick-settings tile. Clicks arrive on the handler (2 click, 3 secondary click, 4 long
 * click); state changes are handed to every registered Callback (the tile views).
 */
public abstract class QSTile<TState extends QSTile.State> {
    public final QSHostImpl host;
    public final Context context;
    public final Handler handler;
    public final ArrayList<Callback> callbacks = new ArrayList<>();
    public TState state;
    public String tileSpec;
    public boolean listening;

    public QSTile(QSHostImpl host) {
        // The host's context is also the accessibility service, which clickSystemTile casts it to.
        this.host = host;
        this.context = host.context;
        this.handler = new H();
        // The state object is made once here and passed to every handleUpdateState call.
        this.state = newTileState();
    }

    public abstract TState newTileState();

    public abstract void handleClick();

    public abstract void handleUpdateState(TState state, Object arg);

    public abstract void setListening(boolean listening);

    public abstract Intent getLongClickIntent();

    public void handleSecondaryClick() {
        handleClick();
    }

    public void handleLongClick() {
        Intent intent = getLongClickIntent();
        // A null intent means the long click does nothing.
        if (intent != null) host.startSettingsActivity(intent);
    }

    public void handleRelease() {
        handleDestroy();
    }

    /** Stops what the tile listens to; it is not used afterwards. */
    public void handleDestroy() {
        setListening(false);
        callbacks.clear();
    }

    public DetailAdapter getDetailAdapter() {
        return null;
    }

    public void setDetailListening(boolean listening) {
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
        // A new callback gets the current state object at once, so a fresh view does not wait for
        // the next refresh.
        callback.onStateChanged(state);
    }

    public void removeCallbacks() {
        callbacks.clear();
    }

    public void setTileSpec(String tileSpec) {
        this.tileSpec = tileSpec;
    }

    public final void refreshState() {
        refreshState(null);
    }

    public final void refreshState(Object arg) {
        // Posting rather than calling directly moves the update onto the main thread; arg reaches
        // handleUpdateState unchanged.
        handler.obtainMessage(H.REFRESH_STATE, arg).sendToTarget();
    }

    public void showDetail(boolean show) {
        for (Callback callback : callbacks) callback.onShowDetail(show);
    }

    /**
     * Opens the system quick settings and lets the accessibility service click the system tile
     * that carries this label.
     */
    public final void clickSystemTile(String label) {
        MAccessibilityService service = (MAccessibilityService) context;
        // Touches on this app's panel are blocked while the system panel opens; when panelManager
        // is null, only the expand happens.
        if (service.panelManager != null) service.panelManager.setPanelTouchDisabled(true);
        service.expandSettings();
        // A TileTipRunnable with the label and spec runs 500 ms later on the main thread, once the
        // system panel has had time to open.
        handler.postDelayed(new TileTipRunnable(service, label, tileSpec, 1), 500);
    }

    @SuppressWarnings("unchecked")
    public final void handleRefreshState(Object arg) {
        handleUpdateState(state, arg);
        // Callbacks get a copy, so later updates to the shared state do not change what a view was
        // already handed.
        TState copy = newTileState();
        state.copyTo(copy);
        for (Callback callback : callbacks) callback.onStateChanged(copy);
    }

    public final class H extends Handler {
        public static final int REFRESH_STATE = 1;
        public static final int CLICK = 2;
        public static final int SECONDARY_CLICK = 3;
        public static final int LONG_CLICK = 4;

        public H() {
            // The main looper makes handleMessage run on the UI thread that owns the tile views.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Unknown message codes fall through and are ignored.
            switch (msg.what) {
                case REFRESH_STATE:
                    handleRefreshState(msg.obj);
                    break;
                case CLICK:
                    handleClick();
                    break;
                case SECONDARY_CLICK:
                    handleSecondaryClick();
                    break;
                case LONG_CLICK:
                    handleLongClick();
                    break;
            }
        }
    }

    public interface Callback {
        void onStateChanged(State state);

        void onShowDetail(boolean show);

        void onToggleStateChanged(boolean state);

        void onScanStateChanged(boolean state);
    }

    public abstract static class Icon {
        public abstract Drawable getDrawable(Context context);
    }

    public static class ResourceIcon extends Icon {
        public static final SparseArray<Icon> ICONS = new SparseArray<>();
        public final int resId;

        public ResourceIcon(int resId) {
            this.resId = resId;
        }

        /**
         * Caches one instance per resource id. Icon does not override equals, so copyTo's
         * Objects.equals treats two uses of the same resource as the same icon.
         */
        public static Icon get(int resId) {
            Icon icon = ICONS.get(resId);
            if (icon == null) {
                icon = new ResourceIcon(resId);
                ICONS.put(resId, icon);
            }
            return icon;
        }

        @Override
        public Drawable getDrawable(Context context) {
            return context.getDrawable(resId);
        }
    }

    public static class DrawableIcon extends Icon {
        public final Drawable drawable;

        public DrawableIcon(Drawable drawable) {
            this.drawable = drawable;
        }

        @Override
        public Drawable getDrawable(Context context) {
            // The same drawable is returned whatever context is passed.
            return drawable;
        }
    }

    public static class State {
        public Icon icon;
        public CharSequence label;
        public CharSequence secondaryLabel;
        public CharSequence contentDescription;
        public boolean dualTarget;

        public boolean copyTo(State other) {
            // Reports whether a field shown by the view differs; contentDescription is copied but
            // not compared, so a change there alone returns false.
            boolean changed = !Objects.equals(other.icon, icon) || !Objects.equals(other.label, label)
                    || !Objects.equals(other.secondaryLabel, secondaryLabel)
                    || other.dualTarget != dualTarget;
            other.icon = icon;
            other.label = label;
            other.secondaryLabel = secondaryLabel;
            other.contentDescription = contentDescription;
            other.dualTarget = dualTarget;
            return changed;
        }
    }

    public static class BooleanState extends State {
        public boolean value;

        @Override
        public boolean copyTo(State other) {
            BooleanState o = (BooleanState) other;
            // super.copyTo is the left operand, so it always runs and copies the base fields;
            // value is compared before it is overwritten.
            boolean changed = super.copyTo(other) || o.value != value;
            o.value = value;
            return changed;
        }
    }

    public static class SignalState extends BooleanState {
        public boolean activityIn;
        public boolean activityOut;

        @Override
        public boolean copyTo(State other) {
            SignalState o = (SignalState) other;
            // Same order as in BooleanState: the base copy runs first, then each activity flag is
            // compared before it is copied.
            boolean changed = super.copyTo(other) || o.activityIn != activityIn || o.activityOut != activityOut;
            o.activityIn = activityIn;
            o.activityOut = activityOut;
            return changed;
        }
    }
}
