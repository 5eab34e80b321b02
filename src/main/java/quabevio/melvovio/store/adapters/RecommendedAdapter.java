/*
 * Keeps its own copy of the recommended products and binds each into a recommended item row,
 * loading the cover with Picasso. Ownership is read from the library each time a row is bound, and
 * it decides both the button's label and what its tap does. The page is reached only through the
 * Callback given at construction. swapList replaces the whole copy and redraws all rows.
 */
package quabevio.melvovio.store.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import quabevio.melvovio.R;
import quabevio.melvovio.fragments.library.data.Element;

import com.squareup.picasso.Picasso;

import core.otBook.library.otLibrary;

import java.util.ArrayList;
import java.util.List;

import unnamed.DocumentProduct;

/**
 * The products recommended on the legacy product page, one row each: cover, title, subtitle and a
 * button. A product the library already owns shows "Open" and opens it; any other shows its list
 * price (or "Buy") and starts its purchase. Tapping the row opens the product's page.
 */
public class RecommendedAdapter extends RecyclerView.Adapter<RecommendedAdapter.ViewHolder> {

    /** What the rows ask of the page that shows them. */
    public interface Callback {
        /**
         * Called when the row itself, outside the button, is tapped.
         */
        void itemClicked(Element element);

        /**
         * Called when the button of a product that is not owned is tapped.
         */
        void itemBuyClicked(Element element);

        /**
         * Called with the product id when the button of an owned product is tapped.
         */
        void openBook(long productId);
    }

    private final Callback mCallback;
    private final List<Element> mElements = new ArrayList<Element>();

    public RecommendedAdapter(Callback callback) {
        mCallback = callback;
    }

    /** Shows these products instead of the current ones; null shows none. */
    public void swapList(List<Element> elements) {
        // Copied, so later changes to the caller's list reach the adapter only through the next
        // swapList.
        mElements.clear();
        if (elements != null) {
            mElements.addAll(elements);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_recommended_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Element element = mElements.get(position);
        holder.title.setText(element.getProductName());
        holder.subtitle.setText(element.getSubtitle());
        // Clearing the image and cancelling any load still under way for a recycled holder keeps
        // an earlier cover off this row.
        if (TextUtils.isEmpty(element.getImgLink())) {
            Picasso.get().cancelRequest(holder.cover);
            holder.cover.setImageDrawable(null);
        } else {
            Picasso.get().load(element.getImgLink()).into(holder.cover);
        }
        // A product missing from the library counts as not owned, the same as one present but not
        // owned.
        DocumentProduct document = otLibrary.getInstance().getDocument(element.getProductId());
        final boolean owned = document != null && document.isOwned();
        if (owned) {
            holder.buy.setText(R.string.store_buy_button_open);
        } else if (!TextUtils.isEmpty(element.getListPrice())) {
            holder.buy.setText(element.getListPrice());
        } else {
            holder.buy.setText(R.string.library_item_buy);
        }
        // Both listeners are set again on each bind and use the owned value captured now, so a
        // recycled row never keeps the previous product's action; a change of ownership shows only
        // after the row is bound again.
        holder.buy.setOnClickListener(v -> {
            if (owned) {
                mCallback.openBook(element.getProductId());
            } else {
                mCallback.itemBuyClicked(element);
            }
        });
        holder.itemView.setOnClickListener(v -> mCallback.itemClicked(element));
    }

    @Override
    public int getItemCount() {
        return mElements.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;
        final TextView subtitle;
        final Button buy;

        ViewHolder(View view) {
            super(view);
            cover = view.findViewById(R.id.recommended_cover);
            title = view.findViewById(R.id.recommended_title);
            subtitle = view.findViewById(R.id.recommended_subtitle);
            buy = view.findViewById(R.id.recommended_buy);
        }
    }
}
