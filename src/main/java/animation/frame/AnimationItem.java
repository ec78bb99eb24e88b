/*
 * Tracks one property's animation on a target through the state field: 0 at first, 1 after start,
 * 3 after finish, with 1 and 2 counted as active. bind copies the target value, tag and flags from
 * TransitionParams. start then builds the controller once, writes any from value, applies a
 * max-speed setting, and lets applyPosition store the start/end pair on the controller, finishing
 * at once if nothing would move. finish writes the end value or marks the result dirty, stops the
 * controller and resets the parent's state to 0. getState fills one reused PropertyValue.
 */
package animation.frame;

import animation.AnimConfigList;
import app.anim.AnimTarget;
import app.animation.listener.PropertyValue;
import timing.FrameHandle;
import app.property.IntAnimProperty;
import app.property.AnimProperty;
import controllers.AnimationController;
import controllers.ControllerFactory;
import util.Bits;
import ease.EaseFactory;

import java.util.Objects;

public final class AnimationItem {

	public AnimationController controller;
	public AnimConfigList styleProvider;
	public EaseFactory.EaseStyle easing;
	/**
	 * Bit 1 makes offset relative to the current value in applyPosition; bind fills this from the
	 * durations map.
	 */
	public long flags;
	public long lastValue;
	/**
	 * Stays -1 until start stores the frame time it was given.
	 */
	public long startTime = -1L;
	public long elapsed;
	public int state = 0;
	/**
	 * Absolute end value, or the delta added to the current value when flag bit 1 is set.
	 */
	public Number offset;
	public AnimProperty property;
	public AnimationItem parent;
	public AnimTarget target;
	public Number fromValue;
	public Object tag;
	/**
	 * One instance is reused by every getState call, so each call overwrites what earlier callers
	 * hold.
	 */
	public final PropertyValue propertyValue = new PropertyValue();

	public final void start(AnimTarget host, long time) {
		this.state = 1;
		// Clears the shared snapshot's markers so a restarted item doesn't report the previous run
		// as changed or finished.
		this.propertyValue.changed = false;
		this.propertyValue.finished = false;
		this.propertyValue.dirty = false;
		if(this.controller == null) {
			// The controller is built only once and kept across restarts; only its elapsed time is
			// reset below.
			this.controller = ControllerFactory.create(host, this.tag, this.property, this.styleProvider);
		}

		this.startTime = time;
		AnimationController current = this.controller;
		if(current != null) {
			current.elapsed = 0L;
		}

		// The from value is written to target before applyPosition reads the starting value from
		// host.
		Number from = this.fromValue;
		if(from != null) {
			AnimProperty fromProperty = this.property;
			if(fromProperty instanceof IntAnimProperty) {
				this.target.setIntValue((IntAnimProperty)fromProperty, from.intValue());
			} else {
				this.target.setFloatValue(fromProperty, from.floatValue());
			}
		}

		// combine falls back to Float.MAX_VALUE when nothing is configured, so only a real max
		// speed is written to host.
		float maxSpeed = (Float)this.styleProvider.combine(this.tag, this.property, AnimConfigList.maxSpeedCombiner, Float.MAX_VALUE);
		if(maxSpeed != Float.MAX_VALUE) {
			host.setDoubleValue(this.property, maxSpeed);
		}

		// When applyPosition reports nothing to move, finish(true) ends the item at once; state is
		// already 1, so finish does act.
		if(!this.applyPosition(host, this.controller)) {
			this.finish(true);
		} else {
			current = this.controller;
			if(!current.running && !current.running) {
				// The controller starts only if it has a from or to value, and prepare runs before
				// computeValue so the frame handle gets its first value.
				if(current.fromValue != null || current.toValue != null) {
					current.running = true;
					current.elapsed = 0L;
					current.prepare();
					if(current.frameHandle != null) {
						current.frameHandle.value = current.computeValue();
					}
				}

			}
		}
	}

	public final boolean isActive() {
		int current = this.state;
		return current == 1 || current == 2;
	}

	public final void bind(TransitionParams params) {
		// flags keeps its previous value when no duration is stored for this property.
		this.offset = (Number)params.values.get(this.property);
		this.tag = params.tag;
		Long duration = (Long)params.durations.get(this.property);
		if(duration != null) {
			this.flags = duration.longValue();
		}

	}

