/*
 * Holds a single NotificationController reference, set at construction.
 */
package app.panel;

public final class ControllerRef {
    public final NotificationController controller;

    public ControllerRef(NotificationController controller) {
        this.controller = controller;
    }
}
