package com.welvelia.shades.stack.messaging;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welvelia.micontrolcenter.R;

import app.notification.image.ImageResolver;
import app.notification.image.ImageResolverAware;

/**
 * The view of a messaging notification: it lists the messages of the notification's extras, each
 * with its sender, and shows a message's image inline through the entry's image resolver.
 */
public class MessagingLayout extends LinearLayout implements ImageResolverAware {
    /**
     * Null until setImageResolver runs. While it is null, MessagingImageMessage.create returns
     * null, so image messages show only their text line.
     */
    public ImageResolver imageResolver;

    public MessagingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageResolver(ImageResolver imageResolver) {
        this.imageResolver = imageResolver;
    }

    /** Shows the messages of a MessagingStyle notification's extras, oldest first. */
    public void setData(Bundle extras) {
        MessagingLinearLayout messages = findViewById(R.id.notification_messaging);
        // Clearing first keeps a repeated setData from stacking old messages under new ones. Each
        // addView below also reapplies the list's line limit through its onViewAdded.
        messages.removeAllViews();
        for (Notification.MessagingStyle.Message message : Notification.MessagingStyle.Message
                .getMessagesFromBundleArray(extras.getParcelableArray(Notification.EXTRA_MESSAGES))) {
            MessagingGroup group = new MessagingGroup(getContext(), null);
            TextView line = new TextView(getContext());
            CharSequence sender = message.getSenderPerson() != null ? message.getSenderPerson().getName() : null;
            // For example, a sender named Support with text Hi gives "Support: Hi". A message
            // without a sender person shows its text alone.
            line.setText(sender != null ? sender + ": " + message.getText() : message.getText());
            line.setTextColor(ContextCompat.getColor(getContext(), R.color.notification_secondary_text));
            group.addView(line);
            String type = message.getDataMimeType();
            // Only an image MIME type with a data uri gets an inline image. If loading fails, the
            // group keeps just its text line.
            if (type != null && type.startsWith("image/") && message.getDataUri() != null) {
                MessagingImageMessage image = MessagingImageMessage.create(getContext(), message.getDataUri(), imageResolver);
                if (image != null) group.addView(image);
            }
            messages.addView(group);
        }
    }
}
