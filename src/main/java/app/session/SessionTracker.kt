/*
 * Contract for reacting to session id changes, exposing whether tracking is on and which report
 * type it serves.
 */
package app.session

public interface SessionTracker {

    public val isEnabled: Boolean

    public val reportType: ReportType

    public fun onSessionChanged(sessionDetails: SessionDetails)

    public data class SessionDetails(
        val sessionId: String
    )

    public enum class ReportType {
        CRASHLYTICS,
        PERFORMANCE,
        MATT_SAYS_HI
    }
}
