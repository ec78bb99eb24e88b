/*
 * Dialog preference holding an int that is persisted on every change. Its minValue and maxValue
 * come from XML attributes, and both are 0 when absent. setCurrentValue is the single write path,
 * used by initial setup and by state restore, and it notifies dependents when their disabled state
 * flips. The value goes into instance state only when the preference is not persistent, carried by
 * the nested SavedState parcel.
 */
package com.welvelia.shades.widgets.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.AbsSavedState;

import androidx.preference.DialogPreference;
import androidx.preference.Preference;

import com.welvelia.micontrolcenter.R;

public class NumberPickerPreference extends DialogPreference {

    /**
     * Holds the current value and is also the fallback that getPersistedInt returns when nothing
     * is stored.
     */
    public int value = 0;
    public int minValue = 0;
    public int maxValue = 0;

    public NumberPickerPreference(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public NumberPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.NumberPickerPreference, 0, 0);

        // The current field values serve as defaults, so an omitted attribute leaves that limit at
        // 0.
        maxValue = a.getInt(R.styleable.NumberPickerPreference_maxValue, maxValue);
        minValue = a.getInt(R.styleable.NumberPickerPreference_minValue, minValue);

        a.recycle();
        setDialogLayoutResource(R.layout.nppc_preference_dialog_number_picker);
    }


    @Override
    public final Object onGetDefaultValue(TypedArray a, int index) {
        // The XML default is read as an int, falling back to 0.
        return a.getInt(index, 0);
    }

    /**
     * Persists the value, then notifies dependents only when shouldDisableDependents() changes, so
     * setting a value that leaves it unchanged notifies nothing.
     */
    public final void setCurrentValue(int currentValue) {
        boolean wasDisabling = this.shouldDisableDependents();
        this.value = currentValue;
        // persistInt stores nothing when the preference is not persistent. In that case the value
        // survives only through instance state.
        this.persistInt(currentValue);
        boolean isDisabling = this.shouldDisableDependents();
        if (isDisabling != wasDisabling) {
            notifyDependencyChange(isDisabling);
        }
    }

    /**
     * Only the exact SavedState class carries a value; anything else, including the empty state
     * returned by onSaveInstanceState, goes to super.
     */
    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        if (!state.getClass().equals(SavedState.class)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState s = (SavedState) state;
        // The superclass state is restored before the value is applied, so dependents are notified
        // after the base preference state is back.
        super.onRestoreInstanceState(s.getSuperState());
        setCurrentValue(s.value);
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        // The superclass result is not kept. The returned state is EMPTY_STATE or a SavedState
        // built on it.
        super.onSaveInstanceState();
        // When persistent, the value is not kept in instance state.
        if (isPersistent()) {
            return AbsSavedState.EMPTY_STATE;
        }
        final SavedState myState = new SavedState();
        myState.value = value;
        return myState;
    }

    @Override
    public final void onSetInitialValue(boolean restoreCurrentValue, Object defaultValue) {
        // getPersistedInt(value) reads the stored value, falling back to the current field. defaultValue must be
        // a non-null Integer, or unboxing throws NullPointerException.
        if (restoreCurrentValue) {
            setCurrentValue(getPersistedInt(value));
        } else {
            setCurrentValue((Integer) defaultValue);
        }
    }

    /**
     * Parcel layout is the superclass fields followed by one int. The constructor and
     * writeToParcel must read and write in that same order.
     */
    public static final class SavedState extends Preference.BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
        public int value;

        public SavedState(Parcel source) {
            super(source);
            value = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(value);
        }

        /**
         * Built on EMPTY_STATE, so restoring hands Preference an empty super state.
         */
        public SavedState() {
            super(AbsSavedState.EMPTY_STATE);
        }

    }
}
