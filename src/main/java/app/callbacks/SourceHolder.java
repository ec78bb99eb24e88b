/*
 * Implements yj2 by holding one rq0 source set at construction.
 */
package app.callbacks;

import yads.rq0;
import yads.yj2;

public final class SourceHolder implements yj2 {
    public final rq0 source;

    public SourceHolder(rq0 source) {
        this.source = source;
    }
}
