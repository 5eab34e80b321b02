/*
 * Names the first-run screens with analytics labels and a rank, and keeps a shared record of the
 * furthest screen reached, which setFurthest only moves forward.
 */
package quabevio.melvovio.firstRun.views

enum class FR_FURTHEST_SCREEN(val analyticsName: String, val order: Int) {
  BIBLES("bibles", 0),
  INTERESTS("interests", 1),
  ACCOUNT("account", 2),
  /**
   * Rank comes from order, not from declaration position, so DOWNLOADS ranks last.
   */
  DOWNLOADS("downloads", 6),
  SUBSCRIPTION_PURCHASE("subscription_purchase", 3),
  SUBSCRIPTION_TRIAL_FLOW("subscription_trial_flow", 4),
  SUBSCRIPTION_TRIAL_NOTIFICATION("subscription_trial_notification", 5);

  companion object {
    var furthestScreen: FR_FURTHEST_SCREEN = BIBLES

    /**
     * Set the furthest screen the user has reached in the first run flow.
     */
    fun setFurthest(furthest: FR_FURTHEST_SCREEN) {
      // The comparison is strict: from ACCOUNT (2), INTERESTS (1) or ACCOUNT is ignored, while
      // SUBSCRIPTION_PURCHASE (3) takes over.
      if (furthest.order > furthestScreen.order) {
        furthestScreen = furthest
      }
    }
  }
}
