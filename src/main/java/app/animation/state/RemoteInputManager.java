package app.animation.state;

import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.stack.ExpandableNotificationRow;
import com.welvelia.shades.stack.NotificationContentView;

import app.panel.NotificationController;

/**
 * Inline replies: an action that takes text (its button carries R.id.remote_input_tag) opens a
 * reply field over the row's actions, and what is typed there goes out through the action's intent
 * as the RemoteInput's result.
 */
public class RemoteInputManager {
    /** Runs a tapped button of a row: one whose action takes text opens the reply field, any other sends its intent. */
    public static final NotificationContentInflater.ActionStarter starter = new NotificationContentInflater.ActionStarter() {
        @Override
        public void startIntent(View view, PendingIntent pendingIntent, Intent fillIn) {
            RemoteInput[] inputs = (RemoteInput[]) view.getTag(R.id.remote_input_tag);
            NotificationController controller = inputs != null ? find(view, NotificationController.class) : null;
            if (controller == null || !controller.getNotificationRemoteInputManager()
                    .activateRemoteInput(view, inputs, freeFormInput(inputs), pendingIntent, null)) {
                super.startIntent(view, pendingIntent, fillIn);
            }
        }
    };

    static RemoteInput freeFormInput(RemoteInput[] inputs) {
        for (int i = inputs.length - 1; i >= 0; i--) {
            if (inputs[i].getAllowFreeFormInput()) return inputs[i];
        }
        return null;
    }

    static <T> T find(View view, Class<T> type) {
        ViewParent parent = view.getParent();
        while (parent != null && !type.isInstance(parent)) parent = parent.getParent();
        return type.cast(parent);
    }

    /**
     * Opens the reply field of view's row for input, filled with the edited suggestion if there is
     * one; false when the row has no expanded view to open it in.
     */
    public boolean activateRemoteInput(View view, RemoteInput[] inputs, RemoteInput input, PendingIntent pendingIntent,
            NotificationEntry.Builder editedSuggestion) {
        ExpandableNotificationRow row = find(view, ExpandableNotificationRow.class);
        if (row == null || input == null) return false;
        NotificationContentView content = row.contentView;
        ViewGroup container = content.expandedChild != null ? content.expandedChild.findViewById(R.id.actions_container) : null;
        if (container == null) return false;
        Context context = row.getContext();
        View field = LayoutInflater.from(context).inflate(R.layout.remote_input, container, false);
        container.addView(field);
        EditText text = field.findViewById(R.id.remote_input_text);
        text.setHint(input.getLabel());
        if (editedSuggestion != null) text.setText(editedSuggestion.text);
        content.expandedWrapper.setActionsVisible(true);
        field.findViewById(R.id.remote_input_send).setOnClickListener(v -> {
            if (text.length() == 0) return;
            Bundle results = new Bundle();
            results.putString(input.getResultKey(), text.getText().toString());
            Intent intent = new Intent().addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
            RemoteInput.addResultsToIntent(inputs, intent, results);
            RemoteInput.setResultsSource(intent, RemoteInput.SOURCE_FREE_FORM_INPUT);
            try {
                pendingIntent.send(context, 0, intent);
            } catch (PendingIntent.CanceledException e) {
                Log.w("RemoteInputManager", "Unable to send remote input result", e);
            }
            container.removeView(field);
            content.expandedWrapper.setActionsVisible(false);
        });
        text.requestFocus();
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(text, 0);
        return true;
    }
}
