/*
 * Lists the bookmarks and clips of one audio product and lets the user re-sort them or jump to one
 * of them. The product ID is read from the arguments in onCreate; onCreateView then builds the
 * list, creates the loader callback and starts the first load. Each load restarts the same loader
 * with the product ID and the current sort code, and the callback hands the result to
 * onLoadedBookmarks, which replaces the adapter's list. Choosing an entry posts an
 * AudioBookmarkSelected event on the audio event bus and closes the fragment.
 */
package quabevio.melvovio.fragments.audio;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import quabevio.melvovio.R;
import quabevio.melvovio.audio.adapters.BookmarksAndClipsAdapter;
import quabevio.melvovio.audio.data.AudioBookmarkData;
import quabevio.melvovio.audio.events.AudioBookmarkSelected;
import quabevio.melvovio.audio.events.EventBusAudio;
import quabevio.melvovio.audio.loaders.BookmarksAndClipsCallback;
import quabevio.melvovio.audio.loaders.BookmarksReceiver;
import quabevio.melvovio.audio.util.AudioUtil;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.util.UIUtils;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import unnamed.ProductModel;
import unnamed.LexemeSource;

public class BookmarksAndClipsFragment extends OTFragment implements BookmarksReceiver, BookmarksAndClipsAdapter.Callback {
   private RecyclerView mRecyclerView;
   private View mProgressBar;
   private BookmarksAndClipsAdapter mAdapter;
   private long mProductId;
   /**
    * Sort code passed to the loader: 4 for date, which is the default, 5 for location and 2 for
    * title, as set from the sort menu.
    */
   private int mSortOrder = 4;
   private View mSortButton;
   private BookmarksAndClipsCallback mCallback;
   /**
    * One fixed ID used by every load call, which is what lets each restart replace the previous
    * load.
    */
   private static final int LOADER_ID = 9201;

   private void inflateCorrectXml(LayoutInflater inflater, ViewGroup container) {
      int layoutId;
      if (UIUtils.isTablet()) {
         layoutId = R.layout.nux_bookmarks_and_clips_fragment_tablet;
      } else {
         layoutId = R.layout.nux_bookmarks_and_clips_fragment_phone;
      }

      this.mRootView = inflater.inflate(layoutId, container, false);
   }

   public static void onNoOpClick(View view) {
   }

   private void onCloseClick(View view) {
      this.onBackPressed();
   }

   private void onSortButtonClick(View view) {
      this.showSortMenu();
   }

   /**
    * Any menu item other than date, location or title returns false and triggers no reload. A
    * recognized choice stores the new code and reloads at once, even if it equals the current one.
    */
   private boolean onSortMenuItemClick(MenuItem item) {
      boolean handled = false;
      int itemId = item.getItemId();
      if (itemId == R.id.date) {
         this.mSortOrder = 4;
         this.load();
         handled = true;
      } else if (itemId == R.id.location) {
         this.mSortOrder = 5;
         this.load();
         handled = true;
      } else if (itemId == R.id.title) {
         this.mSortOrder = 2;
         this.load();
         handled = true;
      }

      return handled;
   }

   private void load() {
      // onLoadedBookmarks hides the bar again.
      this.mProgressBar.setVisibility(View.VISIBLE);
      Bundle bundle = new Bundle();
      bundle.putLong("ProductID", this.mProductId);
      bundle.putInt("Sort", this.mSortOrder);
      // Restarting under LOADER_ID replaces any earlier load, so only the
      // latest sort's results are delivered.
      LoaderManager.getInstance(this).restartLoader(LOADER_ID, bundle, this.mCallback);
   }

   public static BookmarksAndClipsFragment newInstance(Bundle arguments) {
      BookmarksAndClipsFragment fragment = new BookmarksAndClipsFragment();
      fragment.setArguments(arguments);
      return fragment;
   }

   private void setupRecyclerView() {
      this.mAdapter = new BookmarksAndClipsAdapter(this.getActivity(), this);
      this.mRecyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
      this.mRecyclerView.setAdapter(this.mAdapter);
      // Starts from an empty list, so nothing shows until the first load delivers results.
      this.mAdapter.swapList(new ArrayList());
   }

   private void showSortMenu() {
      // The menu aligns to the sort button's end edge.
      PopupMenu menu = new PopupMenu(this.getActivity(), this.mSortButton, Gravity.END);
      menu.inflate(R.menu.audio_annotation_sort);
      menu.setOnMenuItemClickListener(
         (MenuItem item) -> {
            return this.onSortMenuItemClick(item);
         });
      menu.show();
   }

   public void dismiss() {
      this.getContainer().pop(this);
   }

   @Override
   public RelativeLayout getOverrideToolBar() {
      return null;
   }

   @Override
   public void onBackPressed() {
      this.dismiss();
   }

   @Override
   public void onCreate(Bundle arguments) {
      super.onCreate(arguments);
      Bundle args = this.requireArguments();
      // Read here so that onCreateView can look up the title; a missing argument gives -1 and is
      // not checked.
      this.mProductId = args.getLong("ProductID", -1);
   }

   @Override
   public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.inflateCorrectXml(inflater, container);
      View closeButton = mRootView.findViewById(R.id.close);
      View titleView = mRootView.findViewById(R.id.title);
      this.mProgressBar = mRootView.findViewById(R.id.progress_bar);
      this.mSortButton = mRootView.findViewById(R.id.sort);
      this.mRecyclerView = mRootView.findViewById(R.id.recycler_view);
      closeButton.setOnClickListener(
         (View view) -> {
            this.onCloseClick(view);
         });
      // Uses the product ID read in onCreate, since onCreate runs before onCreateView.
      String title = AudioUtil.INSTANCE.GetAudioBook(this.mProductId).GetTitle();
      ((TextView) titleView).setText(title);
      // The empty listener makes the root clickable, so taps on its blank areas are consumed here
      // and not passed to views beneath it.
      mRootView.setOnClickListener(
         (View view) -> {
            onNoOpClick(view);
         }
      );
      this.mSortButton.setOnClickListener(
         (View view) -> {
            this.onSortButtonClick(view);
         }
      );
      this.setupRecyclerView();
      // Must exist before load runs, because load hands it to the LoaderManager as the callback
      // for the restarted loader.
      this.mCallback = new BookmarksAndClipsCallback(this.getContext(), this);
      this.load();
      wrapper = new otFragmentViewWrapper(this.getActivity(), this);
      wrapper.addView(this.mRootView);
      wrapper.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
      return wrapper;
   }

   @Override
   public void onLoadedBookmarks(List<AudioBookmarkData> data) {
      // Replaces the whole list with the sorted result, then hides the progress bar that load
      // showed.
      this.mAdapter.swapList(data);
      this.mProgressBar.setVisibility(View.GONE);
   }

   @Override
   public void playAudio(LexemeSource source) {
      // The event carries the selected source to whatever listens on the default audio bus, and
      // the fragment closes right after posting it.
      EventBusAudio.getDefault().post(new AudioBookmarkSelected(source));
      this.dismiss();
   }

   @Override
   public void reset() {

   }
}
