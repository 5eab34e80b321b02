/*
 * Binds a list of LibraryData entries to RecyclerView rows. Entries without a document become
 * header rows that show a character, and entries with a document become item rows with a cover,
 * title, authors and download controls. The constructor resolves two theme colours and registers a
 * bridge for core notifications. Download notifications are passed to every entry, which updates
 * its state and redraws its row at the position the entry reports. A tap opens an available
 * document or starts its download, and the overflow button drops the document from the stored
 * first-run product list before posting a library event.
 */
package quabevio.melvovio.fragments.library.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import quabevio.melvovio.R;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.fragments.library.data.LibraryData;
import quabevio.melvovio.fragments.library.events.EventBusLibrary;
import quabevio.melvovio.fragments.library.events.LibraryOverflowClickedEvent;
import quabevio.melvovio.fragments.updatedfirstrun.util.FirstRunUtil;
import quabevio.melvovio.util.DownloadNotifier;
import quabevio.melvovio.util.OTBridgeObject;
import quabevio.melvovio.util.OTBridgeableObject;
import quabevio.melvovio.util.PlatformTaskExecutor;
import quabevio.melvovio.util.ReadingModeUtils;

import com.google.common.base.Joiner;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import unnamed.Author;
import unnamed.CoreNotification;
import unnamed.Download;
import unnamed.DownloadEvent;
import unnamed.DownloadManager2;
import unnamed.DocumentProduct;
import unnamed.ProductGroup;
import unnamed.ProductId;

public class AllResourcesAdapter extends RecyclerView.Adapter<AllResourcesAdapter.ViewHolder> {

    /**
     * View types come from getItemViewType: an entry with no document is a header, and any other
     * entry is an item.
     */
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_ITEM = 2;
    /**
     * These names are registered in the constructor and unregistered as one set. The listener
     * below branches on three of them, so "LoginSuccess" arrives but matches no branch.
     */
    private static final String[] NOTIFICATIONS = {"FileDownloadComplete",
            "ProductDownloadFinished", "LoginSuccess",
            "FileDownloadProgress"};
    private Context mContext;
    /**
     * The reference is replaced wholesale by swapList, and row positions index straight into it.
     */
    private List<LibraryData> mDataset;
    /**
     * Both colours are read once from theme attributes, so a theme change needs a new adapter to
     * show.
     */
    private int mMainTextViewColor, mAuthorTextViewColor;
    private OTFragment mFragment;
    private OTBridgeableObject mBridgableObject;
    private OTBridgeObject mBridge;
    private Executor threadPoolExecutor;

    public AllResourcesAdapter(Context context, ArrayList<LibraryData> entries, OTFragment fragment) {
        // Instance() is called before get() here and everywhere else the platform executor is
        // fetched.
        PlatformTaskExecutor.Instance();
        threadPoolExecutor = PlatformTaskExecutor.get();
        mContext = context;
        mDataset = entries;
        mFragment = fragment;
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = mContext.getTheme();
        // With resolveRefs true, a reference attribute is followed, so typedValue.data holds the
        // final colour int.
        theme.resolveAttribute(R.attr.otMainForeground, typedValue, true);
        mMainTextViewColor = typedValue.data;
        TypedValue authorValue = new TypedValue();
        theme.resolveAttribute(R.attr.otTertiaryForeground, authorValue, true);
        mAuthorTextViewColor = authorValue.data;
        // Receives core notifications through mBridge and hands each one to every entry; the
        // per-entry helpers decide whether it concerns that entry.
        mBridgableObject = new OTBridgeableObject() {
            private int fileCount = -1;

            @Override
            public void HandleNotification(CoreNotification sender, String name,
                                           CoreNotification object) {
                // A null list, for example after swapList(null), makes every notification a no-op.
                if (mDataset != null) {
                    if ("FileDownloadProgress".equals(name)) {
                        for (LibraryData entry : mDataset) {
                            onDownloadProgressUpdate((DownloadEvent) object, entry);
                        }
                    } else if ("FileDownloadComplete".equals(name)) {
                        for (LibraryData entry : mDataset) {
                            onFileDownloadComplete((DownloadEvent) object, entry);
                        }
                    } else if ("ProductDownloadFinished".equals(name)) {
                        for (LibraryData entry : mDataset) {
                            // For this notification the payload is a Download, and its product id
                            // is compared against each entry's document id.
                            Download download = (Download) object;
                            onProductDownloadFinished(download.getProductId(), entry);
                        }
                    }
                }
            }

            @Override
            public OTBridgeObject getCoreBridge() {
                return null;
            }
        };
        // The bridge wraps the listener, and registration happens right away, so callbacks can
        // arrive as soon as the adapter exists.
        mBridge = new OTBridgeObject(mBridgableObject);
        registerForCoreNotifications();
    }

