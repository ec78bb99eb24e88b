/*
 * Serves three roles by kind: 0 forwards target and argument to kb0.b, 1 to zn0.a, and any other
 * kind reports the target PlaybackEvent's error to the listener passed in. Each kind must be
 * paired with matching types, since every cast happens at invoke time.
 */
package app.callbacks;

import app.playback.PlaybackEvent;
import app.player.PlayerApi;
import app.util.Observable;

import yads.af_2;
import yads.ce2;
import yads.kb0;
import yads.me2;
import yads.mf1;
import yads.ye_2;
import yads.zn0;

public final class KindedInvoker implements mf1, Observable.Observer {
    public final int kind;
    public final Object target;

    public KindedInvoker(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void invoke(Object o) {
        switch (kind) {
            case 0:
                kb0.b((ye_2) target, (af_2) o);
                return;
            case 1:
                zn0.a((ce2) target, (me2) o);
                return;
            default:
                {
                    PlaybackEvent event = (PlaybackEvent) target;
                    ((PlayerApi.PlayerListener) o).onPlayerError(event.error);
                    return;
                }
        }
    }
}
