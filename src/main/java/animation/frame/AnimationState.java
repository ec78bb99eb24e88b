package animation.frame;

import android.util.ArrayMap;

import app.anim.AnimTarget;
import app.state.RunningAnim;
import app.update.Updater;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Animation bookkeeping of one target: its running property animations and its listeners.
 */
public final class AnimationState {
    public ArrayList animList;
    public ArrayList updateList;
    public ConcurrentLinkedQueue<RunningAnim> runningAnims;
    public ArrayList endList;
    public ArrayMap propertyMap;
    public AnimTarget target;
    public Updater updater;

    public boolean hasRunning() {
        return !runningAnims.isEmpty();
    }
}
