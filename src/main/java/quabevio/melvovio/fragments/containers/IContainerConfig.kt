package quabevio.melvovio.fragments.containers

/**
 * What a fragment container (the hosting activity) lets its fragments' toolbars read and change:
 * toolbar height, title size and weight, and the background attribute.
 */
interface IContainerConfig {
    fun getToolbarHeightDp(): Int
    fun setToolbarHeightDp(value: Int)
    fun getShouldBoldTitle(): Boolean
    fun setShouldBoldTitle(value: Boolean)
    fun getTitleFontSizeSp(): Int
    fun setTitleFontSizeSp(value: Int)
    fun getBackgroundAttribute(): Int
    fun setBackgroundAttribute(value: Int)
}
