/*
 * Main screen with a navigation drawer, version header, tutorial link and a switch showing whether
 * access is granted. onCreate shows the dialog, seeds default grid sizes and wires listeners, and
 * onResume refreshes menu items by pro status. setFeatureEnabled mirrors access in the switch and,
 * on the first run with access, sends command 11 to the accessibility service once.
 */
package com.welvelia.shades.activities;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.main.BaseMainActivity;
import app.navigation.NavItemSelectedListener;
import app.ui.ProUtils;
import app.ui.ResourceLookup;
import app.ui.rate.DismissOrDrawerClickListener;
import app.ui.rate.StateOrInfoClickListener;

import com.google.android.material.navigation.NavigationView;
import com.modplays.ModplaysDialog;
import com.welvelia.micontrolcenter.R;
import com.welvelia.shades.MAccessibilityService;

public class MainActivity extends BaseMainActivity {

    public static final int DEFAULT_VALUE = 0;
    public DrawerLayout drawerLayout;
    public NavigationView navView;
    public View infoButton;

    @Override
    public final void dispatchBackPressed() {
        // Back first closes an open drawer and consumes the press; only a closed or missing drawer
        // passes it on.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        super.dispatchBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        ModplaysDialog.show(this);
        super.onCreate(savedInstanceState);
        // Defaults are written only when num_big_rows is absent, so values already stored are
        // kept; columns are seeded together with rows.
        if (!checkPermissionState.contains("num_big_rows")) {
            checkPermissionState.edit()
                    .putInt("num_big_rows", 2)
                    .putInt("num_big_columns", 2)
                    .apply();
        }

        toolbar.setNavigationOnClickListener(new DismissOrDrawerClickListener(this, 1));
        drawerLayout = findViewById(R.id.drawer_layout);
        navView = findViewById(R.id.nav_view);
        // A null tint list shows the menu icons in their own colors.
        navView.setItemIconTintList(null);

        // The version text fills the version_value format resource with the literal version
        // string.
        String version = getString(R.string.version_value, "18.6.1");
        TextView versionText = navView.getHeaderView(0).findViewById(R.id.version_text);
        versionText.setText(version);
        navView.setNavigationItemSelectedListener(new NavItemSelectedListener(this));

        infoButton = findViewById(R.id.info_circle);
        // The tutorial text opens the tips sheet. The following lines tint the start drawable of
        // card2 and card3 and fill R.id.text with the framework's global_action_settings string,
        // looked up by name in the system resources.
        findViewById(R.id.tutorial_text).setOnClickListener(v -> showTipsSheet());
        ((TextView) card2).getCompoundDrawablesRelative()[0].setTint(0xFFE03D76);
        ((TextView) card3).getCompoundDrawablesRelative()[0].setTint(0xFF6067EC);
        ((TextView) findViewById(R.id.text))
                .setText(Resources.getSystem().getString(
                        ResourceLookup.getSystemResourceId("string", "global_action_settings")));

        infoButton.setOnClickListener(new StateOrInfoClickListener(this, 1));

        setFeatureEnabled(hasAccess());
    }

    @Override
    public final void onResume() {
        super.onResume();
        infoButton.setEnabled(true);

        Menu navMenu = navView.getMenu();
        navMenu.findItem(R.id.tips).setVisible(true);
        // Pro hides the upgrade and personalized ads items; otherwise upgrade shows, and the ads
        // item's visibility follows the boolean from the chained call.
        if (ProUtils.isPro()) {
            navMenu.findItem(R.id.go_pro).setVisible(false);
            navMenu.findItem(R.id.personalized_ads).setVisible(false);
        } else {
            navMenu.findItem(R.id.go_pro).setVisible(true);
            navMenu.findItem(R.id.personalized_ads).setVisible(
                    com.telriro.premiumhelper.b_2.a_2.a().q.d());
        }
    }

    @Override
    public final void setFeatureEnabled(boolean isAccess) {
        // When mainSwitch is null nothing changes, including the tutorial flag.
        if (mainSwitch != null) {
            mainSwitch.setChecked(isAccess);
            mainSwitchText.setText(getResources().getString(isAccess ? R.string.running : R.string.not_running));

            // tutorial1 is stored before the command goes out, so command 11 is sent at most once
            // for a given preferences store.
            if (isAccess && !checkPermissionState.getBoolean("tutorial1", false)) {
                checkPermissionState.edit().putBoolean("tutorial1", true).apply();
                MAccessibilityService.sendCommand(this, 11);
            }
        }
    }

    @Override
    public final void onComplete() {
    }
}
