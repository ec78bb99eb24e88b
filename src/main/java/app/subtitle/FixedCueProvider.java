/*
 * Subtitle with a single event at time 0: any time at or after 0 gets the stored cue list, and any
 * earlier time gets an empty list.
 */
package app.subtitle;

import app.captions.Cue;
import app.text.Subtitle;

import java.util.Collections;
import java.util.List;

public final class FixedCueProvider implements Subtitle {
    public final List<Cue> cues;

    public FixedCueProvider(List<Cue> list) {
        this.cues = list;
    }

    @Override
    public final long getEventTime(int i2) {
        app.util.Checks.checkArgument(i2 == 0);
        return 0;
    }

    @Override
    public final int getEventTimeCount() {
        return 1;
    }

    @Override
    public final int getNextEventTimeIndex(long j2) {
        // A negative time lies before the one event, giving index 0; from 0 on there is no later
        // event, so the result is -1.
        if (j2 < 0) {
            return 0;
        }
        return -1;
    }

    @Override
    public final List<Cue> getCues(long j2) {
        if (j2 >= 0) {
            return this.cues;
        }
        return Collections.emptyList();
    }
}
