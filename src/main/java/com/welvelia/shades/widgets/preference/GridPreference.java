/*
 * Dialog preference for a grid size. Its summary reads rows x columns, and its widget previews the
 * grid using the current icon shape. Rows and columns come from default shared preferences under
 * keys named in XML, defaulting to 2 and 4. A dimension without a key stays at -1. While attached,
 * the preference listens for "qs_icon_shape" changes, updates iconShape and redraws the preview.
 */
package com.welvelia.shades.widgets.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceViewHolder;

import app.ui.IconShapes;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.widgets.GridPreviewLayout;


public class GridPreference extends DialogPreference {

    public int minColumns;
    public int columns = -1, rows = -1;
    public int iconShape;
    /**
     * Replaced on each bind. While it is null, a shape change only updates iconShape, and the next
     * bind applies it.
     */
    public GridPreviewLayout previewLayout;
    public final boolean dialogEnabled = true;
    public final int maxColumns, minRows, maxRows;
    public final String rowsKey, columnsKey;
    /**
     * Keeps the preview shape in step with "qs_icon_shape" while attached; it is registered in onAttached
     * and removed in onDetached, and the two must stay paired.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            if ("qs_icon_shape".equals(key)) {
                iconShape = IconShapes.getShapeRes(prefs.getString("qs_icon_shape", "circle"));
                if (previewLayout != null) {
                    previewLayout.loadDrawable(iconShape);
                    previewLayout.invalidate();
                }
            }
        }
    };

    public GridPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.grid_preview_layout);
        setDialogLayoutResource(R.layout.grid_preference);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GridPreference, 0, 0);
        // Column and row bounds default to 2 through 10 when the XML leaves them out.
        minColumns = a.getInt(R.styleable.GridPreference_minColumns, 2);
        maxColumns = a.getInt(R.styleable.GridPreference_maxColumns, 10);
        minRows = a.getInt(R.styleable.GridPreference_minRows, 2);
        maxRows = a.getInt(R.styleable.GridPreference_maxRows, 10);
        // A null key means that dimension is not read from preferences and keeps -1.
        rowsKey = a.getString(R.styleable.GridPreference_rowsKey);
        columnsKey = a.getString(R.styleable.GridPreference_columnsKey);
        a.recycle();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (columnsKey != null) {
            columns = sharedPreferences.getInt(columnsKey, 4);
        }
        if (rowsKey != null) {
            rows = sharedPreferences.getInt(rowsKey, 2);
        }
        // The shape name defaults to "circle" and is turned into a drawable resource by
        // IconShapes.getShapeRes.
        iconShape = IconShapes.getShapeRes(sharedPreferences.getString("qs_icon_shape", "circle"));
    }

    /**
     * Rows 2 and columns 4 give "2 x 4"; when rows is not above zero, only the columns number is
     * shown.
     */
    public final void updateSummary() {
        // Rows of -1, when no rows key is set, make the summary just the column count, such as
        // "4".
        if (rows > 0) {
            setSummary(rows + " x " + columns);
        } else {
            setSummary(String.valueOf(columns));
        }
    }

    @Override
    public final void onAttached() {
        super.onAttached();
        updateSummary();
        // The listener lives in a field because SharedPreferences keeps registered listeners only
        // by weak reference.
        PreferenceManager.getDefaultSharedPreferences(getContext()).registerOnSharedPreferenceChangeListener(prefsListener);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        previewLayout = holder.itemView.findViewById(R.id.grid_preview);
        if (previewLayout != null) {
            previewLayout.loadDrawable(iconShape);
            // Values are clamped to at least 1, so an unset dimension of -1 previews as a single
            // row or column.
            previewLayout.rows = Math.max(rows, 1);
            previewLayout.columns = Math.max(columns, 1);
            previewLayout.invalidate();
        }
    }

    @Override
    public final void onDetached() {
        super.onDetached();
        PreferenceManager.getDefaultSharedPreferences(getContext()).unregisterOnSharedPreferenceChangeListener(prefsListener);
    }

    @Override
    public final void onClick() {
        if (dialogEnabled) {
            super.onClick();
        } else {
            Preference.OnPreferenceClickListener d = getOnPreferenceClickListener();
            if (d != null) {
                d.onPreferenceClick(this);
            }
        }
    }

}
