/*
 * Robolectric tests that post notifications through the connected listener, open the shade and
 * drive the resulting rows with touch events sent through the panel's window. Each test builds a
 * Notification, and postAndOpen marks it active, ranks it, delivers it to the listener, sends the
 * service command 1 and looks the row up by its key. Taps go to the panel's dispatchTouchEvent and
 * then run the main looper for a second, so posted work settles before the asserts. Sent
 * PendingIntents are observed as the application's most recent broadcast.
 */
package com.welvelia.micontrolcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Person;
import android.app.RemoteInput;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Process;
import android.os.SystemClock;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelia.shades.MAccessibilityService;
import com.welvelia.shades.NLService1;
import com.welvelia.shades.stack.ExpandableNotificationRow;
import com.welvelia.shades.stack.messaging.MessagingImageMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.panel.NotificationController;

/**
 * Native graphics and fixed screen qualifiers give views real sizes and window positions, which
 * tap() and the height comparisons depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class RowsTest {
    @Rule
    public final ServiceHarness harness = new ServiceHarness();
    /**
     * Field initializers run in declaration order, so the harness must be declared above this line
     * for app to be read from it.
     */
    private final Application app = harness.app;
    private MAccessibilityService service;
    private NLService1 listener;
    private NotificationController panel;

    /**
     * Order matters: the listener connects to an already connected service, and the panel is only
     * read once both are up.
     */
    @Before
    public void connect() throws Exception {
        service = harness.connect();
        listener = harness.connectListener(service);
        panel = service.panelManager.panelView;
    }

    /**
     * Every test notification uses the "chat" channel; a small icon is set because a Notification
     * needs one.
     */
    private Notification.Builder builder(String title, String text) {
        return new Notification.Builder(app, "chat").setSmallIcon(android.R.drawable.ic_dialog_email)
                .setContentTitle(title).setContentText(text);
    }

    /**
     * All intents share request code 0 and differ only by action, so each action yields its own
     * PendingIntent and the action string identifies which one was sent.
     */
    private PendingIntent broadcast(String action, int flags) {
        return PendingIntent.getBroadcast(app, 0, new Intent(action), flags);
    }

    /**
     * The RemoteInput key "text" is the key the tests read results with, and its label "Message"
     * is expected as the reply field's hint; the intent is mutable so the reply results can be
     * filled in when it is sent.
     */
    private Notification.Action replyAction() {
        return new Notification.Action.Builder(null, "Reply", broadcast("reply", PendingIntent.FLAG_MUTABLE))
                .addRemoteInput(new RemoteInput.Builder("text").setLabel("Message").build()).build();
    }

    /** Posts through the listener with the ranking's smart replies, then the shade is opened; the post's row. */
    private ExpandableNotificationRow postAndOpen(int id, Notification notification, CharSequence... smartReplies) {
        // The key built from package, id, tag and user keeps posts with different ids on separate
        // rows.
        StatusBarNotification sbn = new StatusBarNotification("com.example.app", "com.example.app", id, null,
                Process.myUid(), 0, 0, notification, Process.myUserHandle(), System.currentTimeMillis());
        // Marks the post active so the listener's active notification list includes it.
        shadowOf(listener).addActiveNotification(sbn);
        NotificationListenerService.Ranking ranking = new NotificationListenerService.Ranking();
        // Same positional populate call as the harness's post, except the smart replies slot
        // carries the given suggestions; with none it is an empty list.
        ranking.populate(sbn.getKey(), 0, true, 0, 0, NotificationManager.IMPORTANCE_DEFAULT, null, null, null, null,
                null, true, 0, false, 0, false, null, new ArrayList<>(Arrays.asList(smartReplies)), false, false, false,
                null, 0, false, 0, false);
        listener.onNotificationPosted(sbn, new NotificationListenerService.RankingMap(
                new NotificationListenerService.Ranking[] {ranking}));
        // Opens the shade and waits a second; the lookup returns null if no row was created for
        // this key.
        harness.send(service, 1);
        return panel.getStackScrollLayout().rows.get(sbn.getKey());
    }

    /** A finger's tap on the middle of the view, through the shade's window. */
    private void tap(View view) {
        // Window location plus half the size gives the centre, e.g. a 379x120 view at (16, 300) is
        // tapped at (205.5, 360).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart make a plain tap, not a long press.
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ServiceHarness.idleFor(Duration.ofSeconds(1));
    }

    /**
     * Depth-first search for the first shown TextView whose text equals the given one; views that
     * are not shown are skipped, so null also means nothing visible carries that text.
     */
    private static View find(View root, CharSequence text) {
        if (root instanceof TextView && root.isShown() && text.toString().contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Null when nothing has been broadcast yet.
     */
    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    /**
     * The same button collapses an expanded row, as the first test checks.
     */
    private void expand(ExpandableNotificationRow row) {
        tap(row.findViewById(R.id.expand_button));
    }

    @Test
    public void expandButtonShowsTheBigViewAndCollapsesIt() throws Exception {
        // The 200 pixel width lets the assert below recognise this exact bitmap inside the big
        // picture view.
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(0, 150, 136));
        ExpandableNotificationRow photo = postAndOpen(3, builder("Photo", "New picture")
                .setStyle(new Notification.BigPictureStyle().bigPicture(picture)).build());
        ExpandableNotificationRow mail = postAndOpen(2, builder("2 new mails", "Bob, Carl")
                .setStyle(new Notification.InboxStyle().addLine("Bob: Meeting").addLine("Carl: Invoice")).build());
        ExpandableNotificationRow news = postAndOpen(1, builder("News", "Rain")
                .setStyle(new Notification.BigTextStyle().bigText("Rain all day, clearing by the evening. Wind from the west at 20 km/h, and a sunny warm day tomorrow.")).build());
        // Height captured before any row is expanded, so the later collapse can be compared
        // against it.
        int collapsed = news.getHeight();

        for (ExpandableNotificationRow row : Arrays.asList(news, mail, photo)) expand(row);
        assertTrue(news.getHeight() > collapsed);
        assertTrue(find(news, "Rain all day, clearing by the evening. Wind from the west at 20 km/h, and a sunny warm day tomorrow.").isShown());
        // The inbox lines are expected joined by a newline in a single TextView.
        assertTrue(find(mail, "Bob: Meeting\nCarl: Invoice").isShown());
        ImageView big = photo.contentView.expandedChild.findViewById(R.id.big_picture);
        assertTrue(big.isShown());
        assertEquals(200, ((BitmapDrawable) big.getDrawable()).getBitmap().getWidth());

        // A second tap on the same button collapses: height returns to the captured value and the
        // collapsed text shows again.
        expand(news);
        assertEquals(collapsed, news.getHeight());
        assertFalse(news.contentView.expandedChild.isShown());
        assertTrue(find(news, "Rain").isShown());
    }

    @Test
    public void actionButtonsSendTheirIntents() throws Exception {
        ExpandableNotificationRow news = postAndOpen(1, builder("News", "Rain")
                .addAction(new Notification.Action.Builder(null, "Read later", broadcast("later", PendingIntent.FLAG_IMMUTABLE)).build())
                .addAction(new Notification.Action.Builder(null, "Share", broadcast("share", PendingIntent.FLAG_IMMUTABLE)).build())
                .build());
        // Action buttons are hidden while the row is collapsed, so find returns null until it is
        // expanded.
        assertNull(find(news, "Share"));
        expand(news);
        tap(find(news, "Share"));
        assertEquals("share", lastBroadcast().getAction());
        tap(find(news, "Read later"));
        assertEquals("later", lastBroadcast().getAction());
    }

    @Test
    public void inlineReplySendsTheTypedTextThroughTheRemoteInput() throws Exception {
        ExpandableNotificationRow chat = postAndOpen(2, builder("Ann", "Lunch?").addAction(replyAction()).build());
        expand(chat);
        // Tapping an action that has a RemoteInput opens the inline field instead of broadcasting.
        tap(find(chat, "Reply"));
        EditText field = chat.findViewById(R.id.remote_input_text);
        assertTrue(field.isShown());
        assertEquals("Message", field.getHint().toString());
        field.setText("On my way");
        tap(chat.findViewById(R.id.remote_input_send));
        Intent sent = lastBroadcast();
        assertEquals("reply", sent.getAction());
        assertEquals("On my way", RemoteInput.getResultsFromIntent(sent).getCharSequence("text").toString());
        // After sending, the reply field is removed from the row, not merely hidden.
        assertNull(chat.findViewById(R.id.remote_input_text));
    }

    @Test
    public void smartReplyFromTheRankingSendsItsChoice() throws Exception {
        // Suggestions come from the ranking, not the notification.
        ExpandableNotificationRow chat = postAndOpen(2, builder("Ann", "Lunch?").addAction(replyAction()).build(), "Sure", "Can't today");
        expand(chat);
        // A long press opens the reply field with the suggestion to edit.
        find(chat, "Sure").performLongClick();
        assertEquals("Sure", ((EditText) chat.findViewById(R.id.remote_input_text)).getText().toString());
        // A tap on a suggestion sends it at once, even with the edit field open showing "Sure".
        tap(find(chat, "Can't today"));
        Intent sent = lastBroadcast();
        assertEquals("reply", sent.getAction());
        assertEquals("Can't today", RemoteInput.getResultsFromIntent(sent).getCharSequence("text").toString());
        // The choice source separates a picked suggestion from typed text.
        assertEquals(RemoteInput.SOURCE_CHOICE, RemoteInput.getResultsSource(sent));
        // The reposted row shows no more suggestions.
        assertNull(find(chat, "Sure"));
    }

    @Test
    public void messagingPostShowsItsInlineImage() throws Exception {
        // The 120 pixel width identifies this bitmap once it is decoded from the file.
        Bitmap photo = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(255, 152, 0));
        File file = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.fromFile(file);
        Person ann = new Person.Builder().setName("Ann").build();
        Notification.MessagingStyle style = new Notification.MessagingStyle(new Person.Builder().setName("Me").build())
                .addMessage("Lunch?", 1000, ann)
                .addMessage(new Notification.MessagingStyle.Message("Look", 2000, ann).setData("image/png", uri));
        ExpandableNotificationRow chat = postAndOpen(4, builder("Ann", "Look").setStyle(style).build());
        // The sender's name prefixes the text, and the image is expected as the second child next
        // to that text.
        MessagingImageMessage image = (MessagingImageMessage) ((ViewGroup) find(chat, "Ann: Look").getParent()).getChildAt(1);
        assertTrue(image.isShown());
        assertEquals(120, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }
}
