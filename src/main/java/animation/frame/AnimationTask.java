/*
 * Settles animations for a target through a type-coded task. Type 0 gathers active and queued
 * items. Each matching item with a controller is finished at its end value. An item without one
 * has its offset written directly. Each item sends message 5 with its snapshot. After cancelAll
 * and commit, every distinct tag is ended once.
 */
package animation.frame;

import app.anim.AnimTarget;
import app.property.AnimProperty;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Type 0 settles and cancels the items of the given properties (all when none are given) on an
 * AnimTarget.
 */
public final class AnimationTask implements Runnable {

	public final int type;
	public final Object target;
	public final Object argument;

	public AnimationTask(int type, Object target, Object argument) {
		this.type = type;
		this.target = target;
		this.argument = argument;
	}

	@Override
	public final void run() {
		switch(this.type) {
			case 0: {
				AnimTarget host = (AnimTarget)this.target;
				AnimProperty[] properties = (AnimProperty[])this.argument;
				AnimationState state = host.getState();
				// Collects distinct tags, so an item group sharing a tag gets one endTag call.
				ArrayList tags = new ArrayList();
				ConcurrentLinkedQueue<AnimationItem> items = state.items;
				// Taken before cancelling and committing, so end notifications depend on the queue
				// as it was on entry.
				boolean wasEmpty = items.isEmpty();
				ArrayList<AnimationItem> all = new ArrayList<>();
				if(state.queued.isEmpty()) {
					all.addAll(items);
				} else {
					all.addAll(items);
					all.addAll(state.queued);
				}

				for(AnimationItem item : all) {
					// An empty properties array matches every item.
					if (properties.length > 0 && !AnimationState.containsProperty(item.property, properties)) {
						continue;
					}

					if(item.controller != null) {
						item.finish(true);
						item.getState().changed = true;
					} else {
						AnimationState.setValue(item.target, item.property, item.offset);
					}

					if(!tags.contains(item.tag)) {
						tags.add(item.tag);
					}

					state.updater.sendMessage(5, item.tag, item.getState(), null);
				}

				state.cancelAll(true, properties);
				state.commit();
				if(!wasEmpty) {
					for(Object tag : tags) {
						state.endTag(tag, false);
					}
				}

				tags.clear();
				return;
			}
		}
	}
}
