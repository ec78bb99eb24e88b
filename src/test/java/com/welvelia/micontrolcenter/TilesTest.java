/*
 * Robolectric tests that connect the accessibility service through the harness rule, open one of
 * its panels and check the quick-settings tiles inside it. Tiles that work through the system's
 * own quick settings are tested against a fake system window. That window has one clickable node,
 * which records each click in systemClicks and runs an effect that changes the system state, and
 * the test then checks that the tile's boolean state follows. The DND test checks the automatic
 * zen rule that the tile creates and later ends. The editor tests add, remove, drag and tap tiles,
 * then compare the saved "QS_TILES" preference, the editor's adapters and the panel's tile
 * records.
 */
package com.welvelia.micontrolcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AutomaticZenRule;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.notification.Condition;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.welvelia.shades.MAccessibilityService;
import com.welvelia.shades.panel.MiPanelManager;
import com.welvelia.shades.panel.cc.QSControlCenterTileLayout;
import com.welvelia.shades.panel.cc.customize.QSControlCustomizer;
import com.welvelia.shades.panel.qs.QSPanel;
import com.welvelia.shades.panel.qs.QSTile;
import com.welvelia.shades.panel.qs.customize.QSCustomizer;
import com.welvelia.shades.panel.qs.customize.TileCustomizer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.panel.controls.ControlTileAdapter;
import app.tile.view.QsTileView;
import app.tiles.DndTile;

