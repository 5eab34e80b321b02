/*
 * Turns sync-manager notifications from the notification center into a cold Flow of
 * SyncStatusListenerData. Each collection creates its own SyncRepo and an anonymous listener
 * object that registers for three notification names on construction. It first sends a not-syncing
 * state, then maps each notification to a new state carrying the repo's last sync status. When
 * collection ends, awaitClose unregisters the listener so the center stops calling it.
 */
package quabevio.melvovio.fragments.sync.repos

import quabevio.melvovio.fragments.annotations.repo.CategoryRepo
import quabevio.melvovio.fragments.sync.data.SyncStatusListenerData
import core.otFoundation.application.otNotificationCenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch
import unnamed.IntValue
import unnamed.OTBaseObject

class SyncStatusListener : OTBaseObject() {
    /**
     * Nothing runs until the flow is collected, and each collector gets its own repo and listener
     * registration.
     */
    fun handleNotifications(): Flow<SyncStatusListenerData> = callbackFlow {
        val repo = SyncRepo()
        // Sent before the listener registers, so collectors see not-syncing, 0 percent and the
        // stored status at once; trySend never suspends and drops the value if the channel cannot
        // take it.
        trySend(
            SyncStatusListenerData(
                isSyncing = false,
                syncProgressPercentage = 0,
                lastSyncStatus = repo.lastSyncStatus
            )
        )
        val listenerObject = object : OTBaseObject() {
            // Registration happens during construction, so notifications can arrive as soon as the
            // object exists.
            init {
                //register to event listeners
                register()
            }

            override fun HandleNotification(
                sender: OTBaseObject,
                notificationName: String,
                notificationData: OTBaseObject?
            ) {
                // handle each notification off the caller's thread
                CoroutineScope(coroutineContext).launch(Dispatchers.IO) {
                    // Names other than the three registered ones produce no emission.
                    when (notificationName) {
                        "SyncManagerStartedNewSync" -> {
                            trySend(
                                SyncStatusListenerData(
                                    isSyncing = true,
                                    syncProgressPercentage = 0,
                                    lastSyncStatus = repo.lastSyncStatus
                                )
                            )
                        }

                        "SyncManagerPercentDone" -> {
                            // Expects an IntValue payload for this name; any other type or null
                            // throws a cast exception inside the launched coroutine.
                            val percentDone: Int =
                                (notificationData as IntValue).value
                            trySend(
                                SyncStatusListenerData(
                                    isSyncing = true,
                                    syncProgressPercentage = percentDone,
                                    lastSyncStatus = repo.lastSyncStatus
                                )
                            )
                        }

                        "SyncManagerFinishedSync" -> {
                            // Runs before the finished state is sent.
                            CategoryRepo.fixRootCategoryIfNeeded()
                            trySend(
                                SyncStatusListenerData(
                                    isSyncing = false,
                                    syncProgressPercentage = 100,
                                    lastSyncStatus = repo.lastSyncStatus
                                )
                            )
                        }
                    }
                }
            }

            fun register() {
                //register for sync events
                otNotificationCenter.Instance().RegisterObjectForNotification(
                    this,
                    "SyncManagerStartedNewSync"
                )
                otNotificationCenter.Instance().RegisterObjectForNotification(
                    this,
                    "SyncManagerPercentDone"
                )
                otNotificationCenter.Instance().RegisterObjectForNotification(
                    this,
                    "SyncManagerFinishedSync"
                )
            }

            // Covers the same three names as register, so the center holds no reference after the
            // flow closes.
            fun unregister() {
                otNotificationCenter.Instance().UnregisterObjectForNotification(
                    this,
                    "SyncManagerStartedNewSync"
                )
                otNotificationCenter.Instance().UnregisterObjectForNotification(
                    this,
                    "SyncManagerPercentDone"
                )
                otNotificationCenter.Instance().UnregisterObjectForNotification(
                    this,
                    "SyncManagerFinishedSync"
                )
            }
        }
        // Suspends until the collector cancels or the channel closes, then unregisters;
        // callbackFlow requires this call before the block returns.
        awaitClose {
            listenerObject.unregister()
        }
    }
}
