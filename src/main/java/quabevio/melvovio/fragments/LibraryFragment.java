/*
 * Shows the user's document library as a list that can be switched between all documents, recent
 * ones, favorites and categories, and lets the user open, delete, favorite or redownload
 * documents. A radio-button change sets mSort and restarts a loader: id 0 runs DocumentLoader and
 * id 1 runs CategoryLoader. Each loader reads the otLibrary singleton on a background thread and
 * hands its list to updateDocumentAdapter or updateCategoryAdapter, which swap the adapter and
 * toggle which list is visible. mSort is kept in shared preferences across stops, and scrollMap
 * remembers a scroll offset for each sort. Popup-menu actions and download notifications write to
 * the library and then call reloadDocuments, so the list always comes back from a fresh load.
 */
package quabevio.melvovio.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.collection.LongSparseArray;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.activities.QuabeVioActivity;
import quabevio.melvovio.activities.QuabeVioMainActivity;
import quabevio.melvovio.events.Events;
import quabevio.melvovio.events.KillEvent;
import quabevio.melvovio.events.ReadingModeEvent;
import quabevio.melvovio.fragments.layout.FragmentPerferredLayout;
import quabevio.melvovio.fragments.layout.LayoutItem;
import quabevio.melvovio.fragments.textEngine.WebTextEngineFragment;
import quabevio.melvovio.fragments.webstore.StoreActivity;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.DownloadNotifier;
import quabevio.melvovio.util.DrmUtil;
import quabevio.melvovio.util.FragmentStackManager;
import quabevio.melvovio.util.OTBridgeObject;
import quabevio.melvovio.util.OTBridgeableObject;
import quabevio.melvovio.util.PlatformTaskExecutor;
import quabevio.melvovio.util.ReadingModeUtils;
import quabevio.melvovio.util.UIUtils;
import quabevio.melvovio.views.FragmentToolBar;
import quabevio.melvovio.views.overlay.PopupFragmentOverlay;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import butterknife.InjectView;
import butterknife.Views;

import com.belmenia.sdk.Carnival;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.melvovio.bible.adapters.BetterArrayAdapter;
import com.melvovio.bible.views.DynamicListView;
import com.squareup.picasso.Picasso;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executor;

import unnamed.Account;
import unnamed.Category;
import unnamed.DocumentProduct;
import unnamed.DocumentSet;
import unnamed.DownloadManager2;
import unnamed.ItemList;
import unnamed.ObjectList;
import unnamed.LibraryItem;
import unnamed.OTBaseObject;
import core.otBook.library.otLibrary;
import unnamed.ProductId;

/**
 * The fragment listens for category-list clicks, overflow-menu picks, radio changes, core
 * notifications and favorite reordering.
 */
public class LibraryFragment extends OTListFragment implements AdapterView.OnItemClickListener, PopupMenu.OnMenuItemClickListener, RadioGroup.OnCheckedChangeListener, OTBridgeableObject, BetterArrayAdapter.ElementSwapListener {

    private static final String TAG = LibraryFragment.class.getSimpleName();
    private static final String SORT = "sort";
    private static final String IMAGE_CACHE_DIR = "lib-thumbs";
    private static final int CATEGORY_ID = -1;
    private static final String PREF_REORDER_FAVORITES = "reorder-favs-hint";
    private static final Configuration CONFIGURATION = new Configuration.Builder().setDuration(5000).build();

    /**
     * Orders documents by title, ignoring case, so "apple" sorts before "Bible".
     */
    private static final Comparator<DocumentProduct> DOCUMENT_COMPARATOR =
            new Comparator<DocumentProduct>() {
                @Override
                public final int compare(final DocumentProduct first, final DocumentProduct second) {
                    return first.getTitle().toString().compareToIgnoreCase(second.getTitle().toString());
                }
            };

    /**
     * Orders categories by name, ignoring case; CategoryLoader uses it for the category list.
     */
    private static final Comparator<Category> CATEGORY_COMPARATOR =
            new Comparator<Category>() {
                @Override
                public final int compare(final Category first, final Category second) {
                    return first.getName().toString().compareToIgnoreCase(second.getName().toString());
                }
            };

    /**
     * Holds the currently shown documents. It is built as a StableLibraryAdapter so that
     * DynamicListView gets stable ids when rows are dragged.
     */
    private BetterArrayAdapter<DocumentProduct> mDocumentAdapter;
    private BetterArrayAdapter<Category> mCategoryAdapter;
    private OTBridgeObject mBridgeObject;

    @InjectView(R.id.no_favorites) View mNoFavoritesLabel;
    @InjectView(android.R.id.list) DynamicListView mDocumentList;
    @InjectView(R.id.categoryList) ListView mCategoryList;
    @InjectView(R.id.LibraryLabel) TextView mTitle;
    @InjectView(R.id.storeBtn) Button mStoreButton;
    @InjectView(R.id.categoryBtn) Button mCategoryButton;
    @InjectView(R.id.btnGroup) RadioGroup mRadioGroup;
    Category mLastSelectedCategory;

