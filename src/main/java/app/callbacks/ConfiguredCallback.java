/*
 * Implements zm1 by calling the owner's three-argument a, with the config captured at construction
 * placed before the two received arguments.
 */
package app.callbacks;

import yads.mo_2;
import yads.ry;
import yads.s63;
import yads.zm1;

public final class ConfiguredCallback implements zm1 {
    public final ry owner;
    public final Object config;

    public ConfiguredCallback(ry owner, Object config) {
        this.owner = owner;
        this.config = config;
    }

    @Override
    public final void a(mo_2 heartbeat, s63 request) {
        owner.a(config, heartbeat, request);
    }
}
