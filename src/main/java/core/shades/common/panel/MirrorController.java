package core.shades.common.panel;

import android.view.View;

import com.welvelia.shades.panel.ToggleSlider;
import com.welvelia.shades.stack.ScrimView;

/**
 * While the brightness slider is dragged, its copy (mirrorSlider) is shown over it and the
 * panel with its scrim fades away; onShowEnd puts the copy away again.
 */
public final class MirrorController {
    public final int[] location = new int[2];
    public final ToggleSlider mirrorSlider;
    public final ScrimView background;
    public final View panelView;
    public long hideDuration = 150;
    public long showDuration = 200;

    public MirrorController(ToggleSlider mirrorSlider, ScrimView background, View panelView) {
        this.mirrorSlider = mirrorSlider;
        this.background = background;
        this.panelView = panelView;
    }

    public void onShowEnd() {
        mirrorSlider.setVisibilityAnimated(View.INVISIBLE);
    }
}
