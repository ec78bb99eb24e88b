package app.ui;

import com.yandex.div.internal.parser.ListValidator;
import com.yandex.div.internal.parser.ValueValidator;

import java.util.List;
import java.util.Map;

public final class CodecValidator implements 
zj.n_2.a_2, ListValidator, ValueValidator, s5.w_2.f_2, r6.g_2.a_2 {

    /**
     * Strictly positive; zero is rejected, unlike FieldValidators.
     */
    @Override
    public boolean isValid(Object value) {
        return (Long) value > 0L;
    }

    @Override
    public boolean isValid(List list) {
        return list.size() >= 1;
    }

    // Accepts COMM and MLLT frames; version 2 frame ids have only three letters.
    @Override
    public boolean b(int majorVersion, int id0, int id1, int id2, int id3) {
        return id0 == 67 && id1 == 79 && id2 == 77 && (id3 == 77 || majorVersion == 2)
                || id0 == 77 && id1 == 76 && id2 == 76 && (id3 == 84 || majorVersion == 2);
    }

    @Override
    public void c(zj.a_2 permissionRequester, Object obj) {
        zj.g_2 multiplePermissionsRequester = (zj.g_2) permissionRequester;
        Map results = (Map) obj;
      
    }

    /**
     * Ranks codecs: 1 for OMX.google and c2.android names, -1 for the MTK raw decoder when
     * f5.f0_2.a_5 is below 26, and 0 otherwise.
     */
    @Override
    public int d(Object obj) {
        String str = ((s5.l_2) obj).a;

        if (!str.startsWith("OMX.google") && !str.startsWith("c2.android")) {
            if (f5.f0_2.a_5 < 26 && str.equals("OMX.MTK.AUDIO.DECODER.RAW")) {
                return -1;
            }
            return 0;
        }
        return 1;
    }

}
