/*
 * Turns a related-content query into a Flow of maps from section to items, and reloads when
 * notifications, location changes, marketing-feed updates or load-more requests arrive.
 * getSectionMap builds a callbackFlow around a local listener object. The listener's init block
 * registers it, fills in a missing location and starts the first load, and awaitClose unregisters
 * it. Every full reload goes through loadAndSendSections, which cancels the previous token, may
 * send null as a loading marker, and sends the map that loadSections builds on the IO dispatcher.
 * currentMap holds the last map sent, and onLoadSection replaces one section's items in a copy of
 * it.
 */
package quabevio.melvovio.fragments.study.repos

import quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionFeedParser
import core.otBook.library.otLibrary
import core.otFoundation.application.otNotificationCenter
import core.otFoundation.exception.otArgumentNullException
import core.otRelatedContent.entity.IRCEntity
import core.otRelatedContent.items.IRCItem
import core.otRelatedContent.items.RCLookupItem
import core.otRelatedContent.query.IRCLocationQuery
import core.otRelatedContent.query.IRCQuery
import core.otRelatedContent.query.RCBibleInfoQueryLocation
import core.otRelatedContent.query.RCUserConfigQuery
import core.otRelatedContent.results.IRCSection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.time.Duration.Companion.seconds
import unnamed.DefaultVersification
import unnamed.BookLocation
import unnamed.CancellationToken
import unnamed.EntityCacheHolder
import unnamed.LocationChangeDetector
import unnamed.LocationChangeListener
import unnamed.OTBaseObject
import unnamed.StringListHolder

/**
 * Keeps no state between calls; each getSectionMap call gets its own token, map and listener
 * inside its flow.
 */
class RelatedContentRepo() : IRelatedContentRepo {

