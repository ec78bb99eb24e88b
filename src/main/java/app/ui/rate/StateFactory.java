/*
 * Builds a fresh RateSession from the config's preferences and session config on every invoke
 * call, so callers never share one.
 */
package app.ui.rate;

import app.func.ZeroArgFunction;

public final class StateFactory implements ZeroArgFunction {
    public final RateConfig config;

    public StateFactory(RateConfig rateConfig) {
        this.config = rateConfig;
    }

    @Override
    public final Object invoke() {
        RateConfig config = this.config;
        return new RateSession(config.preferences, config.sessionConfig);
    }
}
