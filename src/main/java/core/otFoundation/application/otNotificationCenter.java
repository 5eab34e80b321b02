/*
 * A publish/subscribe hub in which each notification name maps to an ItemList of
 * otNotificationToken objects that wrap the listeners. mMutex guards the KeyedStore and every list
 * in it. Registering appends a token. Posting reads the tokens one at a time under the lock but
 * calls each token outside it, and drops any token whose post returns false. A LowMemory
 * notification, which the center registers for on itself, removes tokens that are no longer alive.
 * The main-thread variants queue the same PostNotification call on the main looper through a
 * Handler.
 */
package core.otFoundation.application;

import core.otFoundation.logging.otLogger;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

import unnamed.ItemList;
import unnamed.KeyedStore;
import unnamed.LazyValue;
import unnamed.OTBaseObject;

public class otNotificationCenter extends OTBaseObject {
    /**
     * Each constant is the key under which listeners are stored. Constants with the same text
     * share one listener list: Error and DocBuilderError are both "Error", and LoadStorePage and
     * ReLoadStorePage are both "LoadStorePage".
     */
    public static final String AnalyticsExperimentVariantChanged = "AnalyticsExperimentVariantChanged";

    public static final String AnnotationContextManagerChangedDatabaseHandle = "AnnotationContextManagerChangedDatabaseHandle";
    public static final String AnnotationDataChanged = "AnnotationDataChanged";
    public static final String AppInitializationCompleteEvent = "AppInitializationCompleteEvent";
    public static final String AudioSyncBackgroundDownloadBuffering = "AudioSyncBackgroundDownloadBuffering";
    public static final String AudioSyncBackgroundDownloadFailed = "AudioSyncBackgroundDownloadFailed";
    public static final String AudioSyncBackgroundDownloadFinished = "AudioSyncBackgroundDownloadFinished";
    public static final String AudioSyncStopped = "AudioSyncStopped";
    public static final String AutoScrollDown = "AutoScrollDown";
    public static final String QuabeVioMainWindowContentChanged = "QuabeVioMainWindowContentChanged";
    public static final String BookRibbonWasCreated = "BookRibbonWasCreated";
    public static final String BookRibbonWasDeleted = "BookRibbonWasDeleted";
    public static final String ChangeLocationEvent = "ChangeLocationEvent";
    public static final String CloseDownloadScreen = "CloseDownloadScreen";
    public static final String DRMBlockedAccess = "DRMBlockedAccess";
    public static final String DRMBlockedDownload = "DRMBlockedDownload";
    public static final String DRMManifestUpdated = "DRMManifestUpdated";
    public static final String DRMPromptOnAccess = "DRMPromptOnAccess";
    public static final String DailyReadingAssignmentStatusChanged = "DailyReadingAssignmentStatusChanged";
    public static final String DatasourceCloseEvent = "DatasourceCloseEvent";
    public static final String DisplayOneTimeCopyrightPopup = "DisplayOneTimeCopyrightPopup";
    public static final String DocBuilderError = "Error";
    public static final String DocBuilderFinished = "DocBuilderFinished";
    public static final String DocBuilderInfo = "DocBuilderInfo";
    public static final String DocBuilderLogMessage = "DocBuilderLogMessage";
    public static final String DocBuilderStatusMessage = "DocBuilderStatusMessage";
    public static final String DocBuilderUpdateParseProgress = "DocBuilderUpdateParseProgress";
    public static final String DocBuilderWarning = "DocBuilderWarning";
    public static final String DocumentDefinitionDownloadCancelled = "DocumentDefinitionDownloadCancelled";
    public static final String DocumentDefinitionDownloadFailed = "DocumentDefinitionDownloadFailed";

    public static final String DocumentDefinitionDownloadStarted = "DocumentDefinitionDownloadStarted";

