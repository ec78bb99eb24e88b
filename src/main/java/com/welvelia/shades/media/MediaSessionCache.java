package com.welvelia.shades.media;

import android.media.session.MediaController;

import java.util.HashMap;
import java.util.List;

/**
 * The active media sessions by package name. Guarded by the map itself, because the session
 * listener and the background loader both use it.
 */
public final class MediaSessionCache {
    public final HashMap<String, MediaController> sessions = new HashMap<>();

    /**
     * Replaces the tracked sessions with the given active controllers. A null list clears them.
     */
    public final void updateSessions(List<MediaController> controllers) {
        synchronized (sessions) {
            sessions.clear();
            if (controllers != null) {
                for (MediaController controller : controllers) {
                    sessions.put(controller.getPackageName(), controller);
                }
            }
        }
    }
}