    /**
     * Emits null while a reload with loading shown runs and then the finished map, or an empty map
     * at once for a user-config query without a location.
     */
    override fun getSectionMap(
        query: IRCQuery?, broadcaster: IRGLoadMoreSectionBroadcaster): Flow<Map<IRCSection, List<IRCItem>>?> {
        return callbackFlow {
            // Token of the newest load. It is swapped under the lock on the producer scope, and
            // the previous token is asked to cancel.
            var cancelationToken: CancellationToken? = null
            // Last map sent by a completed load, null until one finishes. attemptReload reads it
            // to decide whether to reload, and onLoadSection copies it.
            var currentMap: MutableMap<IRCSection, List<IRCItem>>? = null

            suspend fun loadSections(
                query: IRCQuery?,
            ): Map<IRCSection, List<IRCItem>> = withContext(Dispatchers.IO) {
                // Only otArgumentNullException becomes an empty map; any other exception is not
                // caught here.
                try {
                    // A null query, or GetSections returning null, gives an empty map without
                    // loading anything.
                    val sectionResults = query
                        ?.GetSections(cancelationToken)
                        ?: return@withContext emptyMap()

                    // Results that are not IRCSection are dropped, and each section's LoadData is
                    // called with 5. If a section appears twice, toMap keeps its later list.
                    sectionResults
                        .filterIsInstance<IRCSection>()
                        .map {
                            async {
                                // Sections load concurrently. A section that loads nothing maps to
                                // an empty list, and awaitAll keeps the order of the section results.
                                it to (it.LoadData(5, cancelationToken)?.filterIsInstance<IRCItem>() ?: emptyList())
                            }
                        }
                        .awaitAll()
                        .toMap()
                } catch (e: otArgumentNullException) {
                    emptyMap()
                }
            }

            // showLoading is false for location moves and feed updates, so the collector keeps the
            // old map until the new one arrives instead of getting null first.
            fun loadAndSendSections(query: IRCQuery?, showLoading: Boolean) {
                // Sends an empty map and starts no load, so the current token and currentMap stay
                // as they were.
                if (query is RCUserConfigQuery && query.GetLocation() == null) {
                    trySend(emptyMap())
                    return
                }
                CoroutineScope(this@callbackFlow.coroutineContext).launch(Dispatchers.IO) {
                    // Cancel the previous load before replacing the token, so an older in-flight
                    // GetSections or LoadData can stop. loadSections reads the token through this
                    // closure. A load whose token a newer load has replaced sends nothing.
                    val token = CancellationToken()
                    synchronized(this@callbackFlow) {
                        if (cancelationToken != null) {
                            cancelationToken!!.RequestCancel()
                        }
                        cancelationToken = token
                    }
                    // Sent after the token swap, so an older load that finishes later is already
                    // discarded and cannot follow this marker.
                    if (showLoading) trySend(null)
                    val sections = loadSections(query)
                    synchronized(this@callbackFlow) {
                        if (cancelationToken !== token) return@launch
                        // currentMap and the sent value are the same object. trySend does not
                        // suspend, so if the channel buffer is full the map is dropped, not waited
                        // for.
                        currentMap = sections.toMutableMap()
                        trySend(currentMap)
                    }
                }
            }

            // The listener lives as long as the flow. Creating it runs the init block, and that
            // starts everything.
            val listener = object : OTBaseObject(), LocationChangeListener, IRGLoadMoreSectionListener {
                // Read once when the listener is created; closeNotifications removes the listener
                // from this same entry.
                var syncGroup = EntityCacheHolder.getInstance().cachedEntry


                // Debounce counter for library changes. Each qualifying event increments it, and
                // only the delayed reload that still sees its own value runs.
                var lastLibraryUpdateId = 0
                private fun registerForNotifications() {
                    otNotificationCenter.Instance().Register(
                        this,
                        "RelatedContentConfigurationChangedEvent",
                        "AnnotationDataChanged",
                        "annotation_changed",
                        "rc_config_changed",
                        "LibraryChangedEvent"
                    )

                    // The broadcaster keeps this listener for load-more requests;
                    // unregisterForNotifications does not clear it.
                    broadcaster.setLoadSectionListener(this)
                }

                private fun unregisterForNotifications() {
                    otNotificationCenter.Instance().Unregister(
                        this,
                        "RelatedContentConfigurationChangedEvent",
                        "AnnotationDataChanged",
                        "annotation_changed",
                        "rc_config_changed",
                        "LibraryChangedEvent"
                    )
                }

                init {

                    syncGroup._locationListeners.addWeakReference(this)
                    registerForNotifications()

                    // might be bible query with no location context?
                    if (query is IRCLocationQuery && query.GetLocation() == null) {
                        val verseLocationWebViewData =  BibleWebViewRepo.mainWebViewData.value.verseLocationWebViewData
                        if (verseLocationWebViewData != null) {
                            // Falls back to the default versification when the document or its
                            // content gives none.
                            val verseInfo = verseLocationWebViewData.doc?.getContent()
                                ?.getVerseInfo() ?: DefaultVersification.getDefault()

                            if (verseLocationWebViewData.doc?.isBible() == true)
                                query.SetLocation(
                                    RCBibleInfoQueryLocation(
                                        verseInfo,
                                        BookLocation.toVerseLocation(verseLocationWebViewData.locationRange?.start).verseLocation,
                                        BookLocation.toVerseLocation(verseLocationWebViewData.locationRange?.end).verseLocation
                                    )
                                )
                        }

                    }


                    CoroutineScope(this@callbackFlow.coroutineContext).launch(
                        Dispatchers.IO
                    ) {
                        // loadAndSendSections only launches and returns, so each feed value starts
                        // a separate load without a loading marker.
                        SubscriptionFeedParser.subscriptionMarketingFeed.collectLatest {
                            loadAndSendSections(query, false)
                        }
                    }

                    // First load shows loading: the collector gets null, then the map.
                    loadAndSendSections(query, true)

                }

                // Called only from awaitClose.
                fun closeNotifications() {
                    unregisterForNotifications()
                    syncGroup._locationListeners.removeListener(this)
                }

                override fun HandleNotification(
                    sender: OTBaseObject?,
                    notificationName: String?,
                    notificationData: OTBaseObject?
                ) {
                    // library inserts/deletes are debounced; every other notification reloads at once
                    if (notificationName == "LibraryChangedEvent") {
                        // A payload that is not a StringListHolder, or a change type other than
                        // the two listed, is ignored.
                        val changeType = (notificationData as? StringListHolder)
                            ?.GetChangeType()
                            ?: return
                        if (changeType != 11
                            && changeType != 23
                        ) return

                        lastLibraryUpdateId++

                        CoroutineScope(this@callbackFlow.coroutineContext).launch(
                            Dispatchers.IO
                        ) {
                            // Example: two events one second apart set the counter to 1 and then
                            // 2. The first coroutine wakes at 2s, sees 2 and skips; the second
                            // wakes at 3s, sees 2 and reloads.
                            val syncId = lastLibraryUpdateId
                            delay(2.seconds)
                            if (syncId == lastLibraryUpdateId)
                                loadAndSendSections(query, true)
                        }

                        return
                    }
                    // Every other registered notification reloads right away with the loading
                    // marker.
                    loadAndSendSections(query, true)
                }

                override fun LocationChanged(location: LocationChangeDetector?) {

                    // Entity and lookup queries are reloaded unchanged on any location change.
                    if (query is IRCEntity || query is RCLookupItem) {
                        loadAndSendSections(query, true)
                        return
                    }
                    if (query !is IRCLocationQuery) return
                    // The start verse is preferred and the end verse is used when there is no
                    // start. Versification comes from that verse's document, looked up with id 0
                    // when there is no verse.
                    val verseInfo = location?.verseStart ?: location?.verseEnd
                    val documentVerseInfo =
                        otLibrary.getInstance().GetDocument(verseInfo?.productId ?: 0)?.
                        getContent()?.getVerseInfo()  ?: DefaultVersification.getDefault()
                    query.SetLocation(RCBibleInfoQueryLocation(documentVerseInfo, verseInfo, location?.verseCurrent))
                    loadAndSendSections(query, false)

                }

                override fun attemptReload() {
                    // Acts only when nothing is shown: either no load has completed or the last
                    // map was empty. With a non-empty map, attemptReload does nothing.
                    if (currentMap == null || currentMap!!.size == 0) {

                        if (query is IRCLocationQuery
                            && query.GetLocation() == null
                        ) {

                            val verseLocationWebViewData = BibleWebViewRepo.mainWebViewData.value.verseLocationWebViewData


                            if (verseLocationWebViewData != null) {
                                val verseInfo = verseLocationWebViewData.doc?.
                                    getContent()?.getVerseInfo() ?:
                                DefaultVersification.getDefault()

                                if (verseLocationWebViewData.doc?.isBible() == true)
                                    query.SetLocation(
                                        RCBibleInfoQueryLocation(
                                            verseInfo,
                                            BookLocation.toVerseLocation(verseLocationWebViewData.locationRange?.start).verseLocation,
                                            BookLocation.toVerseLocation(verseLocationWebViewData.locationRange?.end).verseLocation
                                        )
                                    )
                            }

                        }

                        // Only location queries reload here; other kinds of query stay as they
                        // are.
                        if (query is IRCLocationQuery)
                            loadAndSendSections(query, true)
                    }
                }

                override fun onLoadSection(section: IRCSection) {

                    CoroutineScope(this@callbackFlow.coroutineContext).launch(Dispatchers.IO) {
                        // Reuses the newest load's token, so a later full load also cancels this
                        // section load. A new token is made only when no load has set one.
                        if (cancelationToken == null)
                            cancelationToken = CancellationToken()
                        val items = section.LoadData(cancelationToken).filterIsInstance<IRCItem>()
                        // The items are set in a copy of the current map, so a map already sent
                        // is never changed under its collectors. Emitting null first
                        // makes the next emission differ from the last one for collectors that
                        // skip equal consecutive values.
                        currentMap = currentMap?.toMutableMap()?.apply { set(section, items) }
                        // If currentMap is null, it stays null and null is sent twice.
                        trySend(null)

                        trySend(currentMap)


                    }
                }
            }


            // Keeps the flow open until the collector cancels. The loads launched in this flow's
            // context are its children and end with it.
            awaitClose { listener.closeNotifications() }

        }
    }
}
