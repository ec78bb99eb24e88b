/*
 * Clicks a quick settings tile through an accessibility service, working on the live window tree.
 * The walker in serviceState is shared by every search. Each search clears its found field (and
 * bestScore for text searches), runs a TaskRunnable synchronously over the panel, then reads found
 * back. One boolean carries success forward, so each later step runs only when all earlier ones
 * failed. Every path that finds the panel ends by scheduling the touch re-enable, collapsing the
 * status bar and recycling the panel.
 */
package app.callbacks;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Pair;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import app.dialog.AlertDialogBuilder;
import app.panel.NotificationWindow;
import app.tiles.MobileDataTile;
import app.ui.DismissClickListener;
import app.ui.LargeContainerFilter;
import app.ui.PreferenceMigrator;
import app.ui.RunnableClickListener;
import app.ui.TaskRunnable;
import app.ui.TextNodeMatcher;
import app.ui.TypedClickListener;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.MAccessibilityService;

import common.AccessibilityTreeWalker;

/**
 * Tries to click the quick-settings tile for key. It tries a saved position first, then label matching, then the default label, then an intent, and
 * finally a setup dialog.
 */
public final class TileTipRunnable implements Runnable {
    public final int opcode;
    public final Object service;
    public final Object first;
    public final Object second;

    public TileTipRunnable(Object service, Object first, Object second, int opcode) {
        this.opcode = opcode;
        this.service = service;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        int opcode = this.opcode;
        Object second = this.second;
        Object first = this.first;
        Object service = this.service;
        // Only a default branch exists, so any opcode runs the tile click.
        switch (opcode) {
            default:
                MAccessibilityService accessibilityService = (MAccessibilityService) service;
                // first is the tile label and second is the preference key holding the tile's
                // saved position.
                String su = (String) first;
                String key = (String) second;

                AccessibilityTreeWalker mAccessibilityHelper = accessibilityService.serviceState;
                // With no walker, nothing is attempted and nothing is collapsed.
                if (mAccessibilityHelper != null) {
                    AccessibilityNodeInfo qsPanel = mAccessibilityHelper.findQsPanel(accessibilityService.getWindows());
                    // If no quick settings panel is visible, touch on the app's own panel is
                    // re-enabled and the run ends with no click and no collapse.
                    if (qsPanel == null) {
                        NotificationWindow ngp = accessibilityService.panelManager;
                        if (ngp != null)
                            ngp.setPanelTouchDisabled(false);
                    } else {
                        AccessibilityTreeWalker helper = accessibilityService.serviceState;
                        Pair<String, Integer> position;
                        // position pairs a saved label with a child index. It may be null, which
                        // skips the position step.
                        position = PreferenceMigrator.parsePair(helper
                                .prefs.getString(key, null));
                        String text = su;
                        boolean useSecondary = false;
                        // su must be non-empty because charAt(0) is read. All tildes are removed,
                        // so "~Data" searches "Data" and a bare "~" searches the walker's default
                        // label. Only tilde labels unlock the later retry and the intent fallback.
                        if (su.charAt(0) == '~') {
                            text = su.replace("~", "");
                            if (text.isEmpty()) {
                                text = helper.getDefaultLabel();
                            }
                            useSecondary = true;
                        }

                        boolean lastHopeDone;
                        if (position != null) {
                            // A negative saved index skips the grid click, but the saved label can
                            // still replace the search text.
                            if (position.second >= 0) {
                                int a = position.second;
                                // Cleared first so a node left by an earlier search is not read as
                                // this search's result.
                                helper.found = null;
                                LargeContainerFilter nodeFilter = new LargeContainerFilter(helper);
                                // Run here, so the found node is there when it is read below.
                                new TaskRunnable(helper, qsPanel, nodeFilter, 0).run();
                                AccessibilityNodeInfo grid = helper.found;
                                if (grid == null) {
                                    lastHopeDone = false;
                                } else {
                                    int childCount = grid.getChildCount();
                                    // If the index falls within the first page, that child of the
                                    // grid is clicked directly.
                                    if (a < childCount) {
                                        lastHopeDone = helper.clickChildAt(a, grid);
                                    } else {
                                        // Positions past the first page are looked up on the pager's second page
                                        AccessibilityNodeInfo parent = grid.getParent();
                                        // Example: with a first page of 12 tiles, saved index 14
                                        // clicks child 2 of page two. This needs a pager parent
                                        // with at least two pages and more than 2 tiles on page
                                        // two.
                                        if (String.valueOf(parent.getClassName()).toLowerCase().contains("pager")
                                                && parent.getChildCount() >= 2) {
                                            AccessibilityNodeInfo nextPage = parent.getChild(1);
                                            // The parent is recycled as soon as page two is
                                            // fetched and is not touched again.
                                            parent.recycle();
                                            if (nextPage != null && a < nextPage.getChildCount() + childCount) {
                                                lastHopeDone = helper.clickChildAt(a - childCount, nextPage);
                                            } else {
                                                lastHopeDone = false;
                                            }
                                        } else {
                                            lastHopeDone = false;
                                        }
                                    }
                                }
                            } else {
                                lastHopeDone = false;
                            }
                            // When the saved index gave no click, a non-empty saved label replaces
                            // the text to search for.
                            if (!lastHopeDone && !position.first.isEmpty()) {
                                text = position.first;
                            }
                        } else {
                            lastHopeDone = false;
                        }

                        // Label search: found and bestScore are reset so the matcher keeps only
                        // this pass's best-scoring node, and clickNode's result decides success.
                        if (!lastHopeDone) {
                            text = AccessibilityTreeWalker.normalize(text);
                            helper.found = null;
                            helper.bestScore = 0.0;
                            TextNodeMatcher textNodeMatcher = new TextNodeMatcher(helper, text);
                            new TaskRunnable(helper, qsPanel, textNodeMatcher, 0).run();
                            lastHopeDone = AccessibilityTreeWalker.clickNode(helper.found);
                        }

                        // The default-label retry and the intent fallback run only for tilde
                        // labels.
                        if (!lastHopeDone && useSecondary) {
                            String other = helper.getDefaultLabel().toLowerCase();
                            // Skipped when the text just searched equals the lowercased default
                            // label, since that search already failed.
                            if (!text.equals(other)) {
                                helper.found = null;
                                helper.bestScore = 0.0;
                                TextNodeMatcher textNodeMatcher = new TextNodeMatcher(helper, other);
                                new TaskRunnable(helper, qsPanel, textNodeMatcher, 0).run();
                                lastHopeDone = AccessibilityTreeWalker.clickNode(helper.found);
                            }

                            // Launching the mobile network intent counts as success without any
                            // check, so no setup dialog follows. fallbackDisabled turns this step
                            // off.
                            if (!lastHopeDone && !helper.fallbackDisabled) {
                                accessibilityService.launchIntent(MobileDataTile.mobileNetworkIntent);
                                lastHopeDone = true;
                            }
                        }

                        // The setup dialog appears only when every attempt failed, and only if the
                        // app's panel exists to supply the tile icon.
                        if (!lastHopeDone) {
                            // Tildes are stripped without the default-label substitution, so a
                            // bare "~" leaves an empty label in the title and message.
                            final String label = su.replace("~", "");

                            NotificationWindow panelManager = accessibilityService.panelManager;
                            if (panelManager != null) {
                                Drawable drawable = panelManager.getTileIcon(key);
                                // "Open system": the next click in the system panel saves the
                                // tile's position under key (saveNodePosition).
                                Runnable tileListener = () -> {
                                    accessibilityService.serviceState.prefKey = key;
                                    accessibilityService.setTypeEventsEnabled(true);
                                    accessibilityService.expandSettings();
                                };
                                ContextThemeWrapper themeWrapper = new ContextThemeWrapper(accessibilityService, R.style.AppTheme);
                                // Devices from one manufacturer get a different message that
                                // leaves out the label.
                                boolean isVivo = Build.MANUFACTURER.equalsIgnoreCase("vivo");
                                // The click_tile_tip layout must have an ImageView as child 0,
                                // which later shows the tile icon.
                                ViewGroup dialogLayout = (ViewGroup) LayoutInflater.from(themeWrapper).inflate(R.layout.click_tile_tip, null, false);
                                AlertDialogBuilder builder = new AlertDialogBuilder(themeWrapper);
                                builder.setTitle(accessibilityService.getString(R.string.setup) + label);
                                builder.setMessage(isVivo ? accessibilityService.getString(R.string.tile_change_position_vivo_title) : accessibilityService.getString(R.string.tile_change_position_title, label));
                                builder.setView(dialogLayout);

                                // The positive button and a tap on the dialog body both run the
                                // same open-system action.
                                builder.setPositiveButton(R.string.open_system, new RunnableClickListener(tileListener));
                                // The negative button is handled by a TypedClickListener with code
                                // 0.
                                builder.setNegativeButton(R.string.open_helper, new TypedClickListener(accessibilityService, 0));
                                AlertDialog dialog = builder.create();
                                dialogLayout.setOnClickListener(new DismissClickListener(tileListener, dialog));

                                ((ImageView) dialogLayout.getChildAt(0)).setImageDrawable(drawable);

                                // The overlay window type lets the service show this dialog from
                                // outside any activity.
                                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
                                dialog.show();
                            }

                        }

                        // This runs after every attempt, whether it succeeded or not: panel touch
                        // is re-enabled after 250 ms, then the collapse. qsPanel is recycled last,
                        // so it must not be used after that.
                        accessibilityService.handler.postDelayed(() -> {
                            if (accessibilityService.panelManager != null)
                                accessibilityService.panelManager.setPanelTouchDisabled(false);
                        }, 250L);

                        // The collapse happens at once. The touch re-enable follows 250 ms later
                        // on the handler.
                        accessibilityService.collapseStatusBar();
                        qsPanel.recycle();
                    }
                }
                break;
        }
    }
}
