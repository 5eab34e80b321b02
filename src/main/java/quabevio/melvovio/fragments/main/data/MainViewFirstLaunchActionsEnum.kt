/*
 * Names each action the main view may run at launch; when the flag is true, the repo publishes
 * NONE instead if another action already launched this session.
 */
package quabevio.melvovio.fragments.main.data

enum class MainViewFirstLaunchActionsEnum(val dontBeAnnoying: Boolean) {

    PRIVACY_POPUP(false),

    REQUEST_NOTIFICATIONS_PERMISSION(false),

    FIRST_RUN_TUTORIAL(false),

    ENDOWMENT_WELCOME(false),

    ENDOWMENT_RESOURCE_GUIDE_TUTORIAL(false),

    ENDOWMENT_LOOKUP_TUTORIAL(false),

    GATHER_INTERESTS(true),

    FULLSCREEN_AD(true),

    SUBSCRIPTION_COMMENTARY_PROMPT(true),

    SUBSCRIPTION_EXPIRED(true),

    SUBSCRIPTION_PITCH_FIRST_RUN_HIDE(dontBeAnnoying = true),

    /**
     * Published when no action is due, or when a flagged action is held back.
     */
    NONE(dontBeAnnoying = false)

}
