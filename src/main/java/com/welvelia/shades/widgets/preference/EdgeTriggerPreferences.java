/*
 * Edits three edge triggers, left, bottom and right, and stores them as one comma-joined string
 * under "edge_triggers". Each trigger is a "/"-separated record that may carry a seventh field for
 * the extra switch. onAttached loads the list or builds defaults, and it must run before binding.
 * onBindViewHolder wires the controls, selects the first enabled edge and fills the controls
 * through updateControls. Every user edit then goes through saveTrigger, which rebuilds the
 * selected record from the controls and writes the whole list back.
 */
package com.welvelia.shades.widgets.preference;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.ui.DeviceUtils;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.slider.Slider;
import com.jaredrummler.android.colorpicker.ColorPanelView;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.jaredrummler.android.colorpicker.ColorShape;
import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.stack.StackInterpolators;

import java.util.ArrayList;
import java.util.Arrays;

import listeners.AccessibilityTipClickListener;
import listeners.SliderValueUpdater;

public class EdgeTriggerPreferences extends Preference {


    /**
     * One serialized trigger per edge, indexed 0 left, 1 bottom, 2 right. It must hold an entry at
     * selectedIndex.
     */
    public ArrayList<String> triggers;

    /**
     * Starts at 2, the right edge, and is moved in onBindViewHolder to the first enabled trigger.
     */
    public int selectedIndex = 2;

    public CompoundButton enabledSwitch;
    public CompoundButton extraSwitch;
    public ColorPanelView colorView;
    public Slider sizeSlider;
    public Slider durationSlider;
    public Slider thresholdSlider;
    /**
     * Cleared while updateControls loads a trigger and set again when the threshold animation
     * ends. Until then saveTrigger does nothing, so edits made during the load are not stored.
     */
    public boolean listenersEnabled = true;
    public SharedPreferences preferences;


