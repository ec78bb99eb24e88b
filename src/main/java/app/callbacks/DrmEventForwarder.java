/*
 * Forwards each MediaDrm event, with all its arguments unchanged, to handler.a together with the
 * session given at construction.
 */
package app.callbacks;

import android.media.MediaDrm;

import yads.ad0;
import yads.ln0;
import yads.wx0;

public final class DrmEventForwarder implements MediaDrm.OnEventListener {
    public final wx0 handler;
    public final ln0 session;

    public DrmEventForwarder(wx0 handler, ad0 session) {
        this.handler = handler;
        this.session = session;
    }

    @Override
    public final void onEvent(MediaDrm drm, byte[] sessionId, int event, int extra, byte[] data) {
        handler.a(session, drm, sessionId, event, extra, data);
    }
}
