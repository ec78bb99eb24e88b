/*
 * Custom LinearLayout that lets the user pick one of two layout styles and, for the second, tune a
 * touch area; it finds its own children by position after inflation instead of creating them.
 * onFinishInflate reads the saved choices from default shared preferences and wires two option
 * rows that animate their tints and expand or collapse the second child. It also wires a 0 to 100
 * slider handled by TouchAreaListener, a switch that swaps which chip comes first, and two chips
 * of which at least one stays checked. Each change is written back to the same preferences, the
 * layout choice after a 350 ms delay.
 */
package com.welvelia.shades.activities;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.chip.Chip;
import com.welvelia.micontrolcenter.R;

import app.animation.interp.AnimationConfig;
import app.main.CcLayoutPreferenceRunnable;
import app.main.HideOnAnimationEndListener;
import app.main.StyleHeightUpdateListener;
import app.main.StyleTintUpdateListener;

/**
 * Expects child 0 to hold the two option views and child 1 to be the section shown only for the
 * second option; each option holds views with the ids android.R.id.icon, title and checkbox.
 */
public class StyleSelectorView extends LinearLayout {

    public static final int DEFAULT_STYLE = 0;

    /**
     * True when the first option is selected; it is stored inverted as "use_cc_layout", which
     * defaults to true, so with nothing saved the second option is selected.
     */
    public boolean useAltLayout;
    /**
     * These three mirror "nc_first", "use_nc" and "use_cc", each defaulting to true.
     */
    public boolean notificationsFirst;
    public boolean useNotifications;
    public boolean useControls;

    /**
     * Both colours are read during field initialisation, which runs before the constructor body.
     */
    public final int accentColor = getResources().getColor(R.color.colorAccent);
    public final int uncheckedColor = getResources().getColor(R.color.mi_switch_bg_unchecked);

    /**
     * Taken from the first title before any tint is applied, so a deselected title can animate
     * back to it.
     */
    public int textColor;

    public StyleSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Interpolates between two packed ARGB colours over 380 ms, with StyleTintUpdateListener
     * receiving each frame's colour.
     */
    public static void animateIconTint(ImageView icon, int colorFrom, int colorTo) {
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(380);
        colorAnimation.addUpdateListener(new StyleTintUpdateListener(icon));
        colorAnimation.start();
    }

    public static void animateTextColor(TextView title, int colorFrom, int colorTo) {
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(380);
        colorAnimation.addUpdateListener(animation -> title.setTextColor((Integer) animation.getAnimatedValue()));
        colorAnimation.start();
    }

    /**
     * When notificationsFirst is true the first chip shows notifications and the second controls,
     * otherwise the reverse; each chip's checked state follows the flag for what it now shows.
     */
    public final void updateChips(Chip fChip, Chip sChip) {
        if (notificationsFirst) {
            fChip.setText(R.string.touch_area_notifications);
            sChip.setText(R.string.touch_area_controls);
            fChip.setChecked(useNotifications);
            sChip.setChecked(useControls);
        } else {
            fChip.setText(R.string.touch_area_controls);
            sChip.setText(R.string.touch_area_notifications);
            fChip.setChecked(useControls);
            sChip.setChecked(useNotifications);
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();

        LinearLayout optionsContainer = (LinearLayout) getChildAt(0);
        LinearLayout expandableContainer = (LinearLayout) getChildAt(1);

        View optionFirst = optionsContainer.getChildAt(0);
        View optionSecond = optionsContainer.getChildAt(1);

        ImageView firstIcon = (ImageView) optionFirst.findViewById(android.R.id.icon);
        ImageView secondIcon = (ImageView) optionSecond.findViewById(android.R.id.icon);
        final TextView firstTitle = (TextView) optionFirst.findViewById(android.R.id.title);
        final TextView secondTitle = (TextView) optionSecond.findViewById(android.R.id.title);

        // titles text color
        textColor = firstTitle.getCurrentTextColor();

        final RadioButton firstRadio = (RadioButton) optionFirst.findViewById(android.R.id.checkbox);
        final RadioButton secondRadio = (RadioButton) optionSecond.findViewById(android.R.id.checkbox);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        useAltLayout = !prefs.getBoolean("use_cc_layout", true);

        final LinearLayout layout = expandableContainer;
        // Posted, so it runs on a later turn of the UI thread; it colours the selected option with
        // the accent without animation and shows the section only when useAltLayout is false.
        post(new Runnable() {
            @Override
            public void run() {
                if (useAltLayout) {
                    firstIcon.setImageTintList(ColorStateList.valueOf(accentColor));
                    firstTitle.setTextColor(ColorStateList.valueOf(accentColor));
                    firstRadio.setChecked(true);
                    secondRadio.setChecked(false);
                } else {
                    secondIcon.setImageTintList(ColorStateList.valueOf(accentColor));
                    secondTitle.setTextColor(ColorStateList.valueOf(accentColor));
                    secondRadio.setChecked(true);
                    firstRadio.setChecked(false);
                }
                layout.setVisibility(useAltLayout ? View.GONE : View.VISIBLE);
            }
        });

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int unchecked = uncheckedColor;
                int checked = accentColor;

                boolean isFirst = v == optionFirst;

                // A tap on the option that is already selected returns here, so the animations
                // below run only on a real change.
                if (useAltLayout == isFirst) {
                    return;
                }
                useAltLayout = isFirst;

                // Example: with the second option selected, tapping the first animates the first
                // icon from uncheckedColor to accentColor and its title from textColor to
                // accentColor, while the second option runs the reverse.
                int fciFrom = isFirst ? unchecked : checked;
                int fciTo = isFirst ? checked : unchecked;
                animateIconTint(firstIcon, fciFrom, fciTo);
                int ftFrom = isFirst ? textColor : checked;
                int ftTo = isFirst ? checked : textColor;
                animateTextColor(firstTitle, ftFrom, ftTo);

                int sciFrom = isFirst ? checked : unchecked;
                int sciTo = isFirst ? unchecked : checked;
                animateIconTint(secondIcon, sciFrom, sciTo);
                int stFrom = isFirst ? checked : textColor;
                int stTo = isFirst ? textColor : checked;
                animateTextColor(secondTitle, stFrom, stTo);

                // animate the expandable section open or closed
                boolean show = !useAltLayout;
                // measure(0, 0) passes UNSPECIFIED for both sides, so the measured height is the
                // section's full content height, the target of the expand; a collapse starts from
                // the height measured earlier.
                if (show) layout.measure(0, 0);

                ValueAnimator animator = ValueAnimator.ofInt(show ? 0 : layout.getMeasuredHeight(),
                        show ? layout.getMeasuredHeight() : 0);
                animator.addUpdateListener(new StyleHeightUpdateListener(layout));
                animator.setInterpolator(AnimationConfig.baseCurve);
                animator.setDuration(250);
                // On expand the height is forced to 0 before the section becomes visible, so it
                // grows from zero instead of appearing at full size first; a collapse attaches
                // HideOnAnimationEndListener instead.
                if (show) {
                    layout.getLayoutParams().height = 0;
                    layout.setVisibility(View.VISIBLE);
                } else {
                    animator.addListener(new HideOnAnimationEndListener(layout));
                }
                // start animating changes
                animator.start();

                // The radios switch at once, and the preference write goes out 350 ms later
                // through CcLayoutPreferenceRunnable, after the 250 ms height animation has ended.
                firstRadio.setChecked(isFirst);
                secondRadio.setChecked(!isFirst);

                // post changing preference
                v.postDelayed(new CcLayoutPreferenceRunnable(prefs, isFirst), 350);
            }
        };

