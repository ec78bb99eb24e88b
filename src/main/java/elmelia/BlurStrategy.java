/*
 * Common contract for blur backends. The scrim and display hooks default to no-ops, which
 * WindowFlagBlur relies on.
 */
package elmelia;

import android.view.WindowManager;

import com.welvelia.shades.stack.ScrimView;

public interface BlurStrategy {

    default void setScrim(ScrimView v) {
    }

    default void updateDisplay(WindowManager wm) {
    }

    void reset();

    void setAlpha(float alpha);

    void destroy();

    void setScale(float scale);
}
