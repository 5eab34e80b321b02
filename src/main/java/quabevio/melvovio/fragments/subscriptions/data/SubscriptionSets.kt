package quabevio.melvovio.fragments.subscriptions.data

data class SubscriptionSets(
    val subscriptionSets: Map<String, SubscriptionSet>
) {
    /**
     * search all subscription sets for one whose [SubscriptionSet.order] has an entry matching
     * the [flavor]. Returns that subscription set if found, otherwise null
     *
     * @param flavor the flavor key to look for
     */
    fun findSubscriptionSetForPreferredFlavorKey(flavor: String): SubscriptionSet? {
        // If several sets match, the first in the map's iteration order wins.
        return subscriptionSets.values.find { subscriptionSet ->
            subscriptionSet.order?.firstOrNull { s ->
                s.equals(flavor, ignoreCase = true)
            } != null
        }
    }

    /**
     * get [SubscriptionSet] for the given [key] in the [subscriptionSets] map. returns
     * null if [key] is not found in [subscriptionSets] or if the given [key] is null
     *
     * @param key the key to find of the subscription set to get, if not found null returned
     * @return matching [SubscriptionSet] in [subscriptionSets] for [key] or null if not found
     */
    fun getSubscriptionSetForKey(key: String?): SubscriptionSet? {
        // A null key yields null instead of throwing.
        if (key == null) {
            return null
        }
        // Lookup lowercases the key, so sets stored under mixed-case keys are never found here.
        return subscriptionSets[key.lowercase()]
    }
}
