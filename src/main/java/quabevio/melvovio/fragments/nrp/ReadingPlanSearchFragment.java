/*
 * Builds a search screen of reading plan templates: a toolbar with back, a result list and a text
 * field. Every edit of the field reruns search against the sections already loaded in
 * FeaturedTemplatesData and swaps the matches into the list's adapter. Nothing is fetched, so the
 * results stay empty while no sections are loaded. Tapping a result pushes the details screen with
 * the template's id, its title and the source "search", and back pops this screen from its
 * container.
 */
package quabevio.melvovio.fragments.nrp;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quabevio.melvovio.R;
import quabevio.melvovio.UXControl.BaseTextView;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.fragments.nrp.data.Element;
import quabevio.melvovio.fragments.nrp.data.ElementRoot;
import quabevio.melvovio.fragments.nrp.data.FeaturedTemplatesData;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import com.melvovio.bible.adapters.BetterArrayAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Searches the reading plan templates of the plans home (every section's templates) by title; the
 * matches are listed like a category's templates, and tapping one pushes ReadingPlanDetailsFragment.
 */
public class ReadingPlanSearchFragment extends OTFragment {

    /**
     * Created in onCreateView and shared by the list, its click handler and the text watcher.
     */
    private BetterArrayAdapter<Element> mResultsAdapter;

    /** Taps on the screen's background stop here, so they don't reach the screen below. */
    public static void handleClick(View view) {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.readingplans_search, container, false);
        mRootView.setOnClickListener(ReadingPlanSearchFragment::handleClick);

        // A toolbar layout set earlier is kept, and zero falls back to the generic one.
        mToolbarID = mToolbarID != 0 ? mToolbarID : R.layout.nux_toolbar_generic1;
        mToolbarView = inflater.inflate(mToolbarID, null);
        mToolbarBack = mToolbarView.findViewById(R.id.back);
        mToolbarBack.setOnClickListener(view -> onBackPressed());
        mToolbarOptions = mToolbarView.findViewById(R.id.menu_icon);
        mToolbarOptions.setVisibility(View.GONE);
        BaseTextView title = (BaseTextView) mToolbarView.findViewById(R.id.note_title);
        title.setText(getString(R.string.search));
        // Text size and font are overridden only when inActivity() is true.
        if (inActivity()) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setFamilyAndStyle("SourceSansPro", "regular");
        }

        mResultsAdapter = new BetterArrayAdapter<Element>(getContext(), R.layout.nux_readingplans_category_item) {
            @Override
            public void bindView(View view, Context context, int position) {
                Element item = getItem(position);
                ((TextView) view.findViewById(R.id.title)).setText(item.getTitle());
                Picasso.get().load(item.getImageURL(4097)).into((ImageView) view.findViewById(R.id.coverImage));
            }
        };
        ListView list = mRootView.findViewById(R.id.list);
        list.setAdapter(mResultsAdapter);
        // Positions index the adapter's current matches, which are the rows being shown.
        list.setOnItemClickListener((parent, view, position, id) -> {
            Element clickedItem = mResultsAdapter.getItem(position);
            Bundle args = new Bundle();
            args.putLong("TEMPLATE_ID", clickedItem.getId());
            args.putString("Title", clickedItem.getTitle());
            args.putString("source", "search");
            getContainer().push(ReadingPlanDetailsFragment.class, args, ReadingPlanSearchFragment.this);
        });

        EditText field = mRootView.findViewById(R.id.search_field);
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit searches every loaded section again, synchronously and on the UI
                // thread, and the result replaces the whole list.
                mResultsAdapter.swapArray(search(s.toString()));
            }
        });

        otFragmentViewWrapper v = new otFragmentViewWrapper(getContext(), this);
        v.addView(mRootView);
        return v;
    }

    /** The loaded templates whose title holds the query (case ignored), each template once. */
    static List<Element> search(String query) {
        List<Element> matches = new ArrayList<Element>();
        // The query and the titles are both lowercased with the default locale, and the query is
        // also trimmed. So " psalms " matches "Daily Psalms".
        String needle = query.trim().toLowerCase(Locale.getDefault());
        List<ElementRoot> roots = FeaturedTemplatesData.INSTANCE.getRootElements();
        // An empty or all-whitespace query gives no results, so clearing the field clears the
        // list.
        if (needle.isEmpty() || roots == null) {
            return matches;
        }
        // Set.add returns false for an id it already holds. A template listed in several sections
        // is therefore shown once, at its first position. Because add comes last in the condition,
        // only matching templates are recorded.
        Set<Long> seen = new HashSet<Long>();
        for (ElementRoot root : roots) {
            for (Element element : root.getElements()) {
                String title = element.getTitle();
                // Elements with a null title never match.
                if (title != null && title.toLowerCase(Locale.getDefault()).contains(needle) && seen.add(element.getId())) {
                    matches.add(element);
                }
            }
        }
        return matches;
    }

    /**
     * Nothing to reset: the results come only from the field's text.
     */
    @Override
    public void reset() {
    }

    @Override
    public void onBackPressed() {
        // Back pops only this fragment from the container, not the screen below it.
        getContainer().pop(this);
    }

    @Override
    public RelativeLayout getOverrideToolBar() {
        return null;
    }
}
