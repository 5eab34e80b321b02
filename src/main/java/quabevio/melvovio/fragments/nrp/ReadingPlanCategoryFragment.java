/*
 * Lists the reading-plan templates of one category, identified by the CATEGORY_ID argument; each
 * row shows a title and a cover image loaded with Picasso. A TemplatesInCategoryDataCallback for
 * that id drives a LoaderManager load that starts after the first layout. A
 * TemplatesInCategoryDataEvent delivered through EventBusRP to onEvent fills the adapter. Bus
 * registration and loader teardown are tied to onCreate and onDestroy. The fragment builds its own
 * toolbar with a back button and title, and tapping a row logs a Flurry event and pushes
 * ReadingPlanDetailsFragment with the template id, title and source.
 */
package quabevio.melvovio.fragments.nrp;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quabevio.melvovio.R;
import quabevio.melvovio.UXControl.BaseTextView;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.fragments.nrp.callbacks.TemplatesInCategoryDataCallback;
import quabevio.melvovio.fragments.nrp.data.Element;
import quabevio.melvovio.fragments.nrp.events.EventBusRP;
import quabevio.melvovio.fragments.nrp.events.data.TemplatesInCategoryDataEvent;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import com.flurry.android.FlurryAgent;
import com.melvovio.bible.adapters.BetterArrayAdapter;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ReadingPlanCategoryFragment extends OTFragment {

    /**
     * Created per view in onCreateView; its thread id is the loader id used both to start and to
     * destroy the load.
     */
    private TemplatesInCategoryDataCallback data;

    private ListView mCategoryListItems;
    BetterArrayAdapter<Element> mCategoryListItemsAdapter;
    private BetterArrayAdapter<Element> adapter;

    private String mSource;

    /**
     * Unlike the categories fragment, no parent is set here; the arguments must hold CATEGORY_ID
     * and source.
     */
    public static ReadingPlanCategoryFragment newInstance(Bundle args) {
        ReadingPlanCategoryFragment f = new ReadingPlanCategoryFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusRP.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getLong returns 0 when CATEGORY_ID is absent, so a Bundle without the key loads category
        // id 0.
        final long categoryId = getArguments().getLong("CATEGORY_ID");
        data = new TemplatesInCategoryDataCallback(getContext(), categoryId);

        mRootView = inflater.inflate(R.layout.nux_readingplans_category, container, false);
        // Starts the load once, on the root view's first layout, then removes itself so relayouts
        // do not restart it.
        mRootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                getLoaderManager().restartLoader(data.getThreadID(), null, data);
                mRootView.removeOnLayoutChangeListener(this);
            }
        });


        // Falls back to the generic toolbar layout when no toolbar id was set beforehand, that is,
        // when mToolbarID is 0.
        mToolbarID = mToolbarID != 0 ? mToolbarID : R.layout.nux_toolbar_generic1;
        // Inflated with a null parent, so the toolbar stays detached until something adds it.
        mToolbarView = inflater.inflate(mToolbarID, null);

        mToolbarBack = mToolbarView.findViewById(R.id.back);
        mToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mToolbarOptions = mToolbarView.findViewById(R.id.menu_icon);
        // The menu icon is hidden on this screen; only the back button gets a listener.
        mToolbarOptions.setVisibility(View.GONE);


        View mToolbarExtra = mToolbarView.findViewById(R.id.overflow_icon);

        BaseTextView mToolbarTitle = (BaseTextView) mToolbarView.findViewById(R.id.note_title);
        // Shows the inherited mTitle; when inActivity() is true, the title is also set to 16sp
        // SourceSansPro regular.
        mToolbarTitle.setText(mTitle);
        if (inActivity()) {
            mToolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 16);
            mToolbarTitle.setFamilyAndStyle("SourceSansPro", "regular");
        }

        mCategoryListItems = (ListView) mRootView.findViewById(R.id.list);

        mCategoryListItemsAdapter = new BetterArrayAdapter<Element>(getContext(), R.layout.nux_readingplans_category_item) {

            @Override
            public void bindView(View view, Context context, int position) {

                Element item = getItem(position);

                TextView title = (TextView) view.findViewById(R.id.title);
                title.setText(item.getTitle());

                ImageView coverImage = (ImageView) view.findViewById(R.id.coverImage);

                // Each row's cover is requested from Picasso with getImageURL(4097) and loaded
                // into that row's ImageView asynchronously.
                Picasso.get().load(item.getImageURL(4097)).into(coverImage);


            }
        };


        mCategoryListItems.setAdapter(mCategoryListItemsAdapter);

        mCategoryListItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The analytics event is logged on every tap, before navigation.
                FlurryAgent.logEvent("Daily Reading - Selected Reading Template");
                Element clickedItem = mCategoryListItemsAdapter.getItem(position);
                // ReadingPlanDetailsFragment receives TEMPLATE_ID and the title, while source
                // comes from mSource at tap time.
                Bundle args = new Bundle();
                args.putLong("TEMPLATE_ID", clickedItem.getId());
                args.putString("Title", clickedItem.getTitle());
                args.putString("source", mSource);

                getContainer().push(ReadingPlanDetailsFragment.class, args, ReadingPlanCategoryFragment.this);
            }
        });


        // Read after the click listener is attached, which still works because the listener only
        // reads mSource when a row is tapped.
        mSource = getArguments().getString("source");
        otFragmentViewWrapper v = new otFragmentViewWrapper(getContext(), this);
        v.addView(mRootView);
        return v;

    }

    /**
     * Called through EventBusRP for each TemplatesInCategoryDataEvent; the event's elements go to
     * the adapter via swapArray.
     */
    public void onEvent(TemplatesInCategoryDataEvent event) {
        List<Element> elements = event.getData().getElements();
        mCategoryListItemsAdapter.swapArray(elements);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        EventBusRP.getDefault().unregister(this);
        // Uses the same thread id as restartLoader so the matching loader is torn down.
        getLoaderManager().destroyLoader(data.getThreadID());
        super.onDestroy();
    }

    @Override
    public void reset() {

    }

    @Override
    public void onBackPressed() {
        // The toolbar back button also routes here, popping this fragment from the container.
        getContainer().pop(this);
    }

    @Override
    public RelativeLayout getOverrideToolBar() {
        return null;
    }

}
