/*
 * Deferred action for a u_2 instance: invoke takes a RateConfig from b_2.a_2.a().v, shows it on
 * the stored u_2 with eligibility from ActivityUtils.isEligible and a CoordinatorCallback built
 * with 0, the coordinator and that u_2, then returns UnitValue.INSTANCE.
 */
package app.premium.relaunch;

import androidx.fragment.app.u_2;

import app.func.ZeroArgFunction;
import app.ui.rate.RateConfig;
import ui.ActivityUtils;
import unit.UnitValue;

public final class ShowOfferingFromFragment implements ZeroArgFunction {

    public final u_2 fragment;
    public final RelaunchCoordinator owner;

    public ShowOfferingFromFragment(RelaunchCoordinator owner, u_2 fragment) {
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        com.telriro.premiumhelper.b_2.O.getClass();
        RateConfig rateConfig = com.telriro.premiumhelper.b_2.a_2.a().v;
        u_2 fragment = this.fragment;
        rateConfig.show(fragment, ActivityUtils.isEligible(fragment), new CoordinatorCallback(0, this.owner, fragment));

        return UnitValue.INSTANCE;
    }
}
