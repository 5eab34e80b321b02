/*
 * Loads the annotation records for one product on a background thread, in a chosen sort order, and
 * wraps each one as an AudioBookmarkData. Before loading, it may run a one-time pass that rescales
 * stored timestamps. A boolean in the default shared preferences records whether that pass is
 * still pending.
 */
package quabevio.melvovio.audio.loaders;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.loader.content.AsyncTaskLoader;
import androidx.preference.PreferenceManager;

import quabevio.melvovio.audio.data.AudioBookmarkData;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnnotationManager;
import unnamed.DataContext;
import unnamed.QueryBuilder;
import unnamed.ManagedTableRecord;
import unnamed.ObjectArray;
import unnamed.QueryResult2;
import unnamed.TimestampId;

public class BookmarksAndClipsLoader extends AsyncTaskLoader<List<AudioBookmarkData>>
{
    private final long mProductId;
    private final int  mSort;

    public BookmarksAndClipsLoader(@NonNull Context context, long productId, int sort)
    {
        super(context);
        mProductId = productId;
        mSort = sort;
    }

    /**
     * Preference key for the pending-repair flag. GetNeedsAnnotationCreationUpdate reads it with a
     * default of true, so the repair runs on the first load when no value has been stored yet.
     */
    static private String ANNOTATION_UPDATE_KEY = "NEEDS_AUDIO_ANNOTATION_UPDATE";

    public boolean GetNeedsAnnotationCreationUpdate()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        return prefs.getBoolean(ANNOTATION_UPDATE_KEY, true);
    }

    public void SetNeedsAnnotationCreationUpdate(boolean bval)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        prefs.edit().putBoolean(ANNOTATION_UPDATE_KEY, bval).apply();
    }

    @Override
    public void onStartLoading()
    {
        // Every start forces a new loadInBackground instead of reusing an earlier result.
        forceLoad();
    }

    @Override
    public List<AudioBookmarkData> loadInBackground()
    {
        boolean repair = GetNeedsAnnotationCreationUpdate();

        if(repair)
        {


            // Records whose created date lies beyond the current time in seconds hold milliseconds;
            // their created and modified dates are converted to seconds.

            AnnotationManager mgr = AnnotationManager.getInstance();
            DataContext ctx = mgr.GetManagedDataContext();
            // Suppose the clock reads N seconds. A created_date of 1000·N milliseconds is greater
            // than N, so it matches and is divided by 1000 back to N. A value already stored in
            // seconds is not above N and is skipped.
            String filter = String.format("SELECT id FROM %s WHERE created_date > %d", ManagedTableRecord.TableName().toJavaString(), System.currentTimeMillis() / 1000);
            QueryBuilder query = new QueryBuilder(ManagedTableRecord.TableName());
            query.setFilterString(filter, null);
            QueryResult2 result = ctx.query(query, false);
            for (int i = 0; i < result.items.size(); i++) {
                TimestampId id = (TimestampId) result.get(i);
                ManagedTableRecord record = new ManagedTableRecord(id.value, mgr);
                long created = record.getInt64AtColumnNamed("created_date");
                record.putInt64AtColumnNamed("created_date", created / 1000);
                long modified = record.getInt64AtColumnNamed("modified_date");
                record.putInt64AtColumnNamed("modified_date", modified / 1000);
                record.Save();
            }
            // The flag is cleared only after every matching record has been saved. If an exception
            // is thrown mid-loop, the flag stays set and the pass runs again on the next load.
            SetNeedsAnnotationCreationUpdate(false);
        }

        ArrayList<AudioBookmarkData> data = new ArrayList<>();
        AnnotationManager annotations = AnnotationManager.getInstance();

        ObjectArray array = annotations.getSortedAnnotations(mSort, mProductId);
        // A null or empty annotation array leaves the empty list created above, so the result is
        // an empty list rather than null.
        if(array != null && array.length != 0)
        {
            final int count = array.length;
            data = new ArrayList<>(count);

            for (int i = 0; i < count; i++)
            {
                ManagedTableRecord annotation = (ManagedTableRecord) array.elements[i];
                data.add(new AudioBookmarkData(annotation));
            }
        }

        return data;
    }
}
