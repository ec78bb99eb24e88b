package app.animation.interp;

import android.view.View;
import android.widget.FrameLayout;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.panel.cc.ControlPanelContentView;

/**
 * Views swapped during a brightness drag: BrightnessSeekListener hides the panel's slider, shows
 * mirrorView and fades panelView.
 */
public final class BrightnessMirror {
    // Cached brightness slider view, looked up lazily
    public View brightnessView;
    public final int[] mirrorLocation = new int[2];
    // The content view
    public final ControlPanelContentView contentView;
    public final View mirrorView;
    public final FrameLayout mirrorContent;
    // The host panel view
    public final View panelView;

    /** Creates a BrightnessMirror helper bound to the given content view. */
    public BrightnessMirror(ControlPanelContentView contentView) {
        this.contentView = contentView;
        // All lookups run in the constructor, so the content view must already be inflated;
        // brightnessView is resolved later, on the first drag.
        this.mirrorView = contentView.findViewById(R.id.brightness_mirror);
        this.mirrorContent = (FrameLayout) mirrorView.findViewById(R.id.mirror_content);
        this.panelView = contentView.findViewById(R.id.qs_control_center_panel);
    }
}
