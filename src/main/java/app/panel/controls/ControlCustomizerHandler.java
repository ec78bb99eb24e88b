/*
 * TileCustomizer subclass that passes its context, listener and looper to the parent constructor
 * and adds no behaviour of its own.
 */
package app.panel.controls;

import android.content.Context;
import android.os.Looper;

import com.welvelia.shades.panel.qs.customize.TileCustomizer;

public final class ControlCustomizerHandler extends TileCustomizer {

    public ControlCustomizerHandler(Context context, TileListener tileListener, Looper looper) {
        super(context, tileListener, looper);
    }
}
