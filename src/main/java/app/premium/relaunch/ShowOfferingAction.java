/*
 * Deferred action that, on invoke, takes a RateConfig from b_2.a_2.a().v and shows it on the
 * stored activity, passing an OfferingCallback built from the coordinator, the activity and the
 * stored flag, then returns UnitValue.INSTANCE.
 */
package app.premium.relaunch;

import androidx.appcompat.app.AppCompatActivity;

import app.func.ZeroArgFunction;
import app.ui.rate.RateConfig;
import ui.ActivityUtils;
import unit.UnitValue;

public final class ShowOfferingAction implements ZeroArgFunction {
    public final RelaunchCoordinator owner;
    public final AppCompatActivity activity;
    public final boolean flag;

    public ShowOfferingAction(RelaunchCoordinator owner, AppCompatActivity activity, boolean flag) {
        this.owner = owner;
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public final Object invoke() {
        com.telriro.premiumhelper.b_2.O.getClass();
        RateConfig rateConfig = com.telriro.premiumhelper.b_2.a_2.a().v;
        AppCompatActivity appCompatActivity = this.activity;

        // Eligibility is read from the same activity when invoke runs, not when the action is
        // constructed.
        rateConfig.show(appCompatActivity, ActivityUtils.isEligible(appCompatActivity), new OfferingCallback(owner, appCompatActivity, this.flag));

        return UnitValue.INSTANCE;
    }
}
