package quabevio.melvovio.fragments.drawer

import androidx.navigation3.runtime.NavKey

/**
 * Posted on the UX event bus to open the side drawer at [navKey] (DrawerFragment2 navigates and opens).
 */
class OpenDrawerEvent2(val navKey: NavKey)
