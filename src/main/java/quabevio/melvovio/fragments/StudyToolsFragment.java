/*
 * Shows a fixed list of six study tools in a RecyclerView and, when a row is tapped, opens the
 * matching destination in split window 2. Tapping a row clears that window's fragment stack,
 * builds an argument bundle and purges the related-content stack. It then either pushes a library
 * list into this fragment's own container, or finishes the hosting activity and pushes the target
 * fragment through FragmentStackManager 250 ms later. The row order built in onCreateView must
 * match the position switches in bindView. The main dimmer is raised at creation on large screens
 * and lowered on destroy.
 */
package quabevio.melvovio.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.UXControl.DividerDecoration;
import quabevio.melvovio.UXControl.ListShadowUtil;
import quabevio.melvovio.UXControl.events.MainDimmerEvent;
import quabevio.melvovio.UXControl.events.UXEventBus;
import quabevio.melvovio.adapters.GeneralRecyclerAdapter;
import quabevio.melvovio.adapters.GeneralRecyclerInterface;
import quabevio.melvovio.fragments.annotations.AnnotationsPagerFragment;
import quabevio.melvovio.fragments.library.LibraryAllFragment;
import quabevio.melvovio.fragments.library.LibraryFavoritesFragment;
import quabevio.melvovio.fragments.library.LibraryFragment;
import quabevio.melvovio.fragments.library.LibraryRecentsFragment;
import quabevio.melvovio.fragments.util.FragmentTargetContainers;
import quabevio.melvovio.relatedcontent.RelatedContent;
import quabevio.melvovio.stylekit.StyleKitView;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.FragmentStackManager;
import quabevio.melvovio.util.UIUtils;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.ah;
import unnamed.ne;

public class StudyToolsFragment extends OTFragment implements GeneralRecyclerInterface<StudyToolsFragment.ViewHolder> {

    private FrameLayout mHeader;
    private FrameLayout mFooter;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private ImageView mTopShadow;
    private ImageView mBottomShadow;
    private CardView mCardView;
    /**
     * Holds the row labels as strings; bindView reads each label back by adapter position.
     */
    private GeneralRecyclerAdapter<String, ViewHolder> mAdapter;

