package com.welvelia.shades.widgets.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;
import androidx.preference.Preference;

import app.ui.IconShapes;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.widgets.GridPreviewLayout;

import n7.g_2;

/**
 * Shows a rows-by-columns grid with a preview drawn in the current quick-settings icon shape.
 */
public class GridPreference extends DialogPreference {

    public int minColumns;
    /**
     * -1 means the matching key attribute was absent; the summary and the preview both handle that
     * value.
     */
    public int rows = -1, columns = -1;
    public int iconShape;
    public GridPreviewLayout previewLayout;
    public final boolean dialogEnabled = true;
    public final int maxColumns, minRows, maxRows;
    public final String rowsKey, columnsKey;
    /**
     * Keeps the preview shape in step with "qs_icon_shape" while attached; it is registered in l
     * and removed in p, and the two must stay paired.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            if ("qs_icon_shape".equals(key)) {
                iconShape = IconShapes.getShapeRes(prefs.getString("qs_icon_shape", "circle"));
                if (previewLayout != null) {
                    previewLayout.setIconShape(iconShape);
                    previewLayout.invalidate();
                }
            }
        }
    };

    public GridPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        H = R.layout.grid_preview_layout;
        U = R.layout.grid_preference;

        TypedArray a = context.obtainStyledAttributes(attrs, com.welvelia.shades.R.AttrIds.secondaryIds, 0, 0);
        // Defaults apply when an attribute is missing: 2 to 10 for both rows and columns.
        minColumns = a.getInt(5, 2);
        maxColumns = a.getInt(3, 10);
        minRows = a.getInt(4, 2);
        maxRows = a.getInt(2, 10);
        rowsKey = a.getString(1);
        columnsKey = a.getString(0);
        a.recycle();
        SharedPreferences sharedPreferences = context.getSharedPreferences(androidx.preference.e_2.b(context), Context.MODE_PRIVATE);
        if (columnsKey != null) {
            rows = sharedPreferences.getInt(columnsKey, 4);
        }
        if (rowsKey != null) {
            columns = sharedPreferences.getInt(rowsKey, 2);
        }
        iconShape = IconShapes.getShapeRes(sharedPreferences.getString("qs_icon_shape", "circle"));
    }

    /**
     * Columns 2 and rows 4 give "2 x 4"; when columns is not above zero, only the rows number is
     * shown.
     */
    public final void updateSummary() {
        if (columns > 0) {
            C(columns + " x " + rows);
        } else {
            C(String.valueOf(rows));
        }
    }

    @Override
    public final void l() {
        super.l();
        updateSummary();
        androidx.preference.e_2.a(b).registerOnSharedPreferenceChangeListener(prefsListener);
    }

    @Override
    public final void n(g_2 holder) {
        super.n(holder);
        previewLayout = holder.itemView.findViewById(R.id.grid_preview);
        if (previewLayout != null) {
            previewLayout.setIconShape(iconShape);
            // At least 1 each, so an unset -1 still draws a single cell.
            previewLayout.columnCount = Math.max(columns, 1);
            previewLayout.rowCount = Math.max(rows, 1);
            previewLayout.invalidate();
        }
    }

    @Override
    public final void p() {
        H();
        androidx.preference.e_2.a(b).unregisterOnSharedPreferenceChangeListener(prefsListener);
    }

    @Override
    public final void v() {
        if (dialogEnabled) {
            o();
        } else {
            Preference.d_2 d = g;
            if (d != null) {
                d.a(this);
            }
        }
    }

}
