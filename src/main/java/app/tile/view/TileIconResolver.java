/*
 * Chooses the drawable to show for a tile state. When icon animations are enabled and the state is
 * a BooleanState carrying a ResourceIcon, a recognised resource ID is swapped for a replacement
 * drawable, often chosen by the state's value. An unrecognised ID, any other state or icon type,
 * or disabled animations all fall back to the icon's own getDrawable. A null state or null icon
 * yields null, which the caller must handle.
 */
package app.tile.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import app.animation.state.ControlCenterSettings;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.panel.qs.QSTile;

public final class TileIconResolver {

    @SuppressLint("UseCompatLoadingForDrawables")
    public static Drawable resolveIcon(QSTile.State state, Context context) {
        // Returning null here lets callers clear the image instead of failing on a state without
        // an icon.
        if (state == null || state.icon == null) {
            return null;
        }

        final QSTile.Icon iconProvider = state.icon;

        // All three conditions must hold; for example, with iconAnimations off, even a mapped ID
        // uses the icon's own drawable.
        if (ControlCenterSettings.iconAnimations && state instanceof QSTile.BooleanState && iconProvider instanceof QSTile.ResourceIcon) {




            final QSTile.ResourceIcon resId = (QSTile.ResourceIcon) iconProvider;
            // The value is ignored by the cases that always map to a single drawable, such as
            // volume high, ringer mute, transient wifi and sync.
            final boolean isActive = ((QSTile.BooleanState) state).value;

            Drawable drawable = null;

            switch (resId.resId) {
                case R.drawable.ic_ui_mode_dark:
                    drawable = context.getDrawable(isActive
                            ? R.drawable.ic_cc_qs_night_mode_on
                            : R.drawable.ic_cc_qs_night_mode_off);
                    break;
                case R.drawable.ic_qs_volume_high:
                    drawable = context.getDrawable(R.drawable.ic_cc_qs_mute_off);
                    break;
                case R.drawable.ic_volume_ringer_mute:
                    drawable = context.getDrawable(R.drawable.ic_cc_qs_mute_on);
                    break;
                case R.drawable.ic_signal_wifi_transient_animation:
                    drawable = context.getDrawable(R.drawable.ic_cc_qs_wifi_on);
                    break;
                // For cellular, and likewise bluetooth, airplane, battery saver and flashlight,
                // only the active state gets a new drawable; inactive reloads the original
                // resource.
                case R.drawable.ic_swap_vert:
                    drawable = context.getDrawable(isActive
                            ? R.drawable.ic_cc_qs_cellular_on
                            : R.drawable.ic_swap_vert);
                    break;
                case R.drawable.ic_qs_bluetooth_on:
                    drawable = context.getDrawable(isActive
                            ? R.drawable.ic_cc_qs_bluetooth_on
                            : R.drawable.ic_qs_bluetooth_on);
                    break;
                case R.drawable.ic_signal_airplane:
                    drawable = context.getDrawable(isActive
                            ? R.drawable.ic_cc_qs_airplane_on
                            : R.drawable.ic_signal_airplane);
                    break;
                case R.drawable.ic_qs_battery_saver:
                    drawable = context.getDrawable(isActive
                            ? R.drawable.ic_cc_qs_power_save_on
                            : R.drawable.ic_qs_battery_saver);
                    break;
                case R.drawable.ic_signal_flashlight:
                    drawable = context.getDrawable(isActive
                            ? R.drawable.ic_cc_qs_flashlight_on
                            : R.drawable.ic_signal_flashlight);
                    break;
                case R.drawable.ic_qs_auto_rotate:
                    drawable = context.getDrawable(isActive
                            ? R.drawable.ic_cc_qs_rotation_lock_on
                            : R.drawable.ic_cc_qs_rotation_lock_off);
                    break;
                case R.drawable.ic_sync:
                    drawable = context.getDrawable(R.drawable.ic_cc_qs_sync_on);
                    break;
                case R.drawable.ic_do_not_disturb_on_24dp:
                    drawable = context.getDrawable(isActive
                            ? R.drawable.ic_cc_qs_quiet_on
                            : R.drawable.ic_cc_qs_quiet_off);
                    break;
                case R.drawable.ic_night_display_on:
                    drawable = context.getDrawable(isActive
                            ? R.drawable.ic_cc_qs_paper_mode_on
                            : R.drawable.ic_cc_qs_paper_mode_off);
                    break;

                // Active maps to the plain data saver icon and inactive to its off variant.
                case R.drawable.ic_data_saver:
                    drawable = context.getDrawable(isActive

                            ? R.drawable.ic_data_saver
                            : R.drawable.ic_data_saver_off);
                    break;
            }

            // drawable stays null only when no case matched the resource ID.
            if (drawable != null) {
                return drawable;
            }
        }

        // Reached for all non-mapped cases; the icon provider decides its own drawable.
        return iconProvider.getDrawable(context);
    }
}