    /**
     * Stores the given bundle as fragment arguments so it survives fragment re-creation.
     */
    public static StudyToolsFragment newInstance(Bundle data) {
        StudyToolsFragment dialog = new StudyToolsFragment();
        dialog.setArguments(data);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_tools_chooser, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mHeader = (FrameLayout) view.findViewById(R.id.header);
        mFooter = (FrameLayout) view.findViewById(R.id.footer);
        mTopShadow = (ImageView) view.findViewById(R.id.top_shadow);
        mBottomShadow = (ImageView) view.findViewById(R.id.bottom_shadow);
        mCardView = (CardView) view.findViewById(R.id.card_view);
        // Giving the root an OnClickListener makes it clickable, so taps on empty areas are
        // consumed here instead of reaching views beneath.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The footer closes the chooser by finishing the hosting activity rather than popping this
        // fragment.
        mFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // List index is the row position, so this order fixes which icon and action each label
        // gets: index 0 is the resource guide and index 5 is add note.
        List<String> data = new ArrayList<>();
        data.add(getString(R.string.resource_guide));
        data.add(getString(R.string.library_favorites));
        data.add(getString(R.string.menu_recently_opened));
        data.add(getString(R.string.settings_open_library));
        data.add(getString(R.string.settings_open_my_notes));
        data.add(getString(R.string.add_note));

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new GeneralRecyclerAdapter<>(data,this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Despite the names, these are scroll measurements, not item indexes. For example,
                // offset 0, extent 400 and range 1000 give lastItem 400 of 1000, so only the
                // bottom shadow should apply.
                int firstItem = mRecyclerView.computeVerticalScrollOffset();
                int lastItem = firstItem + recyclerView.computeVerticalScrollExtent();
                int totalItems = recyclerView.computeVerticalScrollRange();
                ListShadowUtil.handleScroll(firstItem, lastItem, totalItems, 50, mTopShadow, mBottomShadow);
            }
        });

        Drawable drawable = getResources().getDrawable(R.drawable.nux_study_tools_divider);
        DividerDecoration dividerDecoration = new DividerDecoration(drawable);
        mRecyclerView.addItemDecoration(dividerDecoration);
      // Keeps a toolbar layout id already set on the fragment and falls back to the study-tools
      // toolbar only when it is still 0.
      mToolbarID = mToolbarID != 0 ? mToolbarID : R.layout.nux_toolbar_study_tools;
      // Inflated with no parent, so the toolbar view is not attached here; the base fragment
      // decides where it goes.
      mToolbarView = inflater.inflate(mToolbarID, null);
        // The dimmer event is only posted when the screen diagonal exceeds 6 inches. A 7-inch
        // tablet dims the main view; a 5.5-inch phone does not.
        if(UIUtils.getDiagInInches() > 6) {
            UXEventBus.getDefault().post(new MainDimmerEvent(true));
        }

        return view;
    }






    /**
     * Returns null, so this fragment supplies no replacement toolbar layout.
     */
    @Override
    public RelativeLayout getOverrideToolBar() {
        return null;
    }

    @Override
    public StudyToolsFragment.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself when it lays out
        // the holder.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.nux_study_tools_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void bindView(StudyToolsFragment.ViewHolder viewHolder, final int position) {
        viewHolder.mTextView.setText(mAdapter.getItem(position));
        // Picks the default and dark StyleKit classes for the icon by position. Any position
        // outside 0 to 5 leaves the recycled view's classes unchanged.
        switch (position) {
            case 0:
                viewHolder.mStyleKitView.setStyleKitDefaultClass("ResourceGuideInSplit");
                viewHolder.mStyleKitView.setStyleKitDarkClass("ResourceGuideInSplitDark");
                break;
            case 1:
                viewHolder.mStyleKitView.setStyleKitDefaultClass("LibraryFavoriteInSplit");
                viewHolder.mStyleKitView.setStyleKitDarkClass("LibraryFavoriteInSplitDark");
                break;
            case 2:
                viewHolder.mStyleKitView.setStyleKitDefaultClass("HistoryInSplitIcon");
                viewHolder.mStyleKitView.setStyleKitDarkClass("HistoryInSplitIconDark");
                break;
            case 3:
                viewHolder.mStyleKitView.setStyleKitDefaultClass("LibraryInSplit");
                viewHolder.mStyleKitView.setStyleKitDarkClass("LibraryInSplitDark");
                break;
            case 4:
                viewHolder.mStyleKitView.setStyleKitDefaultClass("NotesInSplit");
                viewHolder.mStyleKitView.setStyleKitDarkClass("NotesInSplitDark");
                break;
            case 5:
                viewHolder.mStyleKitView.setStyleKitDefaultClass("AddNote");
                viewHolder.mStyleKitView.setStyleKitDarkClass("AddNoteDark");
                break;
            default:
               break;
        }
        // Forces the StyleKit view to redraw with the classes just set.
        viewHolder.mStyleKitView.invalidate();
        // A new listener replaces the old one on every bind, so a recycled row always acts on its
        // current position.
        viewHolder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears everything in window 2 before any destination is pushed there.
                FragmentStackManager.Instance().popAllInWin2();
                // Each tap draws a fresh UID from the application object, reached through the main
                // activity.
                long uid = ((QuabeVioApplication) ActivityManager.Instance().GetAsQuabeVioMainActivity().getApplication()).createUID();
                final Bundle args = new Bundle();
                args.putLong("UID",uid);
                args.putInt("WindowID",2);
                // Routes the pushed fragment into the split-window container.
                args.putInt(FragmentTargetContainers.TargetKey,R.id.split_window_fragment_container);
                // Fetched once here. Every case purges it when it is non-null, so no stale related
                // content carries into the new view.
                RelatedContent.RCStack<RelatedContent.RCData> rcStack = RelatedContent.getRCStack();
                // Created during a click on the UI thread, so the delayed runnables run on the
                // main looper.
                final Handler mainThreadDelay = new Handler();
                switch (position) {
                    case 0: {
                        FlurryAgent.logEvent("Text - show resource guide for verse");
                        FlurryAgent.logEvent("Split Screen Library List - Open Resource Guide From Split Open Button");
                        if(rcStack != null) {
                            rcStack.purge();
                        }
                        // Marks the pushed RelatedContent fragment with the rc flag.
                        args.putBoolean("rc",true);
                        // Finishes the hosting activity first and lifts the dimmer explicitly,
                        // then queues the push to run 250 ms later. The runnable reads the same
                        // final args bundle.
                        getActivity().finish();
                        UXEventBus.getDefault().post(new MainDimmerEvent(false));
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                FragmentStackManager.Instance().push(RelatedContent.class, args, null);
                            }
                        };
                        mainThreadDelay.postDelayed(runnable, 250);
                        break;
                    }
                    case 1: {
                        FlurryAgent.logEvent("Split Screen Library List - Open Favorites From Split Open Button");
                        // Records the library open under code 3; the recents and full-library
                        // cases pass 1 and 0.
                        LibraryFragment.logOpenLibrary(3);
                        if(rcStack != null) {
                            rcStack.purge();
                        }
                        args.putString("Title", getString(R.string.library_library_favorites));
                        args.putBoolean("StandAlone",true);
                        // Cases 1 to 3 stay in this activity. They push a standalone titled list
                        // straight into this fragment's container with no delay and without
                        // finishing.
                        getContainer().push(LibraryFavoritesFragment.class,args, null);
                        break;
                    }
                    case 2: {
                        FlurryAgent.logEvent("Split Screen Library List - Open Recently Opened From Split Open Button");
                        LibraryFragment.logOpenLibrary(1);
                        if(rcStack != null) {
                            rcStack.purge();
                        }
                        args.putString("Title", getString(R.string.library_recently_opened_resources));
                        args.putBoolean("StandAlone",true);
                        getContainer().push(LibraryRecentsFragment.class,args, null);
                        break;
                    }
                    case 3: {
                        FlurryAgent.logEvent("Split Screen Library List - Open Full Library From Split Open Button");
                        LibraryFragment.logOpenLibrary(0);
                        // The full library also logs its own list-open event, with code 2.
                        LibraryAllFragment.logOpenFullLibraryList(2);
                        if(rcStack != null) {
                            rcStack.purge();
                        }
                        args.putString("Title", getString(R.string.library_open_resource_from_library));
                        args.putBoolean("StandAlone",true);
                        getContainer().push(LibraryAllFragment.class,args, null);
                        break;
                    }
                    case 4: {
                        FlurryAgent.logEvent("Split Screen Library List - Open Notes From Split Open Button");
                        if(rcStack != null) {
                            rcStack.purge();
                        }
                        // Same finish-then-delayed-push sequence as case 0, but without the rc
                        // flag or an extra dimmer event. The dimmer is still lowered by onDestroy
                        // when the activity goes away.
                        getActivity().finish();
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                FragmentStackManager.Instance().push(AnnotationsPagerFragment.class, args, null);
                            }
                        };
                        mainThreadDelay.postDelayed(runnable,250);
                        break;
                    }
                    case 5: {
                        FlurryAgent.logEvent("Split Screen Library List - Add Note From Split Open Button");
                        if(rcStack != null) {
                            rcStack.purge();
                        }
                        ah noteMan = ah.getInstance();
                        // The note is created before the activity finishes so its object id can go
                        // into args. NoteEditFragment then opens on that existing note.
                        args.putLong("AnnotationId",noteMan.createNote(1L, ne.toNoteText(getActivity().getString(R.string.annotations_new_note))).GetObjectId());
                        getActivity().finish();
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                FragmentStackManager.Instance().push(NoteEditFragment.class, args, null);
                            }
                        };
                        mainThreadDelay.postDelayed(runnable,250);
                        break;
                    }
                }
            }
        });

    }

    /**
     * All rows share one layout, so every position reports the same view type, 1.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    /**
     * Required by the adapter interface; there is no per-fragment state to reset.
     */
    @Override
    public void reset() {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posts the dimmer-off event on every destroy, including on screens of 6 inches or less
        // where it was never turned on.
        UXEventBus.getDefault().post(new MainDimmerEvent(false));
    }

    @Override
    public void onBackPressed() {
        // Back navigation pops only this fragment from its container instead of finishing the
        // activity.
        OTFragmentContainerInterface container = getContainer();
        container.pop(this);
    }


    /**
     * Non-static inner class. It looks up the label, icon view and row root once per inflated row
     * so bindView can reuse them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        public View mView;
        public StyleKitView mStyleKitView;

        public ViewHolder(View v) {
            super(v);
            mView = v;
            mTextView = (TextView) v.findViewById(R.id.text_view);
            mStyleKitView = (StyleKitView) v.findViewById(R.id.style_kit_view);
        }
    }
}
