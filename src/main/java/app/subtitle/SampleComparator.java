/*
 * Orders CueInfo entries by descending priority, so priority 7 sorts before priority 3.
 */
package app.subtitle;

import java.util.Comparator;

public final class SampleComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return Integer.compare(((CaptionDecoder.CueInfo) obj2).priority, ((CaptionDecoder.CueInfo) obj).priority);
    }
}
