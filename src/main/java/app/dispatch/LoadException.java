/*
 * Checked exception that carries a load failure's cause together with the MediaInfo it concerns.
 */
package app.dispatch;

import media.MediaInfo;

public final class LoadException extends Exception {
    public final MediaInfo info;

    public LoadException(Exception exc, MediaInfo info) {
        super(exc);
        this.info = info;
    }
}
