/*
 * Shows library items in a RecyclerView, each drawn by the Compose LibraryItemView inside an
 * inflated ComposeView. swapList replaces the whole list and redraws it. onItemMove reorders the
 * list during a drag, tells RecyclerView about the move and reports the new index to
 * onReorderFavoritesItem. setTouchHelper has to be called before any drag handle is used, because
 * the drag callback reads mTouchHelper only when the drag starts.
 */
package quabevio.melvovio.fragments.library.views.common.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import quabevio.melvovio.R
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.fragments.library.libraryRepo.UpsellItemData
import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import quabevio.melvovio.fragments.library.models.OpenStudyBibleViewModeEnum
import quabevio.melvovio.fragments.library.models.Resource2
import quabevio.melvovio.fragments.library.models.StudyBible
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.LibraryItemView
import java.util.OptionalInt

/**
 * Its constructor settings are fixed for the adapter's lifetime, so changing grid or editing mode
 * means building a new adapter.
 */
class ResourceAdapter(
    private val libraryViewMode: LibraryViewModeEnum,
    private val isGrid: Boolean,
    private val isEditingFavorites: Boolean,
    private val onToggleFavorite: (ILibraryItem) -> Unit,
    private val onReorderFavoritesItem: (ILibraryItem, Long) -> Unit,
    private val getResourceDescription: (ILibraryItem) -> String,
    private val getResourceCompletionProgress: (ILibraryItem) -> Double,
) : RecyclerView.Adapter<ResourceAdapter.ItemViewHolder>(),
    IResourceItemTouchHelperAdapater {

    /**
     * swapList stores the caller's list reference, so reorders made by onItemMove also change that
     * list.
     */
    private var libraryItems: MutableList<ILibraryItem> = mutableListOf()
    /**
     * It is lateinit, so a drag started before setTouchHelper throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mTouchHelper: ItemTouchHelper

    override fun getItemCount(): Int {
        return libraryItems.size
    }

    override fun onItemMove(
        fromPosition: Int,
        toPosition: Int,
    ) {
        // The item is removed before it is inserted, so toPosition counts from the shortened list;
        // for example, moving A from 0 to 2 in [A,B,C] gives [B,C] and then [B,C,A].
        val itemMoved = libraryItems[fromPosition]
        libraryItems.remove(itemMoved)
        libraryItems.add(toPosition, itemMoved)
        notifyItemMoved(fromPosition, toPosition)

        // The callback runs once per onItemMove call and receives the index as a Long.
        onReorderFavoritesItem(itemMoved, toPosition.toLong())
    }

    fun setTouchHelper(touchHelper: ItemTouchHelper) {
        mTouchHelper = touchHelper
    }

    class ItemViewHolder(
        itemView: View,
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * The inflated layout must contain a ComposeView with this id; if findViewById returns
         * null, assigning it to this non-null property throws.
         */
        val composeWorld: ComposeView = itemView.findViewById(R.id.resourceItem)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ItemViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.library_compose_item_layout, parent, false)
        return ItemViewHolder(view)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun swapList(newResources: MutableList<ILibraryItem>) {
        libraryItems = newResources
        // Rebinding every row also recomputes which rows draw a trailing divider.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(
        holder: ItemViewHolder,
        position: Int,
    ) {
        val libraryItem = libraryItems[position]
        // setContent replaces any composition left over when this view was bound to an earlier
        // item.
        holder.composeWorld.setContent {
            val libraryItemView = @Composable {
                // Only favorite toggling, drag start, description and progress are wired up; every
                // other callback is an empty lambda, and an empty upsell map is passed.
                LibraryItemView(
                    libraryItem,
                    libraryViewMode,
                    isGrid,
                    isEditingFavorites,
                    0,
                    LinkedHashMap<Long, UpsellItemData>(),
                    onToggleFavorite,
                    { mTouchHelper.startDrag(holder) },
                    { _: Long, _: OptionalInt -> },
                    { _: Long -> },
                    { _: Long -> },
                    { _: ILibraryItem, _: Int -> },
                    { _: Resource2 -> },
                    { _: Resource2 -> },
                    { _: StudyBible, _: OpenStudyBibleViewModeEnum -> },
                    { _: ILibraryItem -> },
                    { _: ILibraryItem -> },
                    { _: ILibraryItem -> },
                    { _: ILibraryItem -> },
                    { _: ILibraryItem -> },
                    getResourceDescription,
                    getResourceCompletionProgress,
                    {},
                    {},
                )
            }
            // Grid cells draw the item as is, while list rows wrap it in a column with 16dp
            // horizontal padding.
            if (isGrid) {
                libraryItemView()
            } else {
                Column(
                    modifier =
                    Modifier
                        .padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    libraryItemView()
                    // In list mode every item except the last is followed by a divider
                    if (position != libraryItems.size - 1) {
                        OTHorizontalDivider()
                    }
                }
            }
        }
    }
}
