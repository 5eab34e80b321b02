package quabevio.melvovio.fragments.nrp.views.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
sealed interface DailyReadingNavKey : NavKey {
    /**
     * Screens without arguments are objects, so each has a single instance.
     */
    @Serializable
    object DailyReadingFeaturedScreen : DailyReadingNavKey

    /** Screen listing the templates of a tag. */
    @Serializable
    data class DailyReadingTagTemplatesScreen(
        val tagId: Long,
        val title: String,
    ) : DailyReadingNavKey

    @Serializable
    object DailyReadingSearchScreen : DailyReadingNavKey

    /** Reading plan template detail view. */
    @Serializable
    data class DailyReadingTemplateDetailScreen(
        val templateId: Long,
        val productId: Long = 0L,
    ) : DailyReadingNavKey

    /** Plan information page. */
    @Serializable
    data class DailyReadingPlanInfoScreen(
        val planId: Long,
        val templateId: Long,
        val heroUrl: String = "",
    ) : DailyReadingNavKey

    /** Set goal page for a reading plan. */
    @Serializable
    data class DailyReadingSetGoalScreen(
        val planId: Long,
        val templateId: Long,
        val heroUrl: String,
        val isEditing: Boolean = false,
    ) : DailyReadingNavKey

    /** Reminder settings page for a reading plan. */
    @Serializable
    data class DailyReadingRemindersScreen(
        val planId: Long,
        val templateId: Long,
        val heroUrl: String,
        val isEditing: Boolean = false,
    ) : DailyReadingNavKey

    /** Preferred translations page for a reading plan. */
    @Serializable
    data class DailyReadingPreferredTranslationsScreen(
        val planId: Long,
        val templateId: Long,
        val heroUrl: String,
        val isEditing: Boolean = false,
    ) : DailyReadingNavKey

    /** View schedule page for a reading plan. */
    @Serializable
    data class DailyReadingViewScheduleScreen(
        val planId: Long,
    ) : DailyReadingNavKey

    companion object {
        /**
         * Any key of this sealed interface counts. A null key gives false here and in every check
         * below.
         */
        fun isDailyReadingScreen(navKey: NavKey?): Boolean = navKey is DailyReadingNavKey

        /**
         * The three browse screens are the light ones. Every other subtype is listed in
         * isForcedDarkScreen, so the two sets never overlap. A new subtype matches neither until
         * it is added to one of them.
         */
        fun isLightLibraryScreen(navKey: NavKey?): Boolean =
            navKey is DailyReadingFeaturedScreen ||
                navKey is DailyReadingSearchScreen ||
                navKey is DailyReadingTagTemplatesScreen

        // Plan-detail screens always render in dark mode.
        fun isForcedDarkScreen(navKey: NavKey?): Boolean = navKey is DailyReadingTemplateDetailScreen ||
            navKey is DailyReadingPreferredTranslationsScreen ||
            navKey is DailyReadingSetGoalScreen ||
            navKey is DailyReadingRemindersScreen ||
            navKey is DailyReadingViewScheduleScreen ||
            navKey is DailyReadingPlanInfoScreen
    }
}
