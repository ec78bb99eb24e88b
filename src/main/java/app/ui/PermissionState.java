package app.ui;

public final class PermissionState {

    public zj.g_2 permissionRequest;

    /**
     * Possible results of permission requests
     */
    public enum PermissionResult {
        GRANTED, DENIED
    }

}
