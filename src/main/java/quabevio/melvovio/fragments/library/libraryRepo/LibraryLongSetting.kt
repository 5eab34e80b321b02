package quabevio.melvovio.fragments.library.libraryRepo

import android.content.Context

/**
 * One library preference: reads and writes go through the given functions of [LibraryPreferences].
 */
class LibraryLongSetting(
    private val getter: (Context) -> Long,
    private val setter: (Context, Long) -> Unit
) {
    fun getLong(context: Context): Long = getter(context)

    fun setLong(context: Context, value: Long) = setter(context, value)
}
