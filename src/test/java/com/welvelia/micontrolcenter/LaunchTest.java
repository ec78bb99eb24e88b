/*
 * Follows a cold start from the launcher: the launch intent must resolve to SplashActivity, which
 * starts MainActivity with from_splash set and finishes, and MainActivity must then show its main
 * switch labelled with not_running.
 */
package com.welvelia.micontrolcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.welvelia.shades.activities.MainActivity;
import com.welvelia.shades.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import premium.PremiumHelper;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherOpensMainScreenWithItsSwitch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        // MccApplication configured the helper before any activity ran.
        assertTrue(PremiumHelper.instance != null);

        // setup takes the splash through resume; idling the main looper then runs any posted
        // hand-off before the next started activity is read.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("from_splash", false));
        assertTrue(splash.isFinishing());

        // Built from the exact intent the splash started, so its from_splash extra reaches
        // MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View mainSwitch = main.findViewById(R.id.main_switch);
        assertTrue(mainSwitch.isShown());
        assertEquals(main.getString(R.string.not_running),
                ((TextView) main.findViewById(R.id.main_switch_text)).getText().toString());
    }
}
