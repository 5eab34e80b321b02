/*
 * Binds a list of DownloadItem to rows inflated from first_run_download_item. Each bind copies the
 * item's cover, title and progress into the row's three views, so a changed progress shows only
 * after the adapter is notified or swapArray is called.
 */
package quabevio.melvovio.fragments.updatedfirstrun;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import quabevio.melvovio.R;

import java.util.List;

/**
 * Rows of the first-run download list: cover, title and a progress bar per Bible being downloaded.
 */
public class DownloadsAdapter extends RecyclerView.Adapter<DownloadsAdapter.ViewHolder> {
    /**
     * The caller's list is kept by reference, so progress the caller writes into its items appears
     * on the next bind.
     */
    private List<DownloadItem> mItems;

    public DownloadsAdapter(List<DownloadItem> items) {
        mItems = items;
    }

    /** Shows the given items instead of the current ones. */
    public void swapArray(List<DownloadItem> items) {
        mItems = items;
        // Redraws every row, since the adapter is not told which items differ.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.first_run_download_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position lies in the range getItemCount reported, so the list must not shrink without a
        // notify.
        DownloadItem item = mItems.get(position);
        holder.icon.setImageDrawable(item.icon);
        holder.title.setText(item.title);
        // The bar shows the item's progress percent as last written by the caller.
        holder.progress.setProgress(item.progress);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final ProgressBar progress;

        ViewHolder(View view) {
            super(view);
            // Looked up once per row view and reused on every rebind of that row.
            icon = view.findViewById(R.id.download_icon);
            title = view.findViewById(R.id.download_title);
            progress = view.findViewById(R.id.download_progress);
        }
    }
}
