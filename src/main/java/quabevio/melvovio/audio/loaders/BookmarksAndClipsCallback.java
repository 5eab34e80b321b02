/*
 * Bridges a LoaderManager to a BookmarksReceiver. onCreateLoader reads the product id and sort
 * order from the argument bundle and builds a BookmarksAndClipsLoader, and onLoadFinished passes
 * the loaded list straight to the receiver.
 */
package quabevio.melvovio.audio.loaders;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import quabevio.melvovio.audio.data.AudioBookmarkData;

import java.util.List;
import java.util.Objects;

public class BookmarksAndClipsCallback implements LoaderManager.LoaderCallbacks<List<AudioBookmarkData>>
{
    private final Context mContext;
    private final BookmarksReceiver mReceiver;

    public BookmarksAndClipsCallback(Context context, BookmarksReceiver receiver)
    {
        mContext = context;
        mReceiver = receiver;
    }

    @NonNull
    @Override
    public Loader<List<AudioBookmarkData>> onCreateLoader(int id, @Nullable Bundle args)
    {
        // The bundle is required, so starting the loader without arguments throws
        // NullPointerException. A missing "ProductID" becomes -1 and a missing "Sort" becomes 1.
        long product = Objects.requireNonNull(args).getLong("ProductID", -1);
        int sort = args.getInt("Sort", 1);
        return new BookmarksAndClipsLoader(mContext, product, sort);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<List<AudioBookmarkData>> loader)
    {
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<AudioBookmarkData>> loader, List<AudioBookmarkData> data)
    {
        mReceiver.onLoadedBookmarks(data);
    }
}
