/*
 * Base for anything an animation drives. Subclasses supply the animated object through getTarget,
 * and a mapping between properties and indexes through indexOf and getPropertyAt. This class keeps
 * per-target values in ArrayMaps keyed by property or by index. Each target lazily owns one
 * AnimationState from getState, and ClearTask reads that state to decide whether a property's
 * stored double can be reset. Work goes from dispatch to runNow, which by default runs it inline,
 * and subclasses override either. Integer.MAX_VALUE and Float.MAX_VALUE act as no-value markers:
 * the base getters return them when there is no target, and the base setters skip them.
 */
package app.anim;

import android.os.Handler;
import android.util.ArrayMap;

import app.property.AnimProperty;
import app.property.IntAnimProperty;
import animation.frame.AnimationItem;
import animation.frame.AnimationState;
import app.update.Updater;
import app.util.SampleBuffer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AnimTarget<T> {
    public static final ArrayMap CACHE = new ArrayMap();
    /**
     * Starts at Integer.MAX_VALUE and is decremented before use, so the first target gets id
     * Integer.MAX_VALUE - 1 and later targets count down.
     */
    public static final AtomicInteger ID_COUNTER = new AtomicInteger(Integer.MAX_VALUE);
    public AnimationState state;
    public final Handler handler = new Handler();
    public final int id = ID_COUNTER.decrementAndGet();
    public long startTime;
    /**
     * Keys are either property objects or Integer indexes from indexOf; the constructor fills the
     * index entries and getFloatValue reads them.
     */
    public final ArrayMap minVisibleChanges = new ArrayMap();
    public final ArrayMap objectValues = new ArrayMap();
    public final ArrayMap<Object, Double> doubleValues = new ArrayMap();

    /**
     * Pairs a sample buffer with a ClearTask that already points back at this holder; the task's
     * property and targetRef must be set before it runs.
     */
    public static final class AnimHolder {
        public final SampleBuffer buffer = new SampleBuffer();
        public final ClearTask task;

        public AnimHolder() {
            ClearTask clearTask = new ClearTask();
            clearTask.holder = this;
            task = clearTask;
        }
    }

    public static final class ClearTask implements Runnable {
        public AnimHolder holder;
        public AnimProperty property;
        public WeakReference<AnimTarget> targetRef;

        @Override
        public final void run() {
            // A cleared reference means the target is gone, and then nothing is reset, not even
            // the buffer.
            AnimTarget target = this.targetRef.get();
            if (target != null) {
                AnimationState state = target.getState();
                Iterator<AnimationItem> it = state.items.iterator();
                boolean running = false;
                while (it.hasNext()) {
                    AnimationItem other = it.next();
                    // One item on the same property in the state's concurrent queue is enough to
                    // count it as still animated.
                    if (other.property.equals(this.property)) {
                        running = true;
                        break;
                    }
                }
                // No running animation uses the property any more, so its stored value is reset.
                if (!running) {
                    target.setDoubleValue(this.property, 0.0d);
                }
                // The buffer is emptied whether or not the property is still animated, and its
                // values array, if present, is zeroed in place.
                SampleBuffer buffer = this.holder.buffer;
                buffer.samples.clear();
                if (buffer.values != null) {
                    Arrays.fill(buffer.values, 0.0f);
                }
            }
        }
    }

    public abstract T getTarget();

    public abstract int indexOf(AnimProperty animProperty);

    public void setIntValue(IntAnimProperty property, int value) {
        Object target = getTarget();
        // Integer.MAX_VALUE is skipped because it is the marker getIntValue returns when there is
        // no target.
        if (target != null && value != Integer.MAX_VALUE) {
            property.setIntValue(value, target);
        }
    }

    public void setFloatValue(AnimProperty property, float value) {
        Object target = getTarget();
        // 3.4028235E38f is Float.MAX_VALUE, the marker getPropertyValue returns when there is no
        // target, so it is never written.
        if (target != null && value != 3.4028235E38f) {
            property.setValue(target, value);
        }
    }

    public final void setDoubleValue(AnimProperty property, double value) {
        // Float.MAX_VALUE widened to double is ignored, so the marker never enters doubleValues;
        // getDoubleValue reports 0 for a property that was never stored.
        if (value != 3.4028234663852886E38d) {
            this.doubleValues.put(property, Double.valueOf(value));
        }
    }

    public int getIntValue(IntAnimProperty property) {
        Object target = getTarget();
        if (target != null) {
            return property.getIntValue(target);
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Looks the property up directly first, then by its indexOf number, then falls back to
     * getDefaultValue. For a ViewTarget and ALPHA there is no direct entry, indexOf gives 4, and
     * the constructor mapped 4 to 0.00390625, which is returned.
     */
    public float getFloatValue(Object property) {
        Float value = (Float) this.minVisibleChanges.get(property);
        if (value == null && (property instanceof AnimProperty)) {
            int index = indexOf((AnimProperty) property);
            if (index != -1) {
                value = (Float) this.minVisibleChanges.get(index);
            }
        }
        return value != null ? value.floatValue() : getDefaultValue();
    }

    public final double getDoubleValue(AnimProperty property) {
        Double value = (Double) this.doubleValues.get(property);
        return value != null ? value.doubleValue() : 0.0d;
    }

    /**
     * In ViewTarget these indexes are the rotations (9 to 11), ALPHA, AUTO_ALPHA, FOREGROUND and
     * BACKGROUND (4, 14, 7, 8), and SCALE_X and SCALE_Y (2, 3).
     */
    public AnimTarget() {
        mapFloat(0.1f, 9, 10, 11);
        mapFloat(0.00390625f, 4, 14, 7, 8);
        mapFloat(0.002f, 2, 3);
    }

    public float getDefaultValue() {
        return 1.0f;
    }

    public void runNow(Runnable task) {
        task.run();
    }

    /**
     * Without an override, dispatch and runNow both run the task at once on the calling thread.
     */
    public void dispatch(Runnable task) {
        runNow(task);
    }

    public boolean isSupported() {
        return true;
    }

    /**
     * The first call builds the state with empty lists, an empty concurrent item queue, an empty
     * property map and a new Updater, and links it back to this target; later calls return that
     * same object.
     */
    public final AnimationState getState() {
        if (this.state == null) {
            AnimationState newState = new AnimationState();
            newState.animList = new ArrayList<>();
            newState.updateList = new ArrayList<>();
            newState.items = new ConcurrentLinkedQueue<>();
            newState.endList = new ArrayList<>();
            newState.propertyMap = new ArrayMap<>();
            newState.target = this;
            newState.updater = new Updater();
            this.state = newState;
        }
        return this.state;
    }

    public boolean isAlive() {
        return true;
    }

    public boolean isIntProperty(AnimProperty property) {
        return property instanceof IntAnimProperty;
    }

    public void onAnimationEnd(boolean isSuccess) {
    }

    public float getPropertyValue(AnimProperty property) {
        Object target = getTarget();
        if (target != null) {
            return property.getValue(target);
        }
        return Float.MAX_VALUE;
    }

    public abstract AnimProperty getPropertyAt(int index);

    /**
     * A later call for the same index overwrites the earlier value.
     */
    public final void mapFloat(float value, int... props) {
        for (int prop : props) {
            this.minVisibleChanges.put(Integer.valueOf(prop), Float.valueOf(value));
        }
    }
}
