package animation.frame;

import android.util.ArrayMap;

import animation.AnimConfigList;
import app.anim.AnimTarget;
import snapshots.Snapshot;

/**
 * One transition of a target: the from and to values by property, per-property flags (bit 1: the
 * value is relative), its tag and its configs.
 */
public final class TransitionParams {
    public ArrayMap fromValues;
    public ArrayMap durations;
    public ArrayMap values;
    public AnimTarget target;
    public Object tag;
    public AnimConfigList config;

    /** Copies a snapshot's values into map; a null snapshot adds none. */
    public void fill(ArrayMap map, Snapshot snapshot) {
        if (snapshot != null) map.putAll(snapshot.values);
    }
}
