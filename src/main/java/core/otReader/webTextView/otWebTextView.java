/*
 * Drives one reader window that shows book content in a web page. It sends HTML fragments, CSS and
 * script to the page through RunJavascriptOnPage, whose body here is empty, and takes location,
 * selection, hyperlink and event callbacks back from the page. Navigation runs through
 * ChangeLocation, which publishes a destination range, records history and starts an asynchronous
 * load. The page later reports the visible range through UpdateLocation, which stores last-read
 * positions and history. Library, settings and annotation notifications become scripts that
 * restyle or redraw highlights and notes within the loaded block range. Location ranges, product
 * id and navigation caches are kept under mLock, while the location-change token and the task
 * manager are kept under _tasksLock.
 */
package core.otReader.webTextView;

import core.otBook.library.drm.DRMManager;
import core.otBook.library.otLibrary;
import core.otBook.location.otEPubLocation;
import core.otBook.location.otEPubWordLocation;
import core.otBook.location.otVerseLocation;
import core.otBook.util.otLocationRange;
import core.otBook.util.otWindowLocationRange;
import core.otFoundation.application.android.IoC;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.css.otCSSRule;
import core.otFoundation.css.otStylesheet;
import core.otFoundation.device.otDevice;
import core.otFoundation.exception.otArgumentNullException;
import core.otFoundation.exception.otException;
import core.otFoundation.logging.otLogger;
import core.otFoundation.math.otMath;
import core.otFoundation.tasks.otTask;
import core.otReader.readerSettings.otColorThemer;
import core.otReader.util.ContentFragmentException;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

import unnamed.HighlightEntity;
import unnamed.CollectionComponent;
import unnamed.PlainMarker;
import unnamed.TextFont;
import unnamed.WeakRefHolder;
import unnamed.DailyReadingManager;
import unnamed.KeyedStore;
import unnamed.LinkedQueue;
import unnamed.ModelFactory;
import unnamed.AnnotationManager;
import unnamed.ComponentBlockLocation;
import unnamed.DrmInfo;
import unnamed.Hyperlink;
import unnamed.EventHub;
import unnamed.ScreenRect;
import unnamed.LocationChangeDetector;
import unnamed.SettingsBase;
import unnamed.StringListHolder;
import unnamed.TrackTimeline;
import unnamed.ReadRange;
import unnamed.Executable;
import unnamed.ChainedInvoker;
import unnamed.EPubLocationReader2;
import unnamed.WordsPerScreenUpdate;
import unnamed.AnchorIndex;
import unnamed.SettingsManager;
import unnamed.JsonConvertible;
import unnamed.SpineItem;
import unnamed.ContentWordRange;
import unnamed.UniqueIdValue;
import unnamed.VerseLocationStore;
import unnamed.ValueNode;
import unnamed.OTTextSequence;
import unnamed.SelectedFragment;
import unnamed.TimestampId;
import unnamed.EPubBlockLocation;
import unnamed.LibraryChangeListener;
import unnamed.ValueDictionary;
import unnamed.ReaderSettings;
import unnamed.SqliteDataContext;
import unnamed.ProductContext;
import unnamed.LocationChangeListener;
import unnamed.JsonSet;
import unnamed.ScriptBuilder;
import unnamed.JsonArray;
import unnamed.BookComponent;
import unnamed.DataObject;
import unnamed.HistoryEvent;
import unnamed.MutableOTString;
import unnamed.BlockQueries;
import unnamed.MetadataStore;
import unnamed.ObjectArray;
import unnamed.ObjectHashMap;
import unnamed.Bookmark;
import unnamed.JsonArrayValue;
import unnamed.ReadXrefsRecord;
import unnamed.QueryResult2;
import unnamed.JsonObjectWrapper;
import unnamed.OTBaseObject;
import unnamed.UsageManager;
import unnamed.HistoryEventManager;
import unnamed.ManagedObject;
import unnamed.AppDataRecord;
import unnamed.HashUtil;
import unnamed.DataContext;
import unnamed.AnchorRefTable;
import unnamed.JsonBooleanValue;
import unnamed.DeferredWork;
import unnamed.TaskHandler;
import unnamed.ContentLoader;
import unnamed.DocumentProduct;
import unnamed.AnnotationRecord;
import unnamed.HtmlFragmentParser;
import unnamed.BookContentMarker;
import unnamed.TaskManager;
import unnamed.CancellationToken;
import unnamed.RecentTextLocation;
import unnamed.DailyReadingItem;
import unnamed.LocationChangeTask;
import unnamed.LazyValue;
import unnamed.LemmaParseHandler;
import unnamed.ContentMigrator;
import unnamed.ReaderView;
import unnamed.TextString;
import unnamed.BookLocation;
import unnamed.Fragment2;
import unnamed.ProductComponentList;
import unnamed.ManualResetEvent;
import unnamed.DictionarySource;
import unnamed.SelectionInfo;

public class otWebTextView extends OTBaseObject implements ReaderView, LocationChangeListener, JsonConvertible, LibraryChangeListener {

    /**
     * Notification names posted through otNotificationCenter. WINDOW_LOCATION_UPDATE is also one
     * this view registers for in RegisterForNotifications, and it is the only name returned by
     * GetNotificationsWhichUpdateData.
     */
    public static final String WINDOW_LOCATION_UPDATE = "WINDOW_LOCATION_UPDATE";
    public static final String WINDOW_LOCATION_TITLE_UPDATE = "WINDOW_LOCATION_TITLE_UPDATE";
    public static final String CHANGE_LOCATION_NOTIFICATION = "CHANGE_LOCATION_NOTIFICATION";
    public static final String MOUSE_OUT_NOTIFICATION = "WEB_TEXT_VIEW_MOUSE_OUT";
    public static final String MOUSE_OVER_NOTIFICATION = "WEB_TEXT_VIEW_MOUSE_OVER";
    public static final String WEB_TEXT_VIEW_CHANGE_LOCATION =
            "WEB_TEXT_VIEW_CHANGE_LOCATION";
    public static final String WEB_TEXT_VIEW_CLEARED_CONTENT =
            "WEB_TEXT_VIEW_CLEARED_CONTENT";
    public static final String WEB_TEXT_VIEW_DID_CHANGE_ORIENTATION =
            "WEB_TEXT_VIEW_DID_CHANGE_ORIENTATION";
    public static final String WEB_TEXT_VIEW_DID_FORCE_VERTICAL_ORIENTATION =
            "WEB_TEXT_VIEW_DID_FORCE_VERTICAL_ORIENTATION";
    public static final String WEB_TEXT_VIEW_DID_LOAD_FRAGMENT =
            "WEB_TEXT_VIEW_DID_LOAD_FRAGMENT";
    public static final String WEB_TEXT_VIEW_FAILED_NAVIGATION =
            "WEB_TEXT_VIEW_FAILED_NAVIGATION";
    public static final String WEB_TEXT_VIEW_HISTORY_EVENT =
            "WEB_TEXT_VIEW_HISTORY_EVENT";
    public static final String WEB_TEXT_VIEW_HYPERLINK_CLICKED =
            "WEB_TEXT_VIEW_HYPERLINK_CLICKED";
    public static final String WEB_TEXT_VIEW_HYPERLINK_LONG_PRESS =
            "WEB_TEXT_VIEW_HYPERLINK_LONG_PRESS";
    public static final String WEB_TEXT_VIEW_IS_CHANGING_LOCATION =
            "WEB_TEXT_VIEW_IS_CHANGING_LOCATION";
    public static final String WEB_TEXT_VIEW_WILL_LOAD_FRAGMENT =
            "WEB_TEXT_VIEW_WILL_LOAD_FRAGMENT";
    public static final String WEB_TEXT_VIEW_PAGE_LOADED =
            "WEB_TEXT_VIEW_PAGE_LOADED";
    public static final String WEB_TEXT_VIEW_LOADED_CONTENT_RANGE =
            "WEB_TEXT_VIEW_LOADED_CONTENT_RANGE";
    public static final String WEB_TEXT_VIEW_LOG =
            "WEB_TEXT_VIEW_LOG";
    public static final String WEB_TEXT_VIEW_CONTENT_LOAD_ERROR =
            "WEB_TEXT_VIEW_CONTENT_LOAD_ERROR";
    public static final String WEB_TEXT_VIEW_SELECTION_INFO =
            "WEB_TEXT_VIEW_SELECTION_INFO";
    public static final String WEB_TEXT_VIEW_USER_FOCUS =
            "WEB_TEXT_VIEW_USER_FOCUS";
    public static final String WEB_TEXT_VIEW_UPDATE_RIBBON_FOR_TEXT_ENGINE_NOTIFICATION =
            "WEB_TEXT_VIEW_UPDATE_RIBBON_FOR_TEXT_ENGINE_NOTIFICATION";
    public static final String WEB_TEXT_VIEW_REQUEST_CONTENT =
            "WEB_TEXT_VIEW_REQUEST_CONTENT";
    public static final String WEB_TEXT_VIEW_COPY_SELECTION =
            "WEB_TEXT_VIEW_COPY_SELECTION";
    public static final String WEB_TEXT_VIEW_DID_OPEN_DOCUMENT =
            "WEB_TEXT_VIEW_DID_OPEN_DOCUMENT";
    public static final String WEB_TEXT_VIEW_DID_DELETE_OPEN_DOCUMENT =
            "WEB_TEXT_VIEW_DID_DELETE_OPEN_DOCUMENT";
    public static final String WEB_TEXT_VIEW_SETTINGS_OVERRIDE_FONT_CHANGED =
            "WEB_TEXT_VIEW_SETTINGS_OVERRIDE_FONT_CHANGED";
    public static final String WEB_TEXT_VIEW_ZOOM_IN =
            "WEB_TEXT_VIEW_ZOOM_IN";
    public static final String WEB_TEXT_VIEW_CAN_GO_NEXT_SEARCH_HIT = "WEB_TEXT_VIEW_CAN_GO_NEXT_SEARCH_HIT";
    public static final String WEB_TEXT_VIEW_CAN_GO_PREVIOUS_SEARCH_HIT = "WEB_TEXT_VIEW_CAN_GO_PREVIOUS_SEARCH_HIT";
    public static final String WEB_TEXT_VIEW_GENERIC_CLICK =
            "WEB_TEXT_VIEW_GENERIC_CLICK";
    public static final String WEB_TEXT_VIEW_SINGLE_STAGE_LOCATION_CHANGE =
            "WEB_TEXT_VIEW_SINGLE_STAGE_LOCATION_CHANGE";
    public static final String WEB_TEXT_VIEW_STAGE_TWO_LOCATION_CHANGE =
            "WEB_TEXT_VIEW_STAGE_TWO_LOCATION_CHANGE";
    public static final String DID_VIEW_IMAGE =
            "DID_VIEW_IMAGE";
    public static final String DID_READ_TEXT =
            "DID_READ_TEXT";

    /**
     * Keys used by GetDataStringForContentTab and InitFromDataString. The window-type key is the
     * literal text "int", so a saved string carries the type as "|int:<type>".
     */
    public static final String WS_DATA_WINDOW_ID = "WindowId";
    public static final String WS_DATA_WINDOW_TYPE = "int";
    public static final String WS_DATA_PROD_ID = "ProdId";
    public static final String WS_DATA_BLOCK_HASH = "BlockHash";
    public static final String WS_DATA_WORD_INDEX = "WordIndex";


    /**
     * Window identity that keys this window's history events, its pending usage record and its log
     * messages. The default constructor sets it to -1.
     */
    protected long mWindowId;
    /**
     * Window type code that selects the settings stylesheet, the annotation display rules,
     * horizontal scrolling and the daily-reading button. Only types 1 and 2 write last-read
     * records.
     */
    protected int mWindowType;

    protected long mProductId;
    /**
     * mLocationRange is the range last reported by the page. mDestinationRange, when set, is the
     * target of a navigation still in progress and wins in GetCurrentLocationRange.
     * _handleLocationUpdate clears the destination as soon as the page reports a range.
     */
    protected otLocationRange mLocationRange;
    protected otLocationRange mDestinationRange;
    /**
     * First and last block ids currently in the page, set by LoadedBlockRange and zeroed by
     * _doFullLocationChange. HandleNotification uses them to decide which annotations overlap the
     * shown text and need redrawing.
     */
    protected long mStartContentBlockId;
    protected long mEndContentBlockId;

    /**
     * Latest selection reported by the page. Every selected-text and selected-position getter
     * reads it through GetCurrentSelectionInfo.
     */
    protected SelectionInfo mSelectionInfo;
    /**
     * Holds WEB_TEXT_VIEW_ORIENTATION_VERTICAL or _HORIZONTAL once SetScrollMode has run. It
     * starts at 0, which matches neither, so SetDocument's orientation reconciliation does nothing
     * until a mode has been set.
     */
    protected int mScrollMode;
    /**
     * Page insets. The constructor sets both to -1, and PageLoaded reapplies them to a fresh page
     * only when either one is positive.
     */
    protected int mTopInset;
    protected int mBottomInset;

    /**
     * Token of the most recent asynchronous location change. ChangeLocationAsync and ResetTaskPool
     * both cancel it first, so an older change finds its token cancelled when a newer one starts.
     */
    protected CancellationToken _locationChangeCancelation;

    /**
     * Per-view font overrides layered onto the settings stylesheet by CustomizeSettingsCSS. Null
     * means the stylesheet's own font is used.
     */
    protected TextFont mSettingsOverrideFont;
    protected TextFont mSettingsOverrideGreekFont;
    protected TextFont mSettingsOverrideHebrewFont;

    public static final int WEB_TEXT_VIEW_ORIENTATION_VERTICAL = 1;
    public static final int WEB_TEXT_VIEW_ORIENTATION_HORIZONTAL = 2;

    /**
     * Cached answers of CanGoForward and CanGoBack. Null means not yet computed, and every path
     * that records history sets both back to null so the next query asks the history manager
     * again.
     */
    protected JsonBooleanValue mCanGoForward;
    protected JsonBooleanValue mCanGoBack;

    /**
     * True while the page shows HTML from LoadHTMLFromDocument rather than book blocks. Location
     * getters, reading logs, search-hit handling and content fetching all return early in this
     * state.
     */
    protected boolean mStaticContent;
    //
    // Task management
    //
    protected Object _tasksLock = new Object();
    /**
     * Guards the location ranges, product id, search hits, selection reads and navigation caches.
     * _tasksLock above guards the location-change token and mTaskManager instead.
     */
    protected Object mLock = new Object();
    /**
     * Queue that runs page events passed to HandleJavascriptEventFromPage. ResetTaskPool replaces
     * it with a new TaskManager(1, 0) after emptying and cancelling the old one.
     */
    protected TaskManager mTaskManager;

    /**
     * _usageManager and _history are cast to UsageManager and HistoryEventManager wherever they
     * are used. Any other implementation therefore throws ClassCastException at its first use.
     */
    protected BookContentMarker _usageManager;
    protected PlainMarker _history;
    /**
     * Search hits last sent to the page. SetDocument keeps them only when the first hit belongs to
     * the product being opened.
     */
    protected QueryResult2 mSearchHitsToHighlight;