    public static final String DocumentDownloadCancelled = "DocumentDownloadCancelled";
    public static final String DocumentDownloadFinished = "DocumentDownloadFinished";
    public static final String DocumentDownloadQueued = "DocumentDownloadQueued";
    public static final String DocumentDownloadStarted = "DocumentDownloadStarted";
    public static final String DocumentInfoFetchedTaskDone = "DocumentInfoFetchedTaskDone";
    public static final String DocumentInfoUpdated = "DocumentInfoUpdated";
    public static final String DocumentOpenedEvent = "DocumentOpenedEvent";
    public static final String RepaintEvent = "RepaintEvent";
    public static final String RepaintEvent_Popup = "RepaintEvent_Popup";
    public static final String RepaintEvent_TextEngine = "RepaintEvent_TextEngine";
    public static final String RepaintEvent_Win1 = "RepaintEvent_Win1";
    public static final String RepaintEvent_Win2 = "RepaintEvent_Win2";
    public static final String DocumentsDoneDownloading = "DocumentsDoneDownloading";
    public static final String DownloadDocument = "DownloadDocument";
    public static final String DownloadFilesCountChanged = "DownloadFilesCountChanged";
    public static final String Error = "Error";
    public static final String Error_With_Rescan_Library_Option = "Error_With_Rescan_Library_Option";
    public static final String ExpandToolbarButtonEvent = "ExpandToolbarButtonEvent";
    public static final String CoverImageUpdated = "CoverImageUpdated";
    public static final String FileDownloadComplete = "FileDownloadComplete";
    public static final String FileDownloadFailed = "FileDownloadFailed";
    public static final String FileDownloadProgress = "FileDownloadProgress";
    public static final String FileDownloadStarted = "FileDownloadStarted";
    public static final String FingerScrollingTimerEvent = "FingerScrollingTimerEvent";
    public static final String FlickScrollDown = "FlickScrollDown";
    public static final String FlickScrollUp = "FlickScrollUp";
    public static final String HTTPAuthenticationFailed = "HTTPAuthenticationFailed";
    public static final String HideBusyIndicator = "HideBusyIndicator";
    public static final String HistoryEventsChanged = "HistoryEventsChanged";
    public static final String HyperlinkDeleteEvent = "HyperlinkDeleteEvent";
    public static final String LastReadLocationUpdatedOnAnotherDevice = "LastReadLocationUpdatedOnAnotherDevice";
    public static final String LibraryChangedEvent = "LibraryChangedEvent";
    public static final String LibraryDidAddDocument = "LibraryDidAddDocument";
    public static final String LibraryDidRemoveDocument = "LibraryDidRemoveDocument";
    public static final String LibraryFavoritesChangedEvent = "LibraryFavoritesChangedEvent";
    public static final String LibraryRecentDocumentsChangedEvent = "LibraryRecentDocumentsChangedEvent";
    public static final String LibraryStartRescanEvent = "LibraryStartRescanEvent";
    public static final String LibraryRescanDoneEvent = "LibraryRescanDoneEvent";
    public static final String LibraryReloadDocumentAfterDownload = "LibraryReloadDocumentAfterDownload";
    public static final String LibraryScanComplete = "LibraryScanComplete";
    public static final String LoadStorePage = "LoadStorePage";
    public static final String LoginSuccess = "LoginSuccess";
    public static final String ReloadStorePage = "ReloadStorePage";
    public static final String LowMemory = "LowMemory";
    public static final String ManagedDataCreatedByNewerVersion = "ManagedDataCreatedByNewerVersion";
    public static final String ManagedDataStoreChangedSuccessfully = "ManagedDataStoreChangedSuccessfully";
    public static final String ManagedDataSyncClientFinishedSync = "ManagedDataSyncClientFinishedSync";
    public static final String ManagedDataSyncClientStartedNewSync = "ManagedDataSyncClientStartedNewSync";

