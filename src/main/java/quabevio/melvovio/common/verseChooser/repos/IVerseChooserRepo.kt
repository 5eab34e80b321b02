/*
 * Declares what the verse chooser needs from its data and settings: resolving a product, window or
 * audio player to book, chapter and verse nodes, listing a node's children, searching dictionary
 * nodes, and reading or writing display preferences. Preference reads take the shared settings
 * StateFlow and return a Flow, so callers observe changes instead of fetching once.
 */
package quabevio.melvovio.common.verseChooser.repos

import quabevio.melvovio.common.verseChooser.models.CurrentNavigationNodes
import quabevio.melvovio.settings.repo.SettingsCoreData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import unnamed.BookNode
import unnamed.LocatedTitledItem

interface IVerseChooserRepo {
    /**
     * The result is nullable, so callers must handle a product with no node.
     */
    suspend fun getNodeForProductId(productId: Long, isGrid: Boolean): LocatedTitledItem?
    suspend fun getDocumentTitleForId(productId: Long): String?
    suspend fun getReferenceFromWindow(parentNode: LocatedTitledItem?, windowId: Long, productId: Long): CurrentNavigationNodes?
    suspend fun getReferenceFromAudioPlayer(parentNode: LocatedTitledItem?, productId: Long): CurrentNavigationNodes?
    suspend fun getSearchFromDictionaryNode(node: BookNode, searchTerm: String): List<LocatedTitledItem>?
    suspend fun getChildrenFromNavigationNode(node: LocatedTitledItem, productId: Long): List<LocatedTitledItem>?

    suspend fun isDictionary(productId: Long): Boolean
    suspend fun isBible(productId: Long): Boolean


    suspend fun setIsGrid(styleSettingId: Int, isGrid: Boolean)
    suspend fun setIsShaded(newValue: Boolean)
    suspend fun setIsGridCompact(newValue: Boolean)
    /**
     * Unlike the other setters, this one does not suspend.
     */
    fun setIsCanonicalOrdering(newValue: Boolean)

    fun isShaded(settingsCoreData: StateFlow<SettingsCoreData>): Flow<Boolean>
    fun isGridCompact(settingsCoreData: StateFlow<SettingsCoreData>): Flow<Boolean>
    fun isCanonicalOrdering(settingsCoreData: StateFlow<SettingsCoreData>): Flow<Boolean>
    /**
     * The grid preference is keyed by styleSettingId, the same key setIsGrid takes.
     */
    fun isGrid(styleSettingId: Int, settingsCoreData: StateFlow<SettingsCoreData>): Flow<Boolean>

    /**
     * This check does not suspend, and its windowId is an Int while the reference lookup takes a
     * Long.
     */
    fun isAllowedGrid(productId: Long, windowId: Int): Boolean
}
