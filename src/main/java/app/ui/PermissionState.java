/*
 * Holds a reference to a multiple-permissions requester and defines the two possible permission
 * outcomes.
 */
package app.ui;

import app.permissions.MultiplePermissionsRequester;

public final class PermissionState {

    public MultiplePermissionsRequester permissionsRequester;

    /**
     * Possible results of permission requests
     */
    public enum PermissionResult {
        GRANTED, DENIED
    }

}
