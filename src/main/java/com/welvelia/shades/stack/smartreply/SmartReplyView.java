package com.welvelia.shades.stack.smartreply;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.stack.ExpandableNotificationRow;

import java.util.ArrayList;
import java.util.Collections;

import app.animation.state.MessagingController;
import app.animation.state.NotificationContentInflater;
import app.animation.state.NotificationEntry;
import app.animation.state.NotificationIcon;
import smart.reply.MeasuredWidthComparator;
import smart.reply.SmartReplyClickListener;
import smart.reply.SmartReplyLongClickListener;
import smart.reply.SmartReplySendListener;

/**
 * The suggestions the ranking gives a notification, as one line of buttons under its expanded view:
 * smart replies (a tap sends the text through the notification's reply action, a long press opens
 * the reply field with it) and smart actions (a tap sends the action's intent). Buttons that don't
 * fit the line are left out, the widest first.
 */
public class SmartReplyView extends LinearLayout {
    /** Measures a button at the width it wants. */
    public static final int MEASURE_SPEC_ANY_LENGTH = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

    /** The reply action the smart replies are sent through. */
    public static final class SmartAction {
        public final RemoteInput remoteInput;
        public final PendingIntent pendingIntent;

        public SmartAction(RemoteInput remoteInput, PendingIntent pendingIntent) {
            this.remoteInput = remoteInput;
            this.pendingIntent = pendingIntent;
        }
    }

    /** The row's view that holds this one, hidden once a reply was sent. */
    public View smartReplyContainer;

    public SmartReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Shows the entry's smart replies and smart actions in container; none shows when the
     * notification hides them or the replies have no free-form reply action to go through.
     */
    public static void apply(ViewGroup container, NotificationEntry entry) {
        MessagingController notification = entry.sbn.notification;
        if (container == null || notification.extras.getBoolean("android.hideSmartReplies")) return;
        SmartReplyView view = new SmartReplyView(container.getContext(), null);
        SmartAction reply = findReplyAction(notification);
        if (reply != null && entry.smartReplies != null) {
            for (int i = 0; i < entry.smartReplies.length; i++) {
                CharSequence choice = entry.smartReplies[i];
                Button button = view.addButton(choice);
                button.setOnClickListener(new SmartReplySendListener(choice, i, view, button, reply, entry, container.getContext()));
                button.setOnLongClickListener(new SmartReplyLongClickListener(choice, i, view, button, reply));
            }
        }
        if (entry.actions != null) {
            for (MessagingController.Action action : entry.actions) {
                view.addButton(action.title).setOnClickListener(new SmartReplyClickListener(view, action, entry.row, entry));
            }
        }
        if (view.getChildCount() == 0) return;
        view.smartReplyContainer = container;
        container.addView(view);
        container.setVisibility(VISIBLE);
    }

    /** The first action of the notification whose reply can be any text. */
    private static SmartAction findReplyAction(MessagingController notification) {
        if (notification.actions == null) return null;
        for (MessagingController.Action action : notification.actions) {
            if (action.remoteInputs == null) continue;
            for (RemoteInput input : action.remoteInputs) {
                if (input.getAllowFreeFormInput()) return new SmartAction(input, action.actionIntent);
            }
        }
        return null;
    }

    private Button addButton(CharSequence text) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setAllCaps(false);
        button.setSingleLine(true);
        button.setTextColor(ContextCompat.getColor(getContext(), R.color.notification_primary_text));
        button.setBackgroundResource(R.color.notification_smart_reply_background);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMarginEnd(Math.round(8 * getResources().getDisplayMetrics().density));
        addView(button, params);
        return button;
    }

    /** A tap on a smart action sends its intent. */
    public static void onSmartActionClick(SmartReplyView replyView, MessagingController.Action action,
            ExpandableNotificationRow row, NotificationEntry entry) {
        NotificationContentInflater.starter.startIntent(replyView, action.actionIntent, new Intent());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int available = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        ArrayList<View> buttons = new ArrayList<>();
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View button = getChildAt(i);
            button.measure(MEASURE_SPEC_ANY_LENGTH, MEASURE_SPEC_ANY_LENGTH);
            width += button.getMeasuredWidth() + ((LayoutParams) button.getLayoutParams()).getMarginEnd();
            buttons.add(button);
        }
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            Collections.sort(buttons, new MeasuredWidthComparator());
        }
        for (View button : buttons) {
            boolean fits = width <= available || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                    || button == buttons.get(buttons.size() - 1);
            if (!fits) width -= button.getMeasuredWidth() + ((LayoutParams) button.getLayoutParams()).getMarginEnd();
            if (button.getVisibility() != (fits ? VISIBLE : GONE)) button.setVisibility(fits ? VISIBLE : GONE);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
