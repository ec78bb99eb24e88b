/*
 * Handles a dialog button press by acting on a fixed type code. Type 0 treats the payload as the
 * accessibility service, opens the tiles configuration screen in a new task and hides the panel.
 * Every other code does nothing.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.welvelia.shades.MAccessibilityService;
import com.welvelia.shades.activities.TilesConfigActivity;

/**
 * Dialog click listener that dispatches clicks based on a configurable type code.
 * <p>
 * Type 0: Opens TilesConfigActivity and hides the panel.
 */
public final class TypedClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Object payload;

    public TypedClickListener(Object payload, int type) {
        this.type = type;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (type) {
            case 0:
                // The payload must be the accessibility service itself, because it is cast to
                // MAccessibilityService below.
                Context context = (Context) payload;
                // A new-task flag is needed because the activity is started from a context that is
                // not an activity.
                Intent intent = new Intent(context, TilesConfigActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                ((MAccessibilityService) context).hidePanel();
                break;
        }
    }
}
