package com.welvelia.shades.media;

import android.graphics.drawable.Drawable;

/**
 * One player button: its icon, what a tap runs, and its content description. All may be null for
 * the placeholder entry.
 */
public final class MediaAction {
    public final Drawable drawable;
    public final Runnable action;
    public final CharSequence contentDescription;

    public MediaAction(Drawable drawable, Runnable action, CharSequence contentDescription) {
        this.drawable = drawable;
        this.action = action;
        this.contentDescription = contentDescription;
    }
}
