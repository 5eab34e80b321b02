/*
 * Fixed height and width pairs for store image slots; each audio variant is square and each other
 * entry is taller than wide.
 */
package quabevio.melvovio.store.data

/**
 * Height comes first, so TOP_BAR(50F, 30F) is 50 high and 30 wide.
 */
enum class StoreImageEnum(
    override val height: Float,
    override val width: Float
) : IStoreImage {
    BOOK_SET_PARENT(100F, 85F),
    TOP_BAR(50F, 30F),
    TOP_BAR_AUDIO(42F, 42F),
    LIST(66F, 42F),
    LIST_AUDIO(42F, 42F),
    RECOMMENDED_RESOURCE_PHONE(130F, 94F),
    RECOMMENDED_RESOURCE_PHONE_AUDIO(90F, 90F),
    RECOMMENDED_RESOURCE_TABLET(198F, 138F),
    RECOMMENDED_RESOURCE_TABLET_AUDIO(127F, 127F),
    FEATURED_RESOURCE_PHONE(155F, 100F),
    FEATURED_RESOURCE_PHONE_AUDIO(100F, 100F),
    FEATURED_RESOURCE_TABLET(238F, 178F),
    FEATURED_RESOURCE_TABLET_AUDIO(140F, 140F),
}
