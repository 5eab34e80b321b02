/*
 * Defines the contract for a first-run repository: quick synchronous lookups of install state and
 * suggested Bible ids, suspending fetches of store, interest and Bible data that may return null,
 * and registration of a download listener, paired with a shutdown that releases it.
 */
package quabevio.melvovio.firstRun.repos

import quabevio.melvovio.firstRun.models.IFirstRunBible
import quabevio.melvovio.firstRun.models.IFirstRunInterest
import quabevio.melvovio.fragments.library.util.DownloadProgressListener
import quabevio.melvovio.store.data.ProductSet

interface IFirstRunRepo {
	fun isInstalled(productId: Long): Boolean
	suspend fun firstRunStoreItems(): ProductSet?
	fun getHelpMeChooseBibles(): List<Long>
	suspend fun getInterests(): List<IFirstRunInterest>?
	suspend fun getInterestsJson(): String?
	suspend fun offeredBibles(): List<IFirstRunBible>?

	/**
	 * release listeners and resources created by the FirstRunRepo
	 */
	suspend fun shutdown()

	/**
	 * register the listener for download notifications
	 */
	suspend fun registerForDownloadNotifications(listener: DownloadProgressListener.Callback)
}