    public static final String ManagedDataSyncClientStartedNewSyncItemCount = "ManagedDataSyncClientStartedNewSyncItemCount";
    public static final String ManagedDataUpdatedOnOtherThread = "ManagedDataUpdatedOnOtherThread";
    public static final String NavigationControllerContentUpdateData = "NavigationControllerContentUpdateData";
    public static final String PCReaderDiagnostics = "PCReaderDiagnostics";
    public static final String PlayBackComplete = "PlayBackComplete";
    public static final String ProductDownloadFailed = "ProductDownloadFailed";
    public static final String ProductDownloadFinished = "ProductDownloadFinished";
    public static final String ProductInstallComplete = "ProductInstallComplete";
    public static final String PromptUserForPossibleLastReadLocationChange = "PromptUserForPossibleLastReadLocationChange";
    public static final String PromptUserToTurnOnAutomaticDownloads = "PromptUserToTurnOnAutomaticDownloads";
    public static final String ReLoadStorePage = "LoadStorePage";
    public static final String RefreshRenderedAnnotation = "RefreshRenderedAnnotation";
    public static final String RelatedContentConfigurationChangedEvent = "RelatedContentConfigurationChangedEvent";
    public static final String ReopenDocument = "ReopenDocument";
    public static final String RepaintTitleBarEvent = "RepaintTitleBarEvent";
    public static final String ResourceGuideContentChanged = "ResourceGuideContentChanged";
    public static final String RestartRequested = "RestartRequested";
    public static final String RunCommandFile_NextCommand = "RunCommandFile_NextCommand";
    public static final String RunCommandFile_NextTest01Command = "RunCommandFile_NextTest01Command";
    public static final String RunCommandFile_NextTest01SubCommand = "RunCommandFile_NextTest01SubCommand";
    public static final String RunUpdateAnnotationsWithUI = "RunUpdateAnnotationsWithUI";
    public static final String ScrollTestEvent = "ScrollTestEvent";
    public static final String SearchProgressUpdate = "SearchProgressUpdate";
    public static final String SearchRangesChanged = "SearchRangesChanged";
    public static final String SearchTermChanged = "SearchTermChanged";
    public static final String SettingsChangeEvent = "SettingsChangeEvent";
    public static final String ShowBusyIndicator = "ShowBusyIndicator";
    public static final String ShowSingleStrongsNumber = "ShowSingleStrongsNumber";
    public static final String ShowUpdateList = "ShowUpdateList";
    public static final String SimpleToolbarBackButtonEvent = "SimpleToolbarBackButtonEvent";
    public static final String StoreThreadFinishedEvent = "StoreThreadFinishedEvent";
    public static final String SyncDidFinishOnOtherThread = "SyncDidFinishOnOtherThread";
    public static final String SyncManagerFinishedSync = "SyncManagerFinishedSync";
    public static final String SyncManagerPercentDone = "SyncManagerPercentDone";
    public static final String SyncManagerStartedNewSync = "SyncManagerStartedNewSync";
    public static final String SyncQueueFinishedSyncForManagedDataSet = "SyncQueueFinishedSyncForManagedDataSet";
    public static final String SyncServerStatusUpdate = "SyncServerStatusUpdate";
    public static final String TableDataChangedEvent = "TableDataChangedEvent";
    public static final String TextEngineChangedLocationAbsolute = "TextEngineChangedLocationAbsolute";
    public static final String TextEngineFinishedOpening = "TextEngineFinishedOpening";
    public static final String TextEngineFinishedScrolling = "TextEngineFinishedScrolling";
    public static final String TextEngineFinishedDraw = "TextEngineFinishedDraw";
    public static final String TextEngineLocationChangeEvent = "TextEngineLocationChangeEvent";
    public static final String TextEngineRecordOffsetLocationChangeEvent = "TextEngineRecordOffsetLocationChangeEvent";
    public static final String TextEngineSyncGroupChangedEvent = "TextEngineSyncGroupChangedEvent";
    public static final String TextEngineSyncPrefix = "TextEngineSync_";
    public static final String TextEngineWillToJumpToNewLocationEvent = "TextEngineWillToJumpToNewLocationEvent";
    public static final String ThemeChanged = "ThemeChanged";
    public static final String ToggleFullScreenEvent = "ToggleFullScreenEvent";
    public static final String UpdateMainscreenTitle = "UpdateMainscreenTitle";
    public static final String UpdateRelatedContentEvent = "UpdateRelatedContentEvent";
    public static final String UserNoteHyperlink = "UserNoteHyperlink";
    public static final String VerseChooserTitleUpdateEvent = "VerseChooserTitleUpdateEvent";
    public static final String VerseNumberHyperlink = "VerseNumberHyperlink";
    public static final String ViewIsScrolling = "ViewIsScrolling";
    public static final String WebStoreHomeButton = "WebStoreHomeButton";
    public static final String WorkspaceWillClose = "WorkspaceWillClose";
    public static final String iPhoneUpdateTitleBar = "iPhoneUpdateTitleBar";

    /**
     * Holds the shared center, which is created through createDefault the first time Instance()
     * asks for its value.
     */
    static LazyValue mInstance;

    /**
     * mMutex guards both mTokenDictionary and each ItemList stored in it.
     */
    protected Object mMutex;
    protected KeyedStore mTokenDictionary;

    //static constructors ala Java

    private static otNotificationCenter newInstance() {
        return new otNotificationCenter();
    }

    public static otNotificationCenter createDefault() {
        return otNotificationCenter.newInstance();
    }

