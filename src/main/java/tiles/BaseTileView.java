/*
 * Abstract LinearLayout base for tile views: a subclass binds its tile in init and redraws in
 * onStateChanged, and the final handleStateChanged only forwards to that method.
 */
package tiles;

import android.content.Context;
import android.widget.LinearLayout;

import com.welvelia.shades.panel.qs.QSIconView;
import com.welvelia.shades.panel.qs.QSTile;

/** Base of the quick-settings tile views. */
public abstract class BaseTileView extends LinearLayout {
    public BaseTileView(Context context) {
        super(context);
    }

    public abstract void init(QSTile tile);

    public abstract void onStateChanged(QSTile.State state);

    public abstract int getDetailY();

    public abstract QSIconView getIcon();

    public final void handleStateChanged(QSTile.State state) {
        onStateChanged(state);
    }
}