    /**
     * Cancels the pending location change and all queued or running page-event work, then installs
     * a new task manager. The old queue is emptied by resetting its head, tail and size directly
     * under its queueLock, so queued tasks are dropped without running. The cancellation request
     * gives a running task the chance to stop. Holding _tasksLock throughout keeps
     * HandleJavascriptEventFromPage from enqueueing into a manager that is being discarded.
     */
    public void ResetTaskPool() {
        synchronized (_tasksLock) {
            CancellationToken requestToCancel = _locationChangeCancelation;
            if (requestToCancel != null)
                requestToCancel.RequestCancel();
            TaskManager taskManager = mTaskManager;
            if (taskManager != null) {
                // Empty the inbound queue and cancel the running work
                synchronized (taskManager.queueLock) {
                    LinkedQueue queue = taskManager.inboundQueue;
                    queue.head = null;
                    queue.tail = null;
                    queue.size = 0;
                    taskManager.cancellation.RequestCancel();
                }
            }
            mTaskManager = new TaskManager(1, 0);
        }
    }

    /**
     * Builds a view with -1 ids and no usage or history manager. LogReading, UpdateUsageTimeouts
     * and the history methods dereference those managers, so such a view needs them assigned
     * before any of those run.
     */
    public otWebTextView() {
        this(-1L, -1, null, null);
    }

    /**
     * Does not register for notifications; only Create does. The insets start at -1, which means
     * unset.
     */
    public otWebTextView(long windowId, int windowType, BookContentMarker usageManager, PlainMarker history) {
        mWindowId = windowId;
        mWindowType = windowType;
        mTopInset = -1;
        mBottomInset = -1;
        _usageManager = usageManager;
        _history = history;

        // Creates the first task manager up front, so the first page event does not need to create
        // it lazily.
        ResetTaskPool();
    }

    /**
     * Obtains the instance from the IoC graph instead of calling a constructor. It then overwrites
     * the window identity and managers and registers the view for notifications and library
     * events.
     */
    public static otWebTextView Create(long windowId, int windowType, BookContentMarker usageManager,
                                              PlainMarker history) {
        otWebTextView textView = IoC.Graph().getWebTextView();
        textView.mWindowId = windowId;
        textView.mWindowType = windowType;
        textView._usageManager = usageManager;
        textView._history = history;
        textView.RegisterForNotifications();
        return textView;
    }

    /**
     * Subscribes HandleNotification to settings, theme, install, sync, usage-timeout and
     * annotation names. The list includes the bare highlighter property names "red", "green",
     * "blue", "brush_id" and "intensity". It also adds this view to the EventHub listeners, which
     * routes library changes to OnLibraryChange.
     */
    public void RegisterForNotifications() {
        otNotificationCenter center = otNotificationCenter.Instance();
        center.Register(this,
                "RefreshRenderedAnnotation",
                "SettingsChangeEvent",
                WINDOW_LOCATION_UPDATE,
                "AddedAnnotationData",
                "DeletedAnnotationData",
                "ChangedManagedDataObject",
                AnnotationRecord.GetColorNotificationName().value,
                "red",
                "green",
                "blue",
                "brush_id",
                "intensity",
                WEB_TEXT_VIEW_CAN_GO_NEXT_SEARCH_HIT,
                WEB_TEXT_VIEW_CAN_GO_PREVIOUS_SEARCH_HIT,
                "SyncDidFinishOnOtherThread",
                "ProductInstallComplete",
                "ThemeChanged",
                "USAGE_TIMEOUTS_UPDATED");

        EventHub.getInstance().addListener(this);
    }

    /**
     * Turns the visible range into absolute word indexes through the usage manager's word indexer.
     * It completes this window's pending record with a word count, then builds read ranges for the
     * product. Static content and a null range are ignored. A range whose ends lack word locations
     * throws otArgumentNullException, and a range whose start index exceeds its end is logged and
     * dropped before any record is touched.
     */
    public void LogReading(otWindowLocationRange range) {
        if (range == null || mStaticContent) {
            return;
        }

        BookLocation startLocation = BookLocation.convertLocation(range.start);
        otEPubWordLocation start = (startLocation == null ? null : startLocation.getWordLocation());
        BookLocation endLocation = BookLocation.convertLocation(range.end);
        otEPubWordLocation end = (endLocation == null ? null : endLocation.getWordLocation());

        UsageManager usageManager = (UsageManager) _usageManager;
        if (start == null) {
            throw new otArgumentNullException("start");
        }
        if (end == null) {
            throw new otArgumentNullException("end");
        }

        JsonArray ranges = new JsonArray();
        long startIndex = usageManager.wordIndexer.getAbsoluteIndex(start);
        long endIndex = usageManager.wordIndexer.getAbsoluteIndex(end);
        long sessionId = usageManager.getSessionId();
        long windowId = GetWindowId();
        if (startIndex > endIndex) {
            otLogger.Instance()
                    .LogWarning(String.format("Out of order reading range from window %d",
                    Long.valueOf(GetWindowId())), "otUsageManager");
            return;
        }

        //
        // Finish the pending record of this window
        //
        long pendingWindowId = GetWindowId();
        // The pending record is finished under the usage manager's lock. wordCount is the end
        // index minus the start index plus one, so indexes 100 to 149 store 50. A failed Save
        // leaves the record pending for a later call; a successful one removes it and posts its id
        // asynchronously.
        synchronized (usageManager.lock) {
            DataObject pending = (ReadXrefsRecord) usageManager.pendingRecords.get(pendingWindowId);
            if (pending != null) {
                long first = usageManager.wordIndexer.getAbsoluteIndex(start);
                long wordCount = usageManager.wordIndexer.getAbsoluteIndex(end) - first + 1L;
                if (wordCount > 0L) {
                    pending.PutInt64("wordCount", wordCount);
                    if (pending.Save()) {
                        usageManager.pendingRecords.removeKey(pendingWindowId);
                        usageManager.dispatcher.PostAsync(pending.GetObjectId(), new ModelFactory(16));
                    }
                }
            }
        }

        //
        // Log the usage range
        //
        long productId = GetProductId();
        // Document type 3 is handled as a book set whose manager maps each block to the volume
        // product that holds it. Every other document logs one range using the indexes computed
        // above.
        DocumentProduct document = otLibrary.getInstance().getDocument(productId);
        if (document != null && document.getDocumentType() == 3) {
            // Book set: log the range against the volumes holding the blocks
            ProductContext content = document.getContent();
            TrackTimeline bookSet;
            if (content == null) {
                bookSet = null;
            } else {
                bookSet = content.getManager();
            }
            if (bookSet != null) {
                long startBlockId = start.getSpineItemId();
                long endBlockId = end.getSpineItemId();
                long startProductId = bookSet.getProductIdForBlock(startBlockId);
                long endProductId = bookSet.getProductIdForBlock(endBlockId);
                // startSign is -1, 0 or 1 for a negative, zero or positive start product id. A
                // zero product on either end is logged as an error and aborts logging.
                int startSign = startProductId < 0L ? -1 : startProductId == 0L ? 0 : 1;
                if (startSign == 0 || endProductId == 0L) {
                    String msg = String.format("Failed to get start (%d) or end (%d) product ID for blocks %d and %d in book set %d",
                            Long.valueOf(startProductId), Long.valueOf(endProductId), Long.valueOf(startBlockId),
                            Long.valueOf(endBlockId), Long.valueOf(productId));
                    otLogger.Instance().LogError(msg, "Usage");
                    return;
                }
                // Both ends are rewritten into volume coordinates: the volume's product id, the
                // volume's component block id, and the original word offset.
                otEPubWordLocation volumeStart = otEPubWordLocation.create(startProductId,
                        bookSet.getComponentBlockId(startBlockId), start.wordOffset);
                otEPubWordLocation volumeEnd = otEPubWordLocation.create(endProductId,
                        bookSet.getComponentBlockId(endBlockId), end.wordOffset);
                long volumeStartIndex = usageManager.wordIndexer.getAbsoluteIndex(volumeStart);
                long volumeEndIndex = usageManager.wordIndexer.getAbsoluteIndex(volumeEnd);
                // A range that crosses from one volume into another is split in two. The first
                // part runs from the start to offset word_count of the start volume's last block;
                // the second runs from word 0 of the end volume's first block to the end. For
                // example, a read from a block in volume 10 to a block in volume 11 gives one
                // range in 10 and one in 11.
                if (startProductId != endProductId && startSign > 0 && endProductId > 0L) {
                    DataObject lastBlock = OTBaseObject.asType(bookSet.getLastBlock(startProductId), ComponentBlockLocation.class);
                    if (lastBlock == null) {
                        String msg = String.format("Failed to get ending block in %d to log usage for blocks %d to %d in %d",
                                Long.valueOf(startProductId), Long.valueOf(startBlockId), Long.valueOf(endBlockId),
                                Long.valueOf(productId));
                        otLogger.Instance().LogError(msg, "Usage");
                        return;
                    }
                    otEPubWordLocation firstVolumeEnd = otEPubWordLocation.create(startProductId,
                            lastBlock.GetInt64("component_rowid"), lastBlock.GetInt64("word_count"));
                    long firstVolumeEndIndex = usageManager.wordIndexer.getAbsoluteIndex(firstVolumeEnd);
                    DataObject firstBlock = OTBaseObject.asType(bookSet.getFirstBlock(endProductId), ComponentBlockLocation.class);
                    if (firstBlock == null) {
                        String msg = String.format("Failed to get starting block in %d to log usage for blocks %d to %d in %d",
                                Long.valueOf(endProductId), Long.valueOf(startBlockId), Long.valueOf(endBlockId),
                                Long.valueOf(productId));
                        otLogger.Instance().LogError(msg, "Usage");
                        return;
                    }
                    otEPubWordLocation secondVolumeStart = otEPubWordLocation.create(endProductId,
                            firstBlock.GetInt64("component_rowid"), 0L);
                    long secondVolumeStartIndex = usageManager.wordIndexer.getAbsoluteIndex(secondVolumeStart);
                    ReadRange firstRange = usageManager.createReadRange(startProductId, sessionId, windowId,
                            volumeStartIndex, firstVolumeEndIndex);
                    if (firstRange != null) {
                        ranges.add(firstRange);
                    }
                    ReadRange secondRange = usageManager.createReadRange(endProductId, sessionId, windowId,
                            secondVolumeStartIndex, volumeEndIndex);
                    if (secondRange != null) {
                        ranges.add(secondRange);
                    }
                } else if (startProductId != -1L && endProductId != -1L) {
                    ReadRange readRange = usageManager.createReadRange(startProductId, sessionId, windowId,
                            volumeStartIndex, volumeEndIndex);
                    if (readRange != null) {
                        ranges.add(readRange);
                    }
                }
            }
        } else {
            ReadRange readRange = usageManager.createReadRange(productId, sessionId, windowId, startIndex, endIndex);
            if (readRange != null) {
                ranges.add(readRange);
            }
        }
    }

    /**
     * The percentage is used only for the log line and is truncated: 0.456 logs as 45%. The start,
     * both word offsets and the document id go on to the usage manager.
     */
    public void MarkImageUsage(long start,
                               String documentId,
                               double percentage,
                               long wordOffsetFromTop,
                               long wordOffsetFromBottom) {
        otLogger.Instance().LogInfo(String.format("Image usage: %1$d%% - %2$s", (int) (100 * percentage), documentId));
        ((UsageManager) _usageManager).markImageUsage(start,
                wordOffsetFromTop,
                wordOffsetFromBottom,
                documentId);
    }

    /**
     * Reapplies the view's state to a newly loaded page. It sends the view script first, then the
     * settings CSS, the theme name, the document stylesheet when a product is set, and the stored
     * insets when either is positive. The page-loaded notification goes out last. The cancellation
     * token is not consulted.
     */
    public void PageLoaded(CancellationToken cancelationToken) {

        RunJavascriptOnPage(ScriptBuilder.setTextViewScript(this));
        LoadSettingsCSS(false);
        _updateThemeName();

        if (GetProductId() != 0) {
            EnsureDocumentCSSAndJavascriptIsLoaded();
        }

        //
        // Scroll area
        //
        if (mTopInset > 0 || mBottomInset > 0) {
            RunJavascriptOnPage(ScriptBuilder.setVerticalOffsetScript(
                    mTopInset,
                    mBottomInset,
                    true));
        }

        UpdateUsageTimeouts();

        otNotificationCenter.Instance().PostNotification(this, WEB_TEXT_VIEW_PAGE_LOADED);
    }

    /**
     * Only a real change stores the gatekeeper value and resends the view script. Setting the same
     * value again does nothing.
     */
    public void SetStaticContent(boolean gatekeeper) {
        if (mStaticContent == gatekeeper) {
            return;
        }

        mStaticContent = gatekeeper;
        RunJavascriptOnPage(ScriptBuilder.setTextViewScript(this));
    }

    /**
     * Stores the block range the page reports as loaded. The ids are not checked, so start may
     * exceed end.
     */
    public void LoadedBlockRange(long start, long end) {
        mStartContentBlockId = start;
        mEndContentBlockId = end;
    }

    public boolean IsStaticContent() {
        return mStaticContent;
    }

    /**
     * Reads the pause and valid timeouts under the usage manager's lock and passes them to the
     * page's UsageLogging.setTimeoutLengths as "pause, valid", for example "30, 300". A negative
     * value in either skips the call.
     */
    public void UpdateUsageTimeouts() {

        int usagePauseInterval = -1;
        UsageManager pu = (UsageManager) _usageManager;
        synchronized (pu.lock) {
            usagePauseInterval = pu.pauseTimeout;
        }

        int usageValidInterval = -1;
        UsageManager pu1 = (UsageManager) _usageManager;
        synchronized (pu1.lock) {
            usageValidInterval = pu1.validTimeout;
        }

        if (usagePauseInterval < 0 || usageValidInterval < 0) {
            return;
        }

        RunJavascriptOnPage(ScriptBuilder.wrapScriptCall(TextString.joinAll(".", "BiblePlus", "TextView", "UsageLogging", "setTimeoutLengths"),
                String.format("%1$d, %2$d", usagePauseInterval, usageValidInterval)));
    }

    /**
     * Sends only the product's stylesheets, under the id book_style. With no product context
     * nothing is sent.
     */
    public void EnsureDocumentCSSAndJavascriptIsLoaded() {
        ProductContext resource = GetEPubResource();

        if (resource != null) {
            String css = resource.getStylesheets();
            TextString userStyleSheetID = new TextString("book_style");

            RunJavascriptOnPage(ScriptBuilder.cssReadyScript(new TextString(css), userStyleSheetID, true));
        }
    }

    /**
     * Prefers the destination of an in-flight navigation over the last reported range, so callers
     * right after ChangeLocation see where the view is heading. Returns null for static content,
     * or when neither range is set.
     */
    public otLocationRange GetCurrentLocationRange() {
        if (mStaticContent) {
            return null;
        }

        synchronized (this.mLock) {
            // use the destination range if it exists
            otLocationRange range = this.mDestinationRange;

            if (range == null) {
                range = mLocationRange;
            }

            return range;
        }
    }

    public void ClearSelection() {
        RunJavascriptOnPage(new TextString("document.getSelection().removeAllRanges();"));
    }

    /**
     * Calls webTextView.resetPage() on the page. SetDocument, LoadHTMLFromDocument and
     * _doFullLocationChange use it before new content arrives.
     */
    public void ClearPageContent() {
        RunJavascriptOnPage(ScriptBuilder.wrapScriptCall(TextString.joinAll(".", "webTextView", "resetPage"), ""));
    }

