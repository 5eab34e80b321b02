package quabevio.melvovio.fragments.library.viewModels

import core.otBook.library.otLibrary
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import quabevio.melvovio.fragments.library.libraryRepo.LibraryItemsCache
import quabevio.melvovio.fragments.library.libraryRepo.LibraryRepo
import quabevio.melvovio.fragments.library.models.Resource2
import quabevio.melvovio.fragments.library.models.LibraryFilter
import unnamed.DocumentProduct
import unnamed.TextString

/**
 * The library screen lists the books the library holds for the account, by title, and leaves out
 * a book the user has hidden; its search finds the library's books whose title holds the text; a book made a
 * favourite is what the favourites filter shows.
 */
@RunWith(RobolectricTestRunner::class)
class LibraryViewModelTest {

    /**
     * A book the account owns, as the owned-products sync (owns_product) and the store sync (type
     * etext, title, store info set) record it.
     */
    private fun ownedBook(library: otLibrary, productId: Long, title: String): DocumentProduct {
        val doc = DocumentProduct.findOrCreate(library, productId, false)
        doc.putInt64AtColumnNamed("owns_product", 1L)
        doc.setDocumentType(1)
        doc.setTitle(TextString(title), false)
        doc.putInt64AtColumnNamed("store_info_set", System.currentTimeMillis() / 1000)
        doc.Save()
        return doc
    }

    /** The books go again: the library's first document is what a main reader opens without history. */
    @After
    fun deleteBooks() {
        for (id in listOf(9101L, 9102L, 9103L, 9201L, 9202L, 9301L, 9302L, 9401L)) otLibrary.getInstance().deleteDocument(otLibrary.getInstance().getDocument(id))
    }

    @Test
    fun listsTheLibrarysBooksByTitle() = runBlocking {
        val library = otLibrary.getInstance()
        ownedBook(library, 9101L, "Psalms Devotional")
        ownedBook(library, 9102L, "Acts Commentary")
        ownedBook(library, 9103L, "Hidden Atlas").setHidden(true)

        val screen = LibraryViewModel(RuntimeEnvironment.getApplication()) {}
        screen.onLifecycleResume()

        val shown = withTimeout(20000) {
            screen.libraryItemsToDisplay.first { items -> items.map { it.productId }.containsAll(listOf(9101L, 9102L)) }
        }.filter { it.productId in 9101L..9103L }
        assertEquals(listOf("Acts Commentary", "Psalms Devotional"), shown.map { it.title })
        assertEquals(listOf(9102L, 9101L), shown.map { it.productId })
    }

    /** Two refreshes at once (a library change while the screen resumes) each clear the shown list and add the same books. */
    @Test
    fun aBookIsListedOnceWhenTwoRefreshesRunAtOnce() {
        val book = Resource2.createResourceFromDocument(ownedBook(otLibrary.getInstance(), 9103L, "Hidden Atlas"), false)
        LibraryItemsCache.clearDisplayLibraryItemsKeys()
        LibraryItemsCache.clearDisplayLibraryItemsKeys()
        LibraryItemsCache.addDisplayLibraryItem(book)
        LibraryItemsCache.addDisplayLibraryItem(book)
        LibraryItemsCache.syncAll()
        assertEquals(listOf(9103L), LibraryItemsCache.displayLibraryItems.value.map { it.productId })
    }

    /** A book never opened has no reading progress: the title sort shows no "Reading progress: 0%" under its title. */
    @Test
    fun aBookNeverOpenedShowsNoReadingProgress() = runBlocking {
        ownedBook(otLibrary.getInstance(), 9401L, "Ruth Study")

        val screen = LibraryViewModel(RuntimeEnvironment.getApplication()) {}
        screen.onLifecycleResume()
        val book = withTimeout(20000) {
            screen.libraryItemsToDisplay.first { items -> items.any { it.productId == 9401L } }
        }.first { it.productId == 9401L }
        assertEquals("", screen.getLibraryItemDescription(book))
    }

    @Test
    fun searchFindsTheLibrarysBookByTitle() = runBlocking {
        val library = otLibrary.getInstance()
        ownedBook(library, 9201L, "Psalms Devotional")
        ownedBook(library, 9202L, "Acts Commentary")

        val screen = LibraryViewModel(RuntimeEnvironment.getApplication()) {}
        screen.onLifecycleResume()
        screen.updateSearchText("COMMENTARY")

        val found = withTimeout(20000) { screen.librarySearchContent.first { it.isNotEmpty() } }
        assertEquals(listOf(9202L), found.map { it.productId }.filter { it in 9201L..9202L })
    }

    @Test
    fun theFavouritesFilterShowsTheBookMadeAFavourite() = runBlocking {
        val library = otLibrary.getInstance()
        ownedBook(library, 9301L, "Genesis Notes")
        ownedBook(library, 9302L, "Exodus Notes")

        val screen = LibraryViewModel(RuntimeEnvironment.getApplication()) {}
        screen.onLifecycleResume()
        val items = withTimeout(20000) {
            screen.libraryItemsToDisplay.first { items -> items.map { it.productId }.containsAll(listOf(9301L, 9302L)) }
        }
        val favourite = items.first { it.productId == 9302L }
        screen.toggleItemAsFavorite(favourite)

        // the favourites filter the screen switches to (the shown list is shared by every library screen)
        val favourites = LibraryRepo.fetchFilteredDocuments(LibraryFilter.withFavorites(RuntimeEnvironment.getApplication()), 0)
            .map { it.GetObjectId() }.filter { it in 9301L..9302L }
        // put back: the book leaves the favourites
        screen.toggleItemAsFavorite(favourite)
        assertEquals(listOf(9302L), favourites)
    }
}