/**
 * The fixed 411 by 891 dp xhdpi screen keeps view sizes, and therefore the touch points that drag
 * computes, the same on each run. Native graphics mode makes views really draw, which the PNG
 * snapshots need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class TilesTest {
    /**
     * JUnit wraps each test in the harness. It must be declared before prefs, because field
     * initializers run in order and prefs reads harness.app.
     */
    @Rule
    public final ServiceHarness harness = new ServiceHarness();
    /**
     * Tests write their settings here with commit(), which writes synchronously, and always before
     * harness.connect().
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(harness.app);
    /**
     * JUnit makes a new instance per test, so this list starts empty for each test and then holds
     * the clicked labels in click order.
     */
    private final List<String> systemClicks = new ArrayList<>();

    /** The system's quick settings as the service sees them: one clickable tile with this label. */
    private void systemQuickSettings(MAccessibilityService service, String label, Runnable effect) {
        // The root carries the system UI package name, and the tile node is its only child.
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        root.setPackageName("com.android.systemui");
        AccessibilityNodeInfo tile = AccessibilityNodeInfo.obtain();
        tile.setText(label);
        tile.setClickable(true);
        // Only ACTION_CLICK records the label and runs the effect. Every action returns true, so
        // the performAction call reports success.
        shadowOf(tile).setOnPerformActionListener((action, arguments) -> {
            if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                systemClicks.add(label);
                effect.run();
            }
            return true;
        });
        shadowOf(root).addChild(tile);
        AccessibilityWindowInfo window = AccessibilityWindowInfo.obtain();
        shadowOf(window).setRoot(root);
        // Replaces the service's window list with this one window, so it must be called before the
        // tile is clicked.
        shadowOf(service).setWindows(List.of(window));
    }

    /**
     * Linear search by tileSpec. A missing spec fails the test with an AssertionError whose
     * message is the spec.
     */
    private static QSPanel.TileRecord record(List<QSPanel.TileRecord> records, String spec) {
        for (QSPanel.TileRecord record : records) {
            if (spec.equals(record.tile.tileSpec)) return record;
        }
        throw new AssertionError(spec);
    }

    /**
     * Assumes the tile keeps a BooleanState, otherwise the cast throws ClassCastException.
     */
    private static boolean value(QSTile tile) {
        return ((QSTile.BooleanState) tile.state).value;
    }

    @Test
    public void controlCentreDarkModeTileClicksTheSystemTileAndFollowsNightMode() throws Exception {
        MAccessibilityService service = harness.connect();
        List<String> statusBar = ServiceHarness.recordStatusBar(service);
        // The effect switches Robolectric's configuration to night mode, standing in for the
        // system applying its dark theme.
        systemQuickSettings(service, "Dark theme", () -> RuntimeEnvironment.setQualifiers("+night"));
        harness.send(service, 2);
        MiPanelManager manager = (MiPanelManager) service.panelManager;
        QSControlCenterTileLayout tiles = manager.controlPanelView.findViewById(R.id.quick_tile_layout);
        QSPanel.TileRecord dark = record(tiles.records, "dark");
        // Starts false because the test configuration has no night qualifier until the fake system
        // tile is clicked.
        assertFalse(value(dark.tile));
        ((QsTileView) dark.tileView).getIconWithBackground().performClick();
        // Two seconds lets the delayed click through accessibility and the tile's state update
        // run.
        ServiceHarness.idleFor(Duration.ofSeconds(2));
        assertTrue(statusBar.contains("settings"));
        // Exactly one click, and it went to the node labelled "Dark theme".
        assertEquals(List.of("Dark theme"), systemClicks);
        assertTrue(value(dark.tile));
        // Read again from the system once the control centre is reopened.
        service.hidePanel();
        ServiceHarness.idleFor(Duration.ofSeconds(1));
        harness.send(service, 2);
        // The record is looked up again instead of reusing dark, so the check still holds if
        // reopening rebuilt the records.
        assertTrue(value(record(tiles.records, "dark").tile));
    }

    @Test
    public void classicShadeDataSaverTileClicksTheSystemTileAndFollowsIt() throws Exception {
        // With use_cc_layout false, the tile is found in the notification panel's quick header
        // rather than in a control-centre layout.
        prefs.edit().putBoolean("use_cc_layout", false).commit();
        MAccessibilityService service = harness.connect();
        ConnectivityManager connectivity = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The effect turns on the shadowed restrict-background status, as the system's data saver
        // toggle would.
        systemQuickSettings(service, "Data saver", () -> shadowOf(connectivity)
                .setRestrictBackgroundStatus(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED));
        harness.send(service, 1);
        MiPanelManager manager = (MiPanelManager) service.panelManager;
        QSPanel.TileRecord saver = record(manager.notificationPanel.getQsContainer().getHeader()
                .getQuickHeader().records, "saver");
        ((QsTileView) saver.tileView).getIconWithBackground().performClick();
        ServiceHarness.idleFor(Duration.ofSeconds(2));
        assertEquals(List.of("Data saver"), systemClicks);
        assertTrue(value(saver.tile));
        // Forces a fresh read of the state; it must stay true because the shadowed
        // ConnectivityManager now reports data saver enabled.
        saver.tile.refreshState();
        ServiceHarness.idle();
        assertTrue(value(saver.tile));
    }

    @Test
    public void dndTileTurnsOnAndAfterARestartOffWithItsOneRule() throws Exception {
        NotificationManager notifications = harness.app.getSystemService(NotificationManager.class);
        // Policy access is granted before connect, so the tile may create zen rules.
        shadowOf(notifications).setNotificationPolicyAccessGranted(true);
        MAccessibilityService service = harness.connect();
        harness.send(service, 2);
        MiPanelManager manager = (MiPanelManager) service.panelManager;
        QSControlCenterTileLayout tiles = manager.controlPanelView.findViewById(R.id.quick_tile_layout);
        QSPanel.TileRecord dnd = record(tiles.records, "dnd");
        ((QsTileView) dnd.tileView).getIconWithBackground().performClick();
        ServiceHarness.idleFor(Duration.ofSeconds(1));
        Map<String, AutomaticZenRule> rules = notifications.getAutomaticZenRules();
        // The click created exactly one automatic zen rule.
        assertEquals(1, rules.size());
        // With a single rule, the first key is its id.
        String id = rules.keySet().iterator().next();
        assertTrue(rules.get(id).isEnabled());
        // STATE_TRUE means the rule is holding DND on.
        assertEquals(Condition.STATE_TRUE, notifications.getAutomaticZenRuleState(id));
        // A new process makes the tile anew; turning DND off ends the rule that turned it on.
        new DndTile(dnd.tile.host).setDndEnabled(false);
        ServiceHarness.idle();
        // Still one rule: turning DND off from a fresh DndTile reuses the existing rule and adds
        // no second one.
        assertEquals(1, notifications.getAutomaticZenRules().size());
        assertEquals(Condition.STATE_FALSE, notifications.getAutomaticZenRuleState(id));
    }

    private static void waitForTiles(QSControlCustomizer editor) {
        // Runs the customizer handler's queued work first, then the harness idle, so anything that
        // work posts back is run too.
        shadowOf(editor.tileCustomizer.handler.getLooper()).idle();
        ServiceHarness.idle();
    }

    private static List<String> specs(List<?> tiles) {
        List<String> specs = new ArrayList<>();
        // Each element must be a TileCustomizer.TileInfo, otherwise the cast throws. Order is
        // kept.
        for (Object tile : tiles) specs.add(((TileCustomizer.TileInfo) tile).spec);
        return specs;
    }

    private static void clickMarker(RecyclerView list, int position) {
        // The item at position must already be laid out, because findViewHolderForAdapterPosition
        // returns null otherwise.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.marker).performClick();
        ServiceHarness.idle();
    }

    /** Long-presses a tile of the list and drags it a little past another, as a finger does. */
    private static void drag(View window, RecyclerView list, int from, int to) {
        int[] start = new int[2];
        int[] end = new int[2];
        View fromView = list.findViewHolderForAdapterPosition(from).itemView;
        View toView = list.findViewHolderForAdapterPosition(to).itemView;
        fromView.getLocationInWindow(start);
        toView.getLocationInWindow(end);
        // Touch starts at the centre of the dragged item.
        float x = start[0] + fromView.getWidth() / 2f, y = start[1] + fromView.getHeight() / 2f;
        // Moving 1.25 times the gap overshoots the target. For example, items at x 0 and 200 give
        // a dx of 250, so the finger ends past the target's start.
        float dx = (end[0] - start[0]) * 1.25f, dy = (end[1] - start[1]) * 1.25f;
        // Every event in the gesture shares this down time, as one gesture requires.
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding still for a second is longer than the long-press timeout, so the item is picked
        // up before any move.
        ServiceHarness.idleFor(Duration.ofSeconds(1));
        long now = SystemClock.uptimeMillis();
        for (int i = 1; i <= 10; i++) {
            // Ten moves, 16 ms apart, each covering i/10 of the path, so the last move (i = 10)
            // reaches the full dx and dy.
            window.dispatchTouchEvent(MotionEvent.obtain(t, now + 16 * i, MotionEvent.ACTION_MOVE,
                    x + dx * i / 10, y + dy * i / 10, 0));
            ServiceHarness.idleFor(Duration.ofMillis(16));
        }
        // The up event lands at the final point, 200 ms after the moves began, which is later than
        // the last move at 160 ms.
        window.dispatchTouchEvent(MotionEvent.obtain(t, now + 200, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // One second lets the drop animation and the save of the new order finish.
        ServiceHarness.idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void controlCentreEditorAddsRemovesAndMovesTilesAndThePanelFollows() throws Exception {
        // Two columns: the editor keeps at least two rows, so a fifth tile can be removed again.
        prefs.edit().putInt("num_columns", 2).commit();
        MAccessibilityService service = harness.connect();
        harness.send(service, 2);
        MiPanelManager manager = (MiPanelManager) service.panelManager;
        View window = manager.controlPanelView;
        QSControlCenterTileLayout tiles = window.findViewById(R.id.quick_tile_layout);
        QSControlCustomizer editor = window.findViewById(R.id.qs_customize);
        // The editor stays hidden until the edit button is pressed.
        assertEquals(View.GONE, editor.getVisibility());
        window.findViewById(R.id.qs_edit).performClick();
        waitForTiles(editor);
        // 500 ms lets the editor's opening animation finish before its lists are read.
        ServiceHarness.idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, editor.getVisibility());
        // These are the default tiles in saved order; "usage" is the only tile not yet placed.
        assertEquals(List.of("cell", "dnd", "dark", "saver"), specs(editor.activeTilesAdapter.selectedTiles));
        assertEquals(List.of("usage"), specs(editor.availableTilesAdapter.availableTiles));
        ServiceHarness.png(window, "control_centre_editor");

        // Adding a tile appends it at the end: "usage" goes after "saver", and the panel grows to
        // five records.
        clickMarker(editor.availableTilesList, 0);
        assertEquals("cell,dnd,dark,saver,usage", prefs.getString("QS_TILES", null));
        assertEquals(5, tiles.records.size());
        assertTrue(editor.availableTilesAdapter.availableTiles.isEmpty());

        // Position 1 of "cell,dnd,dark,saver,usage" is "dnd". Removing it moves it back to the
        // available list.
        clickMarker(editor.activeTilesList, 1);
        assertEquals("cell,dark,saver,usage", prefs.getString("QS_TILES", null));
        assertEquals(List.of("dnd"), specs(editor.availableTilesAdapter.availableTiles));
        assertEquals(4, tiles.records.size());

        ServiceHarness.idleFor(Duration.ofMillis(500));
        // Trace: cell is dragged from index 0 past index 2 of "cell,dark,saver,usage". It lands at
        // index 2, which gives "dark,saver,cell,usage".
        drag(window, editor.activeTilesList, 0, 2);
        assertEquals("dark,saver,cell,usage", prefs.getString("QS_TILES", null));
        // The panel's first record follows the new saved order.
        assertEquals("dark", tiles.records.get(0).tile.tileSpec);

        // The editor closes with the control centre.
        service.hidePanel();
        ServiceHarness.idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, editor.getVisibility());
    }

    @Test
    public void controlCentreEditorWithTouchExplorationMovesATileToThePickedSlot() throws Exception {
        // Touch exploration is enabled before connect, so the editor works by taps instead of
        // drags.
        shadowOf(harness.app.getSystemService(AccessibilityManager.class)).setTouchExplorationEnabled(true);
        MAccessibilityService service = harness.connect();
        harness.send(service, 2);
        MiPanelManager manager = (MiPanelManager) service.panelManager;
        View window = manager.controlPanelView;
        QSControlCustomizer editor = window.findViewById(R.id.qs_customize);
        window.findViewById(R.id.qs_edit).performClick();
        waitForTiles(editor);
        ServiceHarness.idleFor(Duration.ofMillis(500));
        RecyclerView list = editor.activeTilesList;
        // A tap on the first tile picks it up and opens a slot after the last tile; a tap on the slot puts it there.
        ((ControlTileAdapter.TileViewHolder) list.findViewHolderForAdapterPosition(0)).tileView.performClick();
        ServiceHarness.idleFor(Duration.ofMillis(500));
        // The four default tiles take positions 0 to 3, so position 4 is the one just past the
        // last tile.
        assertEquals(2, list.getAdapter().getItemViewType(4));
        ((ControlTileAdapter.TileViewHolder) list.findViewHolderForAdapterPosition(4)).tileView.performClick();
        ServiceHarness.idleFor(Duration.ofMillis(500));
        // "cell" moved from the front to the slot after "saver", and the other tiles each shift up
        // one place.
        assertEquals("dnd,dark,saver,cell", prefs.getString("QS_TILES", null));
        assertEquals(List.of("dnd", "dark", "saver", "cell"), specs(editor.activeTilesAdapter.selectedTiles));
    }

    @Test
    public void shadeEditorOpensFromTheFooterAndAddsATile() throws Exception {
        // The classic shade opens with only "cell" and "dnd" saved as its tiles.
        prefs.edit().putBoolean("use_cc_layout", false).putString("QS_TILES", "cell,dnd").commit();
        MAccessibilityService service = harness.connect();
        harness.send(service, 1);
        MiPanelManager manager = (MiPanelManager) service.panelManager;
        QSCustomizer editor = manager.notificationPanel.getQsContainer().getCustomizer();
        // In the classic shade, the edit button sits in the QS container's footer.
        manager.notificationPanel.getQsContainer().getFooter().findViewById(R.id.qs_edit).performClick();
        waitForTiles(editor);
        ServiceHarness.idleFor(Duration.ofMillis(500));
        assertTrue(editor.isCustomizing());
        ServiceHarness.png(manager.panelView, "shade_editor");
        assertEquals(List.of("cell", "dnd"), specs(editor.activeTilesAdapter.selectedTiles));
        // The shade's host makes no data usage tile.
        assertEquals(List.of("dark", "saver"), specs(editor.availableTilesAdapter.availableTiles));
        // Position 1 of the available list ["dark", "saver"] is "saver", which gets appended after
        // "dnd".
        clickMarker(editor.availableTilesList, 1);
        assertEquals("cell,dnd,saver", prefs.getString("QS_TILES", null));
        // The shade's QS panel rebuilds to match the three saved tiles.
        assertEquals(3, manager.notificationPanel.getQsContainer().getQsPanel().records.size());
        service.hidePanel();
        ServiceHarness.idleFor(Duration.ofSeconds(1));
        // Hiding the panel also ends customizing.
        assertFalse(editor.isCustomizing());
    }
}
