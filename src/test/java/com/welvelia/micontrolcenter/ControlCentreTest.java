/*
 * Checks the control centre and the status-bar strip on a fixed 411 by 891 dp screen: opening and
 * closing by command, key, touch, fingerprint and stock-shade event, the strip's height, the tile
 * grid and brightness slider, and the header's Wi-Fi icon. Each test connects a service through
 * ServiceHarness, drives it with numbered commands or dispatched events, and advances the main
 * looper with idle or idleFor so that posted work and animations finish before assertions run.
 * open and assertClosed bracket most flows. freshProcess clears the static network tracker before
 * each test.
 */
package com.welvelia.micontrolcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Process;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelia.shades.MAccessibilityService;
import com.welvelia.shades.panel.MiPanelManager;
import com.welvelia.shades.panel.cc.BigTilesGrid;
import com.welvelia.shades.panel.cc.QCToggleSliderView;
import com.welvelia.shades.panel.qs.QSStatusIconsHolder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.tile.view.QsTileView;
import app.ui.DisplayUtils;
import elmelia.BlurRowLayout;
import xg.NetworkStateTracker;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class ControlCentreTest {
    @Rule
    public final ServiceHarness harness = new ServiceHarness();

    @Before
    public void freshProcess() {
        // Robolectric keeps static fields between tests; a new process starts with no tracker.
        NetworkStateTracker.instance = null;
    }

    /**
     * Command 2 opens the control centre; asserting right away that it is not collapsed makes a
     * failed open show up here rather than in a later step.
     */
    private MiPanelManager open(MAccessibilityService service) {
        MiPanelManager manager = (MiPanelManager) service.panelManager;
        harness.send(service, 2);
        assertFalse(manager.controlPanelView.isCollapsed());
        return manager;
    }

    /**
     * Closed means both that the panel view reports collapsed and that the panel window has shrunk
     * to height 0; the one-second idle lets the close run its course first.
     */
    private static void assertClosed(MiPanelManager manager) {
        ServiceHarness.idleFor(Duration.ofSeconds(1));
        assertTrue(manager.controlPanelView.isCollapsed());
        assertEquals(0, manager.panelWindow.layoutParams.height);
    }

    @Test
    public void backCommandTwelveAndHidePanelCloseTheControlCentre() throws Exception {
        MAccessibilityService service = harness.connect();
        MiPanelManager manager = open(service);
        // Back through the accessibility key hook must close the panel, as must command 12 and
        // hidePanel below; the panel is reopened before each one.
        service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertClosed(manager);
        open(service);
        harness.send(service, 12);
        assertClosed(manager);
        open(service);
        service.hidePanel();
        assertClosed(manager);
    }

    @Test
    public void rightSidePullOfTheStockShadeOpensTheControlCentre() throws Exception {
        MAccessibilityService service = harness.connect();
        // Records the service's calls on the stock status bar as strings, so the test can see the
        // system shade being collapsed.
        List<String> statusBar = ServiceHarness.recordStatusBar(service);
        MiPanelManager manager = (MiPanelManager) service.panelManager;
        View strip = manager.statusBarWindow;
        manager.updateFullScreen(false);
        // A touch on the control centre's side of our strip that the system also takes as a pull.
        long t = SystemClock.uptimeMillis();
        // 90% of the strip's width is on the control centre's side of it.
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, strip.getWidth() * 0.9f, 5, 0));
        // A window state change from com.android.systemui whose text holds the service's
        // shadeDescription and a clock, as when the stock shade opens.
        AccessibilityEvent shade = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        shade.setPackageName("com.android.systemui");
        shade.getText().add(service.shadeDescription);
        shade.getText().add("12:00");
        service.onAccessibilityEvent(shade);
        // Two collapse calls on the stock bar are expected before anything opens.
        assertEquals(List.of("collapse", "collapse"), statusBar);
        // The service asks for the control centre by starting itself with command 2; the test
        // hands that intent back to onStartCommand, as the system would.
        Intent command = shadowOf(harness.app).getNextStartedService();
        assertEquals(2, command.getIntExtra(ServiceHarness.EXTRA, -1));
        service.onStartCommand(command, 0, 1);
        ServiceHarness.idleFor(Duration.ofSeconds(1));
        // panelState reads 2, the same value the pull in the next test leaves, and the
        // notification shade stays fully collapsed.
        assertEquals(2, manager.controlPanelView.panelState);
        assertTrue(manager.notificationPanel.isFullyCollapsed());
    }

    @Test
    public void tapOnTheStripAfterAPullLeavesTheControlCentreClosed() throws Exception {
        MAccessibilityService service = harness.connect();
        MiPanelManager manager = (MiPanelManager) service.panelManager;
        View strip = manager.statusBarWindow;
        manager.updateFullScreen(false);
        float x = strip.getWidth() * 0.9f;
        long t = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        // A pull from y 5 to 1500 on the right side opens the control centre, a known open state
        // to close from.
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, 1500, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, 1500, 0));
        ServiceHarness.idleFor(Duration.ofSeconds(1));
        assertEquals(2, manager.controlPanelView.panelState);
        service.hidePanel();
        assertClosed(manager);
        t = SystemClock.uptimeMillis();
        // After hidePanel, a down and an up at the same point 100 ms apart, with no movement, is a
        // plain tap and must not reopen the panel the earlier pull opened.
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 5, 0));
        assertClosed(manager);
    }

    @Test
    public void fingerprintSwipeOpensAClosedShadeAndClosesAnOpenOne() throws Exception {
        // Set before connect; with it on, the connected manager is expected to hold a fingerprint
        // controller.
        PreferenceManager.getDefaultSharedPreferences(harness.app).edit().putBoolean("override_fp", true).commit();
        // The fingerprint path needs USE_FINGERPRINT granted to the app's own package.
        assertEquals(PackageManager.PERMISSION_GRANTED, harness.app.getPackageManager()
                .checkPermission(Manifest.permission.USE_FINGERPRINT, harness.app.getPackageName()));
        MAccessibilityService service = harness.connect();
        MiPanelManager manager = (MiPanelManager) service.panelManager;
        assertNotNull(manager.fingerprintController);
        // The sensor reports a swipe as "too fast" (help code 5).
        manager.fingerprintController.onAuthenticationHelp(5, "swipe");
        ServiceHarness.idleFor(Duration.ofSeconds(1));
        assertTrue(manager.notificationPanel.isExpanded());
        // The same help code a second time collapses the now expanded shade.
        manager.fingerprintController.onAuthenticationHelp(5, "swipe");
        ServiceHarness.idleFor(Duration.ofSeconds(1));
        assertTrue(manager.notificationPanel.isFullyCollapsed());
    }

    @Test
    public void accentStripIsAsTallAsTheStatusBar() throws Exception {
        MAccessibilityService service = harness.connect();
        // Snapshot of the service's windows, so the one window that command 5 adds can be found by
        // difference.
        List<View> before = new ArrayList<>(ServiceHarness.windows(service));
        service.onStartCommand(new Intent(harness.app, MAccessibilityService.class)
                .putExtra(ServiceHarness.EXTRA, 5), 0, 1);
        // 50 ms is enough for the strip to be added and laid out, and well short of the second
        // after which it must be gone.
        ServiceHarness.idleFor(Duration.ofMillis(50));
        List<View> after = new ArrayList<>(ServiceHarness.windows(service));
        after.removeAll(before);
        // Takes the first window that command 5 added as the accent strip.
        BlurRowLayout strip = (BlurRowLayout) after.get(0);
        // The measured view and its window params must both equal the status bar height.
        assertEquals(DisplayUtils.getStatusBarHeight(service), strip.getHeight());
        assertEquals(DisplayUtils.getStatusBarHeight(service),
                ((WindowManager.LayoutParams) strip.getLayoutParams()).height);
        ServiceHarness.png(strip, "accent_strip");
        // After a second the strip's window has been removed again.
        ServiceHarness.idleFor(Duration.ofSeconds(1));
        assertFalse(ServiceHarness.windows(service).contains(strip));
    }

    @Test
    public void statusBarStripKeepsItsHeightAfterTheControlCentreIsSwitchedOffAndOn() throws Exception {
        MAccessibilityService service = harness.connect();
        MiPanelManager manager = (MiPanelManager) service.panelManager;
        // use_cc switched off and on through preferences, then full screen toggled both ways, is
        // the sequence after which the strip's window must still be as tall as the status bar.
        PreferenceManager.getDefaultSharedPreferences(harness.app).edit().putBoolean("use_cc", false).commit();
        PreferenceManager.getDefaultSharedPreferences(harness.app).edit().putBoolean("use_cc", true).commit();
        ServiceHarness.idle();
        manager.updateFullScreen(true);
        manager.updateFullScreen(false);
        assertEquals(DisplayUtils.getStatusBarHeight(service),
                ((WindowManager.LayoutParams) manager.statusBarWindow.getLayoutParams()).height);
    }

    @Test
    public void tilesFillTheWidthWithIconsAndFullLabelsAndTheSliderSetsBrightness() throws Exception {
        // The user has let the app change system settings.
        shadowOf(harness.app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), harness.app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        MAccessibilityService service = harness.connect();
        // The WRITE_SETTINGS op above must be allowed before connect for the slider to be able to
        // write brightness.
        MiPanelManager manager = open(service);
        View window = manager.controlPanelView;
        ServiceHarness.png(window, "control_centre");
        BigTilesGrid tiles = window.findViewById(R.id.big_tiles_layout);
        assertEquals(4, tiles.getChildCount());
        for (int i = 0; i < tiles.getChildCount(); i++) {
            QsTileView tile = (QsTileView) tiles.getChildAt(i);
            // Integer division, so an odd grid width expects the rounded-down half; equal halves
            // put the four tiles two to a row.
            assertEquals(tiles.getWidth() / 2, tile.getWidth());
            assertNotNull(tile.icon.getDrawable());
            assertNotNull(tile.icon.getBackground());
            TextView label = tile.getLabel();
            // Passes only if the whole label text, measured with its own paint, fits its width.
            assertTrue(label.getPaint().measureText(label.getText().toString()) <= label.getWidth());
        }
        // A drag to three quarters of the slider sets the brightness and fills the bar to there.
        QCToggleSliderView slider = window.findViewById(R.id.qs_brightness);
        int[] at = new int[2];
        slider.getLocationInWindow(at);
        // Vertical middle of the slider, in window coordinates, since the touches go to the whole
        // window.
        float y = at[1] + slider.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The finger lands 10 px inside the slider's left edge, moves to 40% then 75% of its
        // width, and lifts at 75%.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 10, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, at[0] + slider.getWidth() * 0.4f, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, at[0] + slider.getWidth() * 0.75f, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, at[0] + slider.getWidth() * 0.75f, y, 0));
        ServiceHarness.idleFor(Duration.ofSeconds(1));
        // SCREEN_BRIGHTNESS runs from 0 to 255; 75% is about 191, and the 0.05 tolerance accepts
        // roughly 178 to 204.
        int brightness = Settings.System.getInt(service.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        assertEquals(0.75, brightness / 255.0, 0.05);
        ServiceHarness.png(window, "control_centre_brightness");
        Bitmap bar = Bitmap.createBitmap(slider.getWidth(), slider.getHeight(), Bitmap.Config.ARGB_8888);
        slider.draw(new Canvas(bar));
        // Points at 60% and 90% of the width, mid-height, lie either side of the 75% drag end: the
        // filled one must have alpha above 200 and the empty one less than the filled one.
        int filled = bar.getPixel((int) (slider.getWidth() * 0.6f), slider.getHeight() / 2);
        int empty = bar.getPixel((int) (slider.getWidth() * 0.9f), slider.getHeight() / 2);
        assertTrue(Color.alpha(filled) > 200 && Color.alpha(empty) < Color.alpha(filled));
    }

    @Test
    public void headerWifiIconFollowsTheDefaultNetwork() throws Exception {
        // Without this permission the system refuses the network callback.
        assertEquals(PackageManager.PERMISSION_GRANTED, harness.app.getPackageManager()
                .checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, harness.app.getPackageName()));
        MAccessibilityService service = harness.connect();
        MiPanelManager manager = open(service);
        // The header's centre status icon is the Wi-Fi icon, hidden while no Wi-Fi network is
        // reported.
        ImageView wifi = ((QSStatusIconsHolder) manager.controlPanelView.findViewById(R.id.qs_status_icons)).centerIcon;
        assertEquals(View.GONE, wifi.getVisibility());
        ConnectivityManager connectivity = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Capabilities with the Wi-Fi transport go to every registered callback as if the default
        // network had changed; onLost to every callback must hide the icon again.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(connectivity.getActiveNetwork(), capabilities);
        }
        ServiceHarness.idle();
        assertEquals(View.VISIBLE, wifi.getVisibility());
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onLost(connectivity.getActiveNetwork());
        }
        ServiceHarness.idle();
        assertEquals(View.GONE, wifi.getVisibility());
    }
}
