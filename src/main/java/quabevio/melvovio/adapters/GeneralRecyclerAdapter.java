/*
 * Holds a list and passes row type, row creation and binding to the owner. The owner receives
 * positions, not items; getItem maps a position to whatever list is current.
 */
package quabevio.melvovio.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A RecyclerView adapter over a list of items; the owner (GeneralRecyclerInterface) makes and
 * fills the rows.
 */
public class GeneralRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Not final, so setDataset can replace the list; the caller's list is used directly, not
     * copied.
     */
    private List<T> mDataset;
    private final GeneralRecyclerInterface<VH> mOwner;

    public GeneralRecyclerAdapter(List<T> dataset, GeneralRecyclerInterface<VH> owner) {
        mDataset = dataset;
        mOwner = owner;
    }

    /** Shows these items instead; call notifyDataSetChanged after. */
    public void setDataset(List<T> dataset) {
        mDataset = dataset;
    }

    public T getItem(int position) {
        return mDataset.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so no row is bound and getItem is not called for it.
        return mDataset == null ? 0 : mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mOwner.getItemViewType(position);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return mOwner.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        mOwner.bindView(holder, position);
    }
}
