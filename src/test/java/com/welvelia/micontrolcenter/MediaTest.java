/*
 * Drives the media player of the accessibility service's panel through the ServiceHarness rule.
 * playMusic connects the service and registers a stubbed media controller that has metadata and a
 * playing state. It then connects the notification listener, posts a MediaStyle notification with
 * three actions, and returns the MediaViewHolder stored under that notification's key in
 * MediaControls.panelHolder.players. Work completes across SettingsDefaults.looper and the main
 * looper, so idleBoth idles the two in turn. Tests open the panel by sending command 2, then tap,
 * drag or remove and read back session calls, broadcasts, service windows, view text or PNG
 * snapshots.
 */
package com.welvelia.micontrolcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.ISessionController;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.MAccessibilityService;
import com.welvelia.shades.NLService1;
import com.welvelia.shades.media.MediaViewHolder;
import com.welvelia.shades.media.OutputChooserLayout;
import com.welvelia.shades.panel.MiPanelManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.animation.state.MediaControls;
import app.animation.state.SettingsDefaults;

/**
 * Native graphics and a fixed 411x891 dp xhdpi screen give views real measured sizes. The seek-bar
 * drag at half the bar's width and the PNG snapshots depend on those sizes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class MediaTest {
    /**
     * The harness supplies the application, service connection, notification posting, looper
     * idling and window listing used below.
     */
    @Rule
    public final ServiceHarness harness = new ServiceHarness();
    /**
     * These four are set by playMusic, which every test calls first.
     */
    private MAccessibilityService service;
    private NLService1 listener;
    private MediaController controller;
    private StatusBarNotification sbn;
    /** What the playing app's session was asked to do. */
    private final List<String> sessionCalls = new ArrayList<>();

    /** The default layout, with a music app playing a song and its MediaStyle notification posted. */
    private MediaViewHolder playMusic() throws Exception {
        // Connects the service before the session exists; the listener is connected only after the
        // controller is registered.
        service = harness.connect();
        MediaSession session = new MediaSession(harness.app, "music");
        controller = new MediaController(harness.app, session.getSessionToken());
        // Swapping the controller's private mSessionBinder for an ISessionController.Default stub
        // makes transport seeks land in sessionCalls. Other binder calls fall to the stub's
        // default bodies.
        ReflectionHelpers.setField(controller, "mSessionBinder", new ISessionController.Default() {
            @Override
            public void seekTo(String packageName, long pos) {
                sessionCalls.add("seekTo " + pos);
            }
        });
        shadowOf(controller).setPackageName("com.example.music");
        // The state advertises ACTION_SEEK_TO and starts at 30 s.
        shadowOf(controller).setPlaybackState(playing(30000));
        Bitmap art = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // A solid 64x64 colour gives the first song artwork that a later update must not keep.
        art.eraseColor(Color.rgb(200, 60, 40));
        shadowOf(controller).setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, "Song")
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "Artist")
                .putLong(MediaMetadata.METADATA_KEY_DURATION, 180000)
                .putBitmap(MediaMetadata.METADATA_KEY_ART, art).build());
        // Registered with MediaSessionManager before the listener connects and before the post.
        shadowOf(harness.app.getSystemService(MediaSessionManager.class)).addController(controller);
        listener = harness.connectListener(service);
        Notification.Builder notification = new Notification.Builder(harness.app, "music")
                .setSmallIcon(android.R.drawable.ic_media_play).setContentTitle("Song").setContentText("Artist")
                .setStyle(new Notification.MediaStyle().setMediaSession(session.getSessionToken()));
        // Actions are added in the order PREV, PAUSE, NEXT, each a broadcast with its own action
        // string; the buttons test expects action1, the second, to fire PAUSE.
        for (String action : new String[] {"PREV", "PAUSE", "NEXT"}) {
            notification.addAction(new Notification.Action.Builder(
                    Icon.createWithResource(harness.app, android.R.drawable.ic_media_pause), action,
                    PendingIntent.getBroadcast(harness.app, 0, new Intent("com.example.music." + action),
                            PendingIntent.FLAG_IMMUTABLE)).build());
        }
        // The post's key is what the player map is keyed by.
        sbn = harness.post(listener, "com.example.music", 1, notification.build(), 2);
        idleBoth();
        // Returns null if no player was made for this post.
        return MediaControls.panelHolder.players.get(sbn.getKey());
    }

    /**
     * Speed 1 and an update time of now, so the expected position moves forward as fake time
     * passes.
     */
    private static PlaybackState playing(long position) {
        return new PlaybackState.Builder().setActions(PlaybackState.ACTION_SEEK_TO)
                .setState(PlaybackState.STATE_PLAYING, position, 1f, SystemClock.elapsedRealtime()).build();
    }

    /** Lets the media loader's background looper and the main thread finish their work. */
    private static void idleBoth() {
        // Three rounds, because each looper may post work back to the other that one pass of each
        // would leave queued.
        for (int i = 0; i < 3; i++) {
            shadowOf(SettingsDefaults.looper).idle();
            ServiceHarness.idle();
        }
    }

    private View openControlCentre() {
        harness.send(service, 2);
        idleBoth();
        // Reads the panel view through MiPanelManager's window; a different panel manager type
        // would fail this cast.
        return ((MiPanelManager) service.panelManager).panelWindow.panelView;
    }

    @Test
    public void mediaPostShowsThePlayerInTheOpenedPanelInsteadOfARow() throws Exception {
        MediaViewHolder player = playMusic();
        // Before the panel opens, the media post's key is not among the panel's notification rows.
        assertFalse(service.panelManager.panelView.keys.contains(sbn.getKey()));
        View window = openControlCentre();
        // Writes a PNG snapshot of the opened panel window.
        ServiceHarness.png(window, "media_player");
        assertTrue(player.stateCallback.transitionLayout.isShown());
        assertEquals("Song", player.stateCallback.headerTitle.getText().toString());
        assertEquals("Artist", player.stateCallback.headerArtist.getText().toString());
    }

    @Test
    public void playerButtonsSendTheNotificationActions() throws Exception {
        MediaViewHolder player = playMusic();
        openControlCentre();
        player.stateCallback.transitionLayout.findViewById(R.id.action1).performClick();
        ServiceHarness.idle();
        List<Intent> sent = shadowOf(harness.app).getBroadcastIntents();
        // The last broadcast sent is checked, because earlier broadcasts may be in the list too.
        assertEquals("com.example.music.PAUSE", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void seekBarFollowsThePlaybackAndSeeksTheSession() throws Exception {
        MediaViewHolder player = playMusic();
        openControlCentre();
        SeekBar bar = player.stateCallback.progressBar;
        // The bar's maximum is the metadata duration of 180000 ms.
        assertEquals(180000, bar.getMax());
        // Delivers the 90 s state to the controller's callbacks; the 500 ms that follow let any
        // periodic progress update run.
        shadowOf(controller).executeOnPlaybackStateChanged(playing(90000));
        ServiceHarness.idleFor(Duration.ofMillis(500));
        idleBoth();
        // Checked with >= because the position keeps advancing at speed 1 after 90000.
        assertTrue(bar.getProgress() >= 90000);
        // A drag to the middle of the bar seeks the session there.
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up at half the width map to about half of 180000, that is 90000, which is why
        // the final check allows 10000 either side.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
        idleBoth();
        // Exactly one seek reached the session, at the bar's final progress.
        assertEquals(Collections.singletonList("seekTo " + bar.getProgress()), sessionCalls);
        assertTrue(Math.abs(bar.getProgress() - 90000) < 10000);
    }

    @Test
    public void playerShowsAnUpdateWhoseLargeIconCannotBeLoaded() throws Exception {
        MediaViewHolder player = playMusic();
        // The new metadata has a title and no artwork.
        shadowOf(controller).setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, "Next song").build());
        // The large icon is a resource id in a package that is not installed, so loading it cannot
        // succeed.
        harness.post(listener, "com.example.music", 1, new Notification.Builder(harness.app, "music")
                .setSmallIcon(android.R.drawable.ic_media_play).setContentTitle("Next song")
                .setLargeIcon(Icon.createWithResource("com.example.music", 0x7f020001))
                .setStyle(new Notification.MediaStyle().setMediaSession(controller.getSessionToken())).build(), 2);
        idleBoth();
        assertEquals("Next song", player.stateCallback.headerTitle.getText().toString());
        // The first song's artwork does not stay on the next one.
        player.singleThreadExecutor.submit(() -> { }).get();
        ServiceHarness.idle();
        assertNull(player.stateCallback.albumArt.getDrawable());
    }

    @Test
    public void removingThePostRemovesThePlayer() throws Exception {
        MediaViewHolder player = playMusic();
        View view = player.stateCallback.transitionLayout;
        // Calls the listener's removal callback directly, with its current ranking.
        listener.onNotificationRemoved(sbn, listener.getCurrentRanking());
        idleBoth();
        // Removal detaches the player's view, empties the map and hides the media group.
        assertNull(view.getParent());
        assertTrue(MediaControls.panelHolder.players.isEmpty());
        assertEquals(View.GONE, MediaControls.panelHolder.mediaGroup.getVisibility());
    }

    @Test
    public void outputButtonBelowAndroid11OpensTheChooserWithThePairedDevices() throws Exception {
        MediaViewHolder player = playMusic();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        BluetoothDevice buds = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(buds).setName("Buds");
        shadowOf(buds).setBondState(BluetoothDevice.BOND_BONDED);
        // BluetoothClass is built through its int constructor by reflection, since that
        // constructor is not public.
        shadowOf(buds).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES)));
        shadowOf(adapter).setBondedDevices(Collections.singleton(buds));
        openControlCentre();
        // Counts the service's windows first, so exactly one new window can be attributed to the
        // chooser.
        int windows = ServiceHarness.windows(service).size();
        View chooser = openOutputChooser(player);
        assertEquals(windows + 1, ServiceHarness.windows(service).size());
        ServiceHarness.png(chooser, "media_output_chooser");
        OutputChooserLayout layout = chooser.findViewById(R.id.output_chooser);
        assertEquals("Song", layout.title.getText().toString());
        // Two rows: the built-in speaker first, then the one bonded device.
        assertEquals(2, layout.list.getChildCount());
        assertEquals("Phone speaker", ((TextView) layout.list.getChildAt(0)).getText().toString());
        assertEquals("Buds", ((TextView) layout.list.getChildAt(1)).getText().toString());
        // Done slides it away and closes its window.
        chooser.findViewById(android.R.id.button1).performClick();
        // One second of fake time covers the slide-out before the window list is checked.
        ServiceHarness.idleFor(Duration.ofSeconds(1));
        assertFalse(ServiceHarness.windows(service).contains(chooser));
    }

    @Test
    public void outputChooserListsAPairedDeviceOfUnknownClass() throws Exception {
        MediaViewHolder player = playMusic();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        BluetoothDevice speaker = adapter.getRemoteDevice("00:11:22:33:44:66");
        shadowOf(speaker).setName("Speaker");
        shadowOf(speaker).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(speaker));
        openControlCentre();
        View chooser = openOutputChooser(player);
        OutputChooserLayout layout = chooser.findViewById(R.id.output_chooser);
        assertEquals(2, layout.list.getChildCount());
        assertEquals("Speaker", ((TextView) layout.list.getChildAt(1)).getText().toString());
        chooser.findViewById(android.R.id.button1).performClick();
        ServiceHarness.idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void headphonesPluggedJustAfterARefreshShowOnceTheThrottleEnds() throws Exception {
        MediaViewHolder player = playMusic();
        // The first broadcast refreshes or is held back; the second, right after, is always held back.
        harness.app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG));
        ServiceHarness.idle();
        // The headset is reported as wired-on only before the second broadcast, so "Headphones"
        // can only come from a refresh that runs after it.
        harness.app.getSystemService(AudioManager.class).setWiredHeadsetOn(true);
        harness.app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG));
        ServiceHarness.idle();
        // Thread.sleep moves real time and idleFor moves the looper's fake clock, so the throttle
        // ends whichever clock it measures.
        Thread.sleep(500);
        ServiceHarness.idleFor(Duration.ofMillis(500));
        assertEquals("Headphones", player.stateCallback.seamlessText.getText().toString());
    }

    /** Taps the player's output button as below Android 11, which opens the app's chooser window. */
    private View openOutputChooser(MediaViewHolder player) {
        // SDK_INT is saved, forced to Q for the tap, and restored in finally, so a throwing click
        // cannot leave later code on the wrong version.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            player.stateCallback.seamlessContainer.performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // One second lets the chooser's window be added and its entry finish.
        ServiceHarness.idleFor(Duration.ofSeconds(1));
        List<View> views = ServiceHarness.windows(service);
        // The newest window is taken as the chooser.
        return views.get(views.size() - 1);
    }
}
