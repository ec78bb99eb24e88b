/*
 * A Disposable whose close only forwards to the interface's static U() call.
 */
package app.div.integration;

import com.yandex.div.core.Disposable;

public final class EmptyDisposable implements Disposable {

    @Override
    public final void close() {
        Disposable.U();
    }
}
