package app.animation.state;

/**
 * What a row of the permissions screen asks for; onResume refreshes each kind its own way.
 */
public enum PermissionType {
    DUAL_SIM, BLUETOOTH, ACCESSIBILITY, WRITE_SETTINGS, MIUI_PERMISSION_EDITOR, NOTIFICATIONS
}
