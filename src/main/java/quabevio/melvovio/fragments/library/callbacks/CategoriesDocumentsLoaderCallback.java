/*
 * Connects a LoaderManager to the library event bus. onCreateLoader builds a
 * CategoriesDocumentsLoader, and onLoadFinished posts its category list as a CategoriesDataEvent
 * tagged with this instance's ID. Subscribers can match that ID against getThreadID. A reset
 * releases nothing.
 */
package quabevio.melvovio.fragments.library.callbacks;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import quabevio.melvovio.fragments.library.data.ICategoryItem;
import quabevio.melvovio.fragments.library.events.EventBusLibrary;
import quabevio.melvovio.fragments.library.events.data.CategoriesDataEvent;
import quabevio.melvovio.fragments.library.loaders.CategoriesDocumentsLoader;
import quabevio.melvovio.fragments.library.util.LibraryUtil;

import java.util.List;

/**
 * calls loader and posts result into event bus
 */

public class CategoriesDocumentsLoaderCallback implements LoaderManager.LoaderCallbacks<List<ICategoryItem>> {
    /**
     * Drawn once per instance from LibraryUtil.generateID, and carried by every event this
     * callback posts.
     */
    private final int ThreadID = LibraryUtil.generateID();
    private Context context;

    public CategoriesDocumentsLoaderCallback(Context context) {
        this.context = context;
    }
    public int getThreadID(){
        return ThreadID;
    }

    @Override
    public Loader<List<ICategoryItem>> onCreateLoader(int id, Bundle args) {
        return new CategoriesDocumentsLoader(context);
    }

    @Override
    public void onLoadFinished(Loader<List<ICategoryItem>> loader, List<ICategoryItem> data) {
        // The loader's list is passed into the event unchanged, with this instance's ID attached.
        EventBusLibrary.getDefault().post(new CategoriesDataEvent(ThreadID,data));
    }

    @Override
    public void onLoaderReset(Loader<List<ICategoryItem>> loader) {

    }
}
