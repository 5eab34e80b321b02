package quabevio.melvovio.fragments.subscriptions

import androidx.fragment.app.Fragment

/**
 * The full-screen (phone) learn-more screen the first run may open after the account screen
 * (navigation destination learn_more_subs_dest_a, argument "KEY_FLAVOR"); the first run names it
 * only by its class name.
 */
class SubscriptionLearnMoreFragmentA : Fragment()