        optionFirst.setOnClickListener(listener);
        optionSecond.setOnClickListener(listener);


        // The fraction is stored from 0 to 1 but shown on a 0 to 100 slider: the default 0.5
        // becomes progress 50, and the int cast drops any fractional part.
        float fraction = prefs.getFloat("touch_area_fraction", 0.5f);
        notificationsFirst = prefs.getBoolean("nc_first", true);
        useNotifications = prefs.getBoolean("use_nc", true);
        useControls = prefs.getBoolean("use_cc", true);

        SeekBar seekBar = (SeekBar) findViewById(R.id.slider);

        int progress = (int) (fraction * 100f);

        seekBar.setMax(100);
        seekBar.setProgress(progress);
        // The listener keeps the loaded fraction so it can skip the save when a drag ends on the
        // same value.
        TouchAreaListener listener2 = new TouchAreaListener(fraction, prefs);
        seekBar.setOnSeekBarChangeListener(listener2);

        Chip fChip = (Chip) layout.findViewById(android.R.id.text1);
        Chip sChip = (Chip) layout.findViewById(android.R.id.text2);

        // Runs before the chip listeners are attached, so setting the checked states here writes
        // nothing back.
        updateChips(fChip, sChip);

        findViewById(R.id.switchWidget).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationsFirst = !notificationsFirst;
                // Any check change this fires is read with the new order already in place, so the
                // listener stores the same values it already holds.
                updateChips(fChip, sChip);
                prefs.edit().putBoolean("nc_first", notificationsFirst).apply();
            }
        });

        CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isFirst is true exactly when the changed chip is the one showing notifications,
                // in either order, so it refers to notifications rather than to a position.
                boolean isFirst = notificationsFirst ? buttonView == fChip : buttonView == sChip;
                // don't allow disabling both of them
                if ((!isChecked
                        && ((isFirst && !useControls) || (!isFirst && !useNotifications)))) {
                    // Unchecking a chip while the other is off is undone: the listener is detached
                    // so re-checking does not call it again, then reattached, and nothing is
                    // saved; for example, with use_cc false, unchecking notifications leaves it
                    // checked and use_nc true.
                    buttonView.setOnCheckedChangeListener(null);
                    buttonView.setChecked(true);
                    buttonView.setOnCheckedChangeListener(this);
                    return;
                }

                if (isFirst) {
                    useNotifications = isChecked;
                    prefs.edit().putBoolean("use_nc", useNotifications).apply();
                } else {
                    useControls = isChecked;
                    prefs.edit().putBoolean("use_cc", useControls).apply();
                }
            }
        };
        fChip.setOnCheckedChangeListener(checkListener);
        sChip.setOnCheckedChangeListener(checkListener);

    }
}
