/*
 * Handles taps in the main screen's navigation drawer: each of three menu ids leads to an action
 * on the given activity, and the drawer then closes whichever item was tapped.
 */
package app.navigation;

import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;

import app.ui.ProUtils;

import com.google.android.material.navigation.NavigationView;
import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.activities.MainActivity;

/** The main screen's drawer: tips, the premium offer and the ad consent choice. */
public final class NavItemSelectedListener implements NavigationView.OnNavigationItemSelectedListener {
    public final MainActivity mainActivity;

    public NavItemSelectedListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.tips) {
            mainActivity.showTipsSheet();
        } else if (id == R.id.go_pro) {
            ProUtils.openPremium(mainActivity, "drawer");
        } else if (id == R.id.personalized_ads) {
            com.telriro.premiumhelper.b_2.a_2.a().q.showConsentForm(mainActivity);
        }
        // Runs for every tap, including ids that match none of the three branches.
        mainActivity.drawerLayout.closeDrawer(GravityCompat.START);
        // Returning false keeps the tapped item from being shown as selected in the drawer.
        return false;
    }
}