    /**
     * Loads HTML for an inclusive block range and appends it to the page together with its
     * annotation extras. An inverted range, including an end id of -1, is logged and skipped. A
     * ContentFragmentException with code 1 is reported to the DRM manager as blocked access for
     * its product and is swallowed; any other otException reaches the caller.
     */
    public void _injectContent(long productId,
                               long startBlockId,
                               long endBlockId,
                               CancellationToken parentCancelToken) {
        if (endBlockId < startBlockId) {
            otLogger.Instance().LogWarning(String.format("Tried to load content from block %1$d to %2$d in product %3$d",
                    startBlockId,
                    endBlockId,
                    productId));
            return;
        }

        String contentFragment;
        try {
            contentFragment = ContentLoader.Instance().loadContent(productId, startBlockId, endBlockId, parentCancelToken);
        } catch (otException e) {
            ContentFragmentException cfe = OTBaseObject.asType(e, ContentFragmentException.class);
            if (cfe == null || cfe.code != 1) {
                throw e;
            }
            DocumentProduct doc = otLibrary.getInstance().getDocument(cfe.productId);
            DRMManager.Instance().notifyAccessBlocked(doc);
            return;
        }

        // Checked after the load returns, so work cancelled during loading never reaches the page.
        if (parentCancelToken.cancelRequested.get()) {
            return;
        }

        // Null or empty content posts WEB_TEXT_VIEW_CONTENT_LOAD_ERROR with the product id and
        // logs the block range and window. Nothing is injected.
        if (contentFragment == null || contentFragment.length() == 0) {
            otNotificationCenter.Instance().PostNotification(this, WEB_TEXT_VIEW_CONTENT_LOAD_ERROR, new TimestampId(productId));
            TextString msg = TextString
                    .format("Failed to load content for blocks %1$d through %2$d for product %3$d in window %4$d", startBlockId,
                            endBlockId, productId, mWindowId);
            otLogger.Instance().LogError(msg);
            return;
        }

        RunJavascriptOnPage(ScriptBuilder.addContentScript(contentFragment, startBlockId, endBlockId, _createTextExtras(startBlockId, endBlockId)));
    }

    /**
     * Builds the JSON sent along with content. It holds a pending daily-reading button for window
     * type 1, plus highlight and note ranges for the blocks when annotations are shown. With no
     * document or content it returns an empty object, which still goes to the page.
     */
    public JsonObjectWrapper _createTextExtras(long startBlockId, long endBlockId) {
        JsonObjectWrapper jsonHash = new JsonObjectWrapper();
        DocumentProduct resource = GetDocument();

        if (resource == null || resource.getContent() == null) {
            return jsonHash;
        }
        // DR button
        DailyReadingManager.getInstance();
        DailyReadingItem item = DailyReadingManager.pendingButton;
        if (item != null && mWindowType == 1) {
            jsonHash.PutObject("drButton", item.AsJson());
        }

        if (ShouldDisplayAnnotations()) {
            // Type 16 ranges become the highlights array, each record serialized through its own
            // JSON. Type 1 ranges become the notes list built by ScriptBuilder. Every record is
            // stamped with this view's product id before serialization.
            QueryResult2 res = AnnotationManager.getInstance().getRangesForAnnotation(16L, mProductId, startBlockId, endBlockId);
            JsonArray notes = AnnotationManager.getInstance().getRangesForAnnotation(1L, mProductId, startBlockId, endBlockId).toObjectList();

            JsonArrayValue arr = new JsonArrayValue();

            for (int i = 0; i < res.items.size(); ++i) {
                AnnotationRecord ar = (AnnotationRecord) res.get(i);
                ar.SetProductId(mProductId);
                ValueNode arJson = ar.ToJsonValue();
                arr.addValue(arJson);
            }

            jsonHash.PutArray("highlights", arr);
            for (int i = 0; i < notes.items.size(); ++i) {
                AnnotationRecord ar = (AnnotationRecord) notes.get(i);
                ar.SetProductId(mProductId);
            }
            jsonHash.PutArray("notes", ScriptBuilder.buildNoteList(notes));
        }

        return jsonHash;
    }

    /**
     * Cancels any earlier location change and swaps in a fresh token under _tasksLock. It then
     * starts a task that carries a weak reference to this view, the target location, an
     * unsignalled event and a random id. The task is registered for the stage-two and single-stage
     * location notifications before it is started, so one posted while the task starts still
     * reaches it.
     */
    public void ChangeLocationAsync(final BookLocation location) {
        // Create new cancellation token
        CancellationToken requester = new CancellationToken();
        synchronized (_tasksLock) {
            CancellationToken requestToCancel = _locationChangeCancelation;
            if (requestToCancel != null) {
                requestToCancel.RequestCancel();
            }

            _locationChangeCancelation = requester;
        }


        LocationChangeTask task = new LocationChangeTask();
        task.viewRef = new WeakRefHolder(this);
        task.fullLocation = null;
        task.waiter = new ManualResetEvent(false);
        task.targetLocation = location;
        task.guid = new UniqueIdValue().uuid.toString();

        otNotificationCenter.Instance().Register(task, otWebTextView.WEB_TEXT_VIEW_STAGE_TWO_LOCATION_CHANGE, otWebTextView.WEB_TEXT_VIEW_SINGLE_STAGE_LOCATION_CHANGE);

        otTask.Run(new TaskHandler(task, 9), requester);
    }

    /**
     * Loads a non-book fragment. It posts will-load, optionally records the fragment in this
     * window's history and clears the cached back/forward answers, and posts user focus when
     * asked. The fragment then renders itself into this view, after which did-load is posted. The
     * fragment must be a Fragment2, since it is cast before loading.
     */
    public void ChangeLocation(DictionarySource fragment,
                               boolean stayInTabsWithSameDocument,
                               boolean addToHistory) {
        otNotificationCenter.Instance().PostNotification(this,
                WEB_TEXT_VIEW_WILL_LOAD_FRAGMENT,
                asType(fragment, OTBaseObject.class));

        if (addToHistory) {
            //
            // Add the fragment to the history
            //
            PlainMarker history = _history;
            long windowId = GetWindowId();
            int windowType = GetWindowType();
            ((HistoryEventManager) history).recordData(fragment, windowId, windowType);
            synchronized (mLock) {
                mCanGoForward = null;
                mCanGoBack = null;
            }
        }

        if (stayInTabsWithSameDocument) {
            otNotificationCenter.Instance().PostNotification(this, WEB_TEXT_VIEW_USER_FOCUS);
        }

        Fragment2 frag = (Fragment2) fragment;
        frag.loadIntoView(this);

        otNotificationCenter.Instance().PostNotification(this,
                WEB_TEXT_VIEW_DID_LOAD_FRAGMENT,
                asType(frag, OTBaseObject.class));
    }

    /**
     * Replays a history event. A book location goes through the location path and any other event
     * through its stored fragment, both asking to record history and to post user focus. A null
     * event, as GoBack passes at the start of history, does nothing.
     */
    public void ChangeLocation(HistoryEvent event) {
        if (event != null) {
            BookLocation location = event.GetLocation();
            if (location != null) {
                ChangeLocation(location, true, true);
            } else {
                AppDataRecord record = event.getTargetEvent();
                if (record != null) {
                    Fragment2 fragment = record.toHistoryEntry();
                    if (fragment != null) {
                        ChangeLocation(fragment, true, true);
                    }
                }
            }
        }
    }

    /**
     * Interface entry point. It records history but posts no user-focus notification.
     */
    @Override
    public void ChangeLocation(BookLocation location) {
        ChangeLocation(location, false, true);
    }

    /**
     * Applies a range reported by the page. Under mLock the new range replaces the current one and
     * the destination is cleared, so GetCurrentLocationRange switches from target to actual. For
     * window types 1 and 2 whose start has moved, it then stores last-read records. When a range
     * is present, it posts the given title with the range, updates this window's history event and
     * schedules a words-per-screen update.
     */
    public void _handleLocationUpdate(otWindowLocationRange range, CancellationToken cancellationToken, String title) {
        if (mStaticContent) {
            return;
        }

        otLocationRange oldRange;
        synchronized (this.mLock) {
            oldRange = mLocationRange;
            mDestinationRange = null;
            _setLocationRange(range);
        }

        // The old start is captured before the swap, so a report whose start has not moved does
        // not rewrite last-read records.
        BookLocation oldStart = (oldRange != null ? BookLocation.convertLocation(oldRange.start) : null);
        otLocationRange newRange = GetCurrentLocationRange();

        if (newRange != null) {
            //
            // For the main text windows, store the last read position when the start has changed
            //
            if (GetWindowType() == 1 || GetWindowType() == 2) {
                BookLocation newStart = BookLocation.convertLocation(newRange.start);

                if (oldStart == null || !oldStart.IsEqual(newStart)) {
                    DocumentProduct document = GetDocument();

                    // The label lets a product mismatch abandon the per-document record write with
                    // break updateLastRead. The ribbon notification below is still posted, and the
                    // device-wide verse record may already have been saved by then.
                    updateLastRead:
                    if (newStart != null && document != null) {
                        int book = -1;
                        int chapter = -1;
                        int verse = -1;

                        otVerseLocation verseLocation;
                        // The device-wide verse record is written only for content with verse
                        // data, a non-virtual verse and a book number from 1 to 199. Each column
                        // is written only when it differs, and the writes run in one transaction
                        // on the managed data context.
                        if (document.getContent() != null && document.getContent().HasVerseData()
                                && (verseLocation = newStart.getVerseLocation2()) != null) {
                            book = verseLocation.book;
                            chapter = verseLocation.chapter;
                            verse = verseLocation.verse;

                            if (!verseLocation.isVirtual() && book > 0 && book < 200) {
                                otLibrary.getInstance().GetManagedDataContext().beginTransaction();
                                RecentTextLocation recentTextLocation = RecentTextLocation.getOrCreateForDevice();

                                if (recentTextLocation != null) {
                                    if (recentTextLocation.getInt64AtColumnNamed("book") != book)
                                        recentTextLocation.putInt64AtColumnNamed("book", book);
                                    if (recentTextLocation.getInt64AtColumnNamed("chapter") != chapter)
                                        recentTextLocation.putInt64AtColumnNamed("chapter", chapter);
                                    if (recentTextLocation.getInt64AtColumnNamed("verse") != verse)
                                        recentTextLocation.putInt64AtColumnNamed("verse", verse);
                                    recentTextLocation.Save();
                                }
                                otLibrary.getInstance().GetManagedDataContext().commitTransaction();

                                // The device record is cached on the document only if nothing is
                                // cached yet, under the document's cacheLock; a later record never
                                // replaces an earlier one.
                                if (recentTextLocation != null) {
                                    synchronized (document.cacheLock) {
                                        if (document.recordCache == null) {
                                            document.recordCache = recentTextLocation;
                                        }
                                    }
                                } else {
                                    otLogger.Instance().LogWarning("Failed to set last read bible location on this device");
                                }
                            }
                        }

                        // These -1 defaults are what gets stored when the start has no word or
                        // verse location. Book, chapter and verse stay -1 for content without
                        // verse data.
                        long blockID = -1;
                        long wordIndex = -1;

                        otEPubWordLocation lastReadLocation = newStart.getWordLocation();

                        if (lastReadLocation != null) {
                            if (document.GetObjectId() != newStart.productId) {
                                otLogger.Instance()
                                        .LogError(String.format("Tried to update last read location for PID %1$d with location from PID %2$d",
                                                Long.valueOf(document.GetObjectId()),
                                                Long.valueOf(newStart.productId)));
                                break updateLastRead;
                            }

                            blockID = lastReadLocation.getSpineItemId();
                            wordIndex = lastReadLocation.wordOffset;
                        }

                        // Finds the per-document record or inserts one. The new row's id is a hash
                        // of the product id and the device id's hash, and its key holds the doc id
                        // version, device id and product id. If the insert fails, locationRecord
                        // stays null.
                        RecentTextLocation locationRecord = RecentTextLocation.findByObject(document);

                        if (locationRecord == null) {
                            TextString deviceId = new TextString(otDevice.Instance().GetDeviceId());
                            otLibrary library = otLibrary.getInstance();
                            if (library != null) {
                                DataContext context = library.GetManagedDataContext();
                                if (context != null) {
                                    ValueDictionary pk = new ValueDictionary();
                                    pk.putLong(document.getDocIdVersion(), "doc_id_version");
                                    pk.putString("device_id", deviceId.value);
                                    pk.putLong(document.GetObjectId(), "product_id");

                                    long hash = deviceId.GetHash();
                                    long rowId = HashUtil.hashLong(document.GetObjectId(), hash);
                                    locationRecord = context.insertRow(rowId, pk, RecentTextLocation.TableName())
                                            ? new RecentTextLocation(rowId, library) : null;
                                }
                            }
                        }

                        // Only the first record found is cached. The writes below go to the cached
                        // record, which can be an earlier one than locationRecord; each column is
                        // written only when it differs.
                        synchronized (document.cacheLock) {
                            if (document.locationRecordCache == null) {
                                document.locationRecordCache = locationRecord;
                            }
                        }
                        ManagedObject record = document.locationRecordCache;
                        if (record != null) {
                            otLibrary.getInstance().GetManagedDataContext().beginTransaction();
                            if (record.getInt64AtColumnNamed("book") != book)
                                record.putInt64AtColumnNamed("book", book);
                            if (record.getInt64AtColumnNamed("chapter") != chapter)
                                record.putInt64AtColumnNamed("chapter", chapter);
                            if (record.getInt64AtColumnNamed("verse") != verse)
                                record.putInt64AtColumnNamed("verse", verse);
                            if (record.getInt64AtColumnNamed("block_id") != blockID)
                                record.putInt64AtColumnNamed("block_id", blockID);
                            if (record.getInt64AtColumnNamed("word_id") != wordIndex)
                                record.putInt64AtColumnNamed("word_id", wordIndex);
                            record.Save();
                            otLibrary.getInstance().GetManagedDataContext().commitTransaction();
                        }
                    }

                    otNotificationCenter.Instance().PostNotification(this,
                            WEB_TEXT_VIEW_UPDATE_RIBBON_FOR_TEXT_ENGINE_NOTIFICATION,
                            this);
                }
            }

            // Posted under the caller's name, WINDOW_LOCATION_UPDATE or
            // WINDOW_LOCATION_TITLE_UPDATE, with the new range as info.
            otNotificationCenter.Instance().PostNotification(this, title, newRange);

            BookLocation start = BookLocation.convertLocation(newRange.start);
            otEPubWordLocation startWordLocation = (start == null ? null : start.getWordLocation());
            BookLocation end = BookLocation.convertLocation(newRange.end);
            otEPubWordLocation endWordLocation = (end == null ? null : end.getWordLocation());

            // History is updated only when both ends resolve to word locations. A window without
            // an event gets a new one; otherwise its event is moved to the new start and saved. A
            // save failure is logged, not thrown.
            if (startWordLocation != null && endWordLocation != null) {
                //
                // Update the history
                //
                PlainMarker history = _history;
                long windowId = GetWindowId();
                int windowType = GetWindowType();
                HistoryEventManager historyManager = (HistoryEventManager) history;
                HistoryEvent event = historyManager.getEventForWindow(windowId);
                if (event == null) {
                    historyManager.recordLocation(start, windowId, windowType);
                } else {
                    try {
                        event.updateFrom(start);
                        event.Save();
                    } catch (otException e) {
                        otLogger.Instance()
                                .LogException("Uncaught Exception in otHistoryManager::UpdateLocationForWindow", e);
                    }
                }

                ProductContext resource = GetEPubResource();
                otTask.Run(new WordsPerScreenUpdate(resource, startWordLocation, endWordLocation, mWindowType));
            }
        }
    }

    /**
     * Same handling as UpdateLocation; only the posted notification name differs.
     */
    public void UpdateTitle(otWindowLocationRange location, CancellationToken cancellationToken) {
        _handleLocationUpdate(location, cancellationToken, WINDOW_LOCATION_TITLE_UPDATE);
    }

    public void UpdateLocation(otWindowLocationRange range, CancellationToken cancellationToken) {
        _handleLocationUpdate(range, cancellationToken, otWebTextView.WINDOW_LOCATION_UPDATE);
    }

