/*
 * Acts on an untyped target according to kind; only kind 0 is handled, so any other kind makes run
 * do nothing, and kind 0 needs a SeekBarViewModel target or the cast throws.
 */
package com.welvelia.shades.media;

public final class ForwardingRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ForwardingRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Kind 0 commits the seek on a SeekBarViewModel.
        switch (kind) {
            case 0:
                ((SeekBarViewModel) target).commitSeek();
            break;
        }
    }
}
