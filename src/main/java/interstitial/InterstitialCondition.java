/*
 * Single check that reports whether an interstitial may be shown now.
 */
package interstitial;

public interface InterstitialCondition {
    boolean canShow();
}
