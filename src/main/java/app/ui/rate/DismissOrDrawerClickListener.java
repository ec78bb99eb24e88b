package app.ui.rate;

import android.view.View;

import androidx.core.view.GravityCompat;

import com.welvelia.shades.activities.MainActivity;

/**
 * The main screen's toolbar navigation button: opens the start drawer. The target is a
 * MainActivity.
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
        // Throws IllegalArgumentException when no drawer has gravity START.
        ((MainActivity) this.target).drawerLayout.openDrawer(GravityCompat.START);
    }
}
