package quabevio.melvovio.fragments.library.libraryRepo

import android.content.Context

/**
 * One library preference: reads and writes go through the given functions of [LibraryPreferences].
 */
class LibraryIntSetting(
    private val getter: (Context) -> Int,
    private val setter: (Context, Int) -> Unit
) {
    fun getInt(context: Context): Int = getter(context)

    fun setInt(context: Context, value: Int) = setter(context, value)
}
