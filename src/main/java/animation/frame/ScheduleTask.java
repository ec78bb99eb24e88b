/*
 * Prepares an animation between two snapshots at the animator's current total time. If the
 * animator isn't running, it registers the frame callback directly on the main thread, or from
 * another thread by sending message 0 to the main-thread handler.
 */
package animation.frame;

import android.os.Looper;
import animation.AnimConfigList;
import app.anim.AnimTarget;
import snapshots.Snapshot;

public final class ScheduleTask implements Runnable {

	public final FrameAnimator owner;
	public final AnimTarget host;
	public final Snapshot fromState;
	public final Snapshot toState;
	public final AnimConfigList callback;

	public ScheduleTask(FrameAnimator owner, AnimTarget host, Snapshot fromState, Snapshot toState, AnimConfigList callback) {
		this.owner = owner;
		this.host = host;
		this.fromState = fromState;
		this.toState = toState;
		this.callback = callback;
	}

	@Override
	public final void run() {
		FrameAnimator.prepareAnimation(this.host, this.owner.totalTime, this.fromState, this.toState, this.callback);
		if (!this.owner.running) {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				FrameAnimator.registerFrameCallback();
			} else {
				FrameAnimator.handler.sendEmptyMessage(0);
			}
		}

	}
}
