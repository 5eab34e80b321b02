/*
 * Models a subscription as a library entry. The constructor seeds the base item's observable state
 * from the document: the cover path, a favorite flag taken from the library's managed check, and
 * the expiration state; download and update flags start false. The companion factory builds an
 * item only when a subscription record matches the document's id. A flow fetches how many
 * selection slots the subscription still has free.
 */
package quabevio.melvovio.fragments.library.models

import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf

import quabevio.melvovio.fragments.library.libraryRepo.LibraryRepo
import quabevio.melvovio.logging.CoreLogger

import core.otBook.library.otLibrary

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow

import org.json.JSONObject

import unnamed.BookCoverImage
import unnamed.DocumentProduct
import unnamed.FormPostBody
import unnamed.HttpMethod
import unnamed.JsonObjectWrapper
import unnamed.LibrarySubscription
import unnamed.MeteredRequestSender
import unnamed.RequestAuthenticator
import unnamed.CachedHttpResponse as Response2
import unnamed.ServiceUrls
import unnamed.Subscription2

class SubscriptionLibraryItem(
	productId: Long,
	val document: DocumentProduct,
	isFavorite: Boolean,
	isOpen: Boolean,
	val librarySub: Subscription2
) : AbstractLibraryItem(
	productId = productId,
	document = document,
	downloading = mutableStateOf(false),
	downloadProgress = mutableFloatStateOf(0f),
	hasAvailableUpdate = mutableStateOf(false),
	isFavorite = mutableStateOf(isFavorite),
	isOpen = mutableStateOf(isOpen),
	coverImagePath = mutableStateOf(BookCoverImage.findCoverFile(document)?.file?.absolutePath),
	showRestoreLibraryItemTutorial = mutableStateOf(false),
	expiredState = mutableStateOf(LibraryRepo.fetchSubscriptionState(document))
) {
	companion object {
		/**
		 * Returns null for a null document, or when no subscription record matches its billing id.
		 */
		fun createSubscriptionVolumesFromOtDocument(otDocument: DocumentProduct?): SubscriptionLibraryItem? {
			return otDocument?.let {
				// Only the first match is used; with no matches firstOrNull yields null.
				val subscriptionWrapper = Subscription2.findByBillingId(otDocument.GetObjectId(), otLibrary.getInstance()).firstOrNull()
				 // The type check also fails for null, so a missing record gives null rather than
				 // an item.
				 if (subscriptionWrapper is Subscription2) {
					 SubscriptionLibraryItem(
						otDocument.GetObjectId(),
						otDocument,
						otLibrary.getInstance().isManaged(otDocument),
						false,
						subscriptionWrapper
					)
				 } else
				 	null
			}

		}
	}

	override val allProductIdsToBeHidden: List<Long>
		get() {
		return listOf(productId)
	}

	/**
	 * The item always reports itself as downloaded.
	 */
	override val downloaded: Boolean
		get() = true

	// A subscription is never downloaded itself; its volumes are.
	override fun setDownloaded(downloaded: Boolean) {}

	override val isVersified: Boolean
		get() {
		return true
	}


	// Emits the free selection slots of the subscription, or null when the response has none. The
	// request runs for each collector.
	val slotsAvailable = callbackFlow<Long?> {

		val postBody = FormPostBody(true)

		val sender = MeteredRequestSender()

		val request = RequestAuthenticator(HttpMethod.GET,
			ServiceUrls.getSubscriptionUrl(librarySub.GetObjectId()),
			1)

		request.body = postBody

		sender.executeAsync(request) { response ->
			val it = response as Response2
			try {
				// The service's JSON text is parsed, and the subscription is read from its
				// "subscription" object.
				val o = LibrarySubscription.parse(JsonObjectWrapper(JSONObject(it.text)).GetObject("subscription"))
				// Example: 5 selection slots with 2 current selections emits 3. Null
				// currentSelections counts as 0, and a null parse result emits null.
				trySend(o?.let {
					(o.selectionSlotCount - (o.currentSelections?.length ?: 0)).toLong()
				})
			} catch (e: Exception) {
				// On any failure nothing is sent, so the collector receives no value.
				CoreLogger.LogMessage("error trying to get last months subscription: ${e.message}", "SUB", 4)
			}
		}
		// Keeps the flow open after the single send until the collector cancels.
		awaitClose()
	}

}
