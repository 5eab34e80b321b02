/*
 * Finds the subscription that should get a slot prompt. Each time the app's preferences change, it
 * parses the stored prompts and queries library subscriptions with content_type 2. It then sends
 * the first eligible one to the producer channel as a billing ID plus expiry in epoch seconds, or
 * null if none qualifies. Saving a prompt with updateSlotPromptPreferences changes the preferences
 * and triggers a new emission that skips that subscription until its expiry changes.
 */
package quabevio.melvovio.fragments.library.libraryRepo

import androidx.datastore.preferences.core.Preferences
import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.dataStore.QuabeVioDataStore
import quabevio.melvovio.dataStore.getQuabeVioDataStore
import quabevio.melvovio.fragments.library.data.SubscriptionSlotPromptGson
import quabevio.melvovio.fragments.library.data.SubscriptionSlotPromptsGson
import core.otBook.library.otLibrary
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.collectLatest
import unnamed.TimestampId
import unnamed.QueryBuilder
import unnamed.Subscription2
import unnamed.WhereClauseBuilder

internal suspend fun ProducerScope<SubscriptionSlotPromptGson?>.collectSubscriptionSlotPrompts() {
    val dataStore = getQuabeVioDataStore(QuabeVioApplication.getInstance())
    // collectLatest cancels an unfinished query when newer preferences arrive; awaitClose is
    // reached only if the data flow completes.
    dataStore.data
        .collectLatest { preferences ->
            emitSubscriptionSlotPrompt(preferences)
        }
    awaitClose()
}

private suspend fun ProducerScope<SubscriptionSlotPromptGson?>.emitSubscriptionSlotPrompt(preferences: Preferences) {

    // grab the saved prompts from the data store, or create a new object if needed
    val promptsObject = preferences[QuabeVioDataStore.SUBSCRIPTION_SLOT_PROMPTS_GSON]?.let {
        SubscriptionSlotPromptsGson.fromJsonString(it)
    } ?: SubscriptionSlotPromptsGson(emptyList())

    // query the library for the documents with content_type 2
    val subscriptionQuery = QueryBuilder(Subscription2.TableName())
    val whereClause = WhereClauseBuilder()
    whereClause.whereEquals(2L, "content_type")
    subscriptionQuery.whereClause = whereClause
    val queryResults = otLibrary.getInstance()
        .GetManagedDataContext()
        .query(subscriptionQuery, false)
    val subscriptions = mutableListOf<Subscription2>()
    // Each row is read as a TimestampId whose value identifies the subscription record to load.
    for (row in queryResults.items) {
        subscriptions.add(Subscription2((row as TimestampId).value, otLibrary.getInstance()))
    }

    if (subscriptions.isEmpty()) {
        trySend(null)
    } else {
        // Skips invalid subscriptions and any with document product IDs; the rest qualify when no
        // prompt is stored for their billing ID or the stored renewal timestamp differs from the
        // current expiry. Example: a stored timestamp of 1000 and an expiry of 1000 skip it, and
        // after renewal to an expiry of 2000 it qualifies again.
        val subscription = subscriptions
            .firstOrNull { subs ->
                if (subs.GetDocumentProductIds().Length() > 0 || !subs.IsValid()) {
                    false
                } else {
                    val slotPromptForSubscription =
                        promptsObject.getSubscriptionSlotPromptForId(subs.getInt64AtColumnNamed("billing_id"))
                    if (slotPromptForSubscription == null) {
                        // we have no prompt yet for this ID
                        true
                    } else {
                        val renewalDate = subs.GetExpires().epochSeconds()
                        renewalDate != slotPromptForSubscription.renewalTimestamp
                    }
                }
            }

        if (subscription == null) {
            trySend(null)
        } else {
            val slotPrompt = SubscriptionSlotPromptGson(
                subscription.getInt64AtColumnNamed("billing_id"),
                subscription.GetExpires().epochSeconds(),
            )
            // trySend does not suspend; if the channel cannot take the value, the value is
            // dropped.
            trySend(slotPrompt)
        }
    }
}
