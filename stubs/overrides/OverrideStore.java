/* Stand-in for the ads/billing helper SDK's debug overrides (the SDK is not served). */
package overrides;

import java.util.HashMap;
import java.util.Map;

public final class OverrideStore {
    public final Map<String, String> values = new HashMap<>();
}
