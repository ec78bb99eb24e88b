/*
 * Immutable value holder for four flags: whether the premium offering, an interstitial ad and the
 * rate UI were shown, and whether this was the first app start. Equality, hashing and the string
 * form each cover exactly these four flags, so two instances with the same flags compare equal and
 * hash alike.
 */
package app.premium.relaunch;

import app.ui.BundleValidator;

public final class RelaunchResult {

    public final boolean premiumOfferingShown, interstitialAdShown, rateUiShown, isFirstAppStart;

    public RelaunchResult(boolean premiumOfferingShown, boolean interstitialAdShown, boolean rateUiShown, boolean isFirstAppStart) {
        this.premiumOfferingShown = premiumOfferingShown;
        this.interstitialAdShown = interstitialAdShown;
        this.rateUiShown = rateUiShown;
        this.isFirstAppStart = isFirstAppStart;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof RelaunchResult) {
            RelaunchResult relaunchResult = (RelaunchResult) obj;
            // Compares all four flags one by one; the instanceof check above also sends null to
            // false.
            return this.premiumOfferingShown == relaunchResult.premiumOfferingShown && this.interstitialAdShown == relaunchResult.interstitialAdShown && this.rateUiShown == relaunchResult.rateUiShown && this.isFirstAppStart == relaunchResult.isFirstAppStart;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds the flags in declaration order: the first flag's hash times 31 is fed to
        // BundleValidator.hashCombineBool with 31 and the second flag, that result with 31 and the
        // third, and the last flag's hash is added with no further multiply.
        int hashCombineBool = BundleValidator.hashCombineBool(BundleValidator.hashCombineBool(Boolean.hashCode(this.premiumOfferingShown) * 31, 31, this.interstitialAdShown), 31, this.rateUiShown);
        return Boolean.hashCode(this.isFirstAppStart) + hashCombineBool;
    }

    @Override
    public final String toString() {
        return "RelaunchResult(premiumOfferingShown=" + this.premiumOfferingShown + ", interstitialAdShown=" + this.interstitialAdShown + ", rateUiShown=" + this.rateUiShown + ", isFirstAppStart=" + this.isFirstAppStart + ")";
    }
}
