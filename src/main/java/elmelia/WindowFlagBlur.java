/*
 * Blurs or dims behind a window by editing its LayoutParams and pushing them with
 * updateViewLayout. detectMode picks a mode. Mode 1 adds a vendor extension flag once and uses
 * FLAG_DIM_BEHIND with a dimAmount. Mode 2 writes a public blurRatio field found by reflection and
 * uses FLAG_BLUR_BEHIND. Mode 0 changes no parameters. setAlpha drives the effect, reset clears
 * the mode's flag, and destroy removes the extension flag again.
 */
package elmelia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.SystemProperties;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import app.ui.DeviceUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

// Modes: 1 = Samsung window flags, 2 = MIUI blurRatio, 0 = unsupported
public final class WindowFlagBlur implements BlurStrategy {
    /**
     * Multiplier applied to alpha in setAlpha. It takes effect on the next setAlpha call.
     */
    public float scale = 1f;
    /**
     * Non-null only in mode 2 when the field lookup succeeded.
     */
    public final Field blurRatioField;
    public final int mode;
    public WindowManager windowManager;
    public View view;
    public LayoutParams layoutParams;

    public WindowFlagBlur(final View view, final LayoutParams layoutParams, final int mode) {
        // A null view gives mode -1 and leaves the window fields null. setAlpha then only reaches
        // updateViewLayout, whose failure is swallowed.
        if (view == null) {
            blurRatioField = null;
            this.mode = -1;
            return;
        }
        this.windowManager = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        this.view = view;
        this.layoutParams = layoutParams;
        this.mode = mode;
        if (mode == 1) {
            // Added once here and removed only by destroy.
            setSamsungFlag(layoutParams, true);
            blurRatioField = null;
        } else if (mode == 2) {
            Field blurRatio = null;
            try {
                // If the lookup fails, the mode stays 2, and the later set in setAlpha throws and
                // is ignored.
                blurRatio = LayoutParams.class.getField("blurRatio");
                blurRatio.setAccessible(true);
            } catch (Throwable ignored) {
                blurRatio = null;
            }
            this.blurRatioField = blurRatio;
        } else {
            blurRatioField = null;
        }
    }

    @SuppressLint("PrivateApi")
    public static void setSamsungFlag(final LayoutParams layoutParams, final boolean enable) {
        final int SAMSUNG_BLUR_FLAG = 0x40; // 64
        if (layoutParams != null) {
            if (enable) {
                boolean semPlatform = false;
                try {
                    // The presence of Build.VERSION.SEM_INT selects the platform's extension-flag
                    // method. Otherwise the bit is ORed directly into the samsungFlags field. For
                    // example, 0x1 becomes 0x41. Reflection failures leave the params unchanged.
                    Build.VERSION.class.getField("SEM_INT");
                    semPlatform = true;
                } catch (Throwable ignored) {
                }
                try {
                    if (semPlatform) {
                        final Method method = LayoutParams.class.getDeclaredMethod("semAddExtensionFlags", int.class);
                        method.invoke(layoutParams, SAMSUNG_BLUR_FLAG);
                        return;
                    }
                    final Field field = LayoutParams.class.getDeclaredField("samsungFlags");
                    field.setInt(layoutParams, field.getInt(layoutParams) | SAMSUNG_BLUR_FLAG);
                } catch (Exception ignored) {
                }
            } else {
                // Mirrors the enable branch. Clearing turns 0x41 back into 0x1.
                boolean semPlatform = false;
                try {
                    Build.VERSION.class.getField("SEM_INT");
                    semPlatform = true;
                } catch (Throwable ignored) {
                }
                try {
                    if (semPlatform) {
                        final Method method = LayoutParams.class.getDeclaredMethod("semClearExtensionFlags", int.class);
                        method.invoke(layoutParams, SAMSUNG_BLUR_FLAG);
                        return;
                    }
                    final Field field = LayoutParams.class.getDeclaredField("samsungFlags");
                    field.setInt(layoutParams, field.getInt(layoutParams) & ~SAMSUNG_BLUR_FLAG);
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static int detectMode() {
        // Mode 1 needs both the SEM platform and a model starting with "SM-G" or "SM-N". Other
        // devices fall through to the property check.
        if (DeviceUtils.isSemPlatform())
            if (Build.MODEL.startsWith("SM-G") || Build.MODEL.startsWith("SM-N"))
                return 1;
        // Mode 2 needs this property to be non-empty and LayoutParams to expose a public blurRatio
        // field. Otherwise detectMode returns 0.
        if (!SystemProperties.get("ro.miui.ui.version.name").isEmpty()) {
            Field field = null;
            try {
                field = LayoutParams.class.getField("blurRatio");
                field.setAccessible(true);
            } catch (Throwable ignored) {
                field = null;
            }
            if (field != null)
                return 2;
        }
        return 0;
    }

    @Override
    public void reset() {
        // Only edits the flags. setAlpha(0) is what pushes the change to the window.
        if (mode == 1) {
            layoutParams.flags &= ~LayoutParams.FLAG_DIM_BEHIND;
        } else if (mode == 2) {
            layoutParams.flags &= ~LayoutParams.FLAG_BLUR_BEHIND;
        }
    }

    @Override
    public void setAlpha(final float alpha) {
        final View v = view;
        final WindowManager w = windowManager;
        final LayoutParams l = layoutParams;
        // Zero alpha turns the effect off rather than applying a zero strength.
        if (alpha == 0f) {
            reset();
            try {
                w.updateViewLayout(v, l);
            } catch (Throwable ignored) {
            }
        } else {
            if (mode == 1) {
                // For example, alpha 1 with scale 1, or alpha 0.5 with scale 2, both give a
                // dimAmount of 0.26.
                l.dimAmount = alpha * scale * 0.26f;
                l.flags |= LayoutParams.FLAG_DIM_BEHIND;
            } else if (mode == 2) {
                try {
                    // The blur ratio is simply alpha * scale. In modes 0 and -1 nothing is set,
                    // but the layout is still pushed.
                    blurRatioField.set(l, alpha * scale);
                } catch (Throwable ignored) {
                }
                l.flags |= LayoutParams.FLAG_BLUR_BEHIND;
            }
            try {
                w.updateViewLayout(v, l);
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public void destroy() {
        // Removes the extension flag but does not push the params to the window.
        if (mode == 1)
            setSamsungFlag(layoutParams, false);
    }

    @Override
    public void setScale(float scale) {
        this.scale = scale;
    }
}
