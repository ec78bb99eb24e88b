/*
 * Builds a vertical tile with a square icon container above a single-line white marquee label. The
 * container and the given icon both take their side length from PanelSettings.qsSize. init
 * attaches click, long-click and touch listeners to the icon container only, so touches on the
 * label are not forwarded to the tile. onStateChanged posts each state to a main-looper handler,
 * which applies the icon and the label text on the main thread. setChildsAlpha fades both children
 * together and hides the tile when alpha reaches zero.
 */
package app.tile.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.animation.state.PanelSettings;

import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.panel.qs.QSIconView;
import com.welvelia.shades.panel.qs.QSTile;

import folme.TouchStyle;
import tiles.BaseTileView;

import java.util.Objects;

/**
 * Tile view holding the icon and its label.
 */
public class QsTileView extends BaseTileView {

    public final TileIconView icon;
    public final FrameLayout iconContainer;
    public final MarqueeTextView label;

    public final TileUpdateHandler handler = new TileUpdateHandler();
    public TouchStyle touchHelper;

    public QsTileView(Context context, TileIconView icon, boolean collapsedView) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);
        iconContainer = new FrameLayout(context);
        iconContainer.setForegroundGravity(Gravity.CENTER);
        int size = PanelSettings.qsSize;
        // The same size is reused for the icon below, so the icon exactly fills its container.
        addView(iconContainer, new LayoutParams(size, size));

        this.icon = icon;
        iconContainer.addView(icon, new LayoutParams(size, size));
        // The tile root is left out of the accessibility tree.
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);

        setPadding(0, 0, 0, 0);
        setFocusable(true);
        setClipChildren(false);
        setClipToPadding(false);

        label = createLabel(mContext);

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // Added after the icon container, so in vertical orientation the label sits below it,
        // centered and spanning the full width.
        addView(label, params);

        if (collapsedView) {

            // Only alpha is zeroed, so a collapsed tile's label stays invisible but still takes
            // its layout space.
            label.setAlpha(0f);
        }
    }

    public static MarqueeTextView createLabel(Context mContext) {
        int padding = mContext.getResources().getDimensionPixelSize(R.dimen.qs_tile_padding_below_icon);

        MarqueeTextView label = new MarqueeTextView(mContext);
        label.setTextSize(12);
        label.setTextColor(Color.WHITE);
        // Bottom padding is negative one fifth of the top padding with integer division, for
        // example padding 10 gives top 10 and bottom -2, pulling the following content up
        // slightly.
        label.setPadding(0, padding, 0, -(padding / 5));
        label.setGravity(Gravity.CENTER);
        label.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        label.setMarqueeRepeatLimit(-1);
        // A TextView marquee only scrolls while the view is selected or focused, and the repeat
        // limit of -1 keeps it repeating without end.
        label.setSelected(true);
        label.setFocusableInTouchMode(true);
        label.setSingleLine(true);
        return label;
    }

    @Override
    public final void init(final QSTile tile) {
        View.OnClickListener clickListener = new TileClickListener(tile);
        View.OnLongClickListener longClickListener = new TileLongClickListener(tile);

        TileTouchListener touchListener = new TileTouchListener(this);

        View view = iconContainer;
        view.setOnClickListener(clickListener);
        view.setOnLongClickListener(longClickListener);
        view.setOnTouchListener(touchListener);
    }

    @Override
    public final void onStateChanged(QSTile.State state) {
        // The state object rides in the message and is applied later by TileUpdateHandler on the
        // main thread.
        handler.obtainMessage(TileUpdateHandler.MESSAGE_STATE_CHANGED, state).sendToTarget();
    }

    @Override
    public int getDetailY() {
        // Vertical center in parent coordinates, for example top 100 and height 60 give 130.
        return getTop() + getHeight() / 2;
    }

    @Override
    public QSIconView getIcon() {
        return icon;
    }

    @Override
    public final boolean hasOverlappingRendering() {
        return false;
    }

    public View getIconWithBackground() {
        return iconContainer;
    }

    public TextView getLabel() {
        return label;
    }

    public void setChildsAlpha(float alpha) {
        icon.setAlpha(alpha);
        label.setAlpha(alpha);

        // Only an exact 0 hides the tile; any positive alpha such as 0.01 keeps it visible.
        setVisibility(alpha == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Bound to the main looper regardless of which thread constructs the tile.
     */
    public final class TileUpdateHandler extends Handler {
        private static final int MESSAGE_STATE_CHANGED = 1;

        public TileUpdateHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == MESSAGE_STATE_CHANGED) {
                QSTile.State state = (QSTile.State) msg.obj;

                icon.setIcon(state);

                // Calling setText only when the text differs avoids needless updates of the label
                // on repeated identical states.
                if (!Objects.equals(label.getText(), state.label)) {
                    label.setText(state.label);
                }
            }
        }
    }
}
