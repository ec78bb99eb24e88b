package app.ui;

import android.view.View;

import app.main.MainActivity2;
import com.welvelia.shades.widgets.TipsLayout;
import com.yandex.div.internal.parser.ListValidator;
import com.yandex.div.internal.parser.ValueValidator;

import java.util.List;

public final class FieldValidators implements zj.n_2.b_2, ValueValidator, ListValidator {

    /**
     * Zero counts as valid here. The value must be a Long or the cast throws.
     */
    @Override
    public boolean isValid(Object value) {
        return (Long) value >= 0L;
    }

    @Override
    public boolean isValid(List list) {
        return list.size() >= 1;
    }

    /**
     * Hides the Wi-Fi tip view, if one exists, once the request completes.
     */
    @Override
    public void b(zj.a_2 permissionRequester) {
        zj.g_2 multiple = (zj.g_2) permissionRequester;
        PermissionState.PermissionResult it = PermissionState.PermissionResult.GRANTED;
        int defaultValue = MainActivity2.defaultValue;
        View wifiTipView = TipsLayout.wifiTipView;
        if (wifiTipView != null) wifiTipView.setVisibility(8);
    }

}
