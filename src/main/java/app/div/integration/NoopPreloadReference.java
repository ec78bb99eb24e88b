/*
 * A PreloadReference whose cancel only forwards to the static a() on its companion.
 */
package app.div.integration;

import com.yandex.div.core.DivPreloader;

public final class NoopPreloadReference implements DivPreloader.PreloadReference {
    @Override
    public final void cancel() {
        DivPreloader.PreloadReference.Companion.a();
    }
}
