/*
 * Drives all frame animations from one shared instance registered as a frame callback. Each frame
 * it measures the time since the last frame, smooths it over five slots and clamps it to 16, and
 * adds it to totalTime. For every supported target with running items, it posts a FrameUpdateTask
 * carrying the total and the step. While any target still has items it stays registered. Otherwise
 * it resets its timing and removes itself from the thread-local dispatcher. Registration happens
 * on the main thread, directly or through handler message 0.
 */
package animation.frame;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.ArrayMap;
import animation.AnimConfig;
import animation.AnimConfigList;
import app.anim.AnimTarget;
import snapshots.Snapshot;
import com.welvelia.shades.animation.Folme;
import timing.FrameCallbackDispatcher;
import util.Bits;

import java.util.ArrayList;
import java.util.Iterator;

public final class FrameAnimator implements FrameCallbackDispatcher.FrameCallback {

	/**
	 * Bound to the main looper, so message 0 registers the callback on the main thread whose
	 * thread-local dispatcher holds it.
	 */
	public static final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public final void handleMessage(Message message) {
			if(message.what == 0) {
				FrameAnimator.registerFrameCallback();
			} else {
				super.handleMessage(message);
			}

		}
	};
	public ArrayList animations;
	/**
	 * Ring of the last five frame deltas, indexed by frameIndex modulo 5.
	 */
	public long[] frameDeltas;
	public boolean running;
	public int frameIndex;
	public long lastFrameTime;
	/**
	 * Volatile because ScheduleTask reads it, possibly from another thread, as the start time of
	 * new animations.
	 */
	public volatile long totalTime;

	public static void tryClean(AnimTarget target) {
		AnimationState state = target.getState();
		// Cleans only targets with bit 1 set in their startTime field, and only once nothing is
		// running or no items remain.
		if(Bits.hasFlag(target.startTime, 1L) && (!state.hasRunning() || state.items.isEmpty())) {
			Folme.clean(new AnimTarget[]{target});
		}

	}

	public static AnimationState prepareAnimation(AnimTarget target, long time, Snapshot from, Snapshot to, AnimConfigList config) {
		AnimationState state = target.getState();
		// durations starts empty, so bind leaves each item's flags unchanged; fromValues and
		// values come from the two snapshots.
		TransitionParams params = new TransitionParams();
		params.fromValues = new ArrayMap();
		params.durations = new ArrayMap();
		params.values = new ArrayMap();
		params.target = target;
		params.fill(params.fromValues, from);
		params.fill(params.values, to);
		params.tag = to.tag;
		params.config = config;
		to.apply(config);
		long flags = 0L;

		for(Iterator iterator = config.configs.iterator(); iterator.hasNext(); ) {
			AnimConfig animConfig = (AnimConfig)iterator.next();
			// the results of these checks leave the flags unchanged
			if(!Bits.isValid(animConfig.relatedProperty)) {
				Bits.isRelated(null, animConfig.relatedProperty);
			}
		}

		if(Bits.hasFlag(flags, 1L)) {
			state.pending.add(params);
		} else {
			state.addParams(time, params);
		}

		return state;
	}

	public static void registerFrameCallback() {
		FrameAnimator animator = FrameAnimator.InstanceHolder.INSTANCE;
		// The running flag makes repeated calls register the animator only once until it stops.
		if(!animator.running) {
			animator.running = true;
			ThreadLocal<FrameCallbackDispatcher> threadInstance = FrameCallbackDispatcher.threadInstance;
			if(threadInstance.get() == null) {
				threadInstance.set(new FrameCallbackDispatcher());
			}

			FrameCallbackDispatcher dispatcher = threadInstance.get();
			ArrayList<FrameCallbackDispatcher.FrameCallback> callbacks = dispatcher.callbacks;
			// A frame is requested from the Choreographer only when the dispatcher has no
			// callbacks, since an existing callback already keeps frames coming.
			if(callbacks.size() == 0) {
				if(dispatcher.frameRequester == null) {
					dispatcher.frameRequester = new FrameCallbackDispatcher.FrameRequester(dispatcher.choreographer);
				}

				FrameCallbackDispatcher.FrameRequester requester = dispatcher.frameRequester;
				requester.choreographer.postFrameCallback(requester.callback);
			}

			if(!callbacks.contains(animator)) {
				callbacks.add(animator);
			}
		}

	}

	/**
	 * Averages the nonzero slots and uses that in place of the raw delta, then caps it at 16.
	 * Example: slots {16, 17, 0, 0, 0} give 33 / 2 = 16. Slots {33, 34, 0, 0, 0} average 33, which
	 * is capped to 16. When all slots are 0, the raw delta is used.
	 */
	public final long smoothDelta(long delta) {
		long[] deltas = this.frameDeltas;
		long sum = 0L;
		int count = 0;

		for(long value : deltas) {
			sum += value;
			if(value > 0L) {
				++count;
			}
		}

		long average;
		if(count > 0) {
			average = sum / count;
		} else {
			average = 0L;
		}

		if(average > 0L) {
			delta = average;
		}

		return (long)Math.ceil((float)(delta > 16L? 16L : delta) / 1.0F);
	}

	@Override
	public final boolean doAnimationFrame(long frameTime) {
		long delta;
		// lastFrameTime 0 marks the first frame, which advances by 0.
		if(this.lastFrameTime == 0L) {
			this.lastFrameTime = frameTime;
			delta = 0L;
		} else {
			delta = frameTime - this.lastFrameTime;
			this.lastFrameTime = frameTime;
		}

		this.frameDeltas[this.frameIndex % 5] = delta;
		++this.frameIndex;
		long smoothed = this.smoothDelta(delta);
		this.totalTime += smoothed;
		long total = this.totalTime;
		Folme.getTargets(this.animations);
		// animations is reused each frame: passed to getTargets, walked, then cleared before
		// returning.
		Iterator targets = this.animations.iterator();

		while(targets.hasNext()) {
			AnimTarget target = (AnimTarget)targets.next();
			if(target.isSupported() && target.getState().hasRunning()) {
				target.runNow(new FrameUpdateTask(this, target, total, smoothed));
			}

			tryClean(target);
		}

		boolean hasItems = false;
		Iterator remaining = this.animations.iterator();

		while(remaining.hasNext()) {
			if(!((AnimTarget)remaining.next()).getState().items.isEmpty()) {
				hasItems = true;
				break;
			}
		}

		this.animations.clear();
		if(hasItems) {
			// Returning false keeps the animator registered while any target still has items.
			return false;
		}

		this.running = false;
		this.totalTime = 0L;
		this.lastFrameTime = 0L;
		ThreadLocal<FrameCallbackDispatcher> threadInstance = FrameCallbackDispatcher.threadInstance;
		if(threadInstance.get() == null) {
			threadInstance.set(new FrameCallbackDispatcher());
		}

		FrameCallbackDispatcher dispatcher = threadInstance.get();
		dispatcher.delayedCallbacks.remove(this);
		ArrayList<FrameCallbackDispatcher.FrameCallback> callbacks = dispatcher.callbacks;
		int index = callbacks.indexOf(this);
		if(index >= 0) {
			// The slot is set to null rather than removed, so other callbacks keep their
			// positions; listDirty marks the list as changed for the dispatcher.
			callbacks.set(index, null);
			dispatcher.listDirty = true;
		}

		return true;
	}

	public static final class InstanceHolder {

		/**
		 * The holder class defers creation until first use; the static block sets up the five-slot
		 * ring and target list before any frame runs.
		 */
		public static final FrameAnimator INSTANCE = new FrameAnimator();

		static {
			INSTANCE.frameDeltas = new long[]{0L, 0L, 0L, 0L, 0L};
			INSTANCE.frameIndex = 0;
			INSTANCE.animations = new ArrayList();
		}
	}
}
