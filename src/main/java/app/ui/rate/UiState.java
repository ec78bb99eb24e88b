/*
 * Immutable snapshot of the rating dialog's view. It records which of five stars are selected,
 * whether the feedback and rate buttons show, the feedback button's text resource, and whether the
 * rate button is enabled. States are replaced, not changed: copy builds the next one from the
 * current one, and equals and hashCode compare all nine fields.
 */
package app.ui.rate;

import app.ui.BundleValidator;


public final class UiState {
    public final boolean feedbackButtonShow;
    /**
     * Resource id of the feedback button label; copy carries it over, so only the constructor can
     * set a new one.
     */
    public final int feedbackButtonTextRes;
    public final boolean rateButtonEnabled;
    public final boolean rateButtonShow;
    /**
     * One flag per star, first to fifth; the click listeners in this package select leading runs,
     * such as stars one to four.
     */
    public final boolean star1Selected;
    public final boolean star2Selected;
    public final boolean star3Selected;
    public final boolean star4Selected;
    public final boolean star5Selected;

    /**
     * Parameters come in display order with the stars first, not in field declaration order; most
     * share the boolean type, so swapped arguments still compile.
     */
    public UiState(boolean star1Selected, boolean star2Selected, boolean star3Selected, boolean star4Selected, boolean star5Selected, boolean feedbackButtonShow, int feedbackButtonTextRes, boolean rateButtonShow, boolean rateButtonEnabled) {
        this.star1Selected = star1Selected;
        this.star2Selected = star2Selected;
        this.star3Selected = star3Selected;
        this.star4Selected = star4Selected;
        this.star5Selected = star5Selected;
        this.feedbackButtonShow = feedbackButtonShow;
        this.feedbackButtonTextRes = feedbackButtonTextRes;
        this.rateButtonShow = rateButtonShow;
        this.rateButtonEnabled = rateButtonEnabled;
    }

    // Copies the state with the first star always selected and the feedback text resource kept.
    public static UiState copy(UiState uiState, boolean star2Selected, boolean star3Selected, boolean star4Selected, boolean star5Selected, boolean feedbackButtonShow, boolean rateButtonShow, boolean rateButtonEnabled) {
        // A null uiState throws NullPointerException here.
        int feedbackButtonTextRes = uiState.feedbackButtonTextRes;
        uiState.getClass();
        // The seven flags are stars two to five, then feedback shown, rate shown and rate enabled;
        // for example, copy(s, true, true, true, false, true, false, false) selects stars one to
        // four and shows only the feedback button.
        return new UiState(true, star2Selected, star3Selected, star4Selected, star5Selected, feedbackButtonShow, feedbackButtonTextRes, rateButtonShow, rateButtonEnabled);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UiState)) {
            return false;
        }
        UiState uiState = (UiState) obj;
        // The text resource is compared too, so states that differ only in label are unequal.
        return this.star1Selected == uiState.star1Selected && this.star2Selected == uiState.star2Selected && this.star3Selected == uiState.star3Selected && this.star4Selected == uiState.star4Selected && this.star5Selected == uiState.star5Selected && this.feedbackButtonShow == uiState.feedbackButtonShow && this.feedbackButtonTextRes == uiState.feedbackButtonTextRes && this.rateButtonShow == uiState.rateButtonShow && this.rateButtonEnabled == uiState.rateButtonEnabled;
    }

    public int hashCode() {
        // Starts from star1's Boolean hash times 31 and folds in the next five flags through
        // hashCombineBool with 31. It then adds the text resource, folds rateButtonShow and adds
        // rateButtonEnabled's hash, so equal states hash equally.
        int hash = BundleValidator.hashCombineBool(BundleValidator.hashCombineBool(BundleValidator.hashCombineBool(BundleValidator.hashCombineBool(BundleValidator.hashCombineBool(Boolean.hashCode(this.star1Selected) * 31, 31, this.star2Selected), 31, this.star3Selected), 31, this.star4Selected), 31, this.star5Selected), 31, this.feedbackButtonShow);
        int hashWithText = BundleValidator.hashCombineBool((hash + this.feedbackButtonTextRes) * 31, 31, this.rateButtonShow);
        return Boolean.hashCode(this.rateButtonEnabled) + hashWithText;
    }

    public String toString() {
        // Lists all nine fields by name in constructor order.
        return new StringBuilder("UiState(star1Selected=").append(this.star1Selected)
                .append(", star2Selected=").append(this.star2Selected)
                .append(", star3Selected=").append(this.star3Selected)
                .append(", star4Selected=").append(this.star4Selected)
                .append(", star5Selected=").append(this.star5Selected)
                .append(", feedbackButtonShow=").append(this.feedbackButtonShow)
                .append(", feedbackButtonTextRes=").append(this.feedbackButtonTextRes)
                .append(", rateButtonShow=").append(this.rateButtonShow)
                .append(", rateButtonEnabled=").append(this.rateButtonEnabled).append(")").toString();
    }
}