    /**
     * Stores the selection reported by the page and reposts it as WEB_TEXT_VIEW_SELECTION_INFO. A
     * null value clears the selection for every selection getter.
     */
    public void UpdateSelection(SelectionInfo selectionInfo) {
        mSelectionInfo = selectionInfo;

        otNotificationCenter.Instance().PostNotification(this, WEB_TEXT_VIEW_SELECTION_INFO, selectionInfo);
    }

    /**
     * Sets data-theme-name on the page body to night for a dark colour theme and to default
     * otherwise.
     */
    public void _updateThemeName() {
        RunJavascriptOnPage(TextString.format("document.querySelector('body').setAttribute('data-theme-name', '%1$s');", (_hasDarkTheme() ? "night" : "default")));
    }

    public boolean _hasDarkTheme() {
        otColorThemer themer = otColorThemer.CreateColorThemer();
        return themer.IsUsingDarkColorTheme();
    }

    /**
     * Cancels all pending work. Page content and notification registrations stay as they are.
     */
    public void Unload() {
        ResetTaskPool();
    }

    /**
     * Moves this window's history pointer to the parent of its target event, saves it and posts
     * HistoryEventsChanged, then navigates there. The pointer is looked up without being created.
     * With no pointer, target or parent, nextEvent stays null and the navigation call does
     * nothing.
     */
    public void GoBack() {
        // Find the history event -- don't create
        PlainMarker history = _history;
        long windowId = GetWindowId();
        HistoryEventManager manager = (HistoryEventManager) history;
        AppDataRecord pointer = manager.getPointerForWindow(windowId, false);
        HistoryEvent nextEvent = null;

        if (pointer != null) {
            HistoryEvent eventNode = pointer.getTargetEvent();
            if (eventNode != null) {
                nextEvent = eventNode.getParent();
                if (nextEvent != null) {
                    pointer.putInt64AtColumnNamed("target_event", nextEvent.GetObjectId());
                    pointer.Save();
                    otNotificationCenter.Instance().PostNotification(manager, "HistoryEventsChanged");
                }
            }
        }
        ChangeLocation(nextEvent);
    }

    /**
     * Works like GoBack, except that the next event comes from getParentByQuery.
     */
    public void GoForward() {
        // Find the history event -- don't create
        PlainMarker history = _history;
        long windowId = GetWindowId();
        HistoryEventManager manager = (HistoryEventManager) history;
        AppDataRecord pointer = manager.getPointerForWindow(windowId, false);
        HistoryEvent nextEvent = null;

        if (pointer != null) {
            HistoryEvent eventNode = pointer.getTargetEvent();
            if (eventNode != null) {
                nextEvent = eventNode.getParentByQuery();
                if (nextEvent != null) {
                    pointer.putInt64AtColumnNamed("target_event", nextEvent.GetObjectId());
                    pointer.Save();
                    otNotificationCenter.Instance().PostNotification(manager, "HistoryEventsChanged");
                }
            }
        }
        ChangeLocation(nextEvent);
    }

    /**
     * Answers from the cache when it is set. Otherwise it asks the history manager outside mLock
     * and caches the answer: true only when this window has an event and that event has a parent
     * found by query.
     */
    public boolean CanGoForward() {
        synchronized (this.mLock) {
            if (mCanGoForward != null) {
                return mCanGoForward.value;
            }
        }

        PlainMarker history = _history;
        long windowId = GetWindowId();

        HistoryEvent eventNode = ((HistoryEventManager) history).getEventForWindow(windowId);
        boolean canGoForward = (eventNode != null && eventNode.getParentByQuery() != null);

        synchronized (this.mLock) {
            mCanGoForward = null;
            mCanGoForward = new JsonBooleanValue(canGoForward);
        }

        return canGoForward;
    }

    /**
     * Asks hasTargetEvent for this window instead of looking up a parent. The answer is cached the
     * same way as in CanGoForward.
     */
    public boolean CanGoBack() {
        synchronized (this.mLock) {
            if (mCanGoBack != null) {
                return mCanGoBack.value;
            }
        }

        PlainMarker history = _history;
        boolean canGoBack = ((HistoryEventManager) history).hasTargetEvent(GetWindowId());

        synchronized (this.mLock) {
            mCanGoBack = null;
            mCanGoBack = new JsonBooleanValue(canGoBack);
        }

        return canGoBack;
    }

    /**
     * Only window types 1, 2, 3, 4, 7 and 11 can show annotations. Types 1, 2, 4 and 7 hide them
     * while setting 1233 is on. Types 3 and 11 hide them while setting 1319 is on, and that
     * setting defaults to true. For example, type 3 with 1319 off returns true, and type 2 with
     * 1233 on returns false.
     */
    public boolean ShouldDisplayAnnotations() {
        boolean displayNotes = SettingsManager.getInstance().GetBool(1319, true);
        boolean isListenAloudOn = SettingsManager.getInstance().GetBool(1233, false);

        int windowType = GetWindowType();

        if ((windowType == 1 || windowType == 2 || windowType == 4 || windowType == 7)
                && isListenAloudOn) {
            return false;
        }
        if ((windowType == 3 || windowType == 11) && displayNotes) {
            return false;
        }
        return windowType == 1
                || windowType == 2
                || windowType == 7
                || windowType == 3
                || windowType == 11
                || windowType == 4;
    }

    @Override
    public void RunJavascriptOnPage(TextString script) {
        // Overridden by subclasses.
    }

    /**
     * Called when notifications sent to the web text view are received
     *
     * @param object the object sending the notification
     * @param notification the notification ID
     * @param info the info object that was sent out as part of the notification
     */
    @Override
    public void HandleNotification(OTBaseObject object, String notification, OTBaseObject info) {
        // Each changed key in the info list is checked in order. Any key other than 137, 138, 143
        // and 144 sets shouldReloadSettings, which stays set; once it is set, any key other than
        // 1332 sets reloadAll, which becomes includeSyncField. So order matters: keys [1332, 137]
        // give reloadAll true, but [137, 1332] give false.
        if (StringUtils.equals(notification, "SettingsChangeEvent"))
        {
           QueryResult2 results = asType(info, QueryResult2.class);
           boolean reloadAll = false;
           boolean isNotesLabelsChanged = false;
           boolean shouldReloadSettings = false;

           if (results != null)
           {
               for (int i = 0; i < results.items.size(); ++i)
               {
                   long key = ((TimestampId) results.get(i)).value;

                   if (key != 144L && key != 138L && key != 143L && key != 137L)
                   {
                       shouldReloadSettings = true;
                   }

                   if (key != 1332L && shouldReloadSettings)
                   {
                       reloadAll = true;
                   }

                   // Key 1233 marks notes and labels as changed only for windows other than types
                   // 3 and 11. The redraw below also requires ShouldDisplayAnnotations.
                   if (key == 1233L)
                   {
                       if (mWindowType != 3 &&
                               mWindowType != 11)
                       {
                           isNotesLabelsChanged = true;
                       }
                   }
               }
           }

           if (shouldReloadSettings)
           {
               LoadSettingsCSS(reloadAll);
           }

           if ( isNotesLabelsChanged && ShouldDisplayAnnotations() )
           {
               long startBlockId = GetCurrentFirstBlockID();
               long endBlockId = GetCurrentLastBlockID();

               // Redraws notes (type 1) and highlights (type 16) for the loaded blocks, each
               // stamped with this view's product id. Both block ids must be positive and the end
               // must be strictly after the start, so a single loaded block, where start equals
               // end, is not redrawn.
               if ( startBlockId > 0 &&
                       endBlockId > 0 &&
                       endBlockId > startBlockId )
               {
                   JsonArray ranges = AnnotationManager.getInstance().getRangesForAnnotation(1L, mProductId, startBlockId, endBlockId).toObjectList();

                   int length = ranges.items.size();
                   for (int i = 0; i < length; ++i)
                   {
                       AnnotationRecord range = (AnnotationRecord) ranges.get(i);
                       range.SetProductId(mProductId);
                   }

                   RunJavascriptOnPage(ScriptBuilder.addNotesScript(ranges));

                   JsonArray highlightRanges = AnnotationManager.getInstance().getRangesForAnnotation(16L, mProductId, startBlockId, endBlockId).toObjectList();

                   length = highlightRanges.items.size();
                   for (int i = 0; i < length; ++i)
                   {
                       AnnotationRecord range = (AnnotationRecord) highlightRanges.get(i);
                       range.SetProductId(mProductId);
                   }

                   RunJavascriptOnPage(ScriptBuilder.addHighlightsFromListScript(highlightRanges));
               }
           }
        }
        else if (StringUtils.equals(notification, "ProductInstallComplete"))
        {
           // Reload the open fragment when its document has been installed
           TimestampId installedId = asType(info, TimestampId.class);
           // Looks up this window's current history target. Its fragment is reloaded only when the
           // fragment's document has the installed product id carried in the info.
           HistoryEvent event = ((HistoryEventManager) _history).getEventForWindow(mWindowId);
           AppDataRecord record = (event == null ? null : event.getTargetEvent());
           Fragment2 fragment = asType(record == null ? null : record.toHistoryEntry(), Fragment2.class);
           ManagedObject fragmentDocument = (fragment == null ? null : fragment.getDocument());

           if ( fragmentDocument != null && fragmentDocument.GetObjectId() == installedId.value )
           {
               fragment.loadIntoView(this);
           }
        }
        else if (StringUtils.equals(notification, "ThemeChanged"))
        {
           // A theme change resends the settings CSS without the sync field and retags the body's
           // theme name.
           LoadSettingsCSS(false);
           _updateThemeName();
        }
        else
        {
           // All annotation and highlighter notifications arrive here. The info may be an
           // annotation record, a highlighter, a type id or a sync record set, depending on the
           // name.
           AnnotationRecord annotation = asType(info, AnnotationRecord.class);
           HighlightEntity highlighter = asType(info, HighlightEntity.class);

           // A ChangedManagedDataObject whose info is neither an annotation nor a highlighter is
           // ignored before any queries run.
           if ( annotation == null && highlighter == null && StringUtils.equals(notification, "ChangedManagedDataObject") )
           {
               return;
           }

           long productId = GetProductId();
           boolean displayAnnotations = ShouldDisplayAnnotations();
           // The loaded block range becomes word locations running from word 0 of the first block
           // to the word count of the last block. If the last block cannot be resolved, the end
           // stays at word 0.
           otEPubWordLocation start = otEPubWordLocation.create(productId, mStartContentBlockId, 0L);
           otEPubWordLocation end = otEPubWordLocation.create(productId, mEndContentBlockId, 0L);

           DataObject block = end.resolveTextEntry();
           if (block != null) {
               end = otEPubWordLocation.create(productId, mEndContentBlockId, block.GetInt64("word_count"));
           }
           // shouldSkip is true for static content, hidden annotations, a product id of 0 or less,
           // or a first block id of 0, as it is right after _doFullLocationChange resets it.
           boolean shouldSkip = !(!mStaticContent && displayAnnotations && productId > 0 && mStartContentBlockId > 0);

           if ( annotation != null )
           {
               // The annotation is rebuilt by its id against the annotation manager, and all later
               // calls use that instance instead of the notified one.
               annotation = new AnnotationRecord(annotation.GetObjectId(), AnnotationManager.getInstance());
           }

           if ( StringUtils.equals(notification, "RefreshRenderedAnnotation") || StringUtils.equals(notification, "AddedAnnotationData") )
           {
               // Only highlights (type 16) and notes (type 1) that overlap the loaded range are
               // drawn. An added note is appended with its icon through the page's
               // Annotations.addNotes, while a refreshed note only has its icon updated.
               if ( !shouldSkip && annotation != null )
               {
                   int type = annotation.getAnnotationTypeId();

                   if ( type == 16 || type == 1 )
                   {
                       annotation.SetProductId(start.productId);

                       if ( annotation.overlaps(start, end) )
                       {
                           if ( type == 16 )
                           {
                               RunJavascriptOnPage(ScriptBuilder.addHighlightScript(annotation));
                           } else if ( type == 1 )
                           {
                               TextString script = null;

                               if ( StringUtils.equals(notification, "AddedAnnotationData") )
                               {
                                   String tableSpec = TextString.joinAll(".", "BiblePlus", "Annotations", "addNotes");
                                   String args = TextString.format("document, [%1$s]", ScriptBuilder.noteToJsonWithIcon(annotation).json.toString()).value;
                                   script = ScriptBuilder.wrapScriptCall(tableSpec, args);
                               } else if ( StringUtils.equals(notification, "RefreshRenderedAnnotation") )
                               {
                                   script = ScriptBuilder.updateNoteIconScript(annotation);
                               }

                               if ( script != null )
                               {
                                   RunJavascriptOnPage(script);
                               }
                           }
                       }
                   }
               }
           }
           else if ( StringUtils.equals(notification, "DeletedAnnotationData") )
           {
               // For deletions the sender is the deleted record and the info holds a type id. Type
               // 1 removes a note, type 16 removes a highlight, and type 4096 only requests a
               // ribbon update.
               if ( !shouldSkip )
               {
                   ManagedObject deleted = asType(object, AnnotationRecord.class);
                   TimestampId propertyId = asType(info, TimestampId.class);

                   if ( deleted != null && propertyId != null )
                   {
                       long type = propertyId.value;
                       if (type == 1L) {
                           RunJavascriptOnPage(ScriptBuilder.removeNoteScript(deleted.GetObjectId()));
                       } else if (type == 16L) {
                           RunJavascriptOnPage(ScriptBuilder.removeHighlightScript(deleted.GetObjectId()));
                       } else if (type == 4096L) {
                           otNotificationCenter.Instance().PostNotification(this, WEB_TEXT_VIEW_UPDATE_RIBBON_FOR_TEXT_ENGINE_NOTIFICATION);
                       }
                   }
               }
           }
           else if ( StringUtils.equals(notification, AnnotationRecord.GetColorNotificationName().value) )
           {
               // A colour change redraws the annotation through addHighlightScript when it
               // overlaps the loaded range.
               if ( !shouldSkip && annotation != null )
               {
                   annotation.SetProductId(start.productId);

                   if ( annotation.overlaps(start, end) )
                   {
                       RunJavascriptOnPage(ScriptBuilder.addHighlightScript(annotation));
                   }
               }
           }
           else if ( StringUtils.equals(notification, "red")
                   || StringUtils.equals(notification, "green")
                   || StringUtils.equals(notification, "blue")
                   || StringUtils.equals(notification, "brush_id")
                   || StringUtils.equals(notification, "intensity") )
           {
               // Highlighter property changes ignore shouldSkip; they need only shown annotations
               // and a positive product. The flag passed is the negation of setting 1233, whereas
               // LoadHighlighters passes ShouldDisplayAnnotations().
               if ( displayAnnotations && productId > 0 )
               {
                   HighlightEntity entity = asType(info, HighlightEntity.class);
                   if ( entity != null )
                   {
                       RunJavascriptOnPage(ScriptBuilder.highlightStyleScript(entity, !SettingsManager.getInstance().GetBool(1233, false)));
                   }
               }
           }
           else if ( StringUtils.equals(notification, "ChangedManagedDataObject") )
           {
               // Handles a changed annotation, redrawn as a highlight or as a note icon, and a
               // changed highlighter, whose style is resent. The info can be either kind.
               if ( !shouldSkip )
               {
                   if ( annotation != null )
                   {
                       annotation.SetProductId(start.productId);
                   }

                   if ( annotation != null && annotation.overlaps(start, end) )
                   {
                       if ( annotation.getAnnotationTypeId() == 16 )
                       {
                           RunJavascriptOnPage(ScriptBuilder.addHighlightScript(annotation));
                       } else if ( annotation.getAnnotationTypeId() == 1 )
                       {
                           RunJavascriptOnPage(ScriptBuilder.updateNoteIconScript(annotation));
                       }
                   }

                   HighlightEntity entity = asType(info, HighlightEntity.class);
                   if ( entity != null )
                   {
                       RunJavascriptOnPage(ScriptBuilder.highlightStyleScript(entity, !SettingsManager.getInstance().GetBool(1233, false)));
                   }
               }
           }
           else if ( StringUtils.equals(notification, "SyncDidFinishOnOtherThread") )
           {
               if ( !shouldSkip )
               {
                   // Sync results are rendered by a separate task using the current product and
                   // word range, so the notifying thread does not run the rendering itself.
                   KeyedStore records = asType(info, KeyedStore.class);
                   otTask.Run(new HighlightRenderTask(this, records, productId, start, end));
               }
           }
           else if ( StringUtils.equals(notification, "USAGE_TIMEOUTS_UPDATED") )
           {
               UpdateUsageTimeouts();
           }
        }
    }

