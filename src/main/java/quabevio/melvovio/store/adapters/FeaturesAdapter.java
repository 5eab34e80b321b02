/*
 * Holds its own copy of the features and binds each into a row inflated from the feature item
 * layout, loading the icon with Picasso. swapList replaces the copy and redraws every row, and the
 * holder caches the three views so each row view looks them up once.
 */
package quabevio.melvovio.store.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import quabevio.melvovio.R;
import quabevio.melvovio.store.data.Feature;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The features of a product on the legacy product page, one row each: icon, name, description.
 */
public class FeaturesAdapter extends RecyclerView.Adapter<FeaturesAdapter.ViewHolder> {

    /**
     * A copy, so later changes to the caller's list reach the adapter only through the next
     * swapList.
     */
    private final List<Feature> mFeatures = new ArrayList<Feature>();

    /** Shows these features instead of the current ones; null shows none. */
    public void swapList(List<Feature> features) {
        mFeatures.clear();
        if (features != null) {
            mFeatures.addAll(features);
        }
        // A full refresh, since the old and new lists are not compared.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_feature_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Feature feature = mFeatures.get(position);
        holder.name.setText(feature.getName());
        holder.description.setText(feature.getDescription());
        // A recycled holder may still have a load under way for an earlier feature; cancelling it
        // and clearing the image keeps that icon off this row.
        if (TextUtils.isEmpty(feature.getIconUrl())) {
            Picasso.get().cancelRequest(holder.icon);
            holder.icon.setImageDrawable(null);
        } else {
            // Picasso ties the load to the view, so a new load replaces any earlier one for this
            // holder.
            Picasso.get().load(feature.getIconUrl()).into(holder.icon);
        }
    }

    @Override
    public int getItemCount() {
        return mFeatures.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView description;

        ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.feature_icon);
            name = view.findViewById(R.id.feature_name);
            description = view.findViewById(R.id.feature_description);
        }
    }
}
