/*
 * Library endowment banner states: active with remaining-time text and days left, or ended.
 */
package quabevio.melvovio.fragments.library.views.common

sealed class EndowmentBannerState {
    data class Active(val remainingText: String, val calendarDaysLeft: Int) : EndowmentBannerState()
    data object Ended : EndowmentBannerState()
}
