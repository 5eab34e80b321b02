package quabevio.melvovio.fragments.library.libraryRepo

import android.content.Context

/**
 * One library preference: reads and writes go through the given functions of [LibraryPreferences].
 */
class LibraryBooleanSetting(
    private val getter: (Context) -> Boolean,
    private val setter: (Context, Boolean) -> Unit
) {
    fun getBoolean(context: Context): Boolean = getter(context)

    fun setBoolean(context: Context, value: Boolean) = setter(context, value)
}
