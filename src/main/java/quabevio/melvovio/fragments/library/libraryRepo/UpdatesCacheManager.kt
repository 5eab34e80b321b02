package quabevio.melvovio.fragments.library.libraryRepo

/**
 * Product ids with an update available, and those whose update the user has already seen on the updates
 * screen. The seen ids are kept between launches as a comma-separated string (LibraryPreferences
 * ALREADY_SHOWN_UPDATES).
 */
object UpdatesCacheManager {
    private val updatesNeeded = mutableSetOf<Long>()
    private val previouslySeenUpdates = mutableSetOf<Long>()

    @Synchronized
    fun clearCache() {
        updatesNeeded.clear()
        previouslySeenUpdates.clear()
    }

    @Synchronized
    fun parseStringAndAddToPreviouslySeenUpdates(seenUpdates: String?) {
        seenUpdates?.split(",")?.mapNotNullTo(previouslySeenUpdates) { it.trim().toLongOrNull() }
    }

    @Synchronized
    fun addUpdatesNeeded(productIds: Collection<Long>) {
        updatesNeeded.addAll(productIds)
    }

    /**
     * True when an update is available that the user has not seen yet.
     */
    @Synchronized
    fun isThereAnyNewUpdates(): Boolean = updatesNeeded.any { it !in previouslySeenUpdates }

    @Synchronized
    fun hasUpdate(productId: Long): Boolean = productId in updatesNeeded

    /**
     * The product was installed anew, so its update is done: a later update of it counts as new again.
     */
    @Synchronized
    fun libraryItemUpdatedRemoveFromPreviouslySeen(productId: Long) {
        previouslySeenUpdates.remove(productId)
        updatesNeeded.remove(productId)
    }

    @Synchronized
    fun markAllUpdatesAsPreviouslySeen() {
        previouslySeenUpdates.addAll(updatesNeeded)
    }

    val previouslySeenUpdatesAsStringList: String
        @Synchronized get() = previouslySeenUpdates.joinToString(",")
}
