package shade;

import com.welvelia.shades.MAccessibilityService;

/**
 * The service as seen by the panel parts that SettingsDefaults hands it to.
 */
public final class ShadeCallbacks {
    public final MAccessibilityService service;

    public ShadeCallbacks(MAccessibilityService service) {
        this.service = service;
    }
}
