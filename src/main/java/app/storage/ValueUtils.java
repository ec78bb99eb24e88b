/*
 * Holds small static helpers for timeouts, string joining and JSON lookup, and also serves as an
 * event callback and a value validator.
 */
package app.storage;

import com.applovin.impl.sdk.utils.JsonUtils;
import com.applovin.impl.x4_2;
import com.yandex.div.internal.parser.ValueValidator;
import com.yandex.div.storage.database.DatabaseOpenHelperProvider;

import events.EventDispatcher;

import java.util.concurrent.TimeUnit;

import listeners.EventListener;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ValueUtils implements DatabaseOpenHelperProvider, ValueValidator, EventDispatcher.Event {
    /**
     * Converts the timeout to milliseconds first, so 5 with TimeUnit.SECONDS becomes 5000.
     */
    public static x4_2 toTimeoutConfig(String key, long timeout, TimeUnit unit) {
        return x4_2.a(key, Long.valueOf(unit.toMillis(timeout)));
    }

    public static String concatAll(String a, String b, String c, String d, String e) {
        return new StringBuilder(a)
                .append(b)
                .append(c)
                .append(d)
                .append(e)
                .toString();
    }

    /**
     * The key comes first here but second in the JsonUtils call, with a new empty JSONArray passed
     * as the fallback argument.
     */
    public static JSONArray getJsonArray(String key, JSONObject obj) {
        return JsonUtils.getJSONArray(obj, key, new JSONArray());
    }

    @Override
    public void invoke(Object t) {
        ((EventListener) t).getClass();
    }

    @Override
    public boolean isValid(Object value) {
        // Zero counts as valid, so 0 passes and -1 fails. A non-Long value throws
        // ClassCastException, and null throws NullPointerException on unboxing.
        return ((Long) value) >= 0L;
    }
}
