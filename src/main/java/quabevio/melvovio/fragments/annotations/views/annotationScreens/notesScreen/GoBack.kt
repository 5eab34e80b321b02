package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen

import androidx.navigation3.runtime.NavKey

/**
 * Passed to onNavigate to leave the current screen: the annotation hosts take the top key off their
 * back stack instead of pushing it.
 */
data object GoBack : NavKey
