/*
 * Keeps a ToggleSlider and the system screen brightness settings in step in both directions.
 * setBrightness writes the mode or a converted value into Settings.System and, in overlay mode,
 * also sets the accessibility service's overlay level. Changes to either setting reach
 * BrightnessObserver, which posts read tasks on the settings-looper handler; those tasks send
 * messages to messageHandler, which animates the slider, sets its checked state, or attaches and
 * detaches this controller as the slider listener. setObserving(true) must be called to register
 * the observer and attach the listener, and setObserving(false) undoes both. While messageHandler
 * processes a message, handlingMessage makes setBrightness return without doing anything.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.welvelia.shades.MAccessibilityService;

import panel.BrightnessOverlay;
import com.welvelia.shades.panel.ToggleSlider;
import app.animation.state.PanelSettings;
import app.animation.state.SettingsDefaults;
import com.welvelia.shades.stack.ViewMath;

public final class BrightnessController implements ToggleSlider.OnChangedListener {
    public final Context context;
    /**
     * Registered for both setting URIs only between the register and unregister tasks; because it
     * is built with messageHandler, its onChange callbacks run on that handler's thread.
     */
    public final BrightnessObserver observer;
    /**
     * Set only by the two-argument constructor; handler messages and animateBrightness dereference
     * it, so it must be non-null before observing starts.
     */
    public ToggleSlider slider;
    /**
     * Upper end of the raw system brightness range, also used to turn a written value into an
     * overlay fraction.
     */
    public final int maxBrightness;
    public final int minBrightness;
    /**
     * Runs the register, unregister and read tasks on SettingsDefaults.looper, while
     * messageHandler is bound to the looper of the thread that constructs the controller.
     */
    public final Handler handler = new Handler(SettingsDefaults.looper);
    /**
     * observing mirrors the last setObserving request; valueApplied records that the slider was
     * set directly once since observing began; fromUser, while true, makes the observer drop every
     * notification until a later setBrightness call passes false; permissionDenied records a
     * failed write-settings check and blocks value writes until a later -1 call passes the check.
     */
    public boolean observing, valueApplied, fromUser, handlingMessage, permissionDenied;
    /**
     * Cancelled before each manual change and before each new animation, so at most one animation
     * drives the slider at a time.
     */
    public ValueAnimator brightnessAnimator;
    public final Runnable registerObserver = new RegisterObserverTask(), unregisterObserver = new UnregisterObserverTask(), readAutoMode = new ReadAutoModeTask(), readBrightness = new ReadBrightnessTask();
    public final Handler messageHandler = new BrightnessHandler();

    public BrightnessController(Context context) {
        this.context = context;
        this.observer = new BrightnessObserver(messageHandler);
        int newMaxBrightness;
        // OnePlus devices on Android 10 and above (except IN20 models) use a 0-1023 range
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Build.MANUFACTURER.equalsIgnoreCase("oneplus")
            && !Build.MODEL.startsWith("IN20")) {
            newMaxBrightness = 1023;
        } else {
            // Otherwise the maximum comes from the framework integer
            // config_screenBrightnessSettingMaximum, looked up by name through SystemResourceIds.
            newMaxBrightness = Resources.getSystem().getInteger(SystemResourceIds.get("integer", "config_screenBrightnessSettingMaximum"));
        }
        maxBrightness = newMaxBrightness;
        // The minimum is always read from the framework resource, including on the devices that
        // get the fixed 1023 maximum.
        minBrightness = Resources.getSystem().getInteger(SystemResourceIds.get("integer", "config_screenBrightnessSettingMinimum"));
    }

    public BrightnessController(Context context, ToggleSlider control) {
        this(context);
        this.slider = control;
        // In log mode the slider uses a fixed 0-1023 scale; BrightnessMapper only converts below
        // Android R, so on newer releases slider values reach the system unchanged even on that
        // scale.
        if (PanelSettings.useLogBrightness){
            control.setMax(1023);
        } else {
            control.setMax(maxBrightness);
        }
    }

    /**
     * Set the brightness setting
     * @param value -1 to switch the system to manual brightness mode, otherwise the slider value to write to the system
     */
    public final void setBrightness(int value, boolean fromUser) {
        // Calls made while a message is being handled are dropped entirely, including the fromUser
        // update.
        if (!handlingMessage) {
            if (brightnessAnimator != null) {
                // A manual change stops any running slider animation before anything is written.
                brightnessAnimator.cancel();
            }
            // Stored before any early return, so the observer starts or stops ignoring
            // notifications even when nothing ends up written.
            this.fromUser = fromUser;
            if (value == -1) {
                // Switching mode needs write-settings permission; the result of this check is what
                // lets or blocks later value writes.
                if (!WriteSettingsHelper.checkWriteSettings(context)) {
                    permissionDenied = true;
                    return;
                } else {
                    permissionDenied = false;
                }
                // With keepAutoBright set, the system is left in its current mode.
                if (PanelSettings.keepAutoBright) {
                    return;
                }
                try {
                    /* Turn off the system setting for auto brightness */
                    Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                } catch (Throwable ignored) {
                }
            } else {
                if (!permissionDenied) {
                    // The value goes through BrightnessMapper, which without log mapping returns
                    // the slider value unchanged; failures of the write are swallowed.
                    final int converted = BrightnessMapper.convertBrightness(value, minBrightness, maxBrightness);
                    try {
                        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, converted);
                    } catch (Throwable ignored) {
                    }
                    // The system value is still written before this point; in overlay mode the
                    // context must be the MAccessibilityService or the cast throws, and the level
                    // is the converted value over maxBrightness, so 128 with a maximum of 255
                    // gives about 0.502.
                    if (PanelSettings.useOverlayBrightness) {
                        MAccessibilityService service = (MAccessibilityService) context;
                        float level = (float) converted / maxBrightness;
                        BrightnessOverlay overlay = service.brightnessOverlay;
                        if (overlay != null) {
                            overlay.setLevel(level);
                        }
                    }
                }
            }
        }
    }

    private final class BrightnessHandler extends Handler {
        @SuppressLint("HandlerLeak")
        @Override
        public final void handleMessage(Message message) {
            // Set for the whole message and cleared in finally, so setBrightness stays usable even
            // if a slider call throws.
            handlingMessage = true;
            try {
                switch (message.what) {
                    case 1:
                        // arg1 carries a raw system brightness read by ReadBrightnessTask.
                        animateBrightness(BrightnessController.this, message.arg1);
                        break;
                    case 2:
                        // obj is the Boolean auto-mode state read by ReadAutoModeTask.
                        slider.setChecked((Boolean) message.obj);
                        break;
                    case 3:
                        slider.setOnChangedListener(BrightnessController.this);
                        break;
                    case 4:
                        slider.setOnChangedListener(null);
                        break;
                    default:
                        super.handleMessage(message);
                        break;
                }
            } finally {
                handlingMessage = false;
            }
        }

    }

    public static void animateBrightness(BrightnessController c, int new_brightness){
        // Converts the slider's current position into system units so it can be compared with the
        // raw incoming value; an equal value leaves the slider alone.
        int current = BrightnessMapper.convertBrightness(c.slider.getValue(), c.minBrightness, c.maxBrightness);
        if (new_brightness == current) {
            return;
        }
        if (PanelSettings.useLogBrightness && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // Map the system value back onto the logarithmic 0-1023 slider scale
            float min = c.minBrightness;
            // Example with minimum 1 and maximum 255: system value 22 gives (21 / 254) * 12, about
            // 0.992, which is at most 1, so the square-root branch gives about 0.498 and the
            // slider target becomes about 509, matching BrightnessMapper up to rounding.
            float scaled = (new_brightness - min) / (c.maxBrightness - min) * 12.0F;
            new_brightness = Math.round(ViewMath.lerp(0.0F, 1023.0F,
                    scaled <= 1.0F ? (float) (Math.sqrt(scaled) * 0.5)
                    : (float) Math.log(scaled - 0.28466892F) * 0.17883277F + 0.5599107F));
        }
        // The first value after observing starts is set directly; the animation that follows then
        // runs from that value to itself with zero duration.
        if (!c.valueApplied) {
            c.slider.setValue(new_brightness);
            c.valueApplied = true;
        }
        if (c.brightnessAnimator != null && c.brightnessAnimator.isStarted()) {
            c.brightnessAnimator.cancel();
        }
        // Starts from wherever the slider is now, which may be partway through a cancelled
        // animation, and ProgressAnimationListener receives each update.
        c.brightnessAnimator = ValueAnimator.ofInt(c.slider.getValue(), new_brightness);
        ValueAnimator.AnimatorUpdateListener listener = new ProgressAnimationListener(c);
        c.brightnessAnimator.addUpdateListener(listener);
        int sliderRange = c.slider.getMax();
        // Duration scales with the distance moved, so a full-range move takes 3000 ms; on a 1023
        // slider a move of 341 takes 341 * 3000 / 1023 = 1000 ms. The slider maximum must be
        // positive.
        long millis = Math.abs(c.slider.getValue() - new_brightness) * 3000 / sliderRange;
        c.brightnessAnimator.setDuration(millis);
        c.brightnessAnimator.start();
    }

    public final void setObserving(boolean observing) {
        // Repeating the current state does nothing, so register and unregister tasks are posted
        // once per change.
        if (observing != this.observing) {
            if (handler == null) {
                return;
            }
            this.observing = observing;

            if (observing) {
                handler.post(registerObserver);
            } else {
                handler.post(unregisterObserver);
                // Clearing valueApplied makes the next start set the slider directly again instead
                // of animating to it.
                valueApplied = false;
            }
        }
    }

    public final class BrightnessObserver extends ContentObserver {
        /**
         * The {@link Uri} observed for auto brightness.
         */
        public final Uri autoModeUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);

        /**
         * The {@link Uri} observed for brightness.
         */
        public final Uri brightnessUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);

        public BrightnessObserver(Handler handler) {
            super(handler);
        }

        @Override
        public final void onChange(boolean selfChange) {
            onChange(selfChange, null);
        }

        @Override
        public final void onChange(boolean selfChange, Uri uri) {
            // A mode change re-reads both the mode and the value, a value change re-reads only the
            // value, and a null or unknown URI, as sent by the one-argument onChange, also
            // re-reads both.
            Runnable toRun = readAutoMode, toRun2 = readBrightness;
            if (!fromUser) {  // ignore callbacks originating from us
                if (autoModeUri.equals(uri)) {
                    handler.post(toRun);
                    handler.post(toRun2);
                } else if (brightnessUri.equals(uri)) {
                    handler.post(toRun2);
                } else {
                    handler.post(toRun);
                    handler.post(toRun2);
                }
            }
        }
    }
    private final class RegisterObserverTask implements Runnable {

        @Override
        public final void run() {
            BrightnessObserver oldObserver = observer;

            ContentResolver resolver = context.getContentResolver();
            // Unregister first in case we are already registered
            resolver.unregisterContentObserver(oldObserver);
            // Register the observer for both settings
            resolver.registerContentObserver(oldObserver.autoModeUri, false, oldObserver);
            resolver.registerContentObserver(oldObserver.brightnessUri, false, oldObserver);
            // Tell the UI to update us
            readAutoMode.run();
            readBrightness.run();
            // Sent after the two reads have queued their messages, so messageHandler applies the
            // initial mode and value before the slider listener is attached.
            messageHandler.sendEmptyMessage(3);
        }
    }

    private final class UnregisterObserverTask implements Runnable {

        @Override
        public final void run() {
            BrightnessObserver oldObserver = observer;

            ContentResolver resolver = context.getContentResolver();
            // First remove ourselves as an observer
            resolver.unregisterContentObserver(oldObserver);
            // Tell the UI to disconnect
            messageHandler.sendEmptyMessage(4);
        }
    }
    /**
     * Reads and updates the state of the auto brightness checkbox.
     */
    private final class ReadAutoModeTask implements Runnable {

        @Override
        public final void run() {
            boolean autoBrightnessEnabled;
            try {
                // A missing setting counts as manual; if the read throws, no message is sent at
                // all.
                autoBrightnessEnabled = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
            } catch (Exception e) {
                return;
            }
            /* Send the auto brightness state to the message handler */
            messageHandler.obtainMessage(2, autoBrightnessEnabled).sendToTarget();
        }
    }

    /**
     * Reads and updates the progress of the progress bar.
     */
    private final class ReadBrightnessTask implements Runnable {

        @Override
        public final void run() {
            // In overlay mode the system value is never read back into the slider.
            if (PanelSettings.useOverlayBrightness) {
                return;
            }
            int new_brightness;
            try {
                // The -1 default stands for a missing setting, and any negative result is skipped
                // without sending a message.
                new_brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
                if (new_brightness < 0) return;
            } catch (Exception e) {
                return;
            }

            /* Send the updated brightness to the message handler */
            messageHandler.obtainMessage(1, new_brightness, 0).sendToTarget();
        }
    }

}
