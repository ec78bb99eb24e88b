/*
 * Process-wide reviewer-mode state: reviewerFlow holds the flag, starting false, and
 * reviewerStateFlow is built from it. isReviewerModeEnabled returns the flag only while
 * hasReviewerKey succeeds and otherwise writes false into the flow, so the mode stays off without
 * a key.
 */
package app.premium2;

import ar.c1_2;
import ar.d1_2;

public final class ReviewerState {

    public static jk.c_2 configuration;
    public static EventSource preferencesStore;
    public static final c1_2 reviewerFlow = d1_2.a(false);
    public static final ar.o0_2 reviewerStateFlow = ar.h_2.c(reviewerFlow);

    public static boolean isReviewerModeEnabled() {
        if (!hasReviewerKey()) {
            // Without a reviewer key the flag is reset to false.
            Boolean value = false;
            reviewerFlow.getClass();
            reviewerFlow.i(null, value);
            return false;
        }
        return (Boolean) reviewerFlow.getValue();
    }

    public static boolean hasReviewerKey() {
        jk.c_2 store = configuration;
        // An unassigned configuration counts as having no key.
        if (store == null) {
            return false;
        }
        jk.e_2<String> key = ConfigParams.REVIEWER_KEY;
        return !uq.t_2.U((CharSequence) ch.q0_2.a(key, "PH_REVIEWER_KEY", store, key, "get(...)"));
    }
}