    /**
     * Read from the "UID" fragment argument in onCreateView.
     */
    private long mUID = -1;
    /**
     * Window whose text engine opens documents and whose id store launches receive; read from the
     * "WindowID" argument.
     */
    int mWindowID = -1;
    /**
     * Holds one of the Sort values once onCreateView has run. It must be set before any reload,
     * because DocumentLoader reads it when the loader is created.
     */
    int mSort = -1;
    /**
     * Sort of the list currently on screen. updateDocumentAdapter files the outgoing scroll
     * position under this key before it swaps.
     */
    private int mPreviousSort = -1;

    private PopupMenu mPopupMenu;
    /**
     * Row index captured by showPopupMenu and read back in onMenuItemClick to find the document
     * the menu acts on.
     */
    private int mSelectedPositionForPopup;

    /**
     * Maps a sort value to (first visible position, top offset in pixels) of the document list.
     */
    private SparseArray<Pair<Integer, Integer>> scrollMap;
    private int mInitialScrollPosition;

    private AsyncTask<DocumentProduct, Void, Void> openDocTask;
    private AsyncTask<DocumentProduct, Void, Void> toggleFavTask;

    /**
     * Executor that openDoc tasks run on; toggleFavorite uses the plain AsyncTask execute instead.
     */
    private Executor threadPoolExecutor = PlatformTaskExecutor.Instance().get();
    private int mReadingMode = -1;

    /**
     * Values used for mSort and stored under the "sort" preference; CATEGORY means one chosen
     * category's documents.
     */
    interface Sort {
        int FAVORITE = 3;
        int RECENT = 4;
        int ALL = 5;
        int CATEGORIES = 6;
        int CATEGORY = 7;
    }

    /** The library made last; the old store screens send their LIBRARYSCREEN kill to its handler. */
    public static LibraryFragment mInstance = null;

