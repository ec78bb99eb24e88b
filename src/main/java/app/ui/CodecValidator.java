package app.ui;

import java.util.Map;

import app.permissions.MultiplePermissionsRequester;
import app.permissions.PermissionUtils;

public final class CodecValidator implements 
PermissionUtils.ResultWithValueCallback<MultiplePermissionsRequester, Map<String, Boolean>> {

    /**
     * A denial the system may still ask about again does nothing here.
     */
    @Override
    public void onResult(MultiplePermissionsRequester permissionRequester, Map<String, Boolean> results) {
    }

}
