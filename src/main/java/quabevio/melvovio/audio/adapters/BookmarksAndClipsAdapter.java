package quabevio.melvovio.audio.adapters;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import quabevio.melvovio.R;
import quabevio.melvovio.audio.data.AudioBookmarkData;
import quabevio.melvovio.audio.util.AudioUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.LexemeSource;
import unnamed.ManagedTableRecord;
import unnamed.ObjectArray;

/**
 * The rows of an audio product's bookmarks and clips: each shows the annotation's title and
 * modified date, and a tap hands the annotation's audio location to the callback to play.
 */
public class BookmarksAndClipsAdapter extends RecyclerView.Adapter<BookmarksAndClipsAdapter.ViewHolder> {

    /** Told which place to play when a row is tapped. */
    public interface Callback {
        void playAudio(LexemeSource source);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView date;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            date = view.findViewById(R.id.sub_title);
        }
    }

    private final Context mContext;
    private final Callback mCallback;
    private List<AudioBookmarkData> mItems = new ArrayList<AudioBookmarkData>();

    public BookmarksAndClipsAdapter(Context context, Callback callback) {
        mContext = context;
        mCallback = callback;
    }

    /** Shows the given rows instead of the current ones. */
    public void swapList(List<AudioBookmarkData> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.audio_bookmark_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ManagedTableRecord annotation = mItems.get(position).getAnnotation();
        holder.title.setText(annotation.getStringAtColumnNamed("title"));
        holder.date.setText(DateFormat.getDateFormat(mContext).format(new Date(annotation.getInt64AtColumnNamed("modified_date") * 1000L)));
        holder.itemView.setOnClickListener(view -> mCallback.playAudio(AudioUtil.INSTANCE.audioLocationForAnnotation(annotation)));
    }

    /**
     * A tap on a row of the list of bookmarks (the sorted annotations, in row order): the tapped
     * row's annotation is played.
     */
    public static void onBookmarkClicked(BookmarksAndClipsAdapter adapter, ObjectArray bookmarks, View view) {
        int position = ((RecyclerView) view.getParent()).getChildAdapterPosition(view);
        ManagedTableRecord annotation = (ManagedTableRecord) bookmarks.elements[position];
        adapter.mCallback.playAudio(AudioUtil.INSTANCE.audioLocationForAnnotation(annotation));
    }

    /** Taps on a row's inner views do nothing of their own. */
    public static void handleClick(View view) {}

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }
}
