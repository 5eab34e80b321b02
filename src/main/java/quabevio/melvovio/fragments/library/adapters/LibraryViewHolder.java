/*
 * Holds direct references to the child views of one library row, so the adapter can bind data
 * without searching the view tree each time. The constructor runs every lookup once, when the
 * holder is created, and whoever binds the row then reads the public final fields. findViewById
 * returns null for an id that the inflated layout lacks, so any field here can be null when a row
 * layout leaves out that view.
 */
package quabevio.melvovio.fragments.library.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import quabevio.melvovio.R;
import quabevio.melvovio.UXControl.BaseTextView;
import quabevio.melvovio.fragments.library.views.DownloadProgressView;

public class LibraryViewHolder extends RecyclerView.ViewHolder {

    public final View container;
    public final CardView cardView;
    public final CheckBox checkBox;
    public final ImageView coverImage;
    public final DownloadProgressView progressView;
    public final ImageView overflow;
    public final View gripper;
    public final BaseTextView titleView;
    public final BaseTextView subTitleView;
    public final ImageView downloadArrow;
    public final ImageView downloadBibleArrow;
    public final View downloadCancel;
    public final View startContainer;
    public final BaseTextView audioProgressText;
    public final TextView viewPurchased;
    public final TextView gridDownloadingLabel;
    public final CheckBox selected;
    public final View subscriptionMask;

    /**
     * containerView goes to the RecyclerView base class as itemView and is also kept in container,
     * so both refer to the same root view.
     */
    public LibraryViewHolder(View containerView) {
        super(containerView);
        container = containerView;
        cardView = containerView.findViewById(R.id.cardView);
        checkBox = containerView.findViewById(R.id.checkbox);
        coverImage = containerView.findViewById(R.id.cover_image);
        progressView = containerView.findViewById(R.id.downloading_progress_panel);
        overflow = containerView.findViewById(R.id.overflow);
        gripper = containerView.findViewById(R.id.gripper);
        // The title is found with the id from androidx.media's R class rather than the app's own
        // R, so the row layout must declare that id for titleView to be set.
        titleView = containerView.findViewById(androidx.media.R.id.title);
        subTitleView = containerView.findViewById(R.id.sub_title);
        downloadArrow = containerView.findViewById(R.id.download_arrow);
        downloadBibleArrow = containerView.findViewById(R.id.download_bible_arrow);
        downloadCancel = containerView.findViewById(R.id.stop_download);
        startContainer = containerView.findViewById(R.id.start_container);
        audioProgressText = containerView.findViewById(R.id.audio_progress_text);
        viewPurchased = containerView.findViewById(R.id.view_all_purchased);
        gridDownloadingLabel = containerView.findViewById(R.id.downloading_label);
        selected = containerView.findViewById(R.id.selected);
        subscriptionMask = containerView.findViewById(R.id.subscription_mask);
    }
}
