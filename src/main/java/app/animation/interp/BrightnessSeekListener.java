/*
 * Connects a slider's seek bar to brightness control and to the brightness mirror. Progress
 * changes and touch start and stop are passed to the slider's change listener, which is cast to
 * BrightnessController. Touch start also hides the panel's brightness row, shows the mirror and
 * fades the panel out, and touch stop fades the panel back in. The slider's tracking flag links
 * the two touch callbacks: a start that only sets the flag makes the matching stop just clear it.
 */
package app.animation.interp;

import android.view.View;
import android.widget.SeekBar;

import app.callbacks.ViewRunnable;
import com.welvelia.shades.panel.ToggleSlider;
import app.ui.BrightnessController;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.panel.cc.QCToggleSliderView;

public final class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final QCToggleSliderView slider;

    public BrightnessSeekListener(QCToggleSliderView slider) {
        super();
        this.slider = slider;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar,
                                  int value,
                                  boolean fromUser) {
        // Every progress change is forwarded with true as the second argument, whether or not it
        // came from the user; fromUser is not read.
        ToggleSlider.OnChangedListener listener = slider.onChangedListener;
        if (listener != null) {
            BrightnessController controller = (BrightnessController) listener;
            controller.setBrightness(value, true);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // When the slider's last action is 1, the touch is only marked as tracked, and neither
        // brightness nor the mirror is changed here.
        if (slider.lastAction == 1) {
            slider.tracking = true;
            return;
        }

        ToggleSlider.OnChangedListener listener = slider.onChangedListener;
        if (listener != null) {
            BrightnessController controller = (BrightnessController) listener;
            // At the start of a drag, -1 is sent in place of a progress value.
            controller.setBrightness(-1, true);
        }

        BrightnessMirror mirror = slider.mirrorController;
        if (mirror != null) {
            View panelView = mirror.panelView;

            // The brightness row is looked up once and cached on the mirror, so later drags reuse
            // it.
            if (mirror.brightnessView == null) {
                mirror.brightnessView = panelView.findViewById(R.id.qs_brightness);
            }

            mirror.brightnessView.setVisibility(View.INVISIBLE);
            mirror.mirrorView.setVisibility(View.VISIBLE);

            // The panel fades out over 150 ms with the fade-out spring; the last end action
            // replaces the null set before it and clears the window blur behind the mirror.
            panelView.animate()
                    .alpha(0.0F)
                    .setDuration(150L)
                    .setInterpolator(AnimationConfig.fadeOutSpring)
                    .withEndAction(null)
                    .withLayer()
                    .withEndAction(() -> mirror.contentView.setControlPanelWindowBlurRatio(0.0F));
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        QCToggleSliderView qCToggleSliderView = this.slider;
        // A stop that follows a flag-only start just resets the flag, leaving brightness and panel
        // alpha as they are.
        if (qCToggleSliderView.tracking) {
            qCToggleSliderView.tracking = false;
        } else {
            ToggleSlider.OnChangedListener toggleView = qCToggleSliderView.onChangedListener;
            if (toggleView != null) {
                // The final progress is sent with false, unlike the true used for changes while
                // dragging.
                int progress = seekBar.getProgress();
                ((BrightnessController) toggleView).setBrightness(progress, false);
            }

            BrightnessMirror brightnessMirror = this.slider.mirrorController;
            if (brightnessMirror != null) {
                // The fade back in takes 200 ms, against 150 ms for the fade out. The blur ratio
                // is restored to 1 at once, while the fade out clears it only when its animation
                // ends.
                brightnessMirror.panelView.animate()
                        .alpha(1.0F)
                        .setDuration(200L)
                        .setInterpolator(AnimationConfig.fadeInSpring)
                        .withLayer()
                        .withEndAction(new ViewRunnable(brightnessMirror, 1));
                brightnessMirror.contentView.setControlPanelWindowBlurRatio(1.0F);
            }
        }
    }
}
