package app.measurement;

import java.util.ArrayList;

import session.WebViewHolder;

// Public SessionRegistry class
public final class SessionRegistry {
    public static final SessionRegistry INSTANCE = new SessionRegistry();

    // Public properties for web sessions and timed sessions
    public final ArrayList<WebViewHolder> webSessions;
    /**
     * Readers in this package wrap both lists in unmodifiable views before iterating.
     */
    public final ArrayList<WebViewHolder> timedSessions;

    // Constructor
    public SessionRegistry() {
        this.webSessions = new ArrayList<>();
        this.timedSessions = new ArrayList<>();
    }
}
