/*
 * Entry point for loader management. getInstance builds a LoaderManagerImpl from an owner and its
 * view-model store, and LoaderCallbacks is the create, finish and reset contract for loaders.
 */
package ui.loader;

import android.os.Bundle;

import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.t_2;
import androidx.loader.content.Loader;

public abstract class LoaderManager {

    public interface LoaderCallbacks<D> {
        Loader<D> onCreateLoader(int id, Bundle args);

        void onLoadFinished(Loader<D> loader, D data);

        void onLoaderReset(Loader<D> loader);
    }

    public static LoaderManagerImpl getInstance(t_2 owner) {
        // The owner must also be a ViewModelStoreOwner or the cast throws. Each call returns a new
        // instance.
        return new LoaderManagerImpl(owner, ((ViewModelStoreOwner) owner).getViewModelStore());
    }
}
