/*
 * Implements op2 by holding one mj0 source set at construction.
 */
package app.callbacks;

import yads.mj0;
import yads.op2;

public final class SourceHolderB implements op2 {
    public final mj0 source;

    public SourceHolderB(mj0 source) {
        this.source = source;
    }
}
