/*
 * Manages the control-centre window. attachPanel adds the panel view once as a full-width,
 * zero-height accessibility overlay at the top of the screen. setPanelVisible then either grows it
 * to the screen's longest side and makes it focusable, or shrinks it to zero height and makes it
 * unfocusable. setBlurManager chooses the blur strategy held by the scrim state. attachPanel must
 * run first, because the other two use the panelView and layoutParams it sets; setPanelVisible
 * returns early until then. The tile layout, when set, starts or stops listening along with
 * visibility.
 */
package app.animation.interp;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.panel.cc.ControlPanelWindowView;
import com.welvelia.shades.panel.cc.QSControlCenterTileLayout;
import com.welvelia.shades.stack.ScrimAlphaController;
import com.welvelia.shades.stack.ScrimView;

import ui.edge.EdgeTriggerManager;

import app.toast.ToastBuilder;

import elmelia.BlurStrategy;
import elmelia.ImageBlurEffect;
import elmelia.WindowFlagBlur;

public final class PanelWindowController {
    public final WindowManager windowManager;
    public final ScrimAlphaController panelState;
    public final EdgeTriggerManager themeProvider;
    public final int screenHeight;

    public boolean attached = false;
    public ControlPanelWindowView panelView;
    public WindowManager.LayoutParams layoutParams;
    public QSControlCenterTileLayout tileLayout;

    public PanelWindowController(Context context, ScrimAlphaController panelState, EdgeTriggerManager themeProvider) {
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.panelState = panelState;
        this.themeProvider = themeProvider;

        Display display = windowManager.getDefaultDisplay();
        Point screenSize = new Point();
        display.getRealSize(screenSize);
        // The longest side of the real display is used so the window covers the screen in either
        // orientation; for example, 1080x2400 gives 2400.
        this.screenHeight = Math.max(screenSize.x, screenSize.y);
    }

    public final void attachPanel(ControlPanelWindowView panelView) {
        // Calls after the first successful attach are ignored.
        if (attached) return;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                0, // height gets changed later
                0,
                0,
                WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_SPLIT_TOUCH,
                PixelFormat.TRANSLUCENT
        );
        params.gravity = Gravity.TOP;
        params.privateFlags = WindowManager.LayoutParams.PRIVATE_FLAG_NO_MOVE_ANIMATION;
        params.setTitle("Control Center");
        this.layoutParams = params;

        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

        // If addView throws, a long toast is shown, but the view is still stored below and
        // attached still becomes true.
        try {
            windowManager.addView(panelView, params);
        } catch (Throwable t) {
            ToastBuilder.makeText(panelView.getContext(), R.string.unfortunatley_somthing_worng_contact_the_developer, Toast.LENGTH_LONG).show();
        }

        this.panelView = panelView;
        panelView.setControlPanelWindowManager(this);
        attached = true;
    }

    public final void setPanelVisible(boolean visible) {
        if (!attached) return;

        if (visible) {
            panelView.setVisibility(View.VISIBLE);
            layoutParams.height = screenHeight;
            // Clearing FLAG_NOT_FOCUSABLE lets the window take focus while it is shown; hiding
            // sets the flag again.
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        } else {
            panelView.setVisibility(View.GONE);
            layoutParams.height = 0;
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            // On hide, the blur strategy held by panelState, if there is one, is reset.
            BlurStrategy blurEffect = panelState.alphaListener;
            if (blurEffect != null) {
                blurEffect.reset();
            }
        }

        try {
            // Failures from updateViewLayout are swallowed, so the tile listening change below
            // still runs.
            windowManager.updateViewLayout(panelView, layoutParams);
        } catch (Throwable ignored) {
        }

        QSControlCenterTileLayout tiles = this.tileLayout;
        if (tiles != null) {
            tiles.setListening(visible);
        }
    }

    public final void setBlurManager(BlurStrategy blurManager) {
        // A WindowFlagBlur argument is not stored as given. A new one, built for this window's
        // view and layout params, is stored instead, and the view's blur manager and scrim are
        // left unchanged.
        if (blurManager instanceof WindowFlagBlur) {
            panelState.alphaListener =
                    new WindowFlagBlur(panelView, layoutParams, WindowFlagBlur.detectMode());
            return;
        }

        panelState.alphaListener = blurManager;
        panelView.setBlurManager(blurManager);

        // An image blur draws through the scrim_behind view, so it is handed that scrim.
        if (blurManager instanceof ImageBlurEffect) {
            ScrimView scrimBehind = (ScrimView) panelView.findViewById(R.id.scrim_behind);
            ((ImageBlurEffect) blurManager).setScrimView(scrimBehind);
        }

        // With null, the scrim's blur bitmap is cleared and its blur flag is turned off.
        if (blurManager == null) {
            ((ScrimView) panelView.findViewById(R.id.scrim_behind)).setBlurBitmap(null, -1, -1, true);
            ((ScrimView) panelView.findViewById(R.id.scrim_behind)).setHasBlur(false);
        }
    }
}
