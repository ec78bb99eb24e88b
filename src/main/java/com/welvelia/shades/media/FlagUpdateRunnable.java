/*
 * Sets the view model's visible flag to the stored value and calls update only when the flag
 * actually changes, so repeated posts of one value skip update.
 */
package com.welvelia.shades.media;

public final class FlagUpdateRunnable implements Runnable {
    public final SeekBarViewModel target;
    public final boolean value;
    public FlagUpdateRunnable(SeekBarViewModel target, boolean value) {
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        if (target.visible != this.value) {
            target.visible = value;
            target.update();
        }
    }
}
