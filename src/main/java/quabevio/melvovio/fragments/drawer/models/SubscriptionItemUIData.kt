package quabevio.melvovio.fragments.drawer.models

import quabevio.melvovio.fragments.subscriptions.data.MainMenuLocation
import quabevio.melvovio.fragments.subscriptions.data.Subscription

/**
 * What the drawer's subscription item shows: the feed's main-menu entry (null while none), the
 * study-pack icon drawn beside it (null for none) and the subscription a tap opens.
 */
data class SubscriptionItemUIData(
    val mainMenu: MainMenuLocation? = null,
    val studyPackIcon: Int? = null,
    val subscription: Subscription? = null
)
