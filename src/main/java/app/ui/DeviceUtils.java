/*
 * Groups static helpers for device checks, system settings, launching activities and loading
 * bitmaps; they share no state and can be called in any order. Platform checks read a hidden Build
 * field by reflection or a system property, and return false or 0 when it is absent. The
 * accessibility helpers read or append to the colon-separated enabled-services secure setting,
 * keyed by package name plus the MAccessibilityService class name. The bitmap helpers render a
 * drawable, decode a file with downsampling, or load the saved wallpaper from the app's private
 * img directory, and return null on failure.
 */
package app.ui;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.Service;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.MAccessibilityService;
import com.welvelia.shades.NLService1;
import com.welvelia.shades.activities.MainActivity;
import com.welvelia.shades.activities.PermissionsActivity;
import com.welvelia.shades.widgets.wallpaper.PowerWallpaper;

import app.toast.ToastBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class DeviceUtils {
    public static boolean isSemPlatform() {
        try {
            // True only when the field exists and holds 90000 or more; a missing field or any
            // access error returns false.
            if (Build.VERSION.class.getDeclaredField("SEM_PLATFORM_INT").getInt(null) - 90000 >= 0) {
                return true;
            }
            return false;
        } catch (Throwable unused) {
            return false;
        }
    }

    public static boolean isAccessibilityEnabled(Context context) {

        // The setting holds colon-separated package/class entries, each compared
        // case-insensitively with this app's service entry.
        String settingValue = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (settingValue != null) {
            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
            splitter.setString(settingValue);

            while (splitter.hasNext()) {
                if (splitter.next().equalsIgnoreCase(context.getPackageName() + "/" + MAccessibilityService.class.getName())) {
                    return true;
                }
            }
        }

        return false;
    }


    public static boolean isNotificationListenerEnabled(Context context) {
        ComponentName other = new ComponentName(context.getPackageName(),
                NLService1.class.getName());
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return nm.isNotificationListenerAccessGranted(other);
    }

    public static int getMiuiVersion() {
        try {
            String version = SystemProperties.get("ro.miui.ui.version.name");
            // Drops every non-digit, e.g. V125 gives 125; a missing property gives an empty
            // string, parseInt throws, and 0 is returned.
            String v = version.replaceAll("\\D+", "");
            return Integer.parseInt(v);
        } catch (final Throwable ex) {
            return 0;
        }
    }

    public static void startLiveWallpaper(Context context) {
        Intent setWallpaperIntent = new Intent(
                WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        setWallpaperIntent.putExtra(
                WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(context,
                        PowerWallpaper.class));
        // NEW_TASK is needed because the context may not be an activity.
        setWallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ProUtils.prepareExternalLaunch();
        try {
            context.startActivity(setWallpaperIntent);
        } catch (Exception e) {
            // Shows a toast naming the app when the wallpaper picker cannot be started.
            ToastBuilder.make(context, context.getString(R.string.wallapaper_failed, context.getResources().getString(R.string.app_name)), 1).show();
        }

    }

    public static void disableForceDark(View v) {
        // setForceDarkAllowed exists from Q on; the reflective call swallows any failure.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                View.class.getMethod("setForceDarkAllowed", boolean.class).invoke(v, false);
            } catch (Throwable unused) {
            }
        }
    }

    /**
     * Starts MainActivity in a new task at the first non-null app task whose top activity belongs
     * to another package, skipping tasks whose top is this app; fromButton becomes the
     * comingFromA11y extra. Any exception, such as a null topActivity, ends the loop with nothing
     * started.
     */
    public static void launchMainIfNeeded(Service service, boolean fromButton) {
        try {
            List<ActivityManager.AppTask> apps = ((ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE)).getAppTasks();
            for (ActivityManager.AppTask task : apps) {
                if (task == null) continue;
                if (task.getTaskInfo().topActivity.getPackageName().equals(service.getPackageName())) {
                    continue;
                }
                PermissionsActivity.startActivityWithFade(service, new Intent(service, MainActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("comingFromA11y", fromButton));
                return;
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Writes the secure setting directly, which needs WRITE_SECURE_SETTINGS; e.g. a:b becomes
     * a:b:package/class. Nothing checks whether the entry is already present, so each call appends
     * it again.
     */
    public static void enableAccessibilityService(Context context) {
        String enabledAccService = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);

        if (enabledAccService == null) {
            enabledAccService = "";
        }
        if (!enabledAccService.isEmpty()) {
            enabledAccService += ":";
        }
        Settings.Secure.putString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                enabledAccService + context.getPackageName() + "/" + MAccessibilityService.class.getName());
    }


    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Drawables without an intrinsic size, such as plain colors, give null instead of a
        // zero-size bitmap that createBitmap would reject.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        Bitmap createBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        // This changes the drawable's own bounds, and they stay changed after the call.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return createBitmap;
    }


    /**
     * reqWidth and reqHeight are the requested size. The file is opened twice: once for bounds only,
     * then to decode with a power-of-two sample size. Returns null for a missing file, a failed
     * decode, OOM, or a result over 104857600 bytes (100 MiB).
     */
    public static Bitmap decodeSampledBitmap(int reqWidth, int reqHeight, String uri) {
        InputStream in;
        Uri parsed = Uri.parse(uri);

        // Only the URI's path is used, so the string must be a file path or a file URI.
        String path = parsed.getPath();
        try {
            in = new FileInputStream(path);
        } catch (FileNotFoundException unused) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated.
        BitmapFactory.decodeStream(in, null, options);
        try {
            in.close();
        } catch (IOException unused2) {
        }
        int sampleSize = 1;
        try {
            int height = options.outHeight;
            int width = options.outWidth;
            if (height > reqHeight || width > reqWidth) {
                int halfHeight = height / 2;
                int halfWidth = width / 2;
                // Largest power of two that keeps both halves at least the requested size.
                while (halfHeight / sampleSize >= reqHeight && halfWidth / sampleSize >= reqWidth) {
                    sampleSize *= 2;
                }
            }
            options.inSampleSize = sampleSize;
        } catch (ArithmeticException unused3) {
            options.inSampleSize = 1;
        }
        options.inJustDecodeBounds = false;

        Bitmap bitmap = null;
        try {
            in = new FileInputStream(path);
            // A decode error or OutOfMemoryError leaves bitmap null.
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (Exception | OutOfMemoryError unused4) {
        }
        try {
            // If the second stream failed to open, in is still the first stream, already closed.
            in.close();
        } catch (IOException unused5) {
        }
        if (bitmap != null && bitmap.getByteCount() > 104857600) {
            bitmap = null;
        }
        return bitmap;
    }

    public static Bitmap loadSavedWallpaper(Context context) {
        InputStream in = null;
        Bitmap bitmap = null;
        try {
            // getDir creates the private img directory when it is missing; mode 0 is MODE_PRIVATE.
            File wallpaperDirectory = context.getDir("img", 0);
            in = new FileInputStream(new File(wallpaperDirectory, "savedWallpaper.jpg"));
            // Any failure, including a missing file, leaves bitmap null.
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (IOException unused2) {
            }
        }

        return bitmap;
    }


}
