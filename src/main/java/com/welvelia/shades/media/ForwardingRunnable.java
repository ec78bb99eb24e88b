package com.welvelia.shades.media;

import yads.qp2;

public final class ForwardingRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ForwardingRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Kind 0 commits the seek on a SeekBarViewModel. Every other kind casts the target to the
        // type below, else ClassCastException.
        switch (kind) {
            case 0:
                ((SeekBarViewModel) target).commitSeek();
            break;
            default:
                ((qp2) target).b();
            break;
        }
    }
}
