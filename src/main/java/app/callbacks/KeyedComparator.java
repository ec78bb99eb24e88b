/*
 * Comparator whose ordering is chosen by kind: 0 and 1 delegate to static compare methods, and
 * other kinds order lists of Ranking.Candidate.
 */
package app.callbacks;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.collect.OrderingChain;
import app.trackselection.PrefsHost;
import app.trackselection.Ranking;
import app.trackselection.TimeOrder;

import yads.mo3;
import yads.uo_2;
import yads.vo_2;

public final class KeyedComparator implements Comparator {
    public final int kind;

    public KeyedComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object o, Object o1) {
        switch (kind) {
            case 0:
                return mo3.a((mo3) o, (mo3) o1);
            case 1:
                return vo_2.a((uo_2) o, (uo_2) o1);
            default:
                {
                    List first = (List) o;
                    List second = (List) o1;
                    // Lists are compared by pickBetter on each list's maximum under PrefsHost,
                    // then by size, then by each list's maximum under TimeOrder, in that order; an
                    // empty list makes Collections.max throw NoSuchElementException.
                    return OrderingChain.start(Ranking.Candidate.pickBetter((Ranking.Candidate) Collections.max(first, new PrefsHost()),
                            (Ranking.Candidate) Collections.max(second, new PrefsHost()))).compareInts(first.size(), second.size())
                            .compareWith((Ranking.Candidate) Collections.max(first, new TimeOrder()),
                            (Ranking.Candidate) Collections.max(second, new TimeOrder()), new TimeOrder()).result();
                }
        }
    }
}
