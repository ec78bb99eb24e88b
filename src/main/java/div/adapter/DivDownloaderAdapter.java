/*
 * Bundles several unrelated callbacks in one class: static string and logging helpers, a Div patch
 * downloader, a value validator, an insets handler and a cancelable marker. Instance methods
 * forward to static methods on other types. The one exception is isValid, the only method that
 * reads the kind chosen at construction.
 */
package div.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.measurement.internal.zzic;
import com.yandex.div.core.downloader.DivDownloader;
import com.yandex.div.core.downloader.DivPatchDownloadCallback;
import com.yandex.div.core.images.LoadReference;
import com.yandex.div.core.view2.Div2View;
import com.yandex.div.histogram.util.Cancelable;
import com.yandex.div.internal.parser.ValueValidator;

import debug.DebugLog;

import java.util.List;

import viewcompat.SwipeHelperContract;
import viewcompat.WindowInsetsState;

import yads.uc_2;

public final class DivDownloaderAdapter implements DivDownloader, ValueValidator, SwipeHelperContract, Cancelable {

    public final int kind;

    public DivDownloaderAdapter(int i2) {
        this.kind = i2;
    }

    /**
     * Concatenates str, then j, then str2; for example buildString(42, "id=", ";") gives "id=42;".
     */
    @NonNull
    public static String buildString(long j, @NonNull String str, @NonNull String str2) {
        return new StringBuilder(str).append(j).append(str2).toString();
    }

    @NonNull
    public static String appendListAndChar(StringBuilder sb, List list, char c) {
        sb.append(list);
        sb.append(c);
        return sb.toString();
    }

    public static void logMessage(zzic measurementManager, String str) {
        measurementManager.zzaV().zzb().zza(str);
    }

    /**
     * Passes str3 as the first argument to DebugLog.log and the concatenation of str and str2 as
     * the second.
     */
    public static void logTagged(String str, String str2, String str3) {
        DebugLog.log(str3, new StringBuilder(str).append(str2).toString());
    }

    @Nullable
    public LoadReference downloadPatch(Div2View div2View, String str, DivPatchDownloadCallback divPatchDownloadCallback) {
        return DivDownloader.a(div2View, str, divPatchDownloadCallback);
    }

    /**
     * For every kind, accepts only Long values of zero or more, so 0 passes and -1 fails. A
     * non-Long argument throws ClassCastException and null throws NullPointerException.
     */
    public boolean isValid(Object obj) {
        switch (this.kind) {
            case 2:
                return ((Long) obj).longValue() >= 0;
            default:
                return ((Long) obj).longValue() >= 0;
        }
    }

    public WindowInsetsState applyInsets(View view, WindowInsetsState insets) {
        return uc_2.a(view, insets);
    }
}
