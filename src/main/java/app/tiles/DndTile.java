/*
 * Do Not Disturb tile with a main toggle and a detail panel for choosing the interruption level.
 * Clicks go through setDndEnabled to applyInterruptionFilter. On Android 15 and up, that method
 * first tries to drive an automatic zen rule tied to dndConditionUri; otherwise, or when that
 * throws, it sets the global interruption filter directly. The tile value is read from the global
 * zen_mode setting. While the detail panel is open, a content observer watches that setting, and
 * closing the panel applies the level the segmented buttons last held.
 */
package app.tiles;

import android.app.AutomaticZenRule;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.service.notification.Condition;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import detail.DetailAdapter;
import detail.SegmentedButtons;
import app.toast.ToastBuilder;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.panel.qs.QSContainer;
import com.welvelia.shades.panel.qs.QSHostImpl;
import com.welvelia.shades.panel.qs.QSTile;

import java.util.Map;

public final class DndTile extends QSTile {
    /**
     * Shared by the long-click action and the detail panel's settings link.
     */
    public static final Intent zenSettingsIntent = new Intent(Settings.ACTION_ZEN_MODE_SETTINGS);
    /**
     * Condition id that marks the tile's own automatic zen rule; applyZenRule matches existing
     * rules on it and reports state changes against it.
     */
    public static final Uri dndConditionUri = Uri.parse("condition://com.welvelia.shades/dnd_tile");
    /**
     * Held only in memory. When it is null, applyZenRule reuses an existing rule with
     * dndConditionUri; when none exists or the rule is gone, it adds a new rule.
     */
    public String zenRuleId;
    public final ZenModeObserver zenObserver;
    public final NotificationManager notificationManager;
    public final DndDetailAdapter detailAdapter;

    public DndTile(QSHostImpl host) {
        super(host);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        detailAdapter = new DndDetailAdapter();
        // onChange callbacks are delivered through the base tile's handler.
        zenObserver = new ZenModeObserver(handler);
    }

    @Override
    public final void handleClick() {
        // Toggles from the currently displayed value, not from a fresh read of zen_mode.
        boolean newState = !((QSTile.BooleanState) state).value;
        setDndEnabled(newState);
    }

    @Override
    public final void handleSecondaryClick() {
        // The secondary target opens the detail panel and also turns DND on at the priority filter
        // when it is off; an already-on tile keeps its current level.
        showDetail(true);
        if (!((QSTile.BooleanState) state).value) {
            setDndEnabled(true);
        }
    }

    @Override
    public final void handleUpdateState(QSTile.State tileState, Object arg) {
        QSTile.BooleanState state = (QSTile.BooleanState) tileState;
        Context context = this.context;
        // A Boolean comes from refreshState after a click or an observer change. Otherwise the
        // global zen_mode is read: any non-zero mode counts as on, and a missing setting counts as
        // off.
        if (arg instanceof Boolean) {
            state.value = (Boolean) arg;
        } else {
            int zenMode;
            try {
                zenMode = Settings.Global.getInt(context.getContentResolver(), "zen_mode");
            } catch (Settings.SettingNotFoundException e) {
                zenMode = 0;
            }
            state.value = zenMode != 0;
        }
        state.dualTarget = true;
        state.icon = QSTile.ResourceIcon.get(R.drawable.ic_do_not_disturb_on_24dp);
        state.label = context.getString(R.string.quick_settings_dnd_label);
    }

    @Override
    public final QSTile.State newTileState() {
        return new QSTile.BooleanState();
    }

    @Override
    public final void setDetailListening(boolean listening) {
        // The observer is registered only while the detail panel listens, so zen_mode changes
        // refresh the tile only during that time.
        if (listening) {
            context.getContentResolver()
                    .registerContentObserver(
                            Settings.Global.getUriFor("zen_mode"), false, zenObserver);
        } else {
            context.getContentResolver().unregisterContentObserver(zenObserver);
            // On close, the level last selected in the buttons is applied. A null selection, which
            // setToggleState sets when DND is switched off from the panel, applies nothing.
            DndDetailAdapter adapter = detailAdapter;
            if (adapter.toggleView.getSelectedValue() != null) {
                Integer filter = (Integer) adapter.toggleView.getSelectedValue();
                applyInterruptionFilter(filter);
            }
        }
    }

    @Override
    public final void setListening(boolean listening) {
    }

    @Override
    public final DetailAdapter getDetailAdapter() {
        return detailAdapter;
    }

    public final void setDndEnabled(boolean enabled) {
        // Maps on to 2 (priority) and off to 1 (all), the NotificationManager interruption filter
        // values.
        int filter = enabled ? 2 : 1;
        applyInterruptionFilter(filter);
        refreshState(enabled);
    }