    /**
     * Shows arbitrary HTML for a document. Static mode is set first, so SetDocument's orientation
     * check already treats the view as static. The page is then cleared and the HTML injected as
     * blocks 0 to 1 with no extras.
     */
    public void LoadHTMLFromDocument( DocumentProduct document, TextString html)
    {
        SetStaticContent(true);
        SetDocument(document);
        ClearPageContent();
        RunJavascriptOnPage(ScriptBuilder.addContentScript(html.value, 0L, 1L, null));
    }

    /**
     * Returns the document title when a document is open, or window_<id>, such as window_3,
     * otherwise.
     */
    public TextString GetNameForContentTab()
    {
       DocumentProduct document = GetDocument();
       if ( document != null )
       {
           String title = document.GetTitle();
           return new TextString(title);
       }

       return TextString.format("window_%d", mWindowId);
    }


    /**
     * Serializes the tab as pipe-separated key:value pairs, for example
     * Class:<class>|int:1|ProdId:42|BlockHash:<hash>|WordIndex:17. The product appears only when
     * its id is positive. The hash and word index appear only when the start resolves to a word
     * location in a block. An empty block, with hash "0" or no words, is replaced by its nearest
     * block while keeping the original word offset.
     */
    public TextString GetDataStringForContentTab()
    {
       MutableOTString dataString = MutableOTString.format("Class:%1$s", getClass().getName() );
       dataString.appendFormatted("|%1$s:%2$d", WS_DATA_WINDOW_TYPE, mWindowType);
       long prodId = GetProductId();
       if ( prodId > 0 )
       {
           dataString.appendFormatted("|%1$s:%2$d", WS_DATA_PROD_ID, prodId);
       }

       otLocationRange range = GetCurrentLocationRange();
       BookLocation location = (range != null ? BookLocation.convertLocation(BookLocation.convertLocation(range.start)) : null);

       otEPubWordLocation wordLocation = null;

       if ( location != null )
       {
           wordLocation = asType(location, otEPubWordLocation.class);
           if ( wordLocation == null )
           {
               wordLocation = location.getWordLocation();
           }
       }

       if ( wordLocation != null )
       {
           EPubBlockLocation block = wordLocation.resolveTextEntry();
           if ( block != null && (block.GetString("hash") == "0" || StringUtils.equals(block.GetString("hash"), "0") || block.GetInt64("word_count") == 0))
           {
               // Empty block: use the nearest one instead
               block = block.findNearestBlock();
           }

           if ( block != null )
           {
               dataString.appendFormatted("|%1$s:%2$s", WS_DATA_BLOCK_HASH, block.GetString("hash"));
               dataString.appendFormatted( "|%1$s:%2$d", WS_DATA_WORD_INDEX, wordLocation.wordOffset );
           }
       }

       return new TextString(dataString);
    }

    /**
     * Parses a string made by GetDataStringForContentTab. The window type is restored when
     * present. Navigation happens only when product id, block hash and word index are all present,
     * using a word location keyed by block hash instead of block id. The Class entry is not read.
     */
    public void InitFromDataString(TextString dataString )
    {
       ObjectHashMap items = new ObjectHashMap();
       items.loadFromString(dataString, null, null);

       TimestampId windowType = asType(items.getByString(WS_DATA_WINDOW_TYPE), TimestampId.class);
       TimestampId productId = asType(items.getByString(WS_DATA_PROD_ID), TimestampId.class);

       OTTextSequence blockHash = asType(items.getByString(WS_DATA_BLOCK_HASH), OTTextSequence.class);
       TimestampId wordIndex = asType(items.getByString(WS_DATA_WORD_INDEX), TimestampId.class);

       if ( windowType != null )
       {
           mWindowType = (int) windowType.value;
       }

       if ( productId != null && blockHash != null && wordIndex != null )
       {
           long pi = productId.value;
           TextString h = blockHash.ToOTString();
           long wi = wordIndex.value;

           otEPubWordLocation location = new otEPubWordLocation(pi);
           location.wordOffset = wi;
           location.hashValue = h;

           ChangeLocation(location);
       }
    }

    /**
     * Returns null for static content or with no range; otherwise the converted start of the
     * destination or the reported range.
     */
    @Override
    public BookLocation GetCurrentStartLocation()
    {
        if (mStaticContent) {
            return null;
        }

        otLocationRange range = GetCurrentLocationRange();
        return range != null ? BookLocation.convertLocation(BookLocation.convertLocation(range.start)) : null;
    }

    /**
     * Counterpart of GetCurrentStartLocation for the end of the range.
     */
    @Override
    public BookLocation GetCurrentEndLocation()
    {
        if (mStaticContent) {
            return null;
        }

        otLocationRange range = GetCurrentLocationRange();
        return range != null ? BookLocation.convertLocation(BookLocation.convertLocation(range.end)) : null;
    }

    public long GetCurrentFirstBlockID()
    {
        return mStartContentBlockId;
    }

    public long GetCurrentLastBlockID()
    {
        return mEndContentBlockId;
    }

    /**
     * Looked up in the library on every call, so it follows SetDocument as soon as the product id
     * changes.
     */
    @Override
    public DocumentProduct GetDocument()
    {
        return otLibrary.getInstance().getDocument(GetProductId());
    }


    public ProductContext GetEPubResource()
    {
        return otLibrary.getInstance().getProductContext(GetProductId());
    }

    /**
     * Supplies the shared usage and history managers, the types the casts elsewhere in this class
     * require.
     */
    public static otWebTextView Create( long windowId, int windowType)
    {
        return Create(windowId, windowType,
            UsageManager.Instance(),
            HistoryEventManager.getInstance());
    }

    /**
     * Converts the selected fragment's text to plain text. Returns null when GetSelectedFragment
     * finds no usable selection.
     */
    public TextString GetSelectedText( ReaderSettings settings)
    {
        SelectedFragment fragment = GetSelectedFragment(settings);
        if ( fragment == null )
        {
            return null;
        }

        String text = SelectedFragment.toPlainText(fragment.getFragment().text);

        return new TextString(text);
    }

    public BookLocation GetSelectedStartPosition()
    {
        SelectionInfo info = GetCurrentSelectionInfo();
        otLocationRange range = (info != null ? info.range : null);

        return range != null ? BookLocation.convertLocation(range.start) : null;
    }

    public BookLocation GetSelectedEndPosition()
    {
        SelectionInfo info = GetCurrentSelectionInfo();
        otLocationRange range = (info != null ? info.range : null);

        return range != null ? BookLocation.convertLocation(range.end) : null;
    }

    public SelectionInfo GetCurrentSelectionInfo()
    {
        synchronized (this.mLock)
        {
            return mSelectionInfo;
        }
    }

    public ScreenRect GetSelectedClientPosition()
    {
        SelectionInfo info = GetCurrentSelectionInfo();
        return (info != null ? info.clientRect : null);
    }

    public int GetScrollMode()
    {
        return mScrollMode;
    }

    /**
     * A product whose info forces vertical scrolling refuses horizontal mode: it posts
     * WEB_TEXT_VIEW_DID_FORCE_VERTICAL_ORIENTATION with the product id and leaves mScrollMode
     * unchanged. Otherwise the mode is stored and sent to the page, where any value other than
     * HORIZONTAL, 0 included, is sent as 'vertical'.
     */
    public void SetScrollMode( int scrollMode )
    {
        ProductContext instance = GetEPubResource();

        if ( instance != null )
        {
            MetadataStore info = instance.getProductInfo();
            boolean forceVNavi = info != null ? info.isForceVerticalScroll() : false;

            if ( forceVNavi && scrollMode == WEB_TEXT_VIEW_ORIENTATION_HORIZONTAL)
            {
                otNotificationCenter center = otNotificationCenter.Instance();
                TimestampId wrapper = new TimestampId(GetProductId());
                center.PostNotification(this, WEB_TEXT_VIEW_DID_FORCE_VERTICAL_ORIENTATION, wrapper);
                return;
            }
        }

        mScrollMode = scrollMode;
        String params = ( scrollMode == WEB_TEXT_VIEW_ORIENTATION_HORIZONTAL ) ? "'horizontal'" : "'vertical'";
        RunJavascriptOnPage(ScriptBuilder.wrapScriptCall (TextString.joinAll(".", "webTextView", "setOrientation"), params));
        otNotificationCenter.Instance().PostNotification(this, WEB_TEXT_VIEW_DID_CHANGE_ORIENTATION);
    }

    /**
     * Maps the document's user_categories bits onto view flags, always starting from 0x8000.
     * Several category bits can feed one flag: 0x2, 0x200 or 0x1000 give 0x1; 0x20 or 0x2000 give
     * 0x10; 0x10 or 0x40 give 0x20. For example, categories 0x204 give 0x8000 | 0x1 | 0x2 =
     * 0x8003. With no document, or with categories 0, the result is 0x8000.
     */
    public int GetContentFlags()
    {
        ManagedObject doc = GetDocument();
        // Creates and initializes the library context, whose rows the document's columns are read
        // from, on first use, even when there is no document.
        if ( otLibrary.instance == null )
        {
            otLibrary.Instance();
        }

        int flags = 0x8000;

        if ( doc != null )
        {
            long categories = doc.getInt64AtColumnNamed("user_categories");
            if ( categories != 0 )
            {
                if( ((categories & 0x2L) != 0) ||
                        ((categories & 0x200L) != 0) ||
                        ((categories & 0x1000L) != 0) )
                {
                    flags |= 0x1;
                }
                if( (categories & 0x4L) != 0 )
                {
                    flags |= 0x2;
                }
                if( (categories & 0x800L) != 0 )
                {
                    flags |= 0x4;
                }
                if( (categories & 0x1L) != 0 )
                {
                    flags |= 0x8;
                }
                if( ((categories & 0x20L) != 0) ||
                        ((categories & 0x2000L) != 0) )
                {
                    flags |= 0x10;
                }
                if( ((categories & 0x10L) != 0) ||
                        ((categories & 0x40L) != 0) )
                {
                    flags |= 0x20;
                }
                if( (categories & 0x10000L) != 0 )
                {
                    flags |= 0x40;
                }
                if( (categories & 0x80L) != 0 )
                {
                    flags |= 0x80;
                }
                if( (categories & 0x8000L) != 0 )
                {
                    flags |= 0x100;
                }
                if( (categories & 0x8L) != 0 )
                {
                    flags |= 0x200;
                }
            }
        }

        return flags;
    }

    /**
     * Main navigation path. It rewrites a volume location into its book set and gives a
     * product-less verse location the current product. It then cancels pending work, publishes the
     * target as the destination range and normalizes a copy of a verse location. A new product
     * records history and starts the async load plus an EPubLocationReader2 task. The same product
     * validates first and throws otException when that fails. WEB_TEXT_VIEW_IS_CHANGING_LOCATION
     * is posted at the end whenever nothing throws, even if neither branch ran.
     */
    public void ChangeLocation(BookLocation location, boolean byUserFocus, boolean addToHistory)
    {
        if ( location == null)
        {
            throw new otArgumentNullException("loc");
        }

        long newProductId = location.productId;
        DocumentProduct doc = otLibrary.getInstance().getDocument(newProductId);

        // A volume of a book set is shown through its book set
        if ( doc != null && doc.getDocumentType() == 1 )
        {
            long newParentId = doc.getInt64AtColumnNamed("parent_bookset_id");
            ProductContext newParentPurchase = otLibrary.getInstance().getProductContext(newParentId);
            BookComponent newParent = null;

            if ( newParentPurchase != null)
            {
                newParent = asType(newParentPurchase.getManager(), BookComponent.class);
            }

            // If the parent book set cannot be resolved, the volume location is used unchanged.
            // Each rewrite also keeps the original location when it returns null; word, verse and
            // ePub location types are tried in that order.
            if ( newParent != null )
            {
                otEPubWordLocation wordLocation = asType(location, otEPubWordLocation.class);
                otVerseLocation verseLocation = asType(location, otVerseLocation.class);
                otEPubLocation pLocation = asType(location, otEPubLocation.class);
                BookLocation result;

                if ( wordLocation != null )
                {
                    result = newParent.rewriteWordLocation(wordLocation);

                    if ( result != null )
                    {
                        location = result;
                    }
                }
                else if ( verseLocation != null )
                {
                    result = newParent.rewriteVerseLocation(verseLocation);

                    if ( result != null )
                    {
                        location = result;
                    }
                }
                else if ( pLocation != null )
                {
                    result = newParent.rewriteEPubLocation(pLocation);

                    if ( result != null )
                    {
                        location = result;
                    }
                }
                else
                {
                    String msg = String.format("Got unknown location type '%s' trying to convert location from volume %d to book set %d", location.getClass().getName(), newProductId, doc.getInt64AtColumnNamed("parent_bookset_id"));
                    otLogger.Instance().LogError(msg);
                }
            }
        }

        // A verse location with product 0 takes the current product, but only when that product
        // has verse data. For example, a verse location with product 0 becomes a location in
        // product 42 while 42 is open with verse data.
        long currProductId = GetProductId();
        if ( currProductId != 0 &&
            location.productId == 0 &&
            location.getVerseLocation2() != null &&
            GetEPubResource() != null &&
            GetEPubResource().HasVerseData() )
        {
            location.SetProductId(currProductId);
        }

        ResetTaskPool();

        synchronized (mLock)
        {
            // Set the destination location
            mDestinationRange = null;
            mDestinationRange = new otLocationRange(location, location);
        }

        // Work on a copy of a verse location, normalized against its product's verse info
        otVerseLocation verseLocation = asType(location, otVerseLocation.class);
        BookLocation changedLoc = location;

        // Only a copy is normalized, so the caller's verse location is not changed, and the
        // destination range published above still holds the original.
        if ( verseLocation != null && verseLocation.productId > 0 )
        {
            verseLocation = otVerseLocation.copyOf(verseLocation);
            changedLoc = verseLocation;
            VerseLocationStore store = null;

            ProductContext instance = otLibrary.getInstance().getProductContext(changedLoc.productId);
            if ( instance != null )
            {
                store = instance.getVerseInfo();
            }

            if ( store != null )
            {
                verseLocation.normalize(store);
            }
        }

        // A different product goes straight to the async full load, without validation against the
        // product currently open.
        if ( changedLoc.productId != currProductId)
        {
            if ( addToHistory )
            {
                PlainMarker history = _history;
                long windowId = GetWindowId();
                int windowType = GetWindowType();
                ((HistoryEventManager) history).recordLocation(changedLoc, windowId, windowType);

                synchronized (mLock)
                {
                    mCanGoForward = null;
                    mCanGoBack = null;
                }
            }

            ChangeLocationAsync(changedLoc);
            otTask.Run(new EPubLocationReader2(changedLoc.productId, 7));
        }
        else if ( GetDocument() != null && GetEPubResource() != null )
        {
            // Validation rebuilds the location against the open product. A null result means no
            // part of it belongs to that product.
            location = _validateLocation(changedLoc);

            if ( location == null )
            {
                throw new otException("Invalid location for otWebTextView");
            }


            if ( addToHistory )
            {
                PlainMarker history = _history;
                long windowId = GetWindowId();
                int windowType = GetWindowType();
                ((HistoryEventManager) history).recordLocation(location, windowId, windowType);
                synchronized (mLock)
                {
                    mCanGoForward = null;
                    mCanGoBack = null;
                }
            }

            if ( byUserFocus )
            {
                otNotificationCenter.Instance().PostNotification(this, WEB_TEXT_VIEW_USER_FOCUS);
            }

            ChangeLocationAsync(location);
        }

        otNotificationCenter.Instance().PostNotification(this, WEB_TEXT_VIEW_IS_CHANGING_LOCATION, location);
    }

