package app.prefs;

import com.welvelia.shades.MAccessibilityService;

/**
 * Runnable that hands a flag fixed at construction to the service's panel manager (fullscreen) each time it
 * runs.
 */
public final class ServiceToggleRunnable implements Runnable
{
    public final MAccessibilityService service;
    public final boolean enabled;
    
    @Override
    public final void run() {
    	final boolean enabled = this.enabled;
        this.service.panelManager.updateFullScreen(enabled);
    }
    
    public ServiceToggleRunnable(final MAccessibilityService service, final boolean enabled) {
        this.service = service;
        this.enabled = enabled;
    }
}
