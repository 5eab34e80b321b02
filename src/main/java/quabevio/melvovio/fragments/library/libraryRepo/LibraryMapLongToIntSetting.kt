package quabevio.melvovio.fragments.library.libraryRepo

import android.content.Context

/**
 * One library preference: reads and writes go through the given functions of [LibraryPreferences].
 */
class LibraryMapLongToIntSetting(
    private val getter: (Context) -> HashMap<Long, Int>,
    private val setter: (Context, HashMap<Long, Int>) -> Unit
) {
    fun getMap(context: Context): HashMap<Long, Int> = getter(context)

    fun setMap(context: Context, value: HashMap<Long, Int>) = setter(context, value)
}