    /**
     * Rebuilds a location in terms of the open product. It starts from the base location if that
     * is in this product, layers on a word location and a normalized verse location, and finally
     * restores the anchor. A bookmark is resolved through its anchor when it has no resolved word
     * or its verse is virtual. Returns null when no resource is open or no part matches.
     */
    public BookLocation _validateLocation(BookLocation location)
    {
        if ( location == null)
        {
            throw new otArgumentNullException("loc");
        }

        TextString anchor = location.anchor;
        ProductContext resource = GetEPubResource();
        BookLocation result = null;

        if ( resource != null )
        {
            long productId = resource.GetProductId();

            // Get main location
            BookLocation largest = location.getBaseLocation();
            if ( largest != null && largest.productId == productId )
            {
                result = largest;
            }

            // Update location
            if ( location instanceof Bookmark )
            {
                Bookmark bookmark = asType(location, Bookmark.class);
                DocumentProduct doc = otLibrary.getInstance().getDocument(bookmark.productId);
                otVerseLocation verseLocation = location.getVerseLocation2();

                if ( doc != null &&
                    (!bookmark.hasResolvedWord() || (verseLocation != null && verseLocation.isVirtual())) )
                {
                    long prodId = bookmark.productId;
                    // resolveAnchor is called before each field is read. blockId and startOffset
                    // are then combined into a new word location for the bookmark's product.
                    bookmark.resolveAnchor();
                    long blockId = bookmark.blockId;
                    bookmark.resolveAnchor();
                    long wordId = bookmark.startOffset;
                    result = otEPubWordLocation.create(prodId, blockId, wordId);
                }
            }
            else
            {
                otEPubWordLocation wordLocation = location.getWordLocation();
                // A word location counts only when it is in this product, has a positive spine
                // item id and a non-negative offset. It either becomes the result or is attached
                // to the base location.
                if ( wordLocation != null &&
                    wordLocation.productId == productId &&
                    wordLocation.getSpineItemId() > 0 && wordLocation.wordOffset >= 0 )
                {
                    if ( result == null )
                    {
                        result = wordLocation;
                    }
                    else
                    {
                        // Set the word location
                        result.SetWordLocation(wordLocation);
                    }
                }
            }

            otVerseLocation verseLocation = location.getVerseLocation2();
            // normalize runs on the object returned by getVerseLocation2. Its book, chapter, verse
            // and word offset are then copied into a new verse location for this product.
            if ( verseLocation != null && !verseLocation.isVirtual() )
            {
                VerseLocationStore store = resource.getVerseInfo();
                if ( store != null )
                {
                    verseLocation.normalize(store);
                    int book = verseLocation.book;
                    int chapter = verseLocation.chapter;
                    int verse = verseLocation.verse;
                    long word = verseLocation.wordOffset;
                    verseLocation = new otVerseLocation(productId, book, chapter, word, verse);

                    if ( result == null )
                    {
                        result = verseLocation;
                    }
                    else
                    {
                        // Set the verse location
                        result.setVerseLocation(verseLocation);
                    }
                }
            }

            if ( result != null &&
                anchor != null )
            {
                result.setAnchor(anchor);
            }
        }

        return result;
    }

    /**
     * The only writer of mLocationRange. Callers that already hold mLock may call it, since Java
     * monitors are reentrant.
     */
    public void _setLocationRange(otLocationRange range)
    {
        synchronized (this.mLock)
        {
            mLocationRange = range;
        }
    }

    /**
     * Resends the highlighter styles first, then the window type's settings stylesheet with this
     * view's margin and font overrides, under the id user_settings. includeSyncField is passed on
     * unchanged.
     */
    public void LoadSettingsCSS( boolean includeSyncField ){
        LoadHighlighters();
        otStylesheet stylesheet = SettingsManager.getInstance().GetStylesheet(mWindowType);

        CustomizeSettingsCSS(stylesheet);
        RunJavascriptOnPage( ScriptBuilder.cssReadyScript(
                                stylesheet.ToOTString(),
                                new TextString("user_settings"),
                                includeSyncField) );

    }

    /**
     * Joins one style script per annotation type into a single page call. With no types, an empty
     * script is still run.
     */
    public void LoadHighlighters()
    {
        boolean shouldDisplayAnnotations = ShouldDisplayAnnotations();

        QueryResult2 highlightColors = AnnotationManager.getInstance().getAnnotationTypes();

        MutableOTString rules = new MutableOTString();

        if ( highlightColors != null )
        {

            for ( int i=0; i<highlightColors.items.size(); ++i )
            {
                HighlightEntity color = (HighlightEntity) highlightColors.get(i);
                rules.appendOTString(ScriptBuilder.highlightStyleScript(color, shouldDisplayAnnotations));
            }
        }

        RunJavascriptOnPage(new TextString(rules));
    }

   /**
    * Adds view-specific rules before the stylesheet is sent. A positive side margin centres the
    * content at (1 - 2 * margin) of the width, so a margin of 0.1 gives width 80%. The main
    * override font sets the size and family of the main font rule. The Greek and Hebrew overrides
    * set only the size of the .greek and .hebrew rules under that selector, and only when those
    * rules exist.
    */
   public void CustomizeSettingsCSS(otStylesheet stylesheet)
   {
       float margin = GetSideMargin();

       if ( margin > 0 )
       {
           otCSSRule rule = new otCSSRule(".bookContentContainer");
           Object[] itemsToReplaceValuesWith = new Object[1];

           float factor = (float) otMath.min(1.0f - margin * 2.0f, 1.0);

           rule.SetProperty("margin-left", "auto");
           rule.SetProperty("margin-right", "auto");
           itemsToReplaceValuesWith[0] = factor * 100.0f;
           rule.SetProperty("width", String.format("%1$.0f%%", itemsToReplaceValuesWith));

           stylesheet.AddRule(rule);
       }

       if ( mSettingsOverrideFont != null )
       {
           TextString fontSelector = otStylesheet.GetFontSelector();
           otCSSRule rule = stylesheet.GetRuleWithSelector( fontSelector );

           rule.SetProperty("font-size", TextString.format("%1$dpt", Integer.valueOf(mSettingsOverrideFont.size)).value );
           rule.SetProperty("font-family", mSettingsOverrideFont.face );
       }

       TextString fontSelector = otStylesheet.GetFontSelector();

       if ( mSettingsOverrideGreekFont != null )
       {
           otCSSRule rule = stylesheet.GetRuleWithSelector( fontSelector.value + " .greek" );

           if ( rule != null )
           {
               rule.SetProperty("font-size", TextString.format("%1$dpt", Integer.valueOf(mSettingsOverrideGreekFont.size)).value );
           }
       }

       if ( mSettingsOverrideHebrewFont != null )
       {
           otCSSRule rule = stylesheet.GetRuleWithSelector( fontSelector.value + " .hebrew");

           if ( rule != null )
           {
               rule.SetProperty("font-size", TextString.format("%1$dpt", Integer.valueOf(mSettingsOverrideHebrewFont.size)).value);
           }
       }
   }

    /**
     * With the value 0 returned here, CustomizeSettingsCSS adds no margin rule.
     */
    public float GetSideMargin()
    {
        return 0.0f;
    }

    /**
     * Builds a fragment only when a selection with text exists and either a product is open or the
     * view is static. A book selection also needs both range ends. A static selection may have no
     * ends and gets product id -1.
     */
    public SelectedFragment GetSelectedFragment( ReaderSettings settings )
    {
        SelectionInfo info = GetCurrentSelectionInfo();
        ProductContext resource = GetEPubResource();
        long productId = -1;
        if ( resource != null && ! IsStaticContent() )
        {
            productId = resource.GetProductId();
        }

        // resource is null when viewing a static document
        if ( info != null &&
            (resource != null ||  IsStaticContent()) )
        {
            TextString selectedText = info.selectedText;
            if ( selectedText != null )
            {
                otLocationRange range = info.range;
                BookLocation start = (range != null ? BookLocation.convertLocation(range.start) : null);
                BookLocation end = (range != null ? BookLocation.convertLocation(range.end) : null);

                // Can be null if you are selecting static text
                if ( IsStaticContent() || (start != null && end != null) )
                {
                    return new SelectedFragment(productId, selectedText.value, start, end, settings);
                }
            }
        }

        return null;
    }

    /**
     * Changes are detected by reference, so an equal but distinct font still posts
     * WEB_TEXT_VIEW_SETTINGS_OVERRIDE_FONT_CHANGED. The new font reaches the page only when
     * LoadSettingsCSS next runs.
     */
    public void SetSettingsOverrideFont(TextFont font) {
        if (font != mSettingsOverrideFont) {
            mSettingsOverrideFont = font;
            otNotificationCenter.Instance().PostNotification(this, WEB_TEXT_VIEW_SETTINGS_OVERRIDE_FONT_CHANGED);
        }
    }

    public TextFont GetSettingsOverrideFont() {
        return mSettingsOverrideFont;
    }

    /**
     * Same reference check and notification as SetSettingsOverrideFont, for the size of the .greek
     * rule.
     */
    public void SetSettingsOverrideGreekFont(TextFont font) {
        if (font != mSettingsOverrideGreekFont) {
            mSettingsOverrideGreekFont = font;
            otNotificationCenter.Instance().PostNotification(this, WEB_TEXT_VIEW_SETTINGS_OVERRIDE_FONT_CHANGED);
        }
    }

    public TextFont GetSettingsOverrideGreekFont() {
        return mSettingsOverrideGreekFont;
    }

    /**
     * Same reference check and notification as SetSettingsOverrideFont, for the size of the
     * .hebrew rule.
     */
    public void SetSettingsOverrideHebrewFont(TextFont font) {
        if (mSettingsOverrideHebrewFont != font) {
            mSettingsOverrideHebrewFont = font;
            otNotificationCenter.Instance().PostNotification(this, WEB_TEXT_VIEW_SETTINGS_OVERRIDE_FONT_CHANGED);
        }
    }

    public TextFont GetSettingsOverrideHebrewFont() {
        return mSettingsOverrideHebrewFont;
    }

    public void SetVerticalInset( int topInset, int bottomInset )
    {
        SetVerticalInset(topInset, bottomInset, true);
    }

    /**
     * Unchanged insets are skipped. Otherwise they are stored and the page's content offset is
     * moved, animated when asked. PageLoaded reapplies stored positive insets to a fresh page.
     */
    public void SetVerticalInset( int topInset, int bottomInset, boolean animated )
    {
        if ( topInset == mTopInset && bottomInset == mBottomInset )
        {
            return;
        }
        mTopInset = topInset;
        mBottomInset = bottomInset;
        RunJavascriptOnPage(ScriptBuilder.setVerticalOffsetScript(topInset, bottomInset, animated));
    }

    /**
     * Read under mLock because SetDocument writes it there.
     */
    @Override
    public long GetProductId()
    {
        synchronized (mLock)
        {
            return mProductId;
        }
    }

    public int GetTopInset() {
        return mTopInset; }
    public int GetBottomInset() {
        return mBottomInset;
    }

    @Override
    public long GetWindowId() {
        return mWindowId; }

    public int GetWindowType() {return mWindowType;}

    public TextString GetSelectedText()
    {
        return GetSelectedText(null);
    }

    /**
     * Walks the words of the current selection with a lemma handler that collects ids into
     * strongIDs, and returns them joined by spaces. Returns null with no document, no word
     * locations or no product context, and an empty string when the selection has no start.
     */
    public TextString GetSelectedParsedText()
     {

        BookLocation start = GetSelectedStartPosition();
        BookLocation end = GetSelectedEndPosition();
        otLocationRange range = new otLocationRange(start, end);

        ManagedObject doc = GetDocument();

        if (doc == null) {
            return null;
        }

        doc.GetObjectId();
        LemmaParseHandler lemmaParseHandler = new LemmaParseHandler();
        JsonArray strongIDs = new JsonArray();
        lemmaParseHandler.lemmas = strongIDs;

        if ( BookLocation.convertLocation(range.start) == null )
        {
            return new TextString("");
        }

        otEPubWordLocation startLocation = BookLocation.convertLocation(range.start).getWordLocation();
        otEPubWordLocation endLocation = BookLocation.convertLocation(range.end).getWordLocation();

        if ( startLocation != null && endLocation != null )
        {
            ProductContext resource = otLibrary.getInstance().getProductContext(startLocation.productId);
            if ( resource != null )
            {
                HtmlFragmentParser parser = HtmlFragmentParser.createParser(resource);
                ContentWordRange contentTraversal = new ContentWordRange(startLocation, endLocation);
                contentTraversal.start(parser, lemmaParseHandler);
                return strongIDs.joinWithChar(' ');
            }
        }

        return null;
    }

    public void SetSideMargin(float sideMargin)
     {
    }

    public void SetSearchHitsToHighlight(QueryResult2 hits) {
        SetSearchHitsToHighlight(hits, null);
    }

    /**
     * Ignored for static content. Otherwise it stores the hits, so SetDocument can carry them
     * over, and sends them to the page with the optional location.
     */
    public void SetSearchHitsToHighlight(QueryResult2 hits, BookLocation location) {
        if (mStaticContent) {
            return;
        }
        synchronized (mLock) {
            mSearchHitsToHighlight = hits;
        }
        RunJavascriptOnPage(ScriptBuilder.setSearchHitsScript(hits, location));
    }

