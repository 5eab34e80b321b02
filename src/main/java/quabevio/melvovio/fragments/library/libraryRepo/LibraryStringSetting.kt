package quabevio.melvovio.fragments.library.libraryRepo

import android.content.Context

/**
 * One library preference: reads and writes go through the given functions of [LibraryPreferences].
 */
class LibraryStringSetting(
    private val getter: (Context) -> String,
    private val setter: (Context, String) -> Unit
) {
    fun getString(context: Context): String = getter(context)

    fun setString(context: Context, value: String) = setter(context, value)
}