    /**
     * The adapter stores the caller's list rather than a copy and redraws every row; entries
     * receive fresh positions as they rebind.
     */
    public void swapList(ArrayList<LibraryData> dataSet) {
        mDataset = dataSet;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case TYPE_ITEM:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.library_item, parent, false);
                break;
            case TYPE_HEADER:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_header, parent, false);
                break;
        }
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int i) {
        // The entry is handed its current position here, and the notification handlers redraw rows
        // through entry.getPosition().
        final LibraryData thisElement = mDataset.get(i);
        thisElement.setAdapter(i);
        if (thisElement.getDocument() != null) {
            final boolean available = thisElement.getDocument().isAvailable();
            DocumentProduct document = thisElement.getDocument();
            final long docId = document.GetObjectId();
            // Covers are drawn in a square whose side is library_item_height in pixels.
            int widthAndHeight = mContext.getResources().getDimensionPixelSize(R.dimen.library_item_height);
            File imageFile = getImageFile(document);
            if (imageFile != null) {
                new Handler();
                // The placeholder shows until the file loads, and centerInside keeps the image's
                // aspect ratio inside the square.
                Picasso.with(mContext).load(imageFile)
                        .placeholder(R.drawable.generic_bible_thumbnail)
                        .resize(widthAndHeight, widthAndHeight)
                        .centerInside()
                        .into(holder.mCoverView);
            } else {
                // With no cover path, available documents get the generic thumbnail and the rest
                // get the needs-download variant.
                if (available) {
                    holder.mCoverView.
                            setImageDrawable(
                                    mContext.getResources().
                                            getDrawable(R.drawable.generic_bible_thumbnail));
                } else {
                    ReadingModeUtils instance = ReadingModeUtils.getInstance();
                    instance.getReadingMode(mContext);
                    int id = R.drawable.generic_bible_thumbnail_needs_download;
                    Drawable drawable =
                            mContext.getResources().getDrawable(id);
                    holder.mCoverView.setImageDrawable(drawable);
                }
            }

            String title = document.getTitleInfo().getTitle();
            holder.mTitleView.setText(title);
            // The author line is hidden both when there is no author group and when the group
            // joins to an empty string.
            String authorsString = null;
            ProductGroup<Author> authors = document.getAuthors();
            if (authors != null) {
                // Each Author is joined by its toString, so two authors "A" and "B" give "A, B",
                // which is then put into the by_authors format string.
                authorsString = Joiner.on(", ").join(document.getAuthors());
            }
            if (authorsString == null || authorsString.length() == 0) {
                holder.mAuthorView.setVisibility(View.GONE);
            } else {
                holder.mAuthorView.setVisibility(View.VISIBLE);
                String authorString =
                        String.format(
                                mContext.getString(R.string.by_authors),
                                authorsString);
                holder.mAuthorView.setText(authorString);
            }
            ImageView imageView;

            // Availability is read again at tap time rather than taken from the bind-time value,
            // so a document that finished installing after binding opens directly.
            holder.mContainer.setOnClickListener(view -> {
                if (thisElement.getDocument().isAvailable()) {
                    OpenDocumentTask.openDocument(document, mFragment);
                } else {
                    // Marking the entry and redrawing row i shows the progress views before the
                    // first progress notification arrives; i is the position captured at bind
                    // time.
                    thisElement.setDownloading(true);
                    // The download request holds this one product id.
                    ProductGroup group = ProductGroup.of(new ProductId(docId));
                    DownloadNotifier.Instance();
                    DownloadManager2 manager = DownloadManager2.getInstance();
                    manager.startDownload(group, false, true);
                    notifyItemChanged(i);
                }
            });
            holder.mOverflow.setOnClickListener(v -> {
                List<Long> products = FirstRunUtil.getProducts();
                // The long docId boxes to a Long, so List.remove(Object) runs and removes the
                // first matching id rather than an index.
                products.remove(docId);
                // storeProducts takes a primitive array, so the remaining ids are copied out one
                // by one.
                long[] arr = new long[products.size()];
                for (int x = 0; x < products.size(); x++)
                    arr[x] = products.get(x);
                FirstRunUtil.storeProducts(arr);
                EventBusLibrary.getDefault().post(new LibraryOverflowClickedEvent(
                        docId, v, mFragment));
            });
            // The mask keeps RGB and caps the alpha: for example 0xFF202020 & 0x32ffffff gives
            // 0x32202020, an alpha of 50 out of 255, about 20% opacity.
            if (!available) {
                // dim the text of resources that still need downloading
                holder.mTitleView.setTextColor(mMainTextViewColor &
                        0x32ffffff);
                holder.mAuthorView.setTextColor(mAuthorTextViewColor &
                        0x32ffffff);
                holder.mOverflow.setVisibility(View.INVISIBLE);
                // An unavailable document shows the download arrow and hides the overflow, and an
                // available one does the reverse; whichever remains is made visible below.
                imageView = holder.mDownload;
            } else {
                holder.mTitleView.setTextColor(mMainTextViewColor);
                holder.mAuthorView.setTextColor(mAuthorTextViewColor);
                holder.mDownload.setVisibility(View.INVISIBLE);
                imageView = holder.mOverflow;
            }
            imageView.setVisibility(View.VISIBLE);
            // The progress value is the one last stored by onDownloadProgressUpdate, so a rebind
            // keeps the bar where it was.
            if (thisElement.isDownloading()) {
                holder.mProgress.setVisibility(View.VISIBLE);
                holder.mDownloadSpinner.setVisibility(View.VISIBLE);
                holder.mProgress.setProgress(thisElement.getDownloadProgress());
            } else {
                holder.mProgress.setVisibility(View.INVISIBLE);
                holder.mDownloadSpinner.setVisibility(View.INVISIBLE);
            }
        } else if (thisElement.getCharacter() != null) {
            // Concatenating with an empty string turns the character into text for setText.
            holder.mTitleView.setText(thisElement.getCharacter() + "");
        }

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mDataset.get(position).getDocument() == null ? TYPE_HEADER : TYPE_ITEM;
    }

    public LibraryData getItem(int position) {
        return mDataset.get(position);
    }

    /**
     * A missing file location or path throws a NullPointerException, which is turned into null so
     * the caller falls back to a bundled thumbnail.
     */
    private File getImageFile(DocumentProduct document) {
        File imageFile;
        try {
            String path = document.getFileLocation().getPath().toString();
            File parentDir = new File(path).getParentFile();
            // For a document file in dir/ with object id 42, the cover is looked for as
            // dir/42.jpg, beside the document.
            imageFile = new File(parentDir, String.format("%s.jpg", document.GetObjectId()));
        } catch (NullPointerException e) {
            imageFile = null;
        }
        return imageFile;
    }

    /**
     * The progress value comes from the download manager's record for the document, not from the
     * event itself.
     */
    private void onDownloadProgressUpdate(DownloadEvent event, LibraryData entry) {
        if (isForMe(event, entry)) {
            DocumentProduct document = entry.getDocument();
            if (document != null) {
                long docId = document.GetObjectId();
                // getDownload is not null here, because isForMe returned true only after finding
                // that same download. The row is redrawn only when setDownloadProgress returns
                // true, which keeps redraws below one per event.
                if (entry.setDownloadProgress(
                        DownloadManager2.getInstance().getDownload(docId).getProgress())) {
                    notifyItemChanged(entry.getPosition());
                }
            }
        }
    }

    private void onFileDownloadComplete(DownloadEvent event, LibraryData entry) {
        isForMe(event, entry);
    }

    /**
     * Asks the active download for the entry's document whether its filter accepts the event. The
     * result is false when the entry has no document or no download is registered for it.
     */
    private boolean isForMe(DownloadEvent event, LibraryData library) {
        boolean forMe = false;
        DocumentProduct document = library.getDocument();
        if (document != null) {
            Download dl = DownloadManager2.getInstance().getDownload(document.GetObjectId());
            if (dl != null) {
                forMe = dl.getFilter().accepts(event);
            }
        }
        return forMe;
    }

    /**
     * The downloading flag is cleared at once. Availability may lag, so a background task checks
     * every 500 ms and redraws the row once the document reports it is available, or once a failed
     * install leaves it unavailable.
     */
    private void onProductDownloadFinished(long productId, LibraryData element) {
        DocumentProduct document = element.getDocument();
        if (document != null && document.GetObjectId() == productId) {
            // The flag is cleared before the wait begins, so any rebind during the wait already
            // hides the progress views.
            element.setDownloading(false);
            AsyncTask<DocumentProduct, Void, Void> task = new AsyncTask<DocumentProduct, Void, Void>() {

                @Override
                protected Void doInBackground(DocumentProduct... args) {
                    final DocumentProduct document = args[0];
                    // wait until the downloaded document becomes available, or its install ends
                    // without it (status 1: not available, nothing queued or installing)
                    while (!document.isAvailable()
                            && DownloadManager2.getInstance().getDownloadStatus(document.GetObjectId()) != 1) {
                        try {
                            Thread.sleep(500);
                        } catch (Throwable t) {

                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    // onPostExecute runs on the main thread, where adapter change notifications
                    // are made.
                    notifyItemChanged(element.getPosition());
                }
            };
            PlatformTaskExecutor.Instance();
            // The task runs on the platform executor rather than AsyncTask's default serial
            // executor.
            task.executeOnExecutor(PlatformTaskExecutor.get(),
                    new DocumentProduct[]{document});
        }
    }

    /**
     * This is the counterpart of the registration done in the constructor, using the same names;
     * it is the way to stop notification callbacks to this adapter.
     */
    public void unregisterForCoreNotifications() {
        for (String notification : NOTIFICATIONS) {
            mBridge.UnregisterForNotification(notification);
        }
    }

    /**
     * This is public so an owner can register again after calling unregisterForCoreNotifications.
     */
    public void registerForCoreNotifications() {
        for (String notification : NOTIFICATIONS) {
            mBridge.RegisterForNotification(notification);
        }
    }

    /**
     * Only item holders look up every view. A header holder sets just mContainer and mTitleView,
     * and onBindViewHolder touches only mTitleView for entries without a document.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View mContainer;
        public TextView mTitleView;
        public TextView mAuthorView;
        public ImageView mCoverView;
        public ImageView mOverflow;
        public ImageView mDownload;
        public ProgressBar mProgress, mDownloadSpinner;

        public ViewHolder(View container, int viewType) {
            super(container);
            View view;
            switch (viewType) {
                case TYPE_HEADER:
                    mContainer = view = container;
                    mTitleView = (TextView) view.findViewById(R.id.list_header_title);
                    break;
                case TYPE_ITEM:
                    mContainer = view = container;
                    mTitleView = (TextView) view.findViewById(R.id.title);
                    mAuthorView = (TextView) view.findViewById(R.id.author);
                    mCoverView = (ImageView) container.findViewById(R.id.coverImage);
                    mOverflow = (ImageView) container.findViewById(R.id.overflow);
                    mDownload = (ImageView) container.findViewById(R.id.download_arrow);
                    mProgress = (ProgressBar) container.findViewById(R.id.downloadProgress);
                    mDownloadSpinner = (ProgressBar) container.findViewById(R.id.downloadSpinner);
                    break;
            }
        }
    }
}
