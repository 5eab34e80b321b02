/*
 * The page view model gets its children from a stub repo that answers every node and product with
 * one fixed list, and gives null, false or fixed flows everywhere else. The view model fills
 * chooserViewState on its own, so each step waits with first for a matching size under a
 * five-second timeout instead of reading the value once. A list that never reaches that size fails
 * the test through the timeout.
 */
package quabevio.melvovio.common.verseChooser.viewmodels

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import quabevio.melvovio.common.verseChooser.models.CurrentNavigationNodes
import quabevio.melvovio.common.verseChooser.models.VerseChooserLevel
import quabevio.melvovio.common.verseChooser.repos.IVerseChooserRepo
import quabevio.melvovio.settings.repo.SettingsCoreData
import unnamed.BookNode
import unnamed.LocatedTitledItem
import unnamed.Location2
import unnamed.ObjectArray

/**
 * A verse chooser page lists the children of its node; typing narrows the list to the titles that
 * contain the text, and clearing the text brings the whole list back.
 */
@RunWith(RobolectricTestRunner::class)
class VerseChooserPageViewModelTest {

    private class Node(private val title: String) : LocatedTitledItem {
        override fun getId(): Long = title.hashCode().toLong()
        override fun GetLocation(): Location2? = null
        override fun getSummary(): ObjectArray? = null
        override fun GetTitle(): String = title
        override fun hasContent(): Boolean = true
    }

    /**
     * getChildrenFromNavigationNode ignores its arguments, so the root node and product id given
     * to the view model do not change what it lists.
     */
    private class Repo(private val children: List<LocatedTitledItem>) : IVerseChooserRepo {
        override suspend fun getNodeForProductId(productId: Long, isGrid: Boolean): LocatedTitledItem? = null
        override suspend fun getDocumentTitleForId(productId: Long): String? = null
        override suspend fun getReferenceFromWindow(parentNode: LocatedTitledItem?, windowId: Long, productId: Long): CurrentNavigationNodes? = null
        override suspend fun getReferenceFromAudioPlayer(parentNode: LocatedTitledItem?, productId: Long): CurrentNavigationNodes? = null
        override suspend fun getSearchFromDictionaryNode(node: BookNode, searchTerm: String): List<LocatedTitledItem>? = null
        override suspend fun getChildrenFromNavigationNode(node: LocatedTitledItem, productId: Long): List<LocatedTitledItem> = children
        override suspend fun isDictionary(productId: Long): Boolean = false
        override suspend fun isBible(productId: Long): Boolean = true
        override suspend fun setIsGrid(styleSettingId: Int, isGrid: Boolean) {}
        override suspend fun setIsShaded(newValue: Boolean) {}
        override suspend fun setIsGridCompact(newValue: Boolean) {}
        override fun setIsCanonicalOrdering(newValue: Boolean) {}
        override fun isShaded(settingsCoreData: StateFlow<SettingsCoreData>): Flow<Boolean> = flowOf(false)
        override fun isGridCompact(settingsCoreData: StateFlow<SettingsCoreData>): Flow<Boolean> = flowOf(false)
        override fun isCanonicalOrdering(settingsCoreData: StateFlow<SettingsCoreData>): Flow<Boolean> = flowOf(true)
        override fun isGrid(styleSettingId: Int, settingsCoreData: StateFlow<SettingsCoreData>): Flow<Boolean> = flowOf(false)
        override fun isAllowedGrid(productId: Long, windowId: Int): Boolean = false
    }

    @Test
    fun searchNarrowsThePage() = runBlocking {
        val books = listOf(Node("Genesis"), Node("Exodus"), Node("1 John"), Node("John"))
        val page = VerseChooserPageViewModel(Node("Bible"), VerseChooserLevel.Book, 7L, Repo(books))

        // A size of four means the repo's whole list has arrived before any search term is set.
        withTimeout(5000) { page.chooserViewState.first { it.size == 4 } }

        page.setSearchTerm("john")
        // The lowercase term matches 1 John and John, so the match ignores case; Genesis and
        // Exodus drop out, and the two that remain keep the repo's order.
        val found = withTimeout(5000) { page.chooserViewState.first { it.size == 2 } }
        assertEquals(listOf("1 John", "John"), found.map { it.GetTitle() })

        // An empty term counts as no search, so all four items come back.
        page.setSearchTerm("")
        withTimeout(5000) { page.chooserViewState.first { it.size == 4 } }
        // The trailing Unit makes runBlocking, and so the test function, return Unit, because
        // JUnit runs only test methods that return nothing.
        Unit
    }
}
