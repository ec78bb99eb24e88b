package app.premium.relaunch;

/**
 * The helper SDK's relaunch (its offer shown when the app is opened again).
 */
public final class Relauncher {

    /**
     * Marks an activity as one of the app's own setup steps; it declares nothing.
     */
    public interface Callback {
    }
}