    public final void applyInterruptionFilter(int filter) {
        // On API 35 and later the rule path is tried first; any exception from it falls through to
        // setInterruptionFilter below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            try {
                applyZenRule(filter);
                return;
            } catch (Exception e) {
                // ignore
            }
        }
        try {
            // The platform throws SecurityException here when the app lacks notification policy
            // access; that case is reported with a long toast and otherwise swallowed.
            notificationManager.setInterruptionFilter(filter);
        } catch (SecurityException e) {
            ToastBuilder.makeText(context, R.string.permission_denied, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Drives DND through a single automatic zen rule: it finds or creates the rule, updates its
     * filter when turning on, then sets its condition to true or false. Filter 1 (all) means off,
     * and any other filter means on. When no rule id can be obtained it throws, which sends
     * applyInterruptionFilter to its fallback.
     */
    public final void applyZenRule(int filter) {
        boolean active = (filter != 1);
        String ruleId = zenRuleId;
        // Without a cached id, this app's rules are scanned for one whose condition id is
        // dndConditionUri, and the first match is cached.
        if (ruleId == null) {
            for (Map.Entry<String, AutomaticZenRule> entry
                    : notificationManager.getAutomaticZenRules().entrySet()) {
                if (dndConditionUri.equals(entry.getValue().getConditionId())) {
                    ruleId = entry.getKey();
                    zenRuleId = ruleId;
                    break;
                }
            }
        }
        // Creates a rule with the priority filter when none is cached or the cached rule no longer
        // exists. The last argument creates it enabled.
        if (ruleId == null || notificationManager.getAutomaticZenRule(ruleId) == null) {
            AutomaticZenRule rule =
                    new AutomaticZenRule(
                            context.getString(R.string.quick_settings_dnd_label),
                            new ComponentName(context.getPackageName(), "com.welvelia.shades.panel.qs.tiles.DndTile"),
                            dndConditionUri,
                            NotificationManager.INTERRUPTION_FILTER_PRIORITY,
                            true);
            ruleId = notificationManager.addAutomaticZenRule(rule);
            zenRuleId = ruleId;
        }
        // A null id at this point ends the rule path with an exception, which
        // applyInterruptionFilter catches.
        if (ruleId == null) {
            throw new IllegalStateException("Unable to create AutomaticZenRule for DND tile");
        }
        // Turning off leaves the rule's stored filter untouched; only the condition below changes.
        if (active) {
            AutomaticZenRule rule = notificationManager.getAutomaticZenRule(ruleId);
            if (rule != null) {
                int zenMode = rule.getInterruptionFilter();
                // Updates only on change. For example, a rule at priority (2) with alarms (4)
                // chosen is updated to 4. A reused rule that was stored disabled is enabled.
                if (zenMode != filter || !rule.isEnabled()) {
                    rule.setInterruptionFilter(filter);
                    rule.setEnabled(true);
                    notificationManager.updateAutomaticZenRule(ruleId, rule);
                }
            }
        }
        // Condition state 1 is STATE_TRUE and 0 is STATE_FALSE, so a true condition turns DND on
        // through the rule and a false one lifts it.
        notificationManager.setAutomaticZenRuleState(
                ruleId, new Condition(dndConditionUri, "", active ? 1 : 0));
    }

    @Override
    public final Intent getLongClickIntent() {
        return zenSettingsIntent;
    }

    /**
     * Detail panel content: a segmented row of the three DND levels plus the panel's on/off
     * toggle, both tied to the tile's state.
     */
    public final class DndDetailAdapter implements DetailAdapter {
        public SegmentedButtons toggleView;

        @Override
        public final String getTitle() {
            return context.getString(R.string.quick_settings_dnd_label);
        }

        @Override
        public final Boolean getToggleState() {
            return ((QSTile.BooleanState) state).value;
        }

        /**
         * Switching off also clears the button selection, so closing the panel does not reapply a
         * level in setDetailListening, and then hides the panel.
         */
        @Override
        public final void setToggleState(boolean state) {
            setDndEnabled(state);
            if (!state) {
                toggleView.setSelectedValue(null);
                showDetail(false);
            }
        }

        @Override
        public final int getDetailType() {
            return 2;
        }

        @Override
        public final Intent getSettingsIntent() {
            return zenSettingsIntent;
        }

        @Override
        public final View createDetailView(Context context, View convertView, ViewGroup parent) {
            // The button row is built once and reused; each later call only resyncs the selection.
            if (toggleView == null) {
                toggleView = new SegmentedButtons(context);
                int blockVertical =
                        context
                                .getResources()
                                .getDimensionPixelOffset(R.dimen.notification_content_image_margin_end);
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.rightMargin = params.leftMargin = blockVertical;
                toggleView.setLayoutParams(params);
                toggleView.setBackground(QSContainer.createBackground(QSHostImpl.backgroundColor));
                // Button values are the NotificationManager filter constants, so the selected
                // value can be passed straight to applyInterruptionFilter.
                toggleView.addButton(R.string.quick_settings_dnd_none_label,
                        NotificationManager.INTERRUPTION_FILTER_NONE);
                toggleView.addButton(R.string.quick_settings_dnd_alarms_label,
                        NotificationManager.INTERRUPTION_FILTER_ALARMS);
                toggleView.addButton(R.string.quick_settings_dnd_priority_label,
                        NotificationManager.INTERRUPTION_FILTER_PRIORITY);
            }
            // Syncs the selection to the live filter each time the panel is shown; for example,
            // filter 4 highlights the alarms button.
            toggleView.setSelectedValue(notificationManager.getCurrentInterruptionFilter());
            return toggleView;
        }
    }

    /**
     * Watches the global zen_mode setting while the detail panel listens.
     */
    public final class ZenModeObserver extends ContentObserver {

        public ZenModeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public final void onChange(boolean selfChange, Uri uri) {
            int zenMode;
            try {
                // Collapses any zen mode to 1 or 0, treating a missing setting as 0.
                zenMode = Settings.Global.getInt(context.getContentResolver(), "zen_mode") != 0 ? 1 : 0;
            } catch (Settings.SettingNotFoundException e) {
                zenMode = 0;
            }
            refreshState(zenMode != 0);
            // Forwards the 0/1 flag as arg1 of message 8 to the base tile's handler.
            handler.obtainMessage(8, zenMode, 0).sendToTarget();
        }
    }
}
