/*
 * Binds a list of reading-plan categories to pill buttons in a RecyclerView; tapping a pill pushes
 * a ReadingPlanCategoryFragment carrying that category's id and title. The list comes in through
 * swapArray and is read directly by the bind and count methods.
 */
package quabevio.melvovio.fragments.nrp.adapters;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import quabevio.melvovio.R;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.fragments.nrp.ReadingPlanCategoryFragment;
import quabevio.melvovio.fragments.nrp.data.Element;

import java.util.List;

//FOR CATEGORIES
public class FeaturedPillsAdapter extends RecyclerView.Adapter<FeaturedPillsAdapter.ViewHolder> {

    /**
     * The list is kept by reference exactly as passed to swapArray and is read on every bind,
     * click and count.
     */
    private List<Element> mElements;
    private OTFragment mFragment;

    public class ViewHolder extends RecyclerView.ViewHolder {
        Button button;
        public ViewHolder(View itemView) {
            super(itemView);
            button = (Button) itemView.findViewById(R.id.button);
        }
    }

    public FeaturedPillsAdapter(OTFragment fragment) {
        mFragment = fragment;
    }

    /**
     * Only replaces the reference; no change notification is sent here, so the caller decides when
     * the RecyclerView redraws.
     */
    public void swapArray(List<Element> elements) {
        mElements = elements;
    }

    @Override
    public FeaturedPillsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View contactView = inflater.inflate(R.layout.readingplan_pill, parent, false);
        return new FeaturedPillsAdapter.ViewHolder(contactView);
    }

    @Override
    public void onBindViewHolder(FeaturedPillsAdapter.ViewHolder holder, final int position) {
        Element category = mElements.get(position);
        holder.button.setText(category.getTitle());
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The element is looked up again when the click happens, using the position
                // captured when the row was bound.
                Element currentCategory = mElements.get(position);
                Bundle bundle = new Bundle();
                bundle.putLong("CATEGORY_ID", currentCategory.getId());
                bundle.putString("Title", currentCategory.getTitle());
                bundle.putString("source", "template_tag_list");
                // If this fragment has no container of its own, the push goes through its parent's
                // container, but mFragment is still passed as the source fragment.
                OTFragment fragment = (mFragment.getContainer() == null) ? mFragment.getParent() : mFragment;
                fragment.getContainer()
                        .push(ReadingPlanCategoryFragment.class, bundle, mFragment);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mElements.size();
    }
}
