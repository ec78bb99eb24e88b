package app.ui;

import android.os.Bundle;

import com.welvelia.micontrolcenter.R;
import com.yandex.div.internal.parser.ListValidator;
import com.yandex.div.internal.parser.ValueValidator;

import java.util.List;

import yads.d6_2;
import yads.wq_2;
import yads.xq_2;

public final class BundleValidator implements zj.n_2.a_2, ListValidator, ValueValidator, wq_2, s5.w_2.f_2 {
    @Override
    public void c(zj.a_2 permissionRequester, Object obj) {
        zj.a_2 multiplePermissionsRequester = (zj.g_2) permissionRequester;
        List deniedPermissions = (List) obj;
        multiplePermissionsRequester.e(R.string.permissions_dialog_title, R.string.permissions_dialog_message);
    }

    @Override
    public boolean isValid(Object value) {
        return (Double) value >= 0.0;
    }

    @Override
    public boolean isValid(List list) {
        return list.size() >= 1;
    }

    @Override
    public int d(Object obj) {
        return ((s5.l_2) obj).a.startsWith("OMX.google") ? 1 : 0;
    }

    @Override
    public xq_2 fromBundle(Bundle bundle) {
        return d6_2.a(bundle);
    }
}
