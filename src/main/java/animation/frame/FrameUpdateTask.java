/*
 * Applies one frame to a target's state at the accumulated time and smoothed step, reports whether
 * its items are now empty, then lets FrameAnimator try cleaning the target.
 */
package animation.frame;

import app.anim.AnimTarget;

public final class FrameUpdateTask implements Runnable {

	public final AnimTarget host;
	public final long startTime;
	public final long frameDelta;

	public FrameUpdateTask(FrameAnimator animator, AnimTarget host, long startTime, long frameDelta) {
		this.host = host;
		this.startTime = startTime;
		this.frameDelta = frameDelta;
	}

	@Override
	public final void run() {
		AnimTarget host = this.host;
		AnimationState state = host.getState();
		state.applyFrame(new long[0], this.startTime, this.frameDelta);
		host.onAnimationEnd(state.items.isEmpty());
		FrameAnimator.tryClean(host);
	}
}
