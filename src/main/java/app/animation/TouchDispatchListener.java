package app.animation;

import android.view.View;

import com.welvelia.shades.stack.ExpansionAnimator;
import com.welvelia.shades.stack.SwipeDismissHelper;

/** Hears a long press on a stack row; item is the row's menu item whose panel opens. */
public interface TouchDispatchListener extends SwipeDismissHelper.LongPressListener {
    boolean onLongPress(View view, int x, int y, ExpansionAnimator.RowProvider item);
}
