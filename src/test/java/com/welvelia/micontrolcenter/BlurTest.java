/*
 * Drives the panel's two blurred backgrounds end to end: a test saves a picture or grants screen
 * capture, picks the background type in the colours screen, opens a panel with a harness command,
 * then checks the scrim's bitmap and the drawn window. The systemProjection field logs its start
 * and stop calls into projectionCalls, so tests can assert when the blur code takes and releases
 * the capture. connect must run before chooseBackground or grantLiveBlur, so that a connected
 * service sees the preference change, and unbind runs after each test.
 */
package com.welvelia.micontrolcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Binder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.view.Surface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.welvelia.shades.MAccessibilityService;
import com.welvelia.shades.activities.ColorsActivity;
import com.welvelia.shades.activities.SettingsActivity;
import com.welvelia.shades.panel.MiPanelManager;
import com.welvelia.shades.stack.ScrimView;
import com.welvelia.shades.util.blur.ProjectionPermissionActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import elmelia.ProjectionBlur;

/**
 * The panel's blurred backgrounds. Robolectric runs no RenderScript kernel (its ShadowRenderScript
 * only lets the objects be made), so here blurBitmap's output is the shrunk, unblurred picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class BlurTest {
    @Rule
    public final ServiceHarness harness = new ServiceHarness();
    /**
     * Relies on harness being declared above it: field initializers run in declaration order, so
     * harness.app already exists here.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(harness.app);
    private MAccessibilityService service;
    private MiPanelManager manager;
    /**
     * Shared, ordered log of the calls that reach systemProjection; tests compare it with lists
     * such as start then stop.
     */
    private final List<String> projectionCalls = new ArrayList<>();
    /** Stands for the system's projection that the grant carries: it reports its stop as the system does. */
    private final IMediaProjection systemProjection = new IMediaProjection.Default() {
        // Set by start and cleared by stop; while it is null a stop logs nothing.
        IMediaProjectionCallback callback;

        @Override
        public void start(IMediaProjectionCallback callback) {
            this.callback = callback;
            projectionCalls.add("start");
        }

        @Override
        public void stop() throws RemoteException {
            // A stop before any start, or after an earlier stop, is ignored, so the log holds at
            // most one stop for each start.
            if (callback == null) return;
            projectionCalls.add("stop");
            // Reports the end to the registered callback before dropping it, so the blur code
            // hears of the stop as it would from the system.
            callback.onStop();
            callback = null;
        }
    };

    private void connect() throws Exception {
        // The transparency the app's first start writes.
        prefs.edit().putFloat("scrim_alpha", 0.17f).commit();
        service = harness.connect();
        manager = (MiPanelManager) service.panelManager;
    }

    @After
    public void unbind() {
        // A test that fails before connect leaves service null, and the guard keeps teardown from
        // throwing a NullPointerException over it.
        if (service != null) service.onUnbind(new Intent());
    }

    /** Picks the background type in the colours screen, as the user does. */
    private SettingsActivity chooseBackground(String type) {
        // Setup takes the screen through create, start and resume; the bg_type list is then
        // clicked and the entry at the index of the type's value is picked, so the change goes
        // through the same preference path as a user's tap.
        SettingsActivity activity = Robolectric.buildActivity(ColorsActivity.class,
                new Intent(harness.app, ColorsActivity.class).putExtra("cardNumber", 1)).setup().get();
        ListPreference pref = ((PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(R.id.card_prefs_content)).findPreference("bg_type");
        pref.performClick();
        // Lets the list dialog show before getLatestDialog reads it.
        ServiceHarness.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, pref.findIndexOfValue(type), 0);
        ServiceHarness.idle();
        return activity;
    }

    /** Live blur: the screen explains it, then the system's capture dialog is granted. */
    private void grantLiveBlur() {
        // Choosing live_blur first shows an explaining dialog; its positive button makes the
        // settings screen start ProjectionPermissionActivity, read back below.
        SettingsActivity settings = chooseBackground("live_blur");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ServiceHarness.idle();
        ProjectionPermissionActivity permission = Robolectric.buildActivity(ProjectionPermissionActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // attachInterface makes a local interface lookup on this binder return systemProjection
        // itself, so the projection the grant carries is the one that logs its start and stop.
        Binder token = new Binder();
        token.attachInterface(systemProjection, IMediaProjection.Stub.DESCRIPTOR);
        // Answers the capture request that the permission screen started for a result with
        // RESULT_OK and the token, as a granted system dialog does.
        shadowOf(permission).receiveResult(shadowOf(permission).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, token));
    }

    /** Left half light, right half dark. */
    private static void drawPicture(Canvas canvas) {
        canvas.drawColor(Color.rgb(20, 30, 90));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(250, 210, 60));
        // Light yellow on the left half over the dark blue ground; on the 810-wide picture the
        // light part spans x 0 to 405.
        canvas.drawRect(0, 0, canvas.getWidth() / 2f, canvas.getHeight(), paint);
    }

    private static int brightness(int color) {
        // Channel sum from 0 to 765; the light colour gives 250+210+60 = 520 and the dark 20+30+90
        // = 140, a gap of 380 against the 40 that assertPictureBehind asks for.
        return Color.red(color) + Color.green(color) + Color.blue(color);
    }

    /** The window's scrim draws blurBitmap's output over the whole screen, behind the content. */
    private static void assertPictureBehind(View window, String name) throws Exception {
        Bitmap shown = ((ScrimView) window.findViewById(R.id.scrim_behind)).blurBitmap;
        // blurBitmap rounds each side down to a multiple of 64 (blur amount 1 shrinks 10 times).
        assertEquals(Arrays.asList(64, 128), Arrays.asList(shown.getWidth(), shown.getHeight()));
        ServiceHarness.png(window, name);
        Bitmap png = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(png));
        // Samples at 90% of the height, one point at a quarter and one at three quarters of the
        // width, one in each half of the picture; the left must be brighter by more than 40, so
        // the light-left, dark-right layout must show at that row through whatever the window
        // draws.
        int y = png.getHeight() * 9 / 10;
        assertTrue(brightness(png.getPixel(png.getWidth() / 4, y)) > brightness(png.getPixel(png.getWidth() * 3 / 4, y)) + 40);
    }

    @Test
    public void imageBlurShowsTheBlurredPictureBehindTheShadeAndTheControlCentre() throws Exception {
        // The picture as the cropper saves it.
        Bitmap picture = Bitmap.createBitmap(810, 1710, Bitmap.Config.ARGB_8888);
        drawPicture(new Canvas(picture));
        File file = new File(harness.app.getFilesDir(), "img_blur.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Points image_blur_uri at the saved file before connect, so the image is already set when
        // the background type changes.
        prefs.edit().putString("image_blur_uri", Uri.fromFile(file).toString()).commit();
        connect();
        chooseBackground("image_blur");
        // Command 1 is expected to open the shade, whose panelView is checked next.
        harness.send(service, 1);
        assertPictureBehind(manager.panelView, "blur_image_shade");
        // Home closes the shade.
        harness.app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // Gives the close a second to finish before command 2 opens the control centre.
        ServiceHarness.idleFor(Duration.ofSeconds(1));
        harness.send(service, 2);
        assertPictureBehind(manager.controlPanelView, "blur_image_cc");
    }

    @Test
    public void liveBlurCapturesOneFrameAsTheShadeOpensAndShowsItBlurred() throws Exception {
        connect();
        grantLiveBlur();
        // After the shade opens, exactly one start and no stop have reached the projection.
        harness.send(service, 1);
        assertEquals(Arrays.asList("start"), projectionCalls);
        // The virtual display draws the screen into the reader; here a stand-in frame.
        Surface surface = ((ProjectionBlur) manager.blurEffect).imageReader.getSurface();
        Canvas frame = surface.lockHardwareCanvas();
        drawPicture(frame);
        surface.unlockCanvasAndPost(frame);
        ServiceHarness.idle();
        assertEquals(Arrays.asList("start", "stop"), projectionCalls);
        assertPictureBehind(manager.panelView, "blur_live_shade");
    }

    @Test
    public void switchingBackToColorStopsTheProjectionAndItsService() throws Exception {
        connect();
        grantLiveBlur();
        harness.send(service, 1);
        // While the capture runs the service has not left the foreground.
        assertFalse(shadowOf(service).isForegroundStopped());
        chooseBackground("color");
        ServiceHarness.idle();
        // Choosing color must both stop the projection and take the service out of the foreground.
        assertEquals(Arrays.asList("start", "stop"), projectionCalls);
        assertTrue(shadowOf(service).isForegroundStopped());
    }
}
