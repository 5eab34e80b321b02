package quabevio.melvovio.fragments.nrp.data

/**
 * One Bible the user can pick as a reading plan's preferred translation: its title, its product id
 * (-1 for a row that is no Bible) and whether it is the selected one.
 */
open class PreferredBible(
    val title: String?,
    val productId: Long,
    var isSelected: Boolean,
)

/** A titled group of preferred-Bible choices. */
class NamedGroup(
    val title: String?,
    val products: MutableList<PreferredBible>,
)
