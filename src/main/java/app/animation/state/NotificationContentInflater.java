/*
 * Builds notification content views from a layout resource plus an ordered list of ViewAction
 * edits recorded by the add methods. The edits are applied in one of two ways. The synchronous
 * way, applyActions, runs each action's apply directly on an inflated view. The asynchronous way,
 * InflateTask, inflates and calls each action's prepare on a worker thread against a ViewTree
 * snapshot, then applies the returned deferred actions on the main thread. ViewTree mirrors the
 * views that have ids, so prepare steps can find targets and record structural changes without
 * walking live views. When the asynchronous path fails and a NotificationRowHolder callback is
 * present, onPostExecute retries synchronously and reports an error only if that retry also fails;
 * without a callback, the error is rethrown.
 */
package app.animation.state;

import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CancellationSignal;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.DateTimeView;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import app.callbacks.TextBinder;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.stack.NotificationContentView;

import compose.overscroll.Tracker;

import app.notification.image.ImageResolverAware;

import premium.preferences.PremiumIconClickListener;

import app.animation.NotificationRowHolder;

import app.ui.DeviceUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class NotificationContentInflater {

    /**
     * Worker pool shared by every instance; its sizing is set in the static block below.
     */
    public static final ThreadPoolExecutor executor;
    /**
     * Default ActionStarter, used whenever applyActions or InflateTask is given a null starter.
     */
    public static final ActionStarter starter;
    /**
     * Returned by prepare when its target is missing, so the prepared-actions array gets a
     * do-nothing entry instead of null.
     */
    public static final ViewAction noOp;
    public final String tag;
    public final int layoutId;
    /**
     * Created by the first addAction call, so an inflater with no actions keeps null here and both
     * apply paths then skip action handling.
     */
    public ArrayList<ViewAction> actions;
    public boolean usesMainContainer;

    public NotificationContentInflater(String tag, int layoutId) {
        this.tag = tag;
        this.layoutId = layoutId;
    }

    /**
     * Starts a Chronometer counting from base, using start() on API level 30 and above and
     * setStarted(true) below it; the view must be a Chronometer.
     */
    public static void bindChronometer(long base, boolean countDown, int textColor, View view) {
        final Chronometer chronometer = (Chronometer) view;
        chronometer.setBase(base);
        if (Build.VERSION.SDK_INT >= 30) {
            chronometer.start();
        }
        else chronometer.setStarted(true);
        chronometer.setCountDown(countDown);
        chronometer.setTextColor(textColor);
    }

    /**
     * Below API 30 relative time display is switched on. A textColor of 0 leaves visibility and
     * color untouched; any other value makes the view visible and applies that color.
     */
    public static void bindDateTime(int textColor, long time, View view) {
        final DateTimeView dateTimeView = (DateTimeView) view;
        dateTimeView.setTime(time);
        if (Build.VERSION.SDK_INT < 30) {
            dateTimeView.setShowRelativeTime(true);
        }
        if (textColor != 0) {
            dateTimeView.setVisibility(View.VISIBLE);
            dateTimeView.setTextColor(textColor);
        }
    }

    /**
     * Reads the view's current click listener by reflecting on the private View fields
     * mListenerInfo and mOnClickListener. Returns null when the view has no listener info, or when
     * any reflective step throws, for example because a field does not exist on the running
     * platform.
     */
    public static View.OnClickListener getClickListener(View view) {
        try {
            Field listenerInfo = View.class.getDeclaredField("mListenerInfo");
            listenerInfo.setAccessible(true);
            Object mInfo = listenerInfo.get(view);
            if (mInfo != null) {
                Field clickField = mInfo.getClass().getDeclaredField("mOnClickListener");
                clickField.setAccessible(true);
                return (View.OnClickListener) clickField.get(mInfo);
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Insertion order is the order in which both apply paths run the actions; adding the same
     * action twice runs it twice.
     */
    public final void addAction(ViewAction action) {
        if (actions == null) {
            actions = new ArrayList<>();
        }
        actions.add(action);
    }

    /**
     * A null RemoteViews clears the container with that id. Otherwise the RemoteViews are inflated
     * into it at index -1, which ViewGroup.addView treats as appending after existing children.
     */
    public final void addRemoteViews(int id, RemoteViews remoteViews) {
        if (remoteViews == null) {
            addAction(new RemoveChildrenAction(id));
        }
        else {
            addAction(new AddRemoteViewAction(id, remoteViews, -1));
        }
    }

    /**
     * attachToRoot is false, so parent only supplies layout params and the caller must add the
     * returned view itself.
     */
    public final View inflate2(ViewGroup parent) {
        final LayoutInflater from = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return from.inflate(layoutId, parent, false);
    }

    /**
     * ARGB ints are negative only when the top alpha bit is set. So this returns without adding
     * anything for 0, for opaque white (-1) and for any color with alpha below 0x80. For example
     * 0xFF202020 is negative and is added.
     */
    public final void addTint(int tintColor) {
        if (tintColor >= -1) return;
        addAction(new ColorizeAction(tintColor));
    }

    /**
     * Synchronous path: calls apply on every action in order and never calls prepare. A null
     * resolver falls back to the shared starter.
     */
    public final void applyActions(View view, ViewGroup parent, ActionStarter resolver) {
        if (actions == null) {
            return;
        }
        if (resolver == null) {
            resolver = starter;
        }
        for (int i = 0, count = actions.size(); i < count; i++) {
            actions.get(i).apply(view, parent, resolver);
        }
    }

    /**
     * Marker type; onPostExecute casts any non-null callback to NotificationRowHolder, so other
     * implementations fail there with ClassCastException.
     */
    public interface InflationCallback {
    }

    /**
     * ColorFilterAction has only the default constructor, so its public fields are set directly
     * here.
     */
    public final void addColorFilter(int viewId, int filterColor) {
        ColorFilterAction action = new ColorFilterAction();
        action.viewId = viewId;
        action.filterColor = filterColor;
        addAction(action);
    }

    /**
     * Installs the callback built from notificationIcon on the view whose id is icon.
     */
    public final void addStarter(int icon, NotificationIcon notificationIcon) {
        addAction(new ApplyCallbackAction(icon, new PremiumIconClickListener(notificationIcon)));
    }

    public final void addTextColor(int viewId, int textColor) {
        addAction(new ApplyCallbackAction(viewId, new ColorTextAction(textColor)));
    }

    public final void addText(int viewId, CharSequence text) {
        addAction(new ApplyCallbackAction(viewId, new TextBinder(text)));
    }

    /**
     * Operation 4 of LayoutMarginAction sets marginEnd to the raw pixel value, not to a dimension
     * resource.
     */
    public final void addMarginEnd(int viewId, int end) {
        addAction(new LayoutMarginAction(viewId, 4, end));
    }

    /**
     * The lambda captures visibility, so the value is fixed at the moment the action is added.
     */
    public final void addVisibility(int viewId, int visibility) {
        addAction(new ApplyCallbackAction(viewId, v -> v.setVisibility(visibility)));
    }

    static {
        final int coresCount = Runtime.getRuntime().availableProcessors();
        // For example, 8 cores give a maximum of 17 threads.
        final int maximumPoolSize = coresCount * 2 + 1;
        final String threadName = "AsyncTask #";
        final ThreadFactory sThreadFactory = new ThreadFactory() {
            private final AtomicInteger counter = new AtomicInteger(1);

            @Override
            public final Thread newThread(Runnable r) {
                // The counter starts at 1 and is shared by every thread this factory makes, so
                // thread names are numbered in creation order.
                return new Thread(r, threadName + counter.getAndIncrement());
            }
        };
        // Core size is cores-1 clamped to the range 2..4: 8 cores give min(7,4)=4, and 2 cores
        // give min(1,4)=1, which is raised to 2. Idle threads are released after 15 seconds.
        executor = new ThreadPoolExecutor(Math.max(2, Math.min(coresCount - 1, 4)), maximumPoolSize, 15L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), sThreadFactory);
        // Lets core threads time out too, so an idle pool can shrink to zero threads.
        executor.allowCoreThreadTimeOut(true);
        starter = new ActionStarter();
        noOp = new ViewAction() {

            @Override
            public void apply(View view, ViewGroup parent, ActionStarter handler) {
            }
        };
    }

    public static class ActionStarter {
        /**
         * Sends the PendingIntent with launchIntentRe as the fill-in intent. Both the flags mask
         * and the flags values hold FLAG_ACTIVITY_NEW_TASK, so that flag is forced on. Any failure
         * is logged and swallowed, so a click never throws from here.
         */
        public void startIntent(View view, PendingIntent pendingIntent, Intent launchIntentRe) {
            try {
                final Context context = view.getContext();
                final ActivityOptions opts = ActivityOptions.makeBasic();
                context.startIntentSender(pendingIntent.getIntentSender(), launchIntentRe, Intent.FLAG_ACTIVITY_NEW_TASK, Intent.FLAG_ACTIVITY_NEW_TASK, 0, opts.toBundle());
            } catch (Exception e) {
                Log.e("NotifContentInflater", "Cannot send pending intent", e);
            }
        }
    }

    /**
     * Inner class bound to the inflater that created it. It adds a newly inflated copy of that
     * inflater's layout, with that inflater's actions applied, into the container whose id is
     * actions.
     */
    public final class AddActionsAction extends ViewAction {
        public final NotificationContentInflater outer;
        /**
         * Always -1, so the new view is appended after the container's existing children.
         */
        public final int index = -1;

        public AddActionsAction() {
            outer = NotificationContentInflater.this;
            viewId = R.id.actions;
        }

        /**
         * Runs on the worker thread while the outer task prepares. It prepares a nested
         * InflateTask synchronously, with no callback, and links that task's ViewTree under the
         * container's node, so that later actions can reach views inside it through findById. A
         * failure is thrown as InflationException, which the outer inflateInBackground catches and
         * records.
         */
        @Override
        public final ViewAction prepare(ViewTree mView, ActionStarter mHandler) {
            // The tree has to exist before findById runs, because findById only searches children
            // that are already built.
            mView.ensureChildren();
            final ViewTree actionsViewTree = mView.findById(viewId);
            if (actionsViewTree != null && actionsViewTree.view instanceof ViewGroup) {
                final ViewGroup actionsParent = (ViewGroup) actionsViewTree.view;
                mView.view.getContext();
                final InflateTask task = outer.new InflateTask(actionsParent, null, mHandler, null);
                final ViewTree actions = task.inflateInBackground();
                // Null means the nested inflateInBackground caught an exception and stored it in
                // task.error.
                if (actions == null) {
                    throw new InflationException(task.error);
                }
                if (actionsViewTree.children == null) {
                    actionsViewTree.children = new ArrayList<>();
                }
                actions.ensureChildren();
                if (index == -1) {
                    actionsViewTree.children.add(actions);
                }
                else {
                    actionsViewTree.children.add(index, actions);
                }
                // On the main thread the nested actions are applied, then the inflated view is
                // added to the container.
                return new ViewAction() {
                    @Override
                    public void apply(View view, ViewGroup parent, ActionStarter resolver) {
                        // Because the nested task has no callback, an error raised while applying
                        // its actions is rethrown here as InflationException.
                        task.onPostExecute(actions);
                        actionsParent.addView(task.view, index);
                    }
                };

            }
            // The container is missing or is not a ViewGroup, so there is nothing to do on the
            // main thread.
            return noOp;
        }

        /**
         * Main-thread version of the same work: inflate, apply the actions directly, then append.
         * A missing container leaves the view unchanged.
         */
        @Override
        public final void apply(View view, ViewGroup parent, ActionStarter resolver) {
            final ViewGroup actionsParent = (ViewGroup) view.findViewById(viewId);
            if (actionsParent == null) {
                return;
            }
            final View actionsView = outer.inflate2(actionsParent);
            outer.applyActions(actionsView, actionsParent, resolver);
            actionsParent.addView(actionsView, index);
        }
    }

    /**
     * Two-phase inflation: doInBackground builds the view and prepares the actions off the main
     * thread, and onPostExecute applies them on the main thread and reports to the callback.
     * Passing a non-null view reuses it instead of inflating a new one.
     */
    public final class InflateTask extends AsyncTask<Void, Void, ViewTree> implements CancellationSignal.OnCancelListener {
        public final ViewGroup parent;
        public final InflationCallback callback;
        public final ActionStarter mHandler;
        /**
         * Can be set in either phase. Once it is set in the background phase, onPostExecute skips
         * applying the actions.
         */
        public Exception error;
        /**
         * Holds one slot per action, at the same index as in actions.
         */
        public ViewAction[] appliedActions;
        public View view;

        public InflateTask(ViewGroup viewGroup, InflationCallback inflationCallback, ActionStarter handler, View view) {
            parent = viewGroup;
            callback = inflationCallback;
            mHandler = handler;
            this.view = view;
        }

        /**
         * When view is null it is inflated using parent's layout params. Every prepare call gets
         * the same ViewTree, so structural changes recorded by an earlier action are seen by later
         * ones. Any exception is stored in error and null is returned instead of propagating.
         */
        public final ViewTree inflateInBackground() {
            try {
                if (view == null) {
                    view = inflate2(parent);
                }
                final ViewTree viewTree = new ViewTree(view);
                if (actions != null) {
                    final int size = actions.size();
                    appliedActions = new ViewAction[size];
                    for (int i = 0; i < size; i++) {
                        // On cancellation the loop stops early and the remaining slots stay null.
                        if (isCancelled()) {
                            break;
                        }
                        appliedActions[i] = actions.get(i).prepare(viewTree, mHandler);
                    }
                }
                else {
                    appliedActions = null;
                }
                return viewTree;
            } catch (Exception ex) {
                error = ex;
                return null;
            }
        }

        /**
         * Bridges CancellationSignal to AsyncTask, interrupting the worker thread if it is
         * running.
         */
        @Override
        public final void onCancel() {
            cancel(true);
        }

        /**
         * Called by AsyncTask on the main thread, or directly by an AddActionsAction deferred
         * action. tree is null only when error is set, and in that case the error checks run
         * before tree is touched.
         */
        @Override
        public final void onPostExecute(ViewTree tree) {
            if (error == null) {
                if (callback != null) {
                    final NotificationRowHolder holder = (NotificationRowHolder) callback;
                    // Views that implement ImageResolverAware get the holder entry's resolver
                    // before any actions run.
                    if (tree.view instanceof ImageResolverAware) {
                        ((ImageResolverAware) tree.view).setImageResolver(holder.entry.getImageResolver());
                    }
                }
                try {
                    if (appliedActions != null) {
                        // A local copy, so the fallback to the shared starter does not overwrite
                        // the field.
                        ActionStarter mHandler = this.mHandler;
                        if (mHandler == null) {
                            mHandler = starter;
                        }
                        for (ViewAction appliedAction : appliedActions) {
                            appliedAction.apply(tree.view, parent, mHandler);
                        }
                    }
                } catch (Exception e) {
                    // An exception from any applied action stops the remaining ones and sends
                    // control to the error handling below.
                    error = e;
                }
            }
            if (callback != null) {
                if (error != null) {
                    // Fallback: inflation is redone synchronously using the holder's own inflater
                    // and starter.
                    final NotificationRowHolder notifiCallback = (NotificationRowHolder) callback;
                    final SparseArray<CancellationSignal> cancellations = notifiCallback.cancellations;
                    final ActionStarter holderStarter = notifiCallback.starter;
                    final NotificationContentInflater inflater = notifiCallback.inflater;
                    try {
                        View inflatedView = notifiCallback.view;
                        // With usesMainContainer, a fresh view is inflated for the holder's
                        // content view. Otherwise the actions are applied to the holder's existing
                        // view inside its current parent.
                        if (notifiCallback.usesMainContainer) {
                            final NotificationContentView contentParent = notifiCallback.contentView;
                            inflatedView = inflater.inflate2(contentParent);
                            inflater.applyActions(inflatedView, contentParent, holderStarter);
                        }
                        else {
                            inflater.applyActions(inflatedView, (ViewGroup) inflatedView.getParent(), holderStarter);
                        }
                        Exception e = this.error;
                        // Even when the fallback succeeds, the asynchronous error is still logged
                        // through wtf.
                        Log.wtf("NotifContentInflater", "Async Inflation failed but normal inflation finished normally.", e);
                        notifiCallback.onSuccess(inflatedView);
                    } catch (Exception ex) {
                        // Both paths failed. This inflation's signal is dropped, every signal
                        // still registered is cancelled, and the original asynchronous error is
                        // reported instead of ex.
                        cancellations.remove(notifiCallback.inflationId);
                        notifiCallback.entry.getStatusBarNotification();
                        NotificationRowHolder.InflationErrorHandler handler = notifiCallback.errorHandler;
                        // cancellations is only iterated after this main-thread assertion.
                        Tracker.assertMainThread();
                        for (int i = 0, size = cancellations.size(); i < size; i++) {
                            final CancellationSignal value = cancellations.valueAt(i);
                            value.cancel();
                        }
                        handler.onError(error);
                    }
                }
                else {
                    ((NotificationRowHolder) callback).onSuccess(tree.view);
                }
            }
            else if (error != null) {
                // With no callback, the error is rethrown, wrapped unless it is already an
                // InflationException, so direct callers such as AddActionsAction's deferred action
                // see it.
                if (!(error instanceof InflationException)) {
                    throw new InflationException(error);
                }
                else {
                    throw (InflationException) (error);
                }
            }
        }

        /**
         * Runs on the executor thread and only delegates, so the same work can also be driven
         * synchronously from prepare.
         */
        @Override
        public final ViewTree doInBackground(Void... voids) {
            return inflateInBackground();
        }
    }

    /**
     * Works only on the main thread, because it keeps the default prepare, which returns the
     * action itself.
     */
    public static final class AddRemoteViewAction extends ViewAction {
        public final RemoteViews remoteViews;
        public final int index;

        public AddRemoteViewAction(int remoteViewId, RemoteViews nrvs, int position) {
            viewId = remoteViewId;
            remoteViews = nrvs;
            index = position;
        }

        @Override
        public final void apply(View view, ViewGroup parent, ActionStarter resolver) {
            final ViewGroup customParent = (ViewGroup) view.findViewById(viewId);
            if (customParent == null) {
                return;
            }
            // RemoteViews.apply inflates and binds the views. The new root gets a fixed id so the
            // custom content can be found later.
            final View customView = remoteViews.apply(view.getContext(), customParent);
            customView.setId(com.welvelia.micontrolcenter.R.id.decorated_remote_views);
            // addRemoteViews passes -1, which appends the view.
            customParent.addView(customView, index);
        }
    }

    /**
     * Base of every edit. prepare runs on the worker thread against a ViewTree and returns the
     * action to apply later on the main thread; the default returns this, leaving all the work to
     * apply. The synchronous path calls apply directly with the inflated root.
     */
    public abstract static class ViewAction {

        public ViewAction prepare(ViewTree mView, ActionStarter mHandler) {
            return this;
        }

        /**
         * Id of the target view, looked up under the root view passed to apply.
         */
        public int viewId;

        public abstract void apply(View view, ViewGroup flowLayout, ActionStarter resolver);
    }

    /**
     * Stores index as an Integer tag on the main column view under a fixed key, and does nothing
     * if that view is missing.
     */
    public static final class CustomViewIndexAction extends ViewAction {
        public final int tagKey;
        public final int index;

        public CustomViewIndexAction(int index) {
            viewId = R.id.notification_main_column;
            tagKey = com.welvelia.micontrolcenter.R.id.notification_custom_view_index_tag;
            this.index = index;
        }

        @Override
        public final void apply(View view, ViewGroup parent, ActionStarter resolver) {
            final View targetView = view.findViewById(viewId);
            if (targetView == null) {
                return;
            }
            Integer value = index;
            targetView.setTag(tagKey, value);
        }
    }

    public interface ViewCallback {
        void accept(View view);
    }

    /**
     * Generic edit: finds the view by id and hands it to the callback. A missing view is skipped
     * silently.
     */
    public static final class ApplyCallbackAction extends ViewAction {

        public final ViewCallback callback;

        public ApplyCallbackAction(int viewId, ViewCallback callback) {
            this.viewId = viewId;
            this.callback = callback;
        }

        @Override
        public final void apply(View view, ViewGroup parent, ActionStarter resolver) {
            final View targetView = view.findViewById(viewId);
            if (targetView == null) {
                return;
            }
            callback.accept(targetView);
        }
    }

    /**
     * An ImageView has its drawable filtered, and any other view has its background filtered.
     * SRC_ATOP keeps the drawable's own alpha. With no drawable nothing changes.
     */
    public static final class ColorFilterAction extends ViewAction {
        public int filterColor;

        @Override
        public final void apply(View view, ViewGroup parent, ActionStarter resolver) {
            final View targetView = view.findViewById(viewId);
            if (targetView == null) {
                return;
            }
            Drawable drawable;
            if (targetView instanceof ImageView) {
                final ImageView imageView = (ImageView) targetView;
                drawable = imageView.getDrawable();
            }
            else {
                drawable = targetView.getBackground();
            }
            if (drawable != null) {
                drawable.setColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * -2 means no child is spared.
     */
    public static final class RemoveChildrenAction extends ViewAction {
        public final int keptId;

        public RemoveChildrenAction(int viewId) {
            this(viewId, -2);
        }

        public RemoveChildrenAction(int viewId, int exceptionViewId) {
            this.viewId = viewId;
            keptId = exceptionViewId;
        }

        /**
         * Worker-thread part: finds the container in the tree and drops its children list, so
         * later findById calls in this pass cannot match views that are about to be removed. The
         * removal itself is deferred to the main thread.
         */
        @Override
        public final ViewAction prepare(ViewTree mView, ActionStarter mHandler) {
            mView.ensureChildren();
            final ViewTree targetViewTree = mView.findById(viewId);
            if (targetViewTree != null && targetViewTree.view instanceof ViewGroup) {
                final ViewGroup targetView = (ViewGroup) targetViewTree.view;
                targetViewTree.children = null;
                // On the main thread the children are removed from the container found here.
                return new ViewAction() {
                    @Override
                    public void apply(View view, ViewGroup parent, ActionStarter resolver) {
                        removeChildren(targetView);
                    }
                };
            }
            return noOp;
        }

        @Override
        public final void apply(View view, ViewGroup parent, ActionStarter resolver) {
            final ViewGroup targetView = (ViewGroup) view.findViewById(viewId);
            if (targetView != null) {
                removeChildren(targetView);
            }
        }

        /**
         * -2 removes every child. Otherwise the loop walks from the last child to the first, so
         * removing index i does not shift children not yet visited. For example, ids [a, k, b]
         * with keptId k: b at index 2 is removed, k is kept, a at index 0 is removed, leaving [k].
         * Every child sharing keptId is kept.
         */
        public final void removeChildren(ViewGroup targetView) {
            if (keptId == -2) {
                targetView.removeAllViews();
                return;
            }
            for (int i = targetView.getChildCount() - 1; i >= 0; i--) {
                final View childAt = targetView.getChildAt(i);
                if (childAt.getId() != keptId) {
                    targetView.removeViewAt(i);
                }
            }
        }
    }

    public static final class ColorizeAction extends ViewAction {
        public final int tintColor;
        public final boolean lightBackground;

        public ColorizeAction(int color) {
            tintColor = color;
            // The light or dark variant for colorize is chosen once per action, from the tint
            // color.
            this.lightBackground = !ColorUtils.isDarkColor(tintColor);
        }

        @Override
        public final void apply(View view, ViewGroup parent, ActionStarter resolver) {
            // An explicit stack: children are pushed in reverse so they pop in layout order, which
            // gives a depth-first pre-order walk.
            final ArrayList<View> views = new ArrayList<>();
            views.add(view);
            while (!views.isEmpty()) {
                final View child = views.remove(views.size() - 1);
                if (child instanceof ViewGroup) {
                    // A ViewGroup with a bitmap background ends the whole walk, and views already
                    // handled keep their new colors.
                    if (child.getBackground() != null && child.getBackground() instanceof BitmapDrawable) {
                        views.clear();
                        return;
                    }
                    final ViewGroup viewGroup = (ViewGroup) child;
                    for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
                        final View viewChild = viewGroup.getChildAt(i);
                        views.add(viewChild);
                    }
                }
                else if (child instanceof TextView) {
                    // Invisible text and image views are skipped entirely, including the
                    // background step at the end of the loop.
                    if (child.getVisibility() != View.VISIBLE) continue;
                    final TextView textView = (TextView) child;
                    final CharSequence text = textView.getText();
                    final CharSequence colored = ColorUtils.colorizeText(text);
                    textView.setText(colored);
                    final int textColor = textView.getCurrentTextColor();
                    final int newTextColor = ColorUtils.colorize(textColor, tintColor, lightBackground);
                    textView.setTextColor(newTextColor);
                }
                else if (child instanceof ImageView) {
                    if (child.getVisibility() != View.VISIBLE) continue;
                    final ImageView imageView = (ImageView) child;
                    final Drawable drawable = imageView.getDrawable();
                    if (drawable != null) {
                        final Context parentContext = parent.getContext();
                        Bitmap bitmap = null;
                        if (drawable instanceof BitmapDrawable) {
                            bitmap = ((BitmapDrawable) drawable).getBitmap();
                        }
                        else {
                            // Drawables that are not bitmaps are rendered into one by DeviceUtils.
                            bitmap = DeviceUtils.drawableToBitmap(drawable);
                        }

                        int dominantColor = 0;
                        if (bitmap != null) {
                            final int maxWidth = parentContext.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width);
                            // Only bitmaps no larger than the large-icon width in either dimension
                            // are analysed; larger images are left untinted.
                            if (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxWidth) {
                                final Palette palette = new Palette();
                                final int colorNum = palette.extract(bitmap);

                                // Only tint when all opaque swatches share one hue
                                final float[] tmpHsl = new float[3];
                                int lastColor = 0;
                                boolean singleHue = true;
                                // Only the first colorNum / 4 swatch entries are checked. The
                                // first opaque swatch is accepted because lastColor is still 0.
                                // For example, two opaque reds give dominantColor red, while red
                                // followed by blue ends the loop and leaves dominantColor 0.
                                for (int j = 0; j < colorNum / 4; j++) {
                                    final int newdominantColor = palette.swatchColors[j];
                                    if (ColorUtils.alpha(newdominantColor) < 255) {
                                        continue;
                                    }
                                    androidx.core.graphics.ColorUtils.colorToHSL(newdominantColor, tmpHsl);
                                    final float hue = tmpHsl[0];
                                    androidx.core.graphics.ColorUtils.colorToHSL(lastColor, tmpHsl);
                                    // Hues are compared with exact float equality.
                                    if (lastColor != 0 && hue != tmpHsl[0]) {
                                        singleHue = false;
                                        break;
                                    }
                                    lastColor = newdominantColor;
                                }
                                // If no swatch was opaque, lastColor is still 0 and no filter is
                                // applied.
                                if (singleHue) {
                                    dominantColor = lastColor;
                                }
                            }
                        }
                        if (dominantColor != 0) {
                            // SRC_IN replaces the image's colors while keeping its alpha shape.
                            drawable.setColorFilter(ColorUtils.colorize(dominantColor, tintColor, lightBackground), PorterDuff.Mode.SRC_IN);
                        }
                    }
                }
                // Reached by every visible view, including ViewGroups and the text and image views
                // handled above.
                if (child.getVisibility() != View.VISIBLE) continue;
                // Flat-color backgrounds get the raw tint, not the colorize result.
                if (child.getBackground() != null && child.getBackground() instanceof ColorDrawable) {
                    ((ColorDrawable) child.getBackground()).setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
                }
            }
        }
    }

    /**
     * Sets the top padding and sets the other three sides to zero, discarding any existing
     * padding.
     */
    public static final class PaddingAction extends ViewAction {

        public int paddingTop;

        @Override
        public final void apply(View view, ViewGroup parent, ActionStarter resolver) {
            final View targetView = view.findViewById(viewId);
            if (targetView == null) {
                return;
            }
            targetView.setPadding(0, paddingTop, 0, 0);
        }
    }

    public static final class RippleColorAction extends ViewAction {
        public ColorStateList rippleColor;

        @Override
        public final void apply(View view, ViewGroup parent, ActionStarter resolver) {
            final View targetView = view.findViewById(viewId);
            if (targetView == null) {
                return;
            }
            final Drawable drawable = targetView.getBackground();
            if (drawable instanceof RippleDrawable) {
                // mutate keeps the new color from reaching other views that share this drawable's
                // state.
                final RippleDrawable rippleDrawable = (RippleDrawable) drawable.mutate();
                rippleDrawable.setColor(rippleColor);
            }
        }
    }

    /**
     * A null pendingIntent clears both the tag and any existing click listener on the target.
     */
    public static final class ClickAction extends ViewAction {

        public PendingIntent pendingIntent;

        @Override
        public final void apply(View view, ViewGroup parent, final ActionStarter resolver) {
            final View targetView = view.findViewById(viewId);
            if (targetView == null) {
                return;
            }
            // The listener captures the resolver passed to this apply call.
            final View.OnClickListener listener = pendingIntent != null ? new View.OnClickListener() {

                @Override
                public final void onClick(View v) {
                    // Bounds are computed at click time, so they match the view's position at that
                    // moment.
                    final Rect bounds = computeBounds(ClickAction.this, v);
                    final Intent intent = new Intent();
                    intent.setSourceBounds(bounds);
                    resolver.startIntent(v, pendingIntent, intent);
                }
            } : null;
            targetView.setTag(com.welvelia.micontrolcenter.R.id.pending_intent_tag, pendingIntent);
            targetView.setOnClickListener(listener);
        }

        /**
         * Gives the view's on-screen rect scaled by the application scale and rounded to the
         * nearest int. For example, x 100, width 50 and scale 1.5 give left (int)150.5=150 and
         * right (int)225.5=225.
         */
        public static Rect computeBounds(ClickAction clickAction, View view) {
            final float appScale = view.getContext().getResources().getCompatibilityInfo().applicationScale;
            final int[] pos = new int[2];
            view.getLocationOnScreen(pos);

            final Rect rect = new Rect();
            rect.left = (int) (pos[0] * appScale + 0.5F);
            rect.top = (int) (pos[1] * appScale + 0.5F);
            rect.right = (int) ((pos[0] + view.getWidth()) * appScale + 0.5F);
            rect.bottom = (int) ((pos[1] + view.getHeight()) * appScale + 0.5F);
            return rect;
        }
    }

    /**
     * Mirror of the view hierarchy that keeps nodes only for views with nonzero ids. It is built
     * lazily, and prepare steps search and edit it on the worker thread instead of walking the
     * views.
     */
    public static final class ViewTree {
        public final View view;
        public ArrayList<ViewTree> children;

        public ViewTree(View field) {
            view = field;
        }

        /**
         * Requires this.children to be non-null. A view that is a root namespace stops the
         * descent. A view with an id gets its own child node, and if it is a ViewGroup its
         * descendants are collected under that node.
         */
        public final void collectViews(View root) {
            ViewTree viewTree;
            if (root.isRootNamespace()) {
                return;
            }
            else if (root.getId() != 0) {
                viewTree = new ViewTree(root);
                children.add(viewTree);
            }
            else {
                viewTree = this;
            }

            if (root instanceof ViewGroup && viewTree.children == null) {
                viewTree.children = new ArrayList<>();
                ViewGroup parent = (ViewGroup) root;
                int childCount = parent.getChildCount();
                int i = 0;
                while (i < childCount) {
                    viewTree.collectViews(parent.getChildAt(i));
                    i++;
                }
            }
        }

        /**
         * Built only once; later calls keep the existing snapshot even if the view hierarchy has
         * changed since.
         */
        public final void ensureChildren() {
            if (children == null) {
                children = new ArrayList<>();
                if (view instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) view;
                    int childCount = parent.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        collectViews(parent.getChildAt(i));
                    }
                }
            }
        }

        /**
         * Pre-order depth-first search where the first match wins. Nodes whose children are null
         * are not searched below.
         */
        public final ViewTree findById(int id) {
            if (view.getId() == id) {
                return this;
            }
            else {
                if (children == null) {
                    return null;
                }
                for (ViewTree child : children) {
                    ViewTree result = child.findById(id);
                    if (result != null) {
                        return result;
                    }
                }
                return null;
            }
        }
    }

    /**
     * Unchecked, so it can pass out of prepare and onPostExecute without being declared.
     */
    public static final class InflationException extends RuntimeException {
        public InflationException(Throwable cause) {
            super(cause);
        }
    }

    public static final class LayoutMarginAction extends ViewAction {
        public final int operation;
        public final int value;

        public LayoutMarginAction(int viewId, int operation, int value) {
            this.viewId = viewId;
            this.operation = operation;
            this.value = value;
        }

        /**
         * Operation 1 sets marginEnd from a dimension resource. Operation 2 sets width to value.
         * Operation 3 sets the bottom margin from a dimension resource. Operation 4 sets marginEnd
         * to value in pixels. Any other code changes nothing. For a resource value, 0 means a
         * margin of 0.
         */
        @Override
        public final void apply(View view, ViewGroup parent, ActionStarter resolver) {
            final View targetView = view.findViewById(viewId);
            if (targetView != null) {
                final ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
                // Views that have no layout params yet are skipped.
                if (layoutParams == null) {
                    return;
                }
                int margin;
                if (operation == 1) {
                    margin = value != 0 ? targetView.getContext().getResources().getDimensionPixelOffset(value) : 0;
                }
                else if (operation == 2) {
                    layoutParams.width = value;
                    targetView.setLayoutParams(layoutParams);
                    return;
                }
                else if (operation == 3) {
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        margin = value != 0 ? targetView.getContext().getResources().getDimensionPixelOffset(value) : 0;
                        ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = margin;
                        targetView.setLayoutParams(layoutParams);
                    }
                    return;
                }
                else if (operation != 4) {
                    return;
                }
                else {
                    margin = value;
                }
                // Layout params without margins are left unchanged.
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).setMarginEnd(margin);
                    // setLayoutParams requests a new layout, so the margin change takes effect.
                    targetView.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * Only tags the target view with the inputs array and does nothing else to it.
     */
    public static final class RemoteInputAction extends ViewAction {
        public final RemoteInput[] remoteInputs;

        public RemoteInputAction(int i, RemoteInput[] inputs) {
            viewId = i;
            remoteInputs = inputs;
        }

        @Override
        public final void apply(View view, ViewGroup parent, ActionStarter viewAppInfoSupplier) {
            View targetView = view.findViewById(viewId);
            if (targetView == null) {
                return;
            }
            targetView.setTag(com.welvelia.micontrolcenter.R.id.remote_input_tag, remoteInputs);
        }
    }
}
