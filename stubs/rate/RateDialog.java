/* Stand-in for the ads/billing helper SDK's rate dialog modes (the SDK is not served). */
package rate;

public final class RateDialog {
    public enum RateDialogMode { VALIDATE_INTENT, NONE }
}
