/*
 * Hosts the QS panel layout and rebuilds it when the display density or locale changes. The
 * constructor records both values from the current configuration. onConfigurationChanged compares
 * each new configuration with them, stores any changed value, and reinflates once if either
 * differed. reinflate removes all children, inflates qs_panel into the container and passes the
 * new first child to each listener in registration order.
 */
package com.welvelia.shades.panel;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.welvelia.micontrolcenter.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A container that removes and re-inflates the QS panel layout when the density or locale changes,
 * then notifies its listeners with the new child.
 */
public class AutoReinflateContainer extends FrameLayout {

    public int densityDpi;

    public final ArrayList<ReinflateListener> listeners = new ArrayList<>();
    public boolean reinflationEnabled = true;
    public Locale locale;

    public AutoReinflateContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

        densityDpi = context.getResources().getConfiguration().densityDpi;
        locale = context.getResources().getConfiguration().locale;
    }

    public final void reinflate() {
        removeAllViews();
        LayoutInflater.from(mContext).inflate(R.layout.qs_panel, this);
        for (int i = 0, size = listeners.size(); i < size; i++) {
            listeners.get(i).onReinflated(getChildAt(0));
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // While disabled, changes are ignored and the stored values stay as they were, so after
        // re-enabling the next configuration change still compares against the old values.
        if (reinflationEnabled) {
            boolean didUpdate = false;
            if (newConfig.densityDpi != densityDpi) {
                densityDpi = newConfig.densityDpi;
                didUpdate = true;
            }

            if (newConfig.locale != locale) {
                locale = newConfig.locale;
                didUpdate = true;
            }
            if (didUpdate) {
                reinflate();
            }
        }
    }

    public void setReinflationEnabled(boolean enabled) {
        reinflationEnabled = enabled;
    }

    public interface ReinflateListener {
        void onReinflated(View view);
    }
}
