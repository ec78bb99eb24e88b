/*
 * Implements LoadReference so that cancel only makes the static SvgDivImageLoader.c call and holds
 * no state of its own.
 */
package app.div.svg;

import com.yandex.div.core.images.LoadReference;
import com.yandex.div.svg.SvgDivImageLoader;

public final class SvgLoadReference implements LoadReference {

    @Override
    public final void cancel() {
        SvgDivImageLoader.c();
    }
}
