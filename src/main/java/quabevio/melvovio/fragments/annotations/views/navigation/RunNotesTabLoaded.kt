/*
 * Calls the given callback once, directly, without suspending first.
 */
package quabevio.melvovio.fragments.annotations.views.navigation

internal suspend fun runNotesTabLoaded(onNotesTabLoaded: () -> Unit) {
    onNotesTabLoaded()
}
