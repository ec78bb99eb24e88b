/*
 * Runs a switch in the stored direction on a payload chosen by kind: kind 0 calls
 * PlaybackSwitcher.switchTo on it, any other kind calls b on it with the direction.
 */
package com.welvelia.shades.media;

public final class SwitchRunnable implements Runnable {
    public final int direction;
    public final Object payload;
    public final int kind;

    public SwitchRunnable(int direction, int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
        this.direction = direction;
    }
    @Override
    public final void run() {
        switch(kind) {
            case 0:
                PlaybackSwitcher.switchTo((PlaybackSwitcher) payload, direction);
                break;
            default:
                ((l3.g_2.c_2)payload).b(direction);
                break;
        }
    }
}
