package quabevio.melvovio.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * What a GeneralRecyclerAdapter asks its owner: the row type, a new row and filling a row.
 */
public interface GeneralRecyclerInterface<VH extends RecyclerView.ViewHolder> {
    int getItemViewType(int position);

    VH createViewHolder(ViewGroup parent, int viewType);

    void bindView(VH holder, int position);
}
