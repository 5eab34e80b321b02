package quabevio.melvovio.fragments.subscriptions.data

/**
 * An image in a product slider section of the subscription feed.
 */
abstract class SliderImage