    public EdgeTriggerPreferences(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.edge_trigger_pref_layout);
    }

    /**
     * Rebuilds the selected trigger from the controls and rewrites the stored list. For example,
     * enabled on the right edge with sliders at 22, 26 and 58 gives "true/5/color/0.22/26/0.58".
     * The color part is the signed int and the sliders are divided by 100, except duration.
     */
    public static void saveTrigger(EdgeTriggerPreferences pref) {
        if (!pref.listenersEnabled) {
            return;
        }
        boolean enabled = pref.enabledSwitch.isChecked();
        int edge;
        if (pref.selectedIndex == 0) {
            edge = Gravity.LEFT;
        } else if (pref.selectedIndex == 1) {
            edge = Gravity.BOTTOM;
        } else {
            edge = Gravity.RIGHT;
        }

        int color = pref.colorView.getColor();
        float size = pref.sizeSlider.getValue() / 100f;
        int duration = (int) pref.durationSlider.getValue();
        float threshold = pref.thresholdSlider.getValue() / 100f;
        String triggerString = buildTriggerString(edge, color, size, threshold, duration, enabled);
        // With the extra switch bound, its state is added as a seventh field, such as "/true",
        // which updateControls reads back as split[6].
        if (pref.extraSwitch != null) {
            boolean pro = pref.extraSwitch.isChecked();
            triggerString = triggerString + "/" + pro;
        }
        pref.triggers.set(pref.selectedIndex, triggerString);
        // The list is joined with commas and split on commas in onAttached, so no field may
        // contain a comma.
        pref.preferences.edit().putString("edge_triggers", TextUtils.join(",", pref.triggers)).apply();
    }

    /**
     * Each tip is inserted at index 0, so a later call places its tip above the earlier ones.
     */
    public static void addTipView(Context context, ViewGroup viewGroup, int string, AccessibilityTipClickListener clickListener) {
        TextView tip = (TextView) LayoutInflater.from(context).inflate(R.layout.edge_trigger_tip_layout, viewGroup, false);
        tip.setText(string);
        tip.setOnClickListener(clickListener);
        viewGroup.addView(tip, 0);
    }

    // Serialized as enabled/gravity/color/size/duration/threshold
    public static String buildTriggerString(int edge, int color, float size, float threshold, int duration, boolean enabled) {
        // For the default left trigger, the arguments (false, LEFT=3, 0xddffffff, .22f, .58f, 26)
        // give "false/3/-570425345/0.22/26/0.58". Duration is written before threshold, although
        // threshold is the earlier parameter.
        return enabled + "/" + edge + "/" + color + "/" + size + "/" + duration + "/" + threshold;
    }


    /**
     * Animates over 250 ms with the EASE curve. A slider that is not shown jumps straight to the
     * value instead. The listener's onAnimationEnd is then called directly with a null animator,
     * so listeners must not use that argument.
     */
    public static void animateSlider(final Slider slider, float value, AnimatorListenerAdapter listener) {
        if (!slider.isShown()) {
            slider.setValue(value);
            if (listener != null) {
                listener.onAnimationEnd(null);
            }
            return;
        }
        ValueAnimator progressAnimator = ValueAnimator.ofFloat(slider.getValue(), value);
        progressAnimator.addUpdateListener(new SliderValueUpdater(slider));
        progressAnimator.setInterpolator(StackInterpolators.EASE);
        progressAnimator.setDuration(250);
        if (listener != null) {
            progressAnimator.addListener(listener);
        }
        progressAnimator.start();
    }

    /**
     * Reads the fields split[0] enabled, [2] color, [3] size, [4] duration and [5] threshold, and
     * [6] when present. The edge field [1] is not read, because selectedIndex already fixes it.
     * Stored fractions are shown multiplied by 100, so 0.22 becomes 22. A record with fewer than
     * six fields throws an index error.
     */
    public final void updateControls() {
        listenersEnabled = false;

        String current = triggers.get(selectedIndex);
        String[] split = current.split("/");
        enabledSwitch.setChecked(Boolean.parseBoolean(split[0]));
        if (extraSwitch != null) {
            extraSwitch.setChecked(split.length > 6 && Boolean.parseBoolean(split[6]));
        }
        colorView.setColor(Integer.parseInt(split[2]));
        animateSlider(sizeSlider, Float.parseFloat(split[3]) * 100, null);
        animateSlider(durationSlider, Integer.parseInt(split[4]), null);
        // Only this last animation re-enables saving. All three run 250 ms and start in this
        // order, or complete at once when hidden.
        animateSlider(thresholdSlider, Float.parseFloat(split[5]) * 100, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listenersEnabled = true;
            }
        });
    }

    @Override
    public final void onAttached() {
        super.onAttached();
        preferences = getPreferenceManager() != null ? getPreferenceManager().getSharedPreferences() : null;
        String triggersStr = preferences.getString("edge_triggers", null);
        // With nothing stored, three disabled defaults are built in the order left, bottom, right,
        // matching indexes 0 to 2. They are written only once saveTrigger runs.
        if (triggersStr == null) {
            ArrayList<String> ret = new ArrayList<>(3);
            ret.add(buildTriggerString(Gravity.LEFT, 0xddffffff, .22f, .58f, 26, false));
            ret.add(buildTriggerString(Gravity.BOTTOM, 0xddffffff, .32f, .5f, 26, false));
            ret.add(buildTriggerString(Gravity.RIGHT, 0xfe97b8e1, .22f, .58f, 26, false));
            triggers = ret;
        } else {
            // Entry i of the stored string is taken as the edge for selectedIndex i.
            triggers = new ArrayList<>(Arrays.asList(triggersStr.split(",")));
        }
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Removing the row's listener and background stops the whole row acting as one clickable
        // item. The row's own controls take the input.
        holder.itemView.setOnClickListener(null);
        holder.itemView.setBackground(null);

        ViewGroup container = (ViewGroup) holder.itemView;
        // Tips are added only while the row has at most two children. Once tips are in place, a
        // rebind of the same view skips this block instead of adding them again.
        if (container.getChildCount() <= 2) {
            Context context = container.getContext();
            // Each tip goes to index 0, so trigger_tip_3 ends up lowest and the accessibility tip,
            // added last, ends up on top.
            addTipView(context, container, R.string.trigger_tip_3, null);
            if (Build.VERSION.SDK_INT >= 29) {
                Resources resources = context.getResources();
                int id = resources.getIdentifier("config_navBarInteractionMode", "integer", "android");
                // The nav bar mode is looked up by name in the android package, and 2 means
                // gesture navigation. A missing resource returns id 0, which skips the tip.
                boolean gesturalMode = id > 0 && resources.getInteger(id) == 2;
                if (gesturalMode) {
                    addTipView(context, container, R.string.trigger_tip_2, null);
                }
            }
            boolean enabled = DeviceUtils.isAccessibilityEnabled(context);
            if (!enabled) {
                addTipView(context, container, R.string.trigger_tip_1, new AccessibilityTipClickListener(context));
            }
        }


        final MaterialButtonToggleGroup group = (MaterialButtonToggleGroup) holder.itemView.findViewById(android.R.id.tabcontent);
        ViewGroup enabledContainer = holder.itemView.findViewById(R.id.bg_type_item_0);
        enabledContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enabledSwitch.setChecked(!enabledSwitch.isChecked());
                saveTrigger(EdgeTriggerPreferences.this);
            }
        });
        // The switch is child 1 of its row. The row's click toggles it and saves, and the switch
        // itself gets no listener here.
        enabledSwitch = (CompoundButton) enabledContainer.getChildAt(1);

        ViewGroup enabledScreenOff = holder.itemView.findViewById(R.id.bg_type_item_5);
        enabledScreenOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                extraSwitch.setChecked(!extraSwitch.isChecked());
                saveTrigger(EdgeTriggerPreferences.this);
            }
        });
        extraSwitch = (CompoundButton) enabledScreenOff.getChildAt(1);

        ViewGroup colorContainer = holder.itemView.findViewById(R.id.bg_type_item_1);
        colorContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerDialog dialog = ColorPickerDialog.newBuilder()
                        .setDialogType(ColorPickerDialog.TYPE_CUSTOM)
                        .setDialogTitle(R.string.cpv_default_title)
                        .setColorShape(ColorShape.CIRCLE)
                        .setShowAlphaSlider(true)
                        .setAllowPresets(true)
                        .setColor(colorView.getColor())
                        .create();
                dialog.setColorPickerDialogListener(new ColorPickerDialogListener() {
                    @Override
                    public void onColorSelected(int dialogId, int color) {
                        colorView.setColor(color);
                        saveTrigger(EdgeTriggerPreferences.this);
                    }

                    @Override
                    public void onDialogDismissed(int dialogId) {
                    }
                });
                // Walks down ContextWrapper layers until it finds a FragmentActivity, whose
                // fragment manager shows the dialog. The preference's context must wrap one.
                Context activity = getContext();
                while (!(activity instanceof FragmentActivity)) {
                    activity = ((ContextWrapper) activity).getBaseContext();
                }
                dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "X");
            }
        });
        colorView = (ColorPanelView) colorContainer.getChildAt(1);

        ViewGroup ss = holder.itemView.findViewById(R.id.bg_type_item_2);
        sizeSlider = ss.findViewById(android.R.id.button1);

        ViewGroup ds = holder.itemView.findViewById(R.id.bg_type_item_3);
        durationSlider = ds.findViewById(android.R.id.button1);

        ViewGroup ts = holder.itemView.findViewById(R.id.bg_type_item_4);
        thresholdSlider = ts.findViewById(android.R.id.button1);


        // The first enabled trigger becomes the selected edge. If none is enabled, selectedIndex
        // keeps its previous value, which is 2 on the first bind.
        for (int i = 0; i < triggers.size(); i++) {
            String trigger = triggers.get(i);
            if (trigger.startsWith("true")) {
                selectedIndex = i;
                break;
            }
        }
        int idx = selectedIndex == 0 ? R.id.button_left_side : selectedIndex == 1 ? android.R.id.button3 : R.id.button_right_side;
        // Old listeners are cleared before check(), so checking the button during bind fires none
        // of them. The new listener is added only after updateControls.
        group.clearOnButtonCheckedListeners();
        group.check(idx);
        updateControls();

        MaterialButtonToggleGroup.OnButtonCheckedListener materialButtonsListener = new MaterialButtonToggleGroup.OnButtonCheckedListener() {
            @Override
            public void onButtonChecked(MaterialButtonToggleGroup toggleGroup, int checkedId, boolean isChecked) {
                if (isChecked) {
                    // Maps button ids to indexes. Any id other than the left button or button3
                    // counts as the right edge.
                    selectedIndex = checkedId == R.id.button_left_side ? 0 :
                            checkedId == android.R.id.button3 ? 1 : 2;
                    updateControls();
                }
            }
        };
        group.addOnButtonCheckedListener(materialButtonsListener);
        Slider.OnSliderTouchListener sliderListener = new Slider.OnSliderTouchListener() {
            @Override
            public void onStartTrackingTouch(Slider slider) {
            }

            @Override
            public void onStopTrackingTouch(Slider slider) {
                saveTrigger(EdgeTriggerPreferences.this);
            }
        };
        // Clearing first stops repeated binds from stacking listeners. Saving happens when a drag
        // ends, not on each value change.
        sizeSlider.clearOnSliderTouchListeners();
        durationSlider.clearOnSliderTouchListeners();
        thresholdSlider.clearOnSliderTouchListeners();
        sizeSlider.addOnSliderTouchListener(sliderListener);
        durationSlider.addOnSliderTouchListener(sliderListener);
        thresholdSlider.addOnSliderTouchListener(sliderListener);
    }

    /**
     * Left empty so that a tap on the row does nothing.
     */
    @Override
    public final void performClick(View view) {
    }

}
