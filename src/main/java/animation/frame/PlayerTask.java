/*
 * Type 0 cancels the given properties on a target's state. Any other type handles a player update.
 * It subtracts the update's count from the pending count and records any new pending value. Once
 * the count reaches 0, it copies one timeline per slot, works out the reported position, and
 * publishes once.
 */
package animation.frame;

import app.anim.AnimTarget;
import checks.Assertions;
import media.Timeline;
import player.ExpandableViewStates;
import player.LinearGradient;
import player.MediaPeriodInfo;
import player.PlayerCore;
import properties.AnimProperty;
import source.AnimationFlags;

import java.util.Arrays;
import java.util.List;

public final class PlayerTask implements Runnable {

	public final int type;
	public final Object target;
	public final Object argument;

	public PlayerTask(int type, Object target, Object argument) {
		this.type = type;
		this.target = target;
		this.argument = argument;
	}

	@Override
	public final void run() {
		switch(this.type) {
			case 0:
				AnimTarget host = (AnimTarget)this.target;
				host.getState().cancel((AnimProperty[])this.argument);
				return;
			default:
				PlayerCore core = (PlayerCore)this.target;
				ExpandableViewStates.Update update = (ExpandableViewStates.Update)this.argument;
				// Updates are published only when the pending count drops to exactly 0, so a batch
				// of updates yields one publish.
				int pending = core.pendingCount -= update.count;
				boolean positionChanged = true;
				if(update.updateFlag) {
					core.pendingValue = update.newValue;
					core.pendingUpdate = true;
				}

				if(pending == 0) {
					Timeline timeline = update.info.timeline;
					// Going from a non-empty timeline to an empty one resets the window index to
					// -1 and its position to 0.
					if(!core.playbackInfo.timeline.isEmpty() && timeline.isEmpty()) {
						core.currentWindowIndex = -1;
						core.currentWindowPosition = 0L;
					}

					if(!timeline.isEmpty()) {
						List timelines = Arrays.asList(((LinearGradient)timeline).timelines);
						// The combined timeline must hold one timeline per slot; the check
						// enforces equal counts before the copy.
						Assertions.check(timelines.size() == core.slots.size());

						for(int index = 0; index < timelines.size(); ++index) {
							((PlayerCore.Slot)core.slots.get(index)).timeline = (Timeline)timelines.get(index);
						}
					}

					// -9223372036854775807L marks an unset position
					long positionUs = -9223372036854775807L;
					if(core.pendingUpdate) {
						// The position counts as unchanged only when the period id matches and the
						// position equals the last reported one.
						if(update.info.periodId.equals(core.playbackInfo.periodId)) {
							if(update.info.positionUs == core.playbackInfo.reportedPositionUs) {
								positionChanged = false;
							}
						}

						if(positionChanged) {
							if(!timeline.isEmpty() && !update.info.periodId.isAd()) {
								MediaPeriodInfo info = update.info;
								AnimationFlags.PeriodId periodId = info.periodId;
								long infoPositionUs = info.positionUs;
								Object periodUid = periodId.periodUid;
								Timeline.Period period = core.period;
								timeline.getPeriodByUid(periodUid, period);
								// Non-ad periods are shifted by the period's offset within its window, e.g.
								// positionUs 1000000 + positionInWindowUs 500000 = 1500000.
								positionUs = infoPositionUs + period.positionInWindowUs;
							} else {
								positionUs = update.info.positionUs;
							}
						}
					} else {
						// Without a pending update no position change is reported and positionUs
						// stays unset.
						positionChanged = false;
					}

					// Cleared before publish so the next batch starts with no pending update.
					core.pendingUpdate = false;
					core.publish(update.info, 1, positionChanged, core.pendingValue, positionUs);
				}

				return;
		}
	}
}
