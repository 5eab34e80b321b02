package quabevio.melvovio.fragments.subscriptions.data

/**
 * One section of a subscription's marketing page in the feed (header, text, images, products,
 * divider); type is the feed's name for the kind of section.
 */
abstract class PurchaseContentSection {
    abstract val type: String?
}
