package quabevio.melvovio.fragments.library.libraryRepo

import android.content.Context

/**
 * A library preference holding a list of flags per product id (for example which track
 * collections of a video are collapsed); [LibraryPreferences] supplies the storage.
 */
abstract class LibraryMapLongToListOfBooleanSetting {
    abstract fun getListOfBooleanForLong(context: Context, productId: Long): List<Boolean>?

    abstract fun getMap(context: Context): HashMap<Long, List<Boolean>>

    abstract fun setListOfBooleanForLong(context: Context, productId: Long, map: List<Boolean>)

    abstract fun setMap(context: Context, map: HashMap<Long, List<Boolean>>)
}
