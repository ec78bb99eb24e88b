package snapshots;

import android.util.ArrayMap;

import animation.AnimConfig;
import animation.AnimConfigList;
import app.property.AnimProperty;

/**
 * Values that a target's properties are to take (or start from), under a tag, with the config of
 * that state.
 */
public final class Snapshot {
    public final Object tag;
    public final ArrayMap<AnimProperty, Number> values = new ArrayMap<>();
    public AnimConfig config;

    public Snapshot(Object tag) {
        this.tag = tag;
    }

    /** Adds this state's config to a transition's configs. */
    public void apply(AnimConfigList configs) {
        configs.addConfig(config);
    }
}
