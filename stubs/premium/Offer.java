/* Stand-in for the ads/billing helper SDK's offer record (the SDK is not served). */
package premium;

import com.android.billingclient.api.SkuDetails;

public final class Offer {
    public final String sku;
    public final String skuType;
    public final SkuDetails skuDetails;

    public Offer(String sku, String skuType, SkuDetails skuDetails) {
        this.sku = sku;
        this.skuType = skuType;
        this.skuDetails = skuDetails;
    }
}