    /** A LIBRARYSCREEN kill closes this library. */
    public final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            if (msg.obj instanceof KillEvent && ((KillEvent) msg.obj).getWhat() == Events.Kill.LIBRARYSCREEN) {
                getContainer().pop(LibraryFragment.this);
            }
        }
    };

    public LibraryFragment() {
        super();
        // Each new fragment replaces the static reference, so after onEvent re-pushes the library
        // the newest instance receives kill messages.
        mInstance = this;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_library, container, false);

        // Must run before any mXxx view field is used below, because it fills them from the
        // inflated layout.
        Views.inject(this, view);

        Carnival.logEvent("Library - Open Library");

        final Bundle arguments = getArguments();

        // Assumes arguments are present. A missing "UID" or "WindowID" key reads as 0.
        mUID = arguments.getLong("UID");
        mWindowID = arguments.getInt("WindowID");
        mReadingMode = ReadingModeUtils.getInstance().getReadingMode(getActivity());

        // Restores the sort that onStop last saved, defaulting to all documents on first launch.
        mSort = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt(SORT, Sort.ALL);
        scrollMap = new SparseArray<Pair<Integer, Integer>>();

        mBridgeObject = new OTBridgeObject(this);

        mStoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (QuabeVioApplication.getInstance().networkConnected()) {

                    final Activity parent = ActivityManager.Instance().GetParent();

                    QuabeVioApplication app = (QuabeVioApplication) parent.getApplication();
                    long uid = app.createUID();

                    Bundle args = new Bundle();
                    args.putLong("UID", uid);
                    args.putInt("WindowID", mWindowID);

                    // With an account count of zero, everything in window 2 is popped before the
                    // store starts.
                    if (Account.getInstance().getCount(true) == 0) {
                        FragmentStackManager.Instance().popAllInWin2();
                    }
                    Intent intent = new Intent(parent, StoreActivity.class);
                    intent.putExtra("library-button-label", getString(R.string.library));
                    startActivity(intent);
                } else {
                    // Without a network connection the store is not opened; an alert crouton is
                    // shown instead.
                    Crouton.makeText(getActivity(), R.string.network_access_is_unavailable, Style.ALERT).show();
                }
            }
        });

        mRadioGroup.setOnCheckedChangeListener(this);

        final RadioGroup radioGroup = mRadioGroup;

        // Re-checking an already checked RadioButton does not fire a change event, so a repeat tap
        // on categories calls onCheckedChanged directly to reload the category list.
        mCategoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (radioGroup.getCheckedRadioButtonId() == R.id.categoryBtn) {
                    onCheckedChanged(radioGroup, R.id.categoryBtn);
                } else {
                    radioGroup.check(R.id.categoryBtn);
                }
            }
        });

        mDocumentAdapter = getAdapter();
        mDocumentAdapter.setOnSwapListener(this);
        mDocumentList.setAdapter(mDocumentAdapter);

        mCategoryAdapter = getCategoryAdapter();
        mCategoryList.setAdapter(mCategoryAdapter);
        mCategoryList.setOnItemClickListener(this);

        // The returned wrapper, not the inflated layout, becomes the fragment's root view.
        return badLayoutMethodThatIWillFix(view);
    }

    private BetterArrayAdapter getAdapter() {
        // The adapter starts empty and is filled by the first updateDocumentAdapter call.
        return new StableLibraryAdapter<DocumentProduct>(getActivity(), R.layout.library_item, new ArrayList<DocumentProduct>()) {
            @Override
            public void bindView(final View view, final Context context, final int position) {
                final DocumentProduct document = getItem(position);

                final TextView textView = (TextView) view.findViewById(R.id.title);
                final TextView authorView = (TextView) view.findViewById(R.id.author);
                final ImageView coverImage = (ImageView) view.findViewById(R.id.coverImage);
                final ImageView overflowButton = (ImageView) view.findViewById(R.id.overflow);

                // Covers are resized to a square whose side is the row height, then centered
                // inside it.
                final int coverSize = getResources().getDimensionPixelSize(R.dimen.library_item_height);
                final File file = getImageFile(document);

                // A null file means the document's path could not be resolved. Otherwise the
                // generic thumbnail shows while the image loads, and it is also what stays on
                // screen if the load fails.
                if (file != null) {
                    Picasso.get()
                            .load(file)
                            .placeholder(R.drawable.generic_bible_thumbnail)
                            .resize(coverSize, coverSize)
                            .centerInside()
                            .into(coverImage);
                } else {
                    coverImage.setImageDrawable(getResources().getDrawable(R.drawable.generic_bible_thumbnail));
                }

                textView.setText(document.getTitle());

                String authorString;

                // Authors are joined with ", ", so authors A and B become "A, B" before being put
                // into the by_authors string. A null or empty result hides the author line.
                if (document.getAuthors() != null) {
                    final Joiner joiner = Joiner.on(", ");
                    authorString = joiner.join(document.getAuthors());
                } else {
                    authorString = null;
                }

                if (authorString != null && authorString.length() != 0) {
                    authorView.setVisibility(View.VISIBLE);
                    authorView.setText(String.format(getString(R.string.by_authors), authorString));
                } else {
                    authorView.setVisibility(View.GONE);
                }

                overflowButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // The position is captured when the row is bound, so the popup acts on
                        // whichever document occupies that row at bind time.
                        showPopupMenu(view, position);
                    }
                });
            }
        };
    }

    // The cover image lives next to the document file, named after the document id.
    final File getImageFile(final DocumentProduct document) {
        // Any null along the document, file location or path chain ends up in the
        // NullPointerException catch, and null is returned. For example, a document stored in
        // dir/book with id 42 yields dir/42.jpg.
        File file = null;

        try {
            final String stringPath = document.getFileLocation().getPath().toString();
            final File newFile = new File(stringPath);
            file = new File(newFile.getParentFile(), String.format("%s.jpg", document.GetObjectId()));
        } catch (NullPointerException e) {}

        return file;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with the unregister in onPause, so download notifications only trigger reloads
        // while the fragment is resumed.
        mBridgeObject.RegisterForNotification("ProductDownloadFinished");

        final RadioGroup radioGroup = mRadioGroup;

        // If the checked button disagrees with mSort, checking the right one fires
        // onCheckedChanged, which reloads. Otherwise no event fires, so the reload is done here.
        // Either way the documents load once.
        if (radioGroup.getCheckedRadioButtonId() != getIdForSort(mSort)) {
            radioGroup.post(new Runnable() {
                @Override
                public void run() {
                    radioGroup.check(getIdForSort(mSort));
                }
            });
        } else {
            reloadDocuments();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mBridgeObject.UnregisterForNotification("ProductDownloadFinished");
    }

    @Override
    public void onStop() {
        // commit writes synchronously, so the sort is on disk before the fragment stops.
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
        editor.putInt(SORT, mSort);
        editor.commit();

        try {
            // Loader 0 loads documents and loader 1 loads categories; both are torn down so
            // neither delivers results while stopped.
            getLoaderManager().destroyLoader(0);
            getLoaderManager().destroyLoader(1);
        } catch (final Exception e) {
            Log.e(TAG, "Error destroying loader", e);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mPopupMenu != null) {
            mPopupMenu.dismiss();
        }
        if (toggleFavTask != null) {
            // Passing false lets an in-progress favorite write finish. A cancelled AsyncTask does
            // not run onPostExecute, so no reload reaches the destroyed fragment.
            toggleFavTask.cancel(false);
        }
    }

    private BetterArrayAdapter<Category> getCategoryAdapter() {
        return new BetterArrayAdapter<Category>(getActivity(), R.layout.list_header) {
            @Override
            public void bindView(final View view, final Context context, final int position) {
                ((TextView) view).setText(getItem(position).getName());
            }
        };
    }

    final void updateDocumentAdapter(final List<DocumentProduct> documents) {
        if (documents != null) {
            // The position must be saved before the swap, while the visible rows still belong to
            // the old list. It is stored under mPreviousSort, the sort of the list now shown.
            saveScrollPosition(mPreviousSort);

            // Swapping also rebuilds the adapter's id map, so stable ids match the new order
            // before the list lays out.
            mDocumentAdapter.swapArray(documents);
            mPreviousSort = mSort;

            // Drag reordering is only allowed in favorites, the only sort whose order
            // onElementsSwapped persists.
            mDocumentList.setReorderEnabled(mSort == Sort.FAVORITE);

            restoreScrollPosition(mSort);

            showLibraryHint();
        }

        // These steps run even when documents is null, so the progress indicator is still hidden
        // and the document list is shown.
        mCategoryList.setVisibility(View.INVISIBLE);
        mDocumentList.setVisibility(View.VISIBLE);

        if (mSort == Sort.FAVORITE) {
            mDocumentList.enableLongClick();
        } else {
            mDocumentList.disableLongClick();
        }

        hideProgress();
    }

    private void showLibraryHint() {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        mNoFavoritesLabel.setVisibility(View.INVISIBLE);

        // An empty favorites list shows the no-favorites label. With one favorite there is nothing
        // to reorder, so no hint appears. With two or more, the reorder crouton is shown once and
        // the preference is turned off so it never shows again.
        if (mSort == Sort.FAVORITE) {
            if (mDocumentAdapter.getCount() == 0) {
                mNoFavoritesLabel.setVisibility(View.VISIBLE);
            } else if (mDocumentAdapter.getCount() > 1 &&
                    preferences.getBoolean(PREF_REORDER_FAVORITES, true)) {
                final Crouton crouton = Crouton.makeText(getActivity(), R.string.reorder_favorites, Style.CONFIRM, (ViewGroup) getView());
                crouton.setConfiguration(CONFIGURATION).show();
                preferences.edit().putBoolean(PREF_REORDER_FAVORITES, false).commit();
            }
        }
    }

    private void hideFavoritesHint() {
        mNoFavoritesLabel.setVisibility(View.INVISIBLE);
    }

    private void showProgress() {
        // Both progress helpers must run on the UI thread; they do nothing if the view is already
        // gone.
        UIUtils.enforceOnUIThread();
        final View view = getView();
        if (view != null) {
            view.findViewById(R.id.progressIndicator).setVisibility(View.VISIBLE);
        }
    }

    private void hideProgress() {
        UIUtils.enforceOnUIThread();
        final View view = getView();
        if (view != null) {
            view.findViewById(R.id.progressIndicator).setVisibility(View.GONE);
        }
    }

    final void updateCategoryAdapter(final List<Category> categories) {
        // Categories replace the document list on screen; the document list keeps its contents
        // underneath.
        mCategoryAdapter.swapArray(categories);
        mDocumentList.setVisibility(View.INVISIBLE);
        mCategoryList.setVisibility(View.VISIBLE);

        hideProgress();
    }

    private void showCopyright(final long productId) {
        final CopyrightDialogFragment fragment = CopyrightDialogFragment.newInstance(productId);
        fragment.show(getFragmentManager().beginTransaction(), "dialog");
    }

    /**
     * Maps a sort to its radio button; any other value, including Sort.CATEGORY, maps to allBtn.
     * For example, after picking a category (mSort 7), onResume compares the checked button with
     * allBtn; if they differ it checks allBtn, which switches mSort to ALL.
     */
    final int getIdForSort(final int sort) {
        int id = R.id.allBtn;
        switch (sort) {
            case Sort.FAVORITE:
                id = R.id.favoritesBtn;
                break;
            case Sort.RECENT:
                id = R.id.recentlyOpenedBtn;
                break;
            case Sort.CATEGORIES:
                id = R.id.categoryBtn;
                break;
            default:
                break;
        }
        return id;
    }

    /**
     * Destroying both loaders first means only the document load can deliver. restartLoader then
     * builds a fresh DocumentLoader from the current mSort and mLastSelectedCategory.
     */
    final synchronized void reloadDocuments() {
        try {
            getLoaderManager().destroyLoader(0);
            getLoaderManager().destroyLoader(1);
        } catch (final Exception e) {
            Log.e(TAG, "Error destroying loader", e);
        }
        getLoaderManager().restartLoader(0, null, mDocumentCallbacks);
    }

    /**
     * Mirror of reloadDocuments for loader 1; the favorites label is hidden because the category
     * list takes the screen.
     */
    private synchronized void reloadCategories() {
        try {
            getLoaderManager().destroyLoader(0);
            getLoaderManager().destroyLoader(1);
        } catch (final Exception e) {
            Log.e(TAG, "Error destroying loader", e);
        }
        getLoaderManager().restartLoader(1, null, mCategoryCallbacks);

        hideFavoritesHint();
    }

    @Deprecated
    protected View badLayoutMethodThatIWillFix(final View view) {
        otFragmentViewWrapper wrapper = null;

        // On tablets the phone top bar is hidden, and its store button, icon and title move into a
        // fragment toolbar. The wrapper then holds that toolbar instead of the raw view.
        if (QuabeVioApplication.isTablet()) {
            final View topLayout = view.findViewById(R.id.topLayout);
            topLayout.setVisibility(View.GONE);

            final Button storeButton = (Button) LayoutInflater.from(view.getContext()).inflate(R.layout.store_button, (ViewGroup)view, false);
            storeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The open menu is dismissed before the store activity starts.
                    dismissMenu();
                    final Activity parent = ActivityManager.Instance().GetParent();

                    QuabeVioApplication app = (QuabeVioApplication) parent.getApplication();
                    long uid = app.createUID();

                    Bundle args = new Bundle();
                    args.putLong("UID", uid);
                    args.putInt("WindowID", mWindowID);

                    Intent intent = new Intent(parent, StoreActivity.class);
                    intent.putExtra("library-button-label", getString(R.string.library));
                    startActivity(intent);
                }
            });
            getToolBar().replaceRightLayout(storeButton);

            setHomeButtonImage(getResources().getDrawable(R.drawable.library_icon));

            final FragmentToolBar toolBar = AddToolbarToThisLauout((ViewGroup) view, this);
            disableDropdownTitle();
            setTitle(getString(R.string.library));

            // The wrapper is stored in the inherited wrapper field as well as returned.
            this.wrapper = new otFragmentViewWrapper(this.getActivity(), this);
            this.wrapper.addView(toolBar);
            wrapper = this.wrapper;

        } else {
            this.wrapper = new otFragmentViewWrapper(this.getActivity(), this);
            this.wrapper.addView(view);
            wrapper = this.wrapper;
        }

        return wrapper;
    }

    private void restoreScrollPosition(final int sort) {
        Pair<Integer, Integer> position = scrollMap.get(sort);
        // A sort never saved before starts at the top: position 0, offset 0.
        if (position == null) {
            position = new Pair<Integer, Integer>(0, 0);
        }
        final Pair<Integer, Integer> pair = position;

        // Posted so the selection is applied after the list has laid out the newly swapped data.
        mDocumentList.post(new Runnable() {
            @Override
            public void run() {
                // Lollipop and later restore the exact pixel offset; older releases restore only
                // the row, so (12, -30) there becomes just row 12.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mDocumentList.setSelectionFromTop(pair.first, pair.second);
                } else {
                    mDocumentList.setSelection(pair.first);
                }
            }
        });
    }

    private void saveScrollPosition(final int sort) {
        // For example, if row 12 is first on screen and its top is 30 pixels above the list edge,
        // this stores (12, -30).
        final View firstNonVisibleItem = mDocumentList.getChildAt(0);
        final int index = mDocumentList.getFirstVisiblePosition();
        final int top = (firstNonVisibleItem != null) ? firstNonVisibleItem.getTop() : 0;

        scrollMap.put(sort, new Pair<Integer, Integer>(index, top));
    }

    @Override
    public void onCheckedChanged(final RadioGroup group, final int id) {
        // Set before mSort changes, so updateDocumentAdapter files the scroll position under the
        // sort being left.
        mPreviousSort = mSort;

        switch (id) {
            case R.id.allBtn:
                mSort = Sort.ALL;
                showProgress();
                reloadDocuments();
                break;
            case R.id.recentlyOpenedBtn:
                mSort = Sort.RECENT;
                showProgress();
                reloadDocuments();
                break;
            case R.id.favoritesBtn:
                mSort = Sort.FAVORITE;
                showProgress();
                reloadDocuments();
                break;
            // The category case leaves mSort unchanged; it only changes once a category is picked
            // in onItemClick.
            case R.id.categoryBtn:
                showProgress();
                reloadCategories();
                break;
            // -1 is the id RadioGroup reports when its check is cleared. DocumentLoader has no
            // case for Sort.CATEGORIES, so this load yields an empty list.
            case -1:
                mSort = Sort.CATEGORIES;
                showProgress();
                reloadDocuments();
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        final DocumentProduct document = mDocumentAdapter.getItem(mSelectedPositionForPopup);
        boolean status = false;

        switch (item.getItemId()) {
            case R.id.delete:
                beginDelete(document);
                status = true;
                break;
            // Both favorite entries toggle; showPopupMenu shows only the one that matches the
            // document's current state.
            case R.id.add_favorite:
                toggleFavorite(document);
                status = true;
                break;
            case R.id.remove_favorite:
                toggleFavorite(document);
                status = true;
                break;
            case R.id.copyright:
                showCopyright(document.GetObjectId());
                status = true;
                break;
            default:
                break;
        }

        return status;
    }

    final void showPopupMenu(final View view, final int position) {
        mPopupMenu = new PopupMenu(getActivity(), view);
        mPopupMenu.inflate(R.menu.library);

        final DocumentProduct item = mDocumentAdapter.getItem(position);
        mSelectedPositionForPopup = position;
        final Menu menu = mPopupMenu.getMenu();
        // Only one of the add/remove favorite entries is visible, chosen by the document's current
        // favorite flag.
        menu.findItem(R.id.remove_favorite).setVisible(item.isFavorite());
        menu.findItem(R.id.add_favorite).setVisible(!item.isFavorite());
        mPopupMenu.setOnMenuItemClickListener(this);
        mPopupMenu.show();
    }

    final void deleteDoc(final DocumentProduct document) {
        final otLibrary library = otLibrary.getInstance();
        // The delete runs on the calling thread through the library singleton; the list is then
        // reloaded to drop the row.
        library.deleteDocument(document);
        reloadDocuments();
    }

    private void beginDelete(final DocumentProduct document) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final AlertDialog dialog =
                builder
                        .setIcon(android.R.drawable.ic_delete)
                        .setTitle(R.string.delete)
                        .setMessage(String.format(getString(R.string.really_delete_string), document.getTitle().toString())
                                + " "
                                + getString(R.string.undoable_action_question))
                        .setPositiveButton(R.string.about_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialogInterface, final int i) {
                                deleteDoc(document);
                                reloadDocuments();
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .create();
        dialog.show();
    }

    private void toggleFavorite(final DocumentProduct document) {
        // Starting a new toggle interrupts any pending one, so only the latest toggle reloads the
        // list when it finishes.
        if (toggleFavTask != null) {
            toggleFavTask.cancel(true);
        }
        toggleFavTask = new AsyncTask<DocumentProduct, Void, Void>() {
            @Override
            protected void onPostExecute(final Void aVoid) {
                reloadDocuments();
            }

            @Override
            protected Void doInBackground(final DocumentProduct... documents) {
                final DocumentProduct document = documents[0];
                // The direction is decided in the background from the flag at that moment: a
                // favorite is removed, anything else is added.
                if (document.isFavorite()) {
                    otLibrary.getInstance().removeFavorite(document);
                } else {
                    otLibrary.getInstance().addFavorite(document);
                }
                return null;
            }
        };
        toggleFavTask.execute(document);
    }

    final void openDoc(final DocumentProduct document) {
        // The document is fetched from the library again by id. Nothing opens unless the fetched
        // copy has content, and the call runs on the executor's background thread.
        final DocumentProduct doc = otLibrary.getInstance().getDocument(document.GetObjectId());
        if (doc.getContent() != null) {
            final WebTextEngineFragment fragment = (WebTextEngineFragment) FragmentStackManager.Instance().getFragment(mWindowID);
            fragment.OpenDocumentInWindow(doc, mWindowID, null);
        }
    }

    @Override
    public void onListItemClick(final ListView l, final View v, final int position, final long id) {
        final DocumentProduct item = mDocumentAdapter.getItem(position);

        if (item.isAvailable()) {
            // Available documents pop the container back to its root and open in the background;
            // favorites can include unavailable ones, which get the redownload dialog instead.
            getContainer().popToRoot(this);

            if (openDocTask != null) {
                openDocTask.cancel(true);
            }

            openDocTask = new AsyncTask<DocumentProduct, Void, Void>() {
                @Override
                protected Void doInBackground(final DocumentProduct... documents) {
                    openDoc(documents[0]);
                    return null;
                }
            };
            openDocTask.executeOnExecutor(threadPoolExecutor, item);
        } else {
            showRedownloadBookDialog(item);
        }
    }

    private void showRedownloadBookDialog(final DocumentProduct item) {
        if (item != null) {
            // Falls back to the product id when the title is unavailable.
            final long productId = item.GetObjectId();
            final String title = item.getTitle();
            String messageText = String.format(getString(R.string.resource_missing_for_favorite), "(" + productId + ")");

            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            if (title != null) {
                messageText = String.format(getString(R.string.resource_missing_for_favorite), title);
            }

            builder.setMessage(messageText)
                    .setCancelable(false)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int id) {
                            // The download is queued by product id. When it finishes, the
                            // ProductDownloadFinished notification reaches HandleNotification and
                            // reloads the list.
                            final ItemList<DocumentProduct> requestDocument =
                                    ItemList.forProduct(new ProductId(productId));

                            DownloadNotifier.Instance();
                            DownloadManager2.getInstance().enqueue(requestDocument, false, false);
                        }
                    }).create().show();
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The chosen category is kept, and every later document loader also gets it through
        // setCategory.
        mLastSelectedCategory = mCategoryAdapter.getItem(position);
        mSort = Sort.CATEGORY;

        reloadDocuments();
    }

    @Override
    public void onElementsSwapped(final int primaryId, final int secondaryId) {

        // Only favorites are reordered. The two ints are widened and passed as product ids, and
        // nothing is saved if the library has no selected category.
        if (mSort == Sort.FAVORITE) {
            final otLibrary libraryManager = otLibrary.getInstance();
            final long primaryProductId = primaryId;
            final long secondaryProductId = secondaryId;
            final Category category = libraryManager.getSelectedCategory();

            if (category != null) {
                libraryManager.reorder(category, primaryProductId, secondaryProductId);
            }
        }
    }

    // Favorites are kept as they are; other lists only keep available documents found in the DRM manifest.
    private static ArrayList<DocumentProduct> DRMFilter(final ArrayList<DocumentProduct> documents, final int sort) {
        final ArrayList<DocumentProduct> filtered = Lists.newArrayList();
        for (final DocumentProduct doc : documents) {
            // For example, an unavailable document is kept when sort is Sort.FAVORITE but dropped
            // from every other sort.
            if (Sort.FAVORITE == sort || (doc.isAvailable() && DrmUtil.inManifest(doc)))
                filtered.add(doc);
        }
        return filtered;
    }

    LoaderManager.LoaderCallbacks<List<DocumentProduct>> mDocumentCallbacks =
            new LoaderManager.LoaderCallbacks<List<DocumentProduct>>() {

                @Override
                public Loader<List<DocumentProduct>> onCreateLoader(final int id, final Bundle args) {
                    // The loader copies mSort when created, so a later change to mSort needs a
                    // restart to take effect.
                    final DocumentLoader loader = new DocumentLoader(getActivity(), mSort);

                    if (mLastSelectedCategory != null) {
                        loader.setCategory(mLastSelectedCategory);
                    }

                    return loader;
                }

                @Override
                public void onLoadFinished(final Loader<List<DocumentProduct>> loader, final List<DocumentProduct> data) {
                    updateDocumentAdapter(data);
                }

                @Override
                public void onLoaderReset(final Loader<List<DocumentProduct>> loader) {
                }
            };

    LoaderManager.LoaderCallbacks<List<Category>> mCategoryCallbacks =
            new LoaderManager.LoaderCallbacks<List<Category>>() {

                @Override
                public Loader<List<Category>> onCreateLoader(final int id, final Bundle args) {
                    return new CategoryLoader(getActivity());
                }

                @Override
                public void onLoadFinished(final Loader<List<Category>> loader, final List<Category> data) {
                    updateCategoryAdapter(data);
                }

                @Override
                public void onLoaderReset(final Loader<List<Category>> loader) {
                }
            };

    /**
     * Reads all library categories on a background thread and sorts them by name for the category
     * list.
     */
    public static class CategoryLoader extends AsyncTaskLoader<List<Category>> {
        private static final String TAG = CategoryLoader.class.getSimpleName();

        public CategoryLoader(final Context context) {
            super(context);
        }

        @Override
        protected void onStartLoading() {
            // forceLoad on every start means nothing is cached; each start queries the library
            // again.
            forceLoad();
        }

        @Override
        public List<Category> loadInBackground() {
            Thread.currentThread().getName();
            // The worker thread is renamed with the loader class and thread id so it can be
            // identified in logs.
            Thread.currentThread().setName(this.getClass().getName() + " id=" + Thread.currentThread().getId());
            final List<Category> categories = Lists.newArrayList();
            final ObjectList<LibraryItem> libraryCategories = otLibrary.getInstance().getCategories();

            for (final LibraryItem item : libraryCategories) {
                // Every library category item is cast to Category, so an item of any other type
                // throws ClassCastException.
                categories.add((Category)item);
            }

            Collections.sort(categories, CATEGORY_COMPARATOR);

            return categories;
        }
    }

    /**
     * Builds the document list for one sort on a background thread, then passes it through
     * DRMFilter.
     */
    public static class DocumentLoader extends AsyncTaskLoader<List<DocumentProduct>> {
        private static final String TAG = DocumentLoader.class.getSimpleName();
        int mSort;
        Category mLibraryCategory;

        public DocumentLoader(final Context context, final int sort) {
            super(context);
            mSort = sort;
        }

        /**
         * Must be called before a Sort.CATEGORY load, since that case reads mLibraryCategory
         * without a null check.
         */
        public void setCategory(final Category category) {
            mLibraryCategory = category;
        }

        @Override
        protected void onStartLoading() {
            forceLoad();
        }

        @Override
        public List<DocumentProduct> loadInBackground() {
            Thread.currentThread().getName();
            Thread.currentThread().setName(this.getClass().getName() + " id=" + Thread.currentThread().getId());

            ItemList<DocumentProduct> tmp = null;
            List<DocumentProduct> library = null;

            switch (mSort) {
                // Available documents are collected into a DocumentSet, copied to a list and
                // sorted by title. This case returns early instead of falling through to the
                // shared copy below.
                case Sort.ALL:
                    final ItemList<DocumentProduct> documents = otLibrary.getInstance().getAllDocuments(true);
                    final DocumentSet<DocumentProduct> set = new DocumentSet<DocumentProduct>();
                    for (final DocumentProduct d : documents) {
                        if (d.isAvailable())
                            set.add(d);
                    }
                    library = Lists.newArrayList();
                    for (final DocumentProduct d : set) {
                        library.add(d);
                    }
                    Collections.sort(library, DOCUMENT_COMPARATOR);
                    return DRMFilter((ArrayList<DocumentProduct>) library, mSort);
                case Sort.FAVORITE:
                    otLibrary libraryManager =
                                      otLibrary.getInstance();

                    // The current category's documents are read between beginTransaction and
                    // endTransaction on the library's data connection. With no current category,
                    // tmp stays null and the result is empty.
                    libraryManager.GetManagedDataContext().connection.beginTransaction();
                    Category category = libraryManager.getCurrentCategory();
                    if (category != null) {
                        tmp = category.getDocuments(true);
                    }
                    libraryManager.GetManagedDataContext().connection.endTransaction();
                    break;
                case Sort.RECENT:
                    tmp = otLibrary.getInstance().getRecentDocuments();
                    break;
                case Sort.CATEGORY:
                    tmp = mLibraryCategory.getDocuments(false);
            }

            library = Lists.newArrayList();

            // A null list from any case, or a sort with no case such as Sort.CATEGORIES, gives an
            // empty result.
            if (tmp != null) {
                for (final DocumentProduct doc : tmp) {
                    library.add(doc);
                }
            }

            return DRMFilter((ArrayList<DocumentProduct>) library, mSort);
        }
    }

    @Override
    public OTBridgeObject getCoreBridge() {
        return null;
    }

    @Override
    public void HandleNotification(final OTBaseObject caller, final String FunctionName, final OTBaseObject passedData) {
        // Every notification reloads the list; only ProductDownloadFinished is registered, from
        // onResume to onPause.
        reloadDocuments();
    }

    @Override
    public void onBackPressed() {
        getContainer().pop(this);
    }

    @Override
    public void reset() {

    }

    @Override
    public RelativeLayout getOverrideToolBar() {
        return null;
    }

    @Override
    public PopupFragmentOverlay getPopupOverlay() {
        return null;
    }

    /**
     * The library asks for a fixed 385 dp width in both orientations, full height when horizontal
     * and two-thirds height when vertical.
     */
    public static FragmentPerferredLayout getPerferredLayout() {
        final FragmentPerferredLayout layout = new FragmentPerferredLayout();

        final LayoutItem items = new LayoutItem(FragmentPerferredLayout.Type.ABSOLUTE, UIUtils.convertDpToPixels(385));
        layout.setItem(FragmentPerferredLayout.Location.HORZ_WIDTH, items);
        layout.setItem(FragmentPerferredLayout.Location.VERT_WIDTH, items);

        final LayoutItem items2 = new LayoutItem(FragmentPerferredLayout.Type.PERCENT, 100f);
        layout.setItem(FragmentPerferredLayout.Location.HORZ_HEIGHT, items2);

        final LayoutItem items3 = new LayoutItem(FragmentPerferredLayout.Type.PERCENT, 66.66f);
        layout.setItem(FragmentPerferredLayout.Location.VERT_HEIGHT, items3);

        return layout;
    }

    @Override
    public void onEvent(final ReadingModeEvent readingModeEvent) {
        getContainer();

        final QuabeVioMainActivity quabeVioActivity = ActivityManager.Instance().GetAsQuabeVioActivity();

        final Bundle bundle = new Bundle();
        bundle.putInt("WindowID", mWindowID);

        // Everything in window 2 is popped, and a fresh library for the same window is pushed 100
        // ms later on the main thread. The new fragment reads the current reading mode in its own
        // onCreateView. Its bundle carries only WindowID, so the new fragment's UID reads as 0.
        FragmentStackManager.Instance().popAllInWin2();

        quabeVioActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FragmentStackManager.Instance().push(LibraryFragment.class, bundle, null);
                    }
                }, 100);
            }
        });
    }

    abstract class StableLibraryAdapter<T extends DocumentProduct> extends BetterArrayAdapter<T> {
        final int INVALID_ID = -1;
        /**
         * Maps each document's object id to its row position as of the last swap.
         */
        LongSparseArray<Integer> mIdMap;

        public StableLibraryAdapter(final Context context, final int textViewResourceId, final List<T> items) {
            super(context, textViewResourceId, items);

            mIdMap = new LongSparseArray<Integer>();
            setIdsForArray(items);
        }

        @Override
        public void swapArray(final List<T> newArray) {
            super.swapArray(newArray);
            setIdsForArray(newArray);
        }

        @Override
        public long getItemId(final int position) {
            long ret = INVALID_ID;
            // The position is bounded by the id map's size. A document whose id has no entry hits
            // the NullPointerException path and gets id 0; an out-of-range position gets
            // INVALID_ID (-1).
            if (position >= 0 && position < mIdMap.size()) {
                try {
                    final DocumentProduct t = getItem(position);
                    final Integer objectId = mIdMap.get(t.GetObjectId());
                    ret = objectId.intValue();
                } catch (NullPointerException e) {
                    Log.e(TAG, "Couldn't get item id");
                    ret = 0;
                }
            }
            return ret;
        }

        @Override
        public boolean hasStableIds() {
            // Declares to the list that ids stay with their items across changes, which
            // DynamicListView relies on when rows are swapped.
            return true;
        }

        private void setIdsForArray(final List<T> newObjects) {
            for (int i =0; i < newObjects.size(); i++) {
                // Each id gets its index in the new list; entries from earlier swaps are
                // overwritten only when the same id reappears.
                mIdMap.put(newObjects.get(i).GetObjectId(), i);
            }
        }


    }
}
