package animation.frame;

import android.util.ArrayMap;

import app.anim.AnimTarget;
import app.property.AnimProperty;
import app.property.IntAnimProperty;
import app.update.Updater;
import util.Bits;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Animation bookkeeping of one target: the items that run its transitions, the transitions by tag
 * (propertyMap) and the updater that hands the values to its listeners.
 */
public final class AnimationState {
    public ArrayList animList;
    public ArrayList updateList;
    /** The started items. */
    public ConcurrentLinkedQueue<AnimationItem> items;
    /** Tags whose items ended in the current frame. */
    public ArrayList endList;
    public ArrayMap propertyMap;
    public AnimTarget target;
    public Updater updater;
    /** Items of transitions added since the last frame; they start on the next one. */
    public final ConcurrentLinkedQueue<AnimationItem> queued = new ConcurrentLinkedQueue<>();
    /** Transitions held back from running. */
    public final ArrayList<TransitionParams> pending = new ArrayList<>();

    public boolean hasRunning() {
        return !items.isEmpty() || !queued.isEmpty();
    }

    public static boolean containsProperty(AnimProperty property, AnimProperty[] properties) {
        return Bits.isRelated(property, properties);
    }

    public static void setValue(AnimTarget target, AnimProperty property, Number value) {
        if (property instanceof IntAnimProperty) {
            target.setIntValue((IntAnimProperty) property, value.intValue());
        } else {
            target.setFloatValue(property, value.floatValue());
        }
    }

    /** Queues one item for each property of the transition. */
    public void addParams(long time, TransitionParams params) {
        propertyMap.put(params.tag, params);
        for (int i = 0; i < params.values.size(); i++) {
            AnimationItem item = new AnimationItem();
            item.target = target;
            item.property = (AnimProperty) params.values.keyAt(i);
            item.styleProvider = params.config;
            item.easing = params.config.getEase(item.property);
            item.fromValue = (Number) params.fromValues.get(item.property);
            item.bind(params);
            queued.add(item);
        }
    }

    /**
     * Starts the queued items at the animator's time (a new item takes its property over from a
     * running one where it stands), moves the running ones on by delta milliseconds and hands the
     * values to the listeners. The ids (none are passed) are not used.
     */
    public void applyFrame(long[] ids, long time, long delta) {
        for (AnimationItem item; (item = queued.poll()) != null; ) {
            Object params = propertyMap.get(item.tag);
            cancelAll(false, new AnimProperty[]{item.property});
            if (params != null) propertyMap.put(item.tag, params);
            items.add(item);
            item.start(target, time);
        }
        for (AnimationItem item : items) {
            if (item.isActive() && (!item.controller.running || item.controller.step(delta))) {
                item.finish(true);
            }
            updater.sendMessage(Updater.CHANGED, item.tag, item.getState(), null);
            if (!item.isActive()) {
                items.remove(item);
                endList.add(item.tag);
            }
        }
        commit();
        for (Object tag : endList) {
            if (!hasTag(tag)) endTag(tag, true);
        }
        endList.clear();
    }

    boolean hasTag(Object tag) {
        for (AnimationItem item : items) {
            if (item.tag == tag) return true;
        }
        for (AnimationItem item : queued) {
            if (item.tag == tag) return true;
        }
        return false;
    }

    /**
     * Stops the items of the given properties (all when none are given) where they stand; with
     * resetSpeed their properties' speed is dropped too.
     */
    public void cancelAll(boolean resetSpeed, AnimProperty[] properties) {
        ArrayList<Object> tags = new ArrayList<>();
        for (ConcurrentLinkedQueue<AnimationItem> list : new ConcurrentLinkedQueue[]{items, queued}) {
            for (AnimationItem item : list) {
                if (properties.length > 0 && !containsProperty(item.property, properties)) continue;
                item.finish(false);
                list.remove(item);
                tags.add(item.tag);
                if (resetSpeed) target.setDoubleValue(item.property, 0);
            }
        }
        for (Object tag : tags) {
            if (!hasTag(tag)) endTag(tag, false);
        }
    }

    /** Hands the values sent since the last commit to the listeners. */
    public void commit() {
        updater.update();
    }

    /** Drops a transition whose items are all done (success false when they were ended or cancelled). */
    public void endTag(Object tag, boolean success) {
        propertyMap.remove(tag);
    }
}
