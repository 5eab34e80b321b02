package quabevio.melvovio.fragments.library.libraryRepo

import android.content.Context

/**
 * One library preference: reads and writes go through the given functions of [LibraryPreferences].
 */
class LibraryUpsellItemsSetting(
    private val getter: (Context) -> List<UpsellItemDataGSON>,
    private val setter: (Context, List<UpsellItemDataGSON>) -> Unit
) {
    fun getUpsellItemsData(context: Context): List<UpsellItemDataGSON> = getter(context)

    fun setUpsellItems(context: Context, value: List<UpsellItemDataGSON>) = setter(context, value)
}
