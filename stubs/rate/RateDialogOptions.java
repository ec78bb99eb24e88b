/* Stand-in for the ads/billing helper SDK's rate dialog options (the SDK is not served). */
package rate;

import config.PremiumSettings;

public final class RateDialogOptions {
    public PremiumSettings.RateDialogType dialogType;
    public RateDialog.RateDialogMode dialogMode;
    public RateStyle dialogStyle;
    public Integer maxRatings;
    public Integer sessionCount;
    public String supportEmail;
    public String supportEmailVip;
}
