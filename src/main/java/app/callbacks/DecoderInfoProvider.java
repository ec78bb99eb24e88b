/*
 * Supplies decoder info lists for a MIME type by handing all three arguments to wk1.a, which may
 * throw rk1.
 */
package app.callbacks;

import java.util.List;

import yads.ok1;
import yads.rk1;
import yads.wk1;

public final class DecoderInfoProvider implements ok1 {
    @Override
    public final List getDecoderInfos(String mimeType, boolean useMetrics, boolean ignoreMetrics) throws rk1 {
        return wk1.a(mimeType, useMetrics, ignoreMetrics);
    }
}
