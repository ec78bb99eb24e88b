package com.welvelia.shades.panel.cc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;

import app.animation.state.ControlCenterSettings;

/** The large tiles at the top of the control centre, in a rows x columns grid. */
public class BigTilesGrid extends GridLayout implements ControlCenterSettings.Refreshable {
    public BigTilesGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRows(int rows) {
        setRowCount(rows);
    }

    public void setColumns(int columns) {
        setColumnCount(columns);
    }

    /** Each tile takes an equal share of the width. */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        LayoutParams params = new LayoutParams(spec(UNDEFINED), spec(UNDEFINED, 1f));
        params.width = 0;
        return params;
    }

    @Override
    public void refresh() {
        requestLayout();
        invalidate();
    }
}