	/**
	 * Reads the current value from host, works out the end, and stores {current, end} on the
	 * controller. Example: current 5 with offset 3 and bit 1 gives {5, 8} and true. With offset 5,
	 * no bit 1 and easing off, current equals end and the result is false. With easing on and a
	 * nonzero velocity, it animates even when the two are equal.
	 */
	public final boolean applyPosition(AnimTarget host, AnimationController controller) {
		AnimProperty property = this.property;
		if(property instanceof IntAnimProperty) {
			Number offset = this.offset;
			long flags = this.flags;
			int current = host.getIntValue((IntAnimProperty) property);
			int end = offset.intValue();
			// relative target: the offset is added to the current value
			if(Bits.hasFlag(flags, 1L)) {
				end += current;
			}

			if((!EaseFactory.isOn(this.easing.style) || this.target.getDoubleValue(this.property) == 0.0D) && current == end) {
				return false;
			}

			controller.intValues = new int[] { current, end };
			FrameHandle handle = controller.frameHandle;
			if(handle != null) {
				handle.value = controller.computeValue();
				return true;
			}
		} else {
			Number offset = this.offset;
			long flags = this.flags;
			float current = host.getPropertyValue(property);
			float end = offset.floatValue();
			// relative target: the offset is added to the current value
			if(Bits.hasFlag(flags, 1L)) {
				end += current;
			}

			if((!EaseFactory.isOn(this.easing.style) || this.target.getDoubleValue(this.property) == 0.0D) && current == end) {
				return false;
			}

			controller.floatValues = new float[] { current, end };
			FrameHandle handle = controller.frameHandle;
			if(handle != null) {
				handle.value = controller.computeValue();
			}
		}

		return true;
	}

	public final void finish(boolean apply) {
		// Acts only while active, so calls after state 3 do nothing.
		if(this.isActive()) {
			this.property.getName();
			Objects.toString(this.tag);
			this.property.getName();
			if(this.property instanceof IntAnimProperty) {
				this.controller.release();
			} else {
				AnimationController current = this.controller;
				current.target.getPropertyValue(current.property);
			}

			// State becomes 3 before the end value is written, so getState reports finished from
			// here on.
			this.state = 3;
			if(apply) {
				AnimationController current = this.controller;
				AnimProperty currentProperty = current.property;
				if(currentProperty instanceof IntAnimProperty) {
					int[] intValues = current.intValues;
					int intEnd;
					// The end is the second element of the pair, or the only one. With no values,
					// MAX_VALUE is used as a marker and nothing is written. For example, {5, 8}
					// writes 8.
					if(intValues != null && intValues.length != 0) {
						if(intValues.length > 1) {
							intEnd = intValues[1];
						} else {
							intEnd = intValues[0];
						}
					} else {
						intEnd = Integer.MAX_VALUE;
					}

					if(intEnd != Integer.MAX_VALUE) {
						current.target.setIntValue((IntAnimProperty) currentProperty, intEnd);
					}
				} else {
					float[] floatValues = current.floatValues;
					float floatEnd;
					if(floatValues != null && floatValues.length != 0) {
						if(floatValues.length > 1) {
							floatEnd = floatValues[1];
						} else {
							floatEnd = floatValues[0];
						}
					} else {
						floatEnd = Float.MAX_VALUE;
					}

					if(floatEnd != Float.MAX_VALUE) {
						current.target.setFloatValue(currentProperty, floatEnd);
					}
				}

				if(current.running) {
					current.running = false;
				}
			} else {
				// Without apply, the target keeps its current value and the snapshot is marked
				// dirty instead.
				this.propertyValue.dirty = true;
				AnimationController current = this.controller;
				if(current.running) {
					current.running = false;
				}
			}

			if(this.parent != null) {
				this.parent.state = 0;
			}
		}

	}

	public final PropertyValue getState() {
		if(this.property instanceof IntAnimProperty) {
			// The value is read fresh from target on each call rather than taken from the
			// controller.
			this.propertyValue.value = this.target.getIntValue((IntAnimProperty) this.property);
		} else {
			this.propertyValue.value = this.target.getPropertyValue(this.property);
		}

		this.propertyValue.property = this.property;
		// Velocity is read only when easing is on; otherwise it is reported as 0.
		if(EaseFactory.isOn(this.easing.style)) {
			this.propertyValue.velocity = (float)this.target.getDoubleValue(this.property);
		} else {
			this.propertyValue.velocity = 0.0F;
		}

		this.propertyValue.controller = this.controller;
		this.propertyValue.finished = this.state == 3;
		return this.propertyValue;
	}
}
