package quabevio.melvovio.fragments.help.views

import kotlinx.coroutines.flow.MutableStateFlow

/** Values shared by the whole app for its lifetime, e.g. whether debugging was turned on. */
object AppLevelGlobalValues {
    val isDebuggingEnabled = MutableStateFlow(false)
}
