package listeners;

import android.content.Context;
import android.view.View;

import com.welvelia.shades.activities.PermissionsActivity;

/**
 * Tip shown while the accessibility service is off: a tap opens the accessibility settings.
 */
public final class AccessibilityTipClickListener implements View.OnClickListener {
    public final Context context;

    public AccessibilityTipClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        PermissionsActivity.openAccessibilitySettings(context);
    }
}