    static {
        // Only sets up the lazy holder. No center is built until Instance() is called.
        mInstance = new LazyValue(otNotificationCenter::createDefault);
    }


    public static otNotificationCenter Instance() {
        return ((otNotificationCenter) mInstance.getValue());
    }

    public otNotificationCenter() {

        // The mutex and store must exist before the registration below, because
        // RegisterObjectForNotification locks mMutex and writes to the store.
        mMutex = new Object();
        mTokenDictionary = new KeyedStore(ItemList.class);


        // The center registers itself for LowMemory, so its own token sits in that list like any
        // other listener's.
        otNotificationCenter.this.RegisterObjectForNotification(this,
                otNotificationCenter.LowMemory
        );
    }

    @Override
    public void HandleNotification(OTBaseObject sender, String name, OTBaseObject info) {
        //handle the notifications we're workign with
        if ((name == otNotificationCenter.LowMemory)
                || StringUtils.equals(name, otNotificationCenter.LowMemory)) {
            synchronized (mMutex) {
                java.util.Iterator keys = mTokenDictionary.iterator();
                while (keys.hasNext() == true) {
                    String key = (String) keys.next();
                    ItemList list = (ItemList) mTokenDictionary.getValue(key);


                    // Walks each list backwards so that removeAt never shifts an entry that has
                    // not been checked yet. For example, in a list of 3, removing index 1 leaves
                    // index 0 in place for the next step.
                    for (long i = list.items.size() - 1; i >= 0; i--) {
                        otNotificationToken token = (otNotificationToken) list.get(i);
                        if (!token.IsAlive()) {
                            //remove it from the list
                            list.removeAt(i);
                        }

                    }
                }
            }
            return;
        }
    }

    /*
     * Returns true if the notification has listeners
     */
    public boolean NotificationHasListeners(String name) {
        boolean retValue = false;

        synchronized (mMutex) {
            // A name whose list exists but has been emptied by unregistering returns false, the
            // same as a name that was never registered.
            ItemList list = (ItemList) mTokenDictionary.getValue(name);
            if ((list != null) && (list.items.size() > 0))
                retValue = true;
        }
        return retValue;
    }

    // region Notification Util

    public void Register(OTBaseObject listener, String... msgs) {
        // The tokens are dropped. Registering a listener twice under a name gives it two entries.
        for (String msg : msgs)
            RegisterObjectForNotification(listener, msg);
    }

    public otNotificationToken RegisterObjectForNotification(OTBaseObject listener, String name) {
        otNotificationToken retValue = null;

        synchronized (mMutex) {
            ItemList list = (ItemList) mTokenDictionary.getValue(name);
            // The list is created on the first registration for a name and is not removed when it
            // later becomes empty.
            if (list == null) {
                list = new ItemList(otNotificationToken.class);
                mTokenDictionary.putValue(name, list);
            }

            // For a null listener, a fatal message is logged and null is returned.
            if (listener != null)
                retValue = new otNotificationToken(listener);
            else
                otLogger.Instance().LogFatal(String.format("otNotification had null when %1$s was being handled", name));

            list.add(retValue);
        }

        return retValue;
    }

    public void Unregister(OTBaseObject listener, String... msgs) {
        for (String msg : msgs)
            UnregisterObjectForNotification(listener, msg);
    }

    public void UnregisterObjectForNotification(OTBaseObject listener, String name) {
        // A null listener is logged and ignored, and the store is not touched.
        if (listener == null) {
            otLogger.Instance().LogWarning(String.format("Unregistering null listener for %1$s", name));
            return;
        }

        synchronized (mMutex) {
            ItemList list = (ItemList) mTokenDictionary.getValue(name);
            if (list != null) {
                long i = 0L;
                //convert the notification to a token for comparison's sake
                otNotificationToken token = new otNotificationToken(listener);

                ArrayList listObjects = list.items;

                java.util.Iterator it = listObjects.iterator();
                while (it.hasNext() == true) {
                    otNotificationToken toUnregister = (otNotificationToken) it.next();
                    // Only the first match is removed, so a listener registered twice under one
                    // name needs two calls.
                    if (toUnregister.IsEqual(token)) {
                        // i counts the iterator's position. The loop breaks right after removeAt,
                        // so the iterator is never advanced over the changed list.
                        list.removeAt(i);
                        break;
                    }
                    i += 1;
                }
            }
        }
    }


    public void PostNotification(OTBaseObject sender, String name) {
        PostNotification(sender, name, null);
    }

