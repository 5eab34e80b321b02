package quabevio.melvovio.util.subscriptions

/**
 * A subscription flavor of the marketing feed (e.g. "comsub"), under the key the feed writes it
 * with; the learn-more screens get it as their "KEY_FLAVOR" argument.
 */
class FeedFlavor(val jsonKey: String)
