/*
 * Holds a payload, an activity and a type code, and runs the selected action only when invoke is
 * called. The type decides how the untyped payload is cast, so each pairing of type and payload
 * has to be made by the caller. Both paths return UnitValue.INSTANCE.
 */
package app.premium.relaunch;

import androidx.appcompat.app.AppCompatActivity;

import app.func.ZeroArgFunction;
import offers.OfferLauncher;
import app.ui.rate.RateConfig;
import ui.ActivityUtils;
import unit.UnitValue;

public final class DispatchAction implements ZeroArgFunction {

    public final Object payload;
    public final AppCompatActivity activity;
    public final int type;

    public DispatchAction(Object payload, AppCompatActivity activity, int type) {
        this.type = type;
        this.payload = payload;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        int type = this.type;
        AppCompatActivity activity = this.activity;
        Object payload = this.payload;
        // 0: show the rate UI for the coordinator, otherwise launch the offer
        switch (type) {
            case 0:
                // The payload must be a RelaunchCoordinator whenever type is 0, and an
                // OfferLauncher for any other type; a mismatched pair fails with
                // ClassCastException at one of the two casts.
                RelaunchCoordinator owner = (RelaunchCoordinator) payload;
                RelaunchCoordinator.Companion companion = RelaunchCoordinator.Companion;
                owner.getClass();
                com.telriro.premiumhelper.b_2.O.getClass();
                RateConfig rateConfig = com.telriro.premiumhelper.b_2.a_2.a().v;
                // Eligibility is computed from the same activity at call time, and the
                // CoordinatorCallback is built with 0, the coordinator and the activity.
                rateConfig.show(activity, ActivityUtils.isEligible(activity), new CoordinatorCallback(0, owner, activity));
                return UnitValue.INSTANCE;
            default:
                OfferLauncher offerLauncher = (OfferLauncher) payload;
                // The offer is launched with null as its second argument.
                offerLauncher.launch(activity, null);
                return UnitValue.INSTANCE;
        }
    }
}