    /**
     * Handles only a change where the start moved (bit 1 of changedEnds). It first tries to find the start verse in the
     * book-set volume holding the current position, when that volume is not the default one and
     * has the book. Otherwise it uses the current resource. A match navigates without history; no
     * match falls back to the word-location overload.
     */
    public void LocationChanged(otVerseLocation start, otVerseLocation end, int changedEnds) {
        if ( start != null && (changedEnds & 1) == 1 )
        {
            ProductContext resource = GetEPubResource();
            if ( resource != null )
            {
                BookLocation currentStartLocation = GetCurrentStartLocation();
                otEPubWordLocation endWordLocation = null;
                otEPubWordLocation startLocation = (currentStartLocation == null ? null : currentStartLocation.getWordLocation());
                EPubBlockLocation startBlock = (startLocation == null ? null : startLocation.resolveTextEntry());
                String filename = null;

                if ( startBlock != null )
                {
                    SpineItem spine = startBlock.getSpineItem();
                    DataObject startSpineRecord = (spine == null ? null : spine.findSpineRecord());
                    filename = (startSpineRecord == null ? null : startSpineRecord.GetString("name"));
                }

                // Without a spine record name, the verse lookup uses the file name main.
                if ( filename == null )
                {
                    filename = "main";
                }

                ProductContext startResource = otLibrary.getInstance().getProductContext(start.productId);
                // The lookup is built once and then invoked against either the current position's
                // volume or the current resource.
                DeferredWork findVerse = new DeferredWork(4, filename, start, startResource, end);
                boolean fromComponent = true;
                otVerseLocation mVerse;

                // The volume is tried first only for a resource with drmInfo set and a known
                // current position, when that position lies in a non-default volume whose verse
                // info has the start book.
                if ( resource.drmInfo != null && startLocation != null )
                {
                    BookComponent mainBook = asType(resource.getManager(), BookComponent.class);
                    BookLocation equivalent = (mainBook == null ? null : mainBook.resolveComponentWordLocation(startLocation));
                    ProductComponentList collection = otLibrary.getInstance().getCollection(resource.GetProductId());
                    CollectionComponent component = (collection != null && equivalent != null ? collection.getComponent(equivalent.productId) : null);

                    if ( component != null && !component.getDefaultVolume() )
                    {
                        // The volume holding the current position looks the verse up itself
                        ProductContext cPurchase = otLibrary.getInstance().getProductContext(equivalent.productId);
                        VerseLocationStore cVerseInfo = (cPurchase == null ? null : cPurchase.createVerseInfo(filename));
                        if ( cVerseInfo != null && cVerseInfo.hasBook(start.book) )
                        {
                            mVerse = (otVerseLocation) findVerse.invoke(cPurchase);
                        }
                        else
                        {
                            fromComponent = false;
                            mVerse = null;
                        }
                    }
                    else
                    {
                        fromComponent = false;
                        mVerse = null;
                    }
                }
                else
                {
                    fromComponent = false;
                    mVerse = null;
                }

                if ( !fromComponent )
                {
                    mVerse = (otVerseLocation) findVerse.invoke(resource);
                }

                if ( mVerse != null )
                {
                    // A found verse navigates with neither user focus nor history.
                    ChangeLocation(mVerse, false, false);
                    return;
                }

                // With no verse found, the start and end verses' word locations go to the word
                // overload, but only when both exist.
                otEPubWordLocation startWordLocation = start.getWordLocation();
                if ( end != null )
                {
                    endWordLocation = end.getWordLocation();
                }
                if ( startWordLocation != null && endWordLocation != null )
                {
                    LocationChanged(startWordLocation, endWordLocation);
                }
            }
        }
    }

    /**
     * Acts only for the open product, and only when the view's current start lies in the spine
     * file named notes. It then queries anchor refs between the two word positions, ordered by
     * block and word, and navigates to the anchor of the earliest one. Any other position, or a
     * null end, does nothing.
     */
    public void LocationChanged(otEPubWordLocation start, otEPubWordLocation end)
    {
        if ( start.productId == GetProductId() )
        {
            ProductContext resource = GetEPubResource();
            if ( resource != null )
            {
                BookLocation currentStartLocation = GetCurrentStartLocation();
                BookLocation target = null;
                otEPubWordLocation startLocation = (currentStartLocation == null ? null : currentStartLocation.getWordLocation());
                EPubBlockLocation startBlock = (startLocation == null ? null : startLocation.resolveTextEntry());
                SpineItem spine;
                DataObject startSpineRecord;
                if ( startBlock != null && (spine = startBlock.getSpineItem()) != null )
                {
                    startSpineRecord = spine.findSpineRecord();
                }
                else
                {
                    startSpineRecord = null;
                }

                // Inside the notes, follow the anchor back to the annotated text
                if ( startSpineRecord != null && (startSpineRecord.GetString("name") == "notes" || StringUtils.equals(startSpineRecord.GetString("name"), "notes")) )
                {
                    AnchorIndex anchorRefs = resource.getIndex();
                    ObjectArray refs;
                    if ( anchorRefs == null )
                    {
                        refs = null;
                    }
                    else
                    {
                        TrackTimeline source = anchorRefs.database;
                        if ( end == null )
                        {
                            refs = new ObjectArray(AnchorRefTable.class, 0);
                        }
                        else
                        {
                            // Selects refs at or after (start block, start word) and at or before
                            // (end block, end word), comparing block first and then word. With
                            // start 5/10 and end 7/3 this includes 5/10, every word of block 6,
                            // and 7/0 to 7/3.
                            String where = String.format("        ((%1$s = %2$d AND %3$s >= %4$d) OR %1$s > %2$d)         AND ((%1$s = %5$d AND %3$s <= %6$d) OR %1$s < %5$d)     ",
                                    "block_id", Long.valueOf(start.getSpineItemId()), "word_id", Long.valueOf(start.wordOffset),
                                    Long.valueOf(end.getSpineItemId()), Long.valueOf(end.wordOffset));
                            // The ordering makes refs.elements[0] the earliest ref in the range.
                            String orderBy = String.format("%1$s, %2$s", "block_id", "word_id");
                            LazyValue schema = AnchorRefTable.anchorFactory;
                            SqliteDataContext context = (SqliteDataContext) source;
                            refs = context.GetEntities(AnchorRefTable.class, context.Query("anchor_refs", where, null, orderBy), new ChainedInvoker(anchorRefs, 1));
                        }
                    }

                    AnchorRefTable ref;
                    if ( refs != null && refs.length > 0 )
                    {
                        ref = (AnchorRefTable) refs.elements[0];
                    }
                    else
                    {
                        ref = null;
                    }

                    if ( ref != null )
                    {
                        target = ref.findAnchor().GetLocation();
                    }

                    if ( target != null )
                    {
                        ChangeLocation(target);
                    }
                }
            }
        }
    }

    /**
     * Steps verse by verse from the end of the current range until the book or chapter changes. It
     * then navigates there with focus and without history, and returns a copy. Returns null when
     * the document has no verse data, when stepping runs out, or when the stepped verse is
     * invalid.
     */
    public otVerseLocation ScrollToNextChapter() {
        DocumentProduct doc = GetDocument();

        if ((doc == null) || doc.getContent() == null || ! doc.getContent().HasVerseData() ) {
            return null;
        }

        otVerseLocation nextChapter = otVerseLocation.copyOf(BookLocation.convertLocation(GetCurrentLocationRange().end).getVerseLocation2());

        int book = nextChapter.book;
        int chapter = nextChapter.chapter;
        boolean reachedEnd = false;

        while (!reachedEnd && nextChapter.IsValid() && nextChapter.book == book && nextChapter.chapter == chapter) {
            reachedEnd = !nextChapter.next();
        }

        if (reachedEnd || !nextChapter.IsValid()) {
            return null;
        }
        ChangeLocation(nextChapter, true, false);
        return otVerseLocation.copyOf(nextChapter);
    }

    /**
     * Steps back one verse from the start of the range, then keeps stepping back while in that
     * verse's chapter, remembering the last verse seen. From 3:5 it lands on 3:1; from 3:1 it
     * lands on 2:1. If stepping hits the beginning of the text, it returns the verse found without
     * navigating.
     */
    public otVerseLocation ScrollToPreviousChapter() {
        DocumentProduct doc = GetDocument();

        if ((doc == null) ||doc.getContent() == null ||  ! doc.getContent().HasVerseData() ) {
            return null;
        }

        // Step back one verse, then keep stepping back while still in the same chapter
        otVerseLocation chapterStart = otVerseLocation.copyOf(BookLocation.convertLocation(GetCurrentLocationRange().start).getVerseLocation2());
        chapterStart.previous();

        if ( !chapterStart.IsValid() )
        {
            return null;
        }

        int book = chapterStart.book;
        int chapter = chapterStart.chapter;
        otVerseLocation lastValidLocation = otVerseLocation.copyOf(chapterStart);
        boolean reachedEnd = false;

        while (!reachedEnd && chapterStart.IsValid()) {
            if (chapterStart.book != book) {
                break;
            }

            if (chapterStart.chapter != chapter) {
                break;
            }

            // The fields are copied by hand, so the cached verse row id, word location and anchor are
            // reset to match the new verse.
            lastValidLocation.book = chapterStart.book;
            lastValidLocation.chapter = chapterStart.chapter;
            lastValidLocation.verse = chapterStart.verse;
            lastValidLocation.rowId = -1L;
            lastValidLocation.wordLocation = null;
            lastValidLocation.anchor = null;
            reachedEnd = !chapterStart.previous();
        }

        if (reachedEnd || !chapterStart.IsValid()) {
            return lastValidLocation;
        }
        ChangeLocation(lastValidLocation, true, false);
        return lastValidLocation;
    }

    /**
     * Works like ScrollToNextChapter, but steps until only the book changes.
     */
    public otVerseLocation ScrollToNextBook() {
        DocumentProduct doc = GetDocument();

        if ((doc == null) || doc.getContent() == null || ! doc.getContent().HasVerseData() ) {
            return null;
        }

        otVerseLocation nextBook = otVerseLocation.copyOf(BookLocation.convertLocation(GetCurrentLocationRange().end).getVerseLocation2());

        int bookIndex = nextBook.book;
        boolean reachedEnd = false;

        while (!reachedEnd && nextBook.IsValid() && nextBook.book == bookIndex) {
            reachedEnd = !nextBook.next();
        }

        if (reachedEnd || !nextBook.IsValid()) {
            return null;
        } else {
            ChangeLocation(nextBook, true, false);
            return otVerseLocation.copyOf(nextBook);
        }
    }

    /**
     * Works like ScrollToPreviousChapter at the book level: from the middle of a book it goes to
     * that book's first verse, and from a book's first verse to the previous book's first verse.
     */
    public otVerseLocation ScrollToPreviousBook() {
        DocumentProduct doc = GetDocument();

        if (doc == null || doc.getContent() == null || ! doc.getContent().HasVerseData() ) {
            return null;
        }

        // Step back one verse, then keep stepping back while still in the same book
        otVerseLocation bookStart = otVerseLocation.copyOf(BookLocation.convertLocation(GetCurrentLocationRange().start).getVerseLocation2());
        bookStart.previous();

        if ( !bookStart.IsValid() )
        {
            return null;
        }

        int book = bookStart.book;
        otVerseLocation lastValidLocation = otVerseLocation.copyOf(bookStart);
        boolean reachedEnd = false;

        while (!reachedEnd && bookStart.IsValid()) {
            if (bookStart.book != book) {
                break;
            }

            lastValidLocation.book = bookStart.book;
            lastValidLocation.chapter = bookStart.chapter;
            lastValidLocation.verse = bookStart.verse;
            lastValidLocation.rowId = -1L;
            lastValidLocation.wordLocation = null;
            lastValidLocation.anchor = null;
            reachedEnd = !bookStart.previous();
        }

        if (reachedEnd || !bookStart.IsValid()) {
            return lastValidLocation;
        }
        ChangeLocation(lastValidLocation, true, false);

        return lastValidLocation;
    }

    public void StartMouseNotifications()
    {
        RunJavascriptOnPage(new TextString("webTextView.startMouseNotifications()"));
    }

    /**
     * Queues the page's JSON event under _tasksLock, the lock ResetTaskPool holds, so an event is
     * never added to a manager being discarded. Events still queued at the next reset are dropped.
     */
    public void HandleJavascriptEventFromPage( String json )
    {
        synchronized (_tasksLock)
        {
            JavaScriptEventTask task = new JavaScriptEventTask();
            task.webTextView = this;
            task.eventJson = json;

            if ( mTaskManager == null )
            {
                ResetTaskPool();
            }

            mTaskManager.enqueue(task);
        }
    }

    /**
     * Full reload for a location. It leaves static mode, switches the document or clears the page,
     * forgets the loaded block range and the reported range, then validates the location and finds
     * its enclosing block. Content from about four screens before that block to five screens after
     * it, each side capped at 25 blocks, is injected unless cancelled. An invalid location, a
     * missing block index or an unresolvable block throws otException.
     */
    public void _doFullLocationChange(BookLocation location, CancellationToken requester)
    {
        this.SetStaticContent(false);

        long prodId = location.productId;

        if ( GetProductId() != prodId)
        {
            DocumentProduct doc = otLibrary.getInstance().getDocument(prodId);
            SetDocument(doc);
        }
        else
        {
            ClearPageContent();
        }

        mStartContentBlockId = 0;
        mEndContentBlockId = 0;
        EPubBlockLocation latestReadPos = null;

        _setLocationRange(null);

        BookLocation validLocation = _validateLocation(location);

        if ( validLocation == null )
        {
            throw new otException( "Bad data passed for new text location." );
        }

        BlockQueries notes = GetEPubResource().getNotes();
        if ( notes == null )
        {
            throw new otException("The book doesn't have a block index.");
        }

        otEPubLocation pLocation = validLocation.getPhysicalLocation();
        if ( pLocation != null )
        {
            latestReadPos = notes.getBlockAtOffset(pLocation);
        }

        if ( latestReadPos != null )
        {
            long blockId = latestReadPos.GetObjectId();

            if( requester.cancelRequested.get() )
            {
                return;
            }

            // Load about five screens after the block and four before, at most 25 blocks each way
            long wordsPerScreen = otWebTextViewManager.Instance().GetApproximateWordsPerScreen(mWindowType);
            // With 200 words per screen and a 50-word block, the end is the block 1050 words
            // further on. If more than 25 blocks lie in between, the 25th neighbour is used
            // instead. With no such block, endBlockId is -1, and _injectContent skips the inverted
            // range.
            DataObject lastBlockToLoad = latestReadPos.offsetBy(5L * wordsPerScreen + latestReadPos.GetInt64("word_count"));
            long endBlockId = ((lastBlockToLoad != null) ? lastBlockToLoad.GetObjectId() : -1);

            if ((endBlockId > 0) && (notes.findBlockIds(blockId, endBlockId).length > 25))
            {
                DataObject tmp = latestReadPos.getNeighbor(25L);
                if (tmp != null) {
                    endBlockId = tmp.GetObjectId();
                }
            }

            // The start goes back four screens, 800 words in the same example, and falls back to
            // the block itself. The same 25-block cap applies.
            DataObject firstBlockToLoad = latestReadPos.offsetBy(-(wordsPerScreen * 4L));
            long startBlockId = ((firstBlockToLoad != null) ? firstBlockToLoad.GetObjectId() : blockId);
            if (notes.findBlockIds(startBlockId, blockId).length > 25)
            {
                DataObject tmp = latestReadPos.getNeighbor(-25L);
                if (tmp != null) {
                    startBlockId = tmp.GetObjectId();
                }
            }

            _injectContent(prodId, startBlockId, endBlockId, requester);
            return;
        }

        String locString = ((JsonObjectWrapper) location.ToJsonValue()).json.toString();
        String msg = "Failed to get enclosing block in product ID %1$d for location: %2$s";
        Object [] args = new Object[2];
        args[0] = prodId;
        args[1] = locString;
        String finalMsg = String.format(msg, args);

        otLogger.Instance().LogWarning(finalMsg);
        throw new otException("Failed to get first block");
    }

