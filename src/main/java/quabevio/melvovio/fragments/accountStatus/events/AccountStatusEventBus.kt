package quabevio.melvovio.fragments.accountStatus.events

import org.greenrobot.eventbus.EventBus

/**
 * Event bus of the account status screens. Its own bus, apart from EventBus.getDefault(), so
 * events posted here reach only the account status host.
 */
object AccountStatusEventBus {
    val default: EventBus by lazy { EventBus() }
}

/** The user signed out from the account status screen; the host closes and opens sign-in. */
class AccountStatusSignOutEvent