    public void PostNotification(OTBaseObject sender, String name, OTBaseObject info) {
        long i;
        // count is taken once, so tokens added after posting starts fall outside this pass. Tokens
        // removed meanwhile are caught by the bounds check below.
        long count = 0;


        ItemList list = null;
        synchronized (mMutex) {
            // The ItemList object itself is kept, so later reads see changes that other threads
            // make to it, each read under the lock.
            list = (ItemList) mTokenDictionary.getValue(name);

            if (list != null)
                count = list.items.size();
        }

        if ((list != null) && (count != 0)) {
            i = 0;
            while (i < count) {
                otNotificationToken key = null;
                synchronized (mMutex) {
                    // The list may have shrunk since count was read, so an index past its end
                    // gives a null key and is skipped.
                    if (i < list.items.size())
                        key = (otNotificationToken) list.get(i);
                }
                // The lock is released before the token posts, so other threads can register,
                // unregister or post while a listener runs.
                if (key != null) {
                    // A token whose post returns false is removed from the slot it holds now, as
                    // the list can change while it posts. i steps back to the slot before it so the
                    // entry that shifts into that slot is not skipped.
                    if (!key.PostNotification(sender, name, info)) {
                        synchronized (mMutex) {
                            // For example, with tokens A, B and C, if B at index 1 returns false
                            // it is removed, i is set to 0, and the increment below brings i to 1,
                            // which is now C.
                            long at = list.items.indexOf(key);
                            if (at >= 0) {
                                list.removeAt(at);
                                i = at - 1;
                            }
                        }
                    }
                }

                i += 1;
            }
        }
    }

    /** Removes every registration of obj, under all names. */
    public void UnregisterObjectForAllNotifications(OTBaseObject obj) {
        // The names are copied under the lock, and each unregister then takes the lock again. A
        // name first registered after the copy is not visited.
        ArrayList<Object> names = new ArrayList<Object>();
        synchronized (mMutex) {
            names.addAll(mTokenDictionary.map.keySet());
        }
        // Each name gets one UnregisterObjectForNotification call, and that call removes at most
        // one matching entry.
        for (Object name : names)
            UnregisterObjectForNotification(obj, (String) name);
    }

    public void PostNotificationWithData(OTBaseObject sender, String name, OTBaseObject data) {
        PostNotification(sender, name, data);
    }

    /** A '\0'-terminated name, as the char[] callers pass it. */
    public otNotificationToken RegisterObjectForNotification(OTBaseObject obj, char[] name) {
        // The name is cut at the first '\0' before the lookup.
        return RegisterObjectForNotification(obj, NameOf(name));
    }

    public void UnregisterObjectForNotification(OTBaseObject obj, char[] name) {
        UnregisterObjectForNotification(obj, NameOf(name));
    }

    /** A '\0'-terminated name, as the char[] callers pass it. */
    public void PostNotificationWithData(OTBaseObject sender, char[] name, OTBaseObject data) {
        PostNotification(sender, NameOf(name), data);
    }

    public void PostNotificationOnMainThread(OTBaseObject sender, String name) {
        PostNotificationWithDataAfterDelayOnMainThread(sender, name, null, 0);
    }

    public void PostNotificationWithDataOnMainThread(OTBaseObject sender, String name, OTBaseObject data) {
        PostNotificationWithDataAfterDelayOnMainThread(sender, name, data, 0);
    }

    public void PostNotificationWithDataOnMainThread(OTBaseObject sender, char[] name, OTBaseObject data) {
        PostNotificationWithDataAfterDelayOnMainThread(sender, NameOf(name), data, 0);
    }

    /** Posts from the main thread's queue after delayMillis. */
    public void PostNotificationWithDataAfterDelayOnMainThread(final OTBaseObject sender, final String name, final OTBaseObject data, long delayMillis) {
        // A new Handler on the main looper is made on each call. Even with a delay of 0 the post
        // is queued, so it never runs before this method returns, not even when called from the
        // main thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                PostNotification(sender, name, data);
            }
        }, delayMillis);
    }

    private static String NameOf(char[] name) {
        // Stops at the first '\0' or at the end of the array. For example, {'A','b','\0','x'}
        // gives "Ab", and an array with no '\0' is used whole.
        int len = 0;
        while (len < name.length && name[len] != 0)
            len++;
        return new String(name, 0, len);
    }
    // endregion Notification Util

}
