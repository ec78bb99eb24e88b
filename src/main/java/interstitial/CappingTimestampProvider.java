/*
 * Zero-argument factory. Each invoke builds a new TimeCapping from a CappingPolicy that wraps the
 * session config, and from the timestamp stored under "interstitial_capping_timestamp" at that
 * moment.
 */
package interstitial;

import callbacks.SourceCallback;

import capping.CappingPolicy;
import capping.TimeCapping;

import com.telriro.premiumhelper.Preferences;

import app.func.ZeroArgFunction;

import session.SessionConfig;

public final class CappingTimestampProvider implements ZeroArgFunction {
    public final Preferences preferences;
    public final SessionConfig source;

    public CappingTimestampProvider(Preferences preferences, SessionConfig sessionConfig) {
        this.preferences = preferences;
        this.source = sessionConfig;
    }

    @Override
    public final Object invoke() {
        return new TimeCapping(new CappingPolicy(new SourceCallback(this.source, 1)), this.preferences.getLong("interstitial_capping_timestamp"), false);
    }
}
