/*
 * Launches activities and pending intents for the accessibility service that hosts the panel.
 * startIntent and sendIntent first try startFromKeyguard, which, while the device is locked, hands
 * the target to KeyguardDismissActivity and hides the panel. Otherwise startIntent goes through
 * startActivitySafely, which wraps the intent in an immutable PendingIntent, sends it and shows a
 * toast if that fails. sendIntent works out whether the PendingIntent targets an activity, calls
 * launchForPackage for activity targets and then sends the PendingIntent itself.
 */
package app.panel;

import android.app.ActivityOptions;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.MAccessibilityService;
import com.welvelia.shades.activities.ForegroundActivity;
import com.welvelia.shades.activities.KeyguardDismissActivity;
import app.ui.DeviceUtils;
import app.toast.ToastBuilder;
import org.lsposed.hiddenapibypass.HiddenApiBypass;

public final class ActivityLauncher {
    public final MAccessibilityService service;
    public final boolean legacyMode;
    public boolean pendingForeground;
    public final KeyguardManager keyguard;

    public ActivityLauncher(MAccessibilityService service) {
        this.pendingForeground = false;
        // Fixed at construction: true when DeviceUtils reports a MIUI version of 11 or higher. It
        // decides which branch launchForPackage takes.
        this.legacyMode = DeviceUtils.getMiuiVersion() >= 11;
        this.service = service;
        // Can be null, and startFromKeyguard checks for that before using it.
        this.keyguard = ContextCompat.getSystemService(service, KeyguardManager.class);
    }

    /**
     * Returns true once the send is issued. On any exception it shows the not-found toast and
     * returns false. The callers in this class ignore the result.
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        try {
            // NEW_TASK is needed when starting from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            int sdk = Build.VERSION.SDK_INT;
            // API 31+ requires a mutability flag.
            PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            // On API 34 and up, the send carries options that allow the background activity start.
            if (sdk >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                Bundle options = ActivityOptions.makeBasic().setPendingIntentBackgroundActivityStartMode(
                        ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED).toBundle();
                pi.send(context, 0, null, null, null, null, options);
            } else {
                pi.send();
            }
            return true;
        } catch (Exception e) {
            ToastBuilder.makeText(context, R.string.activit_not_found, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Acts only while the keyguard is locked. The Parcelable is the caller's Intent or
     * PendingIntent, passed as the "intent" extra for KeyguardDismissActivity to handle. A true
     * result tells the caller to launch nothing itself. Any failure is printed and reported as
     * false, so the caller falls back to its normal path.
     */
    public final boolean startFromKeyguard(Parcelable intent) {
        KeyguardManager km = this.keyguard;
        if (km == null || !km.isKeyguardLocked()) return false;
        try {
            Intent i = new Intent(this.service, KeyguardDismissActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("intent", intent);
            this.service.startActivity(i);
            this.service.hidePanel();
            return true;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    /**
     * With legacyMode set, it starts the creator package's launch intent instead of the
     * PendingIntent's own target, and skips packages that have no launch intent. Without
     * legacyMode, it starts ForegroundActivity only when pendingForeground is set.
     */
    public final void launchForPackage(PendingIntent pi) {
        if (this.legacyMode) {
            Intent launchIntent = this.service.getPackageManager().getLaunchIntentForPackage(pi.getCreatorPackage());
            if (launchIntent != null) {
                startActivitySafely(this.service, launchIntent);
            }
        } else if (this.pendingForeground) {
            startActivitySafely(this.service, new Intent(this.service, ForegroundActivity.class));
        }
    }

    /**
     * Null intents are ignored. The panel is hidden here only on the non-keyguard path, because
     * startFromKeyguard hides it itself.
     */
    public final void startIntent(Intent intent) {
        if (intent != null && !startFromKeyguard(intent)) {
            startActivitySafely(this.service, intent);
            this.service.hidePanel();
        }
    }

    /**
     * Null is ignored. isActivity is public only from API 31 (S), hence the two branches below.
     */
    public final void sendIntent(PendingIntent pi) {
        boolean isActivity;
        if (pi == null) return;
        // Below API 31 the hidden method is called through HiddenApiBypass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            isActivity = pi.isActivity();
        } else {
            isActivity = ((Boolean) HiddenApiBypass.invoke(
                    PendingIntent.class,
                    pi,
                    "isActivity")).booleanValue();
        }
        // A PendingIntent that does not target an activity skips the keyguard and launcher
        // handling and is only sent.
        if (isActivity) {
            if (startFromKeyguard(pi)) return;
            launchForPackage(pi);
        }
        try {
            // A failed send, for example on a cancelled PendingIntent, shows the not-found toast.
            // Exceptions from the toast itself are swallowed.
            pi.send(null, 0, null, null, null, null);
        } catch (Exception e) {
            try {
                ToastBuilder.makeText(this.service, R.string.activit_not_found, Toast.LENGTH_SHORT).show();
            } catch (Exception ignored) {
            }
        }
    }
}
