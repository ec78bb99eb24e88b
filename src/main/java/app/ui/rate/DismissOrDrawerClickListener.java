package app.ui.rate;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.welvelia.shades.activities.MainActivity;

import util.MessageFormatter;

/**
 * One listener for two targets: kind 0 expects a RateDialogFragment, any other kind a
 * MainActivity. A mismatched target throws ClassCastException on click.
 */
public final class DismissOrDrawerClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public DismissOrDrawerClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((RateDialogFragment) this.target).dismissAllowingStateLoss();
                return;
            default:
                DrawerLayout drawerLayout = ((MainActivity) this.target).drawerLayout;
                // 8388611 is Gravity.START
                View drawerView = drawerLayout.findDrawerWithGravity(8388611);
                if (drawerView != null) {
                    drawerLayout.openDrawer(drawerView);
                    return;
                } else {
                    throw new IllegalArgumentException(MessageFormatter.format("No drawer view found with gravity ", "LEFT"));
                }
        }
    }
}
