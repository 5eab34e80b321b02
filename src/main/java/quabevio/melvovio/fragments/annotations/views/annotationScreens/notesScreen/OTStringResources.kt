package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen

import quabevio.melvovio.QuabeVioApplication

/** Text of a StringID, read from the app's resources. */
object OTStringResources {
    fun get(stringId: Int): String = QuabeVioApplication.getInstance().getString(stringId)
}
