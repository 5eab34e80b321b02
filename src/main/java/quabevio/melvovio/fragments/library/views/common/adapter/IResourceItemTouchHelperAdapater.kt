package quabevio.melvovio.fragments.library.views.common.adapter

/** An adapter whose rows the user can drag to a new place. */
interface IResourceItemTouchHelperAdapater {
    fun onItemMove(fromPosition: Int, toPosition: Int)
}
