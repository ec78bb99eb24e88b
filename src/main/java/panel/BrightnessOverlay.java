/*
 * Holds one black full-screen view and adds it to the window manager only while it darkens
 * anything; setLevel sets its alpha and then attaches or detaches it, with attached recording
 * which.
 */
package panel;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

/**
 * Dims the whole screen with a black overlay window, for brightness below what the system
 * allows: level 1 leaves the screen as it is, lower levels darken it (at most 90 %).
 */
public final class BrightnessOverlay {
    public final WindowManager windowManager;
    public final View view;
    public boolean attached;

    public BrightnessOverlay(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        view = new View(context);
        view.setBackgroundColor(0xff000000);
    }

    public void setLevel(float level) {
        // Level 0.4 gives alpha 0.6; level 0 or below is capped at 0.9; level 1 or above gives 0,
        // which detaches the view.
        float alpha = Math.min(0.9f, Math.max(0, 1 - level));
        view.setAlpha(alpha);
        if (alpha > 0 && !attached) {
            // An accessibility overlay window that neither takes focus nor touches, so taps pass
            // through to the screen beneath, and that may reach under the system bars.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    PixelFormat.TRANSLUCENT);
            windowManager.addView(view, params);
            attached = true;
        } else if (alpha == 0 && attached) {
            windowManager.removeView(view);
            attached = false;
        }
    }
}