    /**
     * Does nothing when the product id is unchanged; a null document maps to product -1. Otherwise
     * it switches mProductId under mLock, clears the page and marks the document opened. It loads
     * document and settings CSS for positive ids, resends the view script and any kept search
     * hits, schedules content migration, and reconciles the scroll orientation.
     */
    public void SetDocument( DocumentProduct doc ) {
        long productId = -1;
        if (doc != null) {
            productId = doc.GetObjectId();
        }

        if (GetProductId() != productId) {
            //
            // Keep the search hits only if they belong to the new document
            //
            QueryResult2 hits = null;
            synchronized (mLock) {
                // The first hit's product decides for the whole list. An empty list is left in
                // place but not resent.
                if (mSearchHitsToHighlight != null && mSearchHitsToHighlight.items.size() > 0) {
                    BookLocation hitLocation = (BookLocation) mSearchHitsToHighlight.get(0L);
                    long hitProductId = hitLocation.productId;
                    if (hitProductId == productId) {
                        hits = mSearchHitsToHighlight;
                    } else {
                        // Clear search hits
                        mSearchHitsToHighlight = null;
                    }
                }

                mProductId = productId;
            }

            ClearPageContent();

            if (doc != null) {
                otLibrary.getInstance().markOpened(doc);
            }

            if (productId > 0) {
                // Ensure correct CSS is loaded
                EnsureDocumentCSSAndJavascriptIsLoaded();
                LoadSettingsCSS(true);
            }

            RunJavascriptOnPage(ScriptBuilder.setTextViewScript(this));

            //
            // Reset the search hits to highlight
            //
            if (hits != null && hits.items.size() > 0) {
                RunJavascriptOnPage(ScriptBuilder.setSearchHitsScript(hits, null));
            }

            int orientation = GetScrollMode();
            boolean forceVNavi = false;
            ProductContext instance = GetEPubResource();

            if (instance != null)
            {
                Executable migrator = ContentMigrator.getInstance();
                SettingsBase c = instance.source;
                ((ContentMigrator) migrator).scheduleMigration(c);
            }

            MetadataStore info = null;

            if (instance != null) {
                info = instance.getProductInfo();
            }

            forceVNavi = info != null ? info.isForceVerticalScroll() : false;
            boolean horizontalScrollSetting = SettingsManager.getInstance().GetBool(145, false);
            int windowType = mWindowType;
            // Horizontal scrolling is wanted only for window types 1, 2 and 7 with setting 145 on
            // and non-static content. A horizontal view switches to vertical when its product
            // forces vertical or horizontal is not wanted. A vertical view switches to horizontal
            // when it is wanted and not forced vertical.
            boolean shouldScrollHorizontally = (windowType == 1 || windowType == 2 || windowType == 7) & horizontalScrollSetting & !(mStaticContent);

            if (orientation == WEB_TEXT_VIEW_ORIENTATION_HORIZONTAL && (forceVNavi || !shouldScrollHorizontally)) {
                SetScrollMode(WEB_TEXT_VIEW_ORIENTATION_VERTICAL);

                // SetScrollMode posts only the orientation-change notification for a vertical
                // switch, so the forced-vertical one is posted here.
                if (forceVNavi) {
                    otNotificationCenter center = otNotificationCenter.Instance();
                    long pId = GetProductId();
                    center.PostNotification(this, WEB_TEXT_VIEW_DID_FORCE_VERTICAL_ORIENTATION,  new TimestampId(pId));
                }

            } else if (orientation == WEB_TEXT_VIEW_ORIENTATION_VERTICAL && shouldScrollHorizontally && !forceVNavi)
                SetScrollMode(WEB_TEXT_VIEW_ORIENTATION_HORIZONTAL);
        }
    }

    /**
     * Chooses where to open a document. Type 1 documents open at block 1, word 0. Content with
     * verse data tries, in order, a verse visible in the given view, one visible in the type 1
     * view, the document's last read location, this device's recent verse record, and finally book
     * 43, chapter 1, verse 1. Other content uses its last read location or block 1, word 0. The
     * result always gets the document's product id.
     */
    public static BookLocation GetInitialDocumentOpenLocation(DocumentProduct document, otWebTextView view) {
        if (document.getDocumentType() == 1) {
            return otEPubWordLocation.create(document.GetObjectId(), 1L, 0L);
        }

        ProductContext content = document.getContent();
        BookLocation location;

        if (content != null && content.HasVerseData()) {
            // Prefer the verse shown in the given view, then in the main text view
            location = GetVerseFromTextView(content, view);
            if (location == null) {
                location = GetVerseFromTextView(content, otWebTextViewManager.Instance().GetWebTextViewForType(1));
            }
            if (location == null) {
                location = document.getLastReadLocation();
            }
            if (location == null) {
                RecentTextLocation recent = RecentTextLocation.getOrCreateForDevice();
                if (recent != null) {
                    location = recent.GetLocation();
                }
            }
            if (location == null) {
                location = new otVerseLocation(document.GetObjectId(), 43, 1, 0L, 1);
            }
        } else {
            location = document.getLastReadLocation();
            if (location == null) {
                location = otEPubWordLocation.create(document.GetObjectId(), 1L, 0L);
            }
        }

        location.SetProductId(document.GetObjectId());
        return location;
    }

    /**
     * Finds a verse both views have. It uses the view's start verse if this content has it,
     * otherwise the first verse between the view's start and end that this content has, rebuilt in
     * this content's product at word 0. Returns null when either side lacks verse data or nothing
     * matches.
     */
    public static otVerseLocation GetVerseFromTextView(ProductContext content, otWebTextView view) {
        if (content != null && view != null && content.HasVerseData()) {
            VerseLocationStore verseInfo = content.getVerseInfo();
            DocumentProduct viewDocument = view.GetDocument();
            ProductContext viewContent = (viewDocument == null ? null : viewDocument.getContent());

            if (viewContent != null && verseInfo != null && viewContent.HasVerseData()) {
                VerseLocationStore viewVerseInfo = viewContent.getVerseInfo();
                BookLocation viewStart = view.GetCurrentStartLocation();
                otVerseLocation startVerse = (viewStart == null ? null : viewStart.getVerseLocation2());

                if (startVerse != null && verseInfo.hasVerseLocation(startVerse)) {
                    return new otVerseLocation(content.GetProductId(), startVerse.book, startVerse.chapter, 0L, startVerse.verse);
                }

                // Otherwise take the first visible verse that the content has
                BookLocation viewEnd = view.GetCurrentEndLocation();
                ArrayList verses = viewVerseInfo.getVersesBetween(startVerse, viewEnd == null ? null : viewEnd.getVerseLocation2()).items;
                int size = verses.size();
                for (int i = 0; i < size; i++) {
                    otVerseLocation verse = (otVerseLocation) verses.get(i);
                    if (verseInfo.hasVerseLocation(verse)) {
                        return new otVerseLocation(content.GetProductId(), verse.book, verse.chapter, 0L, verse.verse);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Entry point for the page asking for more content; it is skipped for static content or a
     * cancelled token. An otException after cancellation is swallowed. Any other otException is
     * turned into doneFetchingContent on the page.
     */
    public void FetchContent(long firstBlockId, long lastBlockId, CancellationToken cancelToken) {
        if (!mStaticContent && !cancelToken.cancelRequested.get()) {
            try {
                FetchContentImpl(firstBlockId, lastBlockId, cancelToken);
            } catch (otException e) {
                if (cancelToken.cancelRequested.get()) {
                    return;
                }
                RunJavascriptOnPage(new TextString("webTextView.doneFetchingContent();"));
            }
        }
    }

    /**
     * Extends the loaded content by about one screen. It loads after the last loaded block if that
     * block has a next neighbour, otherwise before the first loaded block if that one has a
     * previous neighbour, and never both in one call. When neither side has a neighbour, or the
     * ids are not positive, it tells the page fetching is done. A missing resource or block index
     * returns without telling the page.
     */
    public void FetchContentImpl(long firstBlockId, long lastBlockId, CancellationToken cancelToken) {
        ProductContext resource = GetEPubResource();
        if (resource == null) {
            return;
        }

        BlockQueries notes = resource.getNotes();
        if (notes == null) {
            return;
        }

        // Content after the last loaded block
        if (lastBlockId > 0L) {
            EPubBlockLocation lastBlock = notes.getBlockById(lastBlockId);
            EPubBlockLocation nextBlock = (lastBlock == null ? null : lastBlock.getNeighbor(1L));
            if (nextBlock != null) {
                if (cancelToken.cancelRequested.get()) {
                    return;
                }
                long wordsPerScreen = otWebTextViewManager.Instance().GetApproximateWordsPerScreen(mWindowType);
                // Forward, the end is the block one screen plus the next block's own words ahead,
                // or the next block alone.
                DataObject endBlock = nextBlock.offsetBy(nextBlock.GetInt64("word_count") + wordsPerScreen);
                long startBlockId = nextBlock.GetObjectId();
                long endBlockId = (endBlock != null ? endBlock.GetObjectId() : startBlockId);
                _injectContent(resource.GetProductId(), startBlockId, endBlockId, cancelToken);
                return;
            }
        }

        // Content before the first loaded block
        if (firstBlockId > 0L) {
            EPubBlockLocation firstBlock = notes.getBlockById(firstBlockId);
            EPubBlockLocation previousBlock = (firstBlock == null ? null : firstBlock.getNeighbor(-1L));
            if (previousBlock != null) {
                if (cancelToken.cancelRequested.get()) {
                    return;
                }
                // Backward, the start is one screen of words before the previous block, or that
                // block alone, and the end is the previous block.
                DataObject startBlock = previousBlock.offsetBy(-otWebTextViewManager.Instance().GetApproximateWordsPerScreen(mWindowType));
                long startBlockId = (startBlock != null ? startBlock.GetObjectId() : previousBlock.GetObjectId());
                long endBlockId = previousBlock.GetObjectId();
                _injectContent(resource.GetProductId(), startBlockId, endBlockId, cancelToken);
                return;
            }
        }

        RunJavascriptOnPage(new TextString("webTextView.doneFetchingContent();"));
    }

    public QueryResult2 GetNotificationsWhichUpdateData() {
        JsonArray notifications = new JsonArray();
        notifications.add(new TextString(WINDOW_LOCATION_UPDATE));
        return notifications;
    }

    /**
     * Null links are ignored here, as in the long-press and mouse-over handlers; other links are
     * reposted for listeners.
     */
    public void HyperlinkClicked(Hyperlink link) {
        if (link == null) {
            return;
        }
        otNotificationCenter.Instance().PostNotification(this, WEB_TEXT_VIEW_HYPERLINK_CLICKED, link);
    }

    public void HyperlinkLongPressed(Hyperlink link) {
        if (link == null) {
            return;
        }
        otNotificationCenter.Instance().PostNotification(this, WEB_TEXT_VIEW_HYPERLINK_LONG_PRESS, link);
    }

    public void HyperlinkMouseOut() {
        otNotificationCenter.Instance().PostNotification(this, MOUSE_OUT_NOTIFICATION);
    }

    public void HyperlinkMouseOver(Hyperlink link) {
        if (link == null) {
            return;
        }
        otNotificationCenter.Instance().PostNotification(this, MOUSE_OVER_NOTIFICATION, link);
    }

    public boolean IncludeInSearchAll() {
        int windowType = mWindowType;
        return windowType != 3 && windowType != 11;
    }

    public void MoveToNextSearchHit() {
        if (mStaticContent) {
            return;
        }
        RunJavascriptOnPage(ScriptBuilder.wrapScriptCall(TextString.joinAll(".", "BiblePlus", "TextView", "Search", "nextSearchHit"), ""));
    }

    public void MoveToPreviousSearchHit() {
        if (mStaticContent) {
            return;
        }
        RunJavascriptOnPage(ScriptBuilder.wrapScriptCall(TextString.joinAll(".", "BiblePlus", "TextView", "Search", "previousSearchHit"), ""));
    }

    /**
     * Acts on change position 32, with change.items holding product ids. If the shown product, or
     * the volume holding the current block of a book set, is among them, the view moves elsewhere.
     * It opens the primary document, or the first one findDocuments returns when the primary is
     * the shown product, at the location GetInitialDocumentOpenLocation chooses. It then posts
     * WEB_TEXT_VIEW_DID_DELETE_OPEN_DOCUMENT.
     */
    @Override
    public void OnLibraryChange(StringListHolder change) {
        if (change != null && change.position == 32) {
            otLocationRange range = GetCurrentLocationRange();
            BookLocation newLocation = null;
            BookLocation start = (range == null ? null : BookLocation.convertLocation(range.start));
            long productId = (start == null ? 0L : start.productId);

            // For a book set, find the volume holding the current block
            if (productId > 0L) {
                DocumentProduct document = otLibrary.getInstance().getDocument(productId);
                if (document != null && document.getDocumentType() == 3) {
                    ProductContext content = document.getContent();
                    TrackTimeline bookSet = (content == null ? null : content.getManager());
                    otEPubWordLocation wordLocation = start.getWordLocation();
                    if (bookSet != null && wordLocation != null) {
                        productId = bookSet.getProductIdForBlock(wordLocation.getSpineItemId());
                    } else {
                        productId = 0L;
                    }
                }
            }

            if (productId > 0L) {
                JsonSet removedIds = change.items;
                Long boxedProductId = productId;
                if (removedIds.items.contains(boxedProductId)) {
                    otLogger.Instance()
                            .LogDebug(String.format("Text view %d handling offload of document %d",
                            Long.valueOf(mWindowId), Long.valueOf(productId)));
                    DocumentProduct document = otLibrary.getInstance().getPrimaryDocument();
                    // A primary document that is the product being shown is not used, which leads
                    // to the findDocuments lookup below.
                    if (document != null && document.GetObjectId() == start.productId) {
                        document = null;
                    }
                    if (document == null) {
                        QueryResult2 documents = otLibrary.getInstance().findDocuments(0, new TaskHandler(start, 10));
                        if (documents.items.size() > 0) {
                            document = (DocumentProduct) documents.get(0L);
                        }
                    }
                    if (document != null) {
                        newLocation = GetInitialDocumentOpenLocation(document, this);
                    }
                    if (newLocation != null) {
                        ChangeLocation(newLocation);
                    }
                    otNotificationCenter.Instance().PostNotification(this, WEB_TEXT_VIEW_DID_DELETE_OPEN_DOCUMENT);
                }
            }
        }
    }

    /**
     * Describes the view to the page: window id and type, and bookId, which is -1 with no
     * document. It also gives inlineCopyright, true unless the document's DRM info turns it off;
     * language from product info, defaulting to en; horizontal as 1 or 0 from setting 145; and
     * staticContent.
     */
    @Override
    public ValueNode ToJsonValue() {
        JsonObjectWrapper json = new JsonObjectWrapper();
        json.putLong(mWindowId, "windowId");
        json.putInt(mWindowType, "windowType");
        DocumentProduct document = GetDocument();
        TextString language = null;

        if (document != null) {
            ProductContext content = document.getContent();
            if (content != null) {
                MetadataStore info = content.getProductInfo();
                if (info != null) {
                    language = new TextString(info.getLanguage());
                }
            }
            json.putLong(document.GetObjectId(), "bookId");
            DrmInfo drmInfo = DRMManager.Instance().getDrmInfo(document.GetObjectId());
            json.PutBool("inlineCopyright", drmInfo == null || drmInfo.inlineCopyright);
        } else {
            json.putLong(-1L, "bookId");
            json.PutBool("inlineCopyright", true);
        }

        json.putString("language", (language == null ? new TextString("en") : language).value);
        json.putInt(SettingsManager.getInstance().GetBool(145, false) ? 1 : 0, "horizontal");
        json.PutBool("staticContent", mStaticContent);
        return json;
    }

    /**
     * Uses the verse path when a start (or fallback start) verse and an end verse both exist,
     * passing change.changedEnds. Otherwise it uses the word path.
     */
    @Override
    public void LocationChanged(LocationChangeDetector change) {
        if (change == null) {
            return;
        }

        otVerseLocation start = change.verseStart;
        if (start == null) {
            start = change.verseCurrent;
        }
        otVerseLocation end = change.verseEnd;
        if (start != null && end != null) {
            LocationChanged(start, end, change.changedEnds);
            return;
        }
        LocationChanged(change.wordStart, change.wordEnd);
    }
}
