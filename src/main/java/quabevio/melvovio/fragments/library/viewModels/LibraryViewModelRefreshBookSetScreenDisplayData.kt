/*
 * Builds the volume list shown in the current tab of the book set screen and publishes it to the
 * view model. It marks the set as the one on display and picks a content resource from the set's
 * recent text location. For sets whose order index is 1 it may replace that resource with the
 * volume the reader is showing. It then walks every set component, getting or creating each
 * resource through LibraryItemsCache and keeping it if the tab filter accepts it. Upsell products
 * are added only on the upgrades tab, and the loading flag is cleared last on the Main dispatcher.
 */
package quabevio.melvovio.fragments.library.viewModels

import quabevio.melvovio.fragments.library.libraryRepo.LibraryItemsCache
import quabevio.melvovio.fragments.library.models.BookSet
import quabevio.melvovio.fragments.library.models.BookSetVolumeProduct
import quabevio.melvovio.fragments.library.models.LibraryBookSetVolumesData
import quabevio.melvovio.fragments.library.models.Resource2
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.navigation.BookSetMainScreenRoutes
import quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo

import core.otBook.library.otLibrary
import core.otReader.webTextView.otWebTextView

import unnamed.BookComponent
import unnamed.RecentTextLocation

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Creates the [LibraryBookSetVolumesData] shown in the tabs of the book set screen.
 */
internal class LibraryViewModelRefreshBookSetScreenDisplayData(
    private val viewModel: LibraryViewModel,
    private val bookSet: BookSet
) {
    suspend operator fun invoke() {
        viewModel._currentDisplayBookSet.value = bookSet

        // Resource for the book set's current content
        val contentProductId = RecentTextLocation.resolveLocation(bookSet.otDocument)?.productId
        // Stays null when the recent location does not resolve to a product, and the volume data
        // is then built without a content resource.
        var contentResource: Resource2? = null

        if (contentProductId != null) {
            // Looks in the cache first and creates and caches the resource only on a miss, so
            // later lookups for the same product find the same entry.
            contentResource = LibraryItemsCache.getLibraryItemAsResource(contentProductId)
            if (contentResource == null) {
                contentResource =
                    LibraryItemsCache.createResourceFromProductIdAndAddToCache(contentProductId)
            }
        }

        // Setup filter for different tabs
        val currentTab = viewModel._currentBookSetTab.value as BookSetMainScreenRoutes
        // The cloud tab keeps any resource, the device tab only downloaded ones, and the upgrades
        // tab and any other route reject all of them.
        val filterFn: (Resource2?) -> Boolean = when (currentTab) {
            BookSetMainScreenRoutes.CloudScreen -> { resource -> resource != null }
            BookSetMainScreenRoutes.DeviceScreen -> { resource -> resource != null && resource.downloaded }
            BookSetMainScreenRoutes.UpgradesScreen -> { _ -> false }
            else -> { _ -> false }
        }

        // For book sets of type 1, check whether the reader's current location is in the same book
        // as the location of the set. If so, that volume becomes the content resource and is marked
        // as selected
        var isValidAndSelected = false
        if (bookSet.otBookSet.orderIndex == 1) {
            val documentContent = bookSet.otDocument.getContent()
            val textDocumentHandler = documentContent?.getManager() as? BookComponent?
            val readerCoreInterface = (BibleWebViewRepo.mainWebViewData.value).readerCoreInterface
            val documentLocation =
                readerCoreInterface?.GetCurrentStartLocation()?.verseLocation
            val initialDocumentOpenLocation = otWebTextView.GetInitialDocumentOpenLocation(
                bookSet.otDocument,
                readerCoreInterface
            )?.getWordLocation()

            val bible = textDocumentHandler?.mapWordLocation(initialDocumentOpenLocation)
            // Two null books compare equal, so with no reader location and a mapped location
            // without a book, the branch still runs as long as a mapped location exists.
            if (bible?.verseLocation?.book == documentLocation?.book && bible != null
            ) {
                contentResource =
                    LibraryItemsCache.getLibraryItemAsResource(bible.productId)
                if (contentResource == null) {
                    contentResource =
                        LibraryItemsCache.createResourceFromProductIdAndAddToCache(bible.productId)
                }
                // The content resource from the recent location is replaced and flagged as
                // selected only when the books match.
                isValidAndSelected = true
            }
        }

        val volumeProductData = LibraryBookSetVolumesData(
            bookSet.productId,
            contentResource,
            isValidAndSelected
        )

        val isUpsellsFilter = (currentTab == BookSetMainScreenRoutes.UpgradesScreen)

        // Add the volumes of the set
        bookSet.bookSetComponents.forEach { bsc ->
            val libraryItem = LibraryItemsCache.getLibraryItemAsResource(bsc.toLong())
                ?: run {
                    // On a cache miss the component id is looked up as a library document, and a
                    // resource is created from that document's object id.
                    val document = otLibrary.getInstance().getDocument(bsc.toLong())
                    if (document != null) { // add new resource
                        LibraryItemsCache.createResourceFromProductIdAndAddToCache(document.GetObjectId())
                    } else if (isUpsellsFilter) { // add upsell product
                        // Only components listed in the set's valid upsells are added, as a
                        // product placed by its component order and not as a resource.
                        if (bookSet.validUpsells.value.contains(bsc)) {
                            val upsellInfo = bookSet.otBookSet.getComponent(bsc.toLong())
                            val productId = upsellInfo.getInt64AtColumnNamed("component_product_id")
                            val order = upsellInfo.getInt64AtColumnNamed("component_order")
                            val name = upsellInfo.getStringAtColumnNamed("volume_name").ToPlatformString()

                            volumeProductData.addProduct(
                                order,
                                BookSetVolumeProduct(productId, name))
                            // Returning null keeps the upsell out of the resource list below.
                            null
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                }

            // add to volume data
            if (libraryItem != null && filterFn(libraryItem)) {
                val order = bookSet.otBookSet.getComponentOrder(bsc.toLong())
                volumeProductData.addResource(order.toLong(), libraryItem)
            }
        }

        viewModel._bookSetVolumesData.value = volumeProductData

        // Only the loading flag is set on the Main dispatcher, after the volume data is published.
        withContext(Dispatchers.Main) {
            viewModel._loadingBookSetVolumeData.value = false
        }
    }
}
