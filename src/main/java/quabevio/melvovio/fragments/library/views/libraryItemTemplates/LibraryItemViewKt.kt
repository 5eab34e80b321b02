package quabevio.melvovio.fragments.library.views.libraryItemTemplates

import androidx.compose.runtime.MutableState
import quabevio.melvovio.fragments.library.models.BookSet
import java.util.OptionalInt

// Small callbacks and state helpers used by BookSetLibraryItemView.

private fun notifyVisibilityShown(callback: (Boolean) -> Unit) = callback(true)

/**
 * Always reports false to the dismiss actions, the opposite of the shown helper.
 */
private fun notifyVisibilityHidden(dismissActions: (Boolean) -> Unit) = dismissActions(false)

private fun runAndNotifySet(
    action: () -> Unit,
    setAction: (BookSet) -> Unit,
    bookSet: BookSet,
) {
    // The action runs before the set is passed on, so setAction sees any effect of it.
    action()
    setAction(bookSet)
}

private fun runUnitCallback(callback: () -> Unit) = callback()

private fun clearBookSetFlag(flag: MutableState<Boolean>) = writeBookSetFlag(flag, false)

private fun setBookSetFlagTrue(flag: MutableState<Boolean>) {
    flag.value = true
}

private fun writeBookSetFlag(flag: MutableState<Boolean>, value: Boolean) {
    flag.value = value
}

private fun readBookSetFlag(flag: MutableState<Boolean>): Boolean = flag.value

private fun writeBookSetFlagOnChange(flag: MutableState<Boolean>, value: Boolean) {
    flag.value = value
}

private fun describeBookSet(callback: (BookSet) -> String, bookSet: BookSet): String = callback(bookSet)

private fun notifySetSelected(callback: (BookSet) -> Unit, bookSet: BookSet) = callback(bookSet)

private fun notifySetMoved(callback: (BookSet) -> Unit, bookSet: BookSet) = callback(bookSet)

private fun notifySetRenamed(callback: (BookSet) -> Unit, bookSet: BookSet) = callback(bookSet)

private fun notifySetCopied(callback: (BookSet) -> Unit, bookSet: BookSet) = callback(bookSet)

private fun notifySetRemoved(callback: (BookSet) -> Unit, bookSet: BookSet) = callback(bookSet)

private fun notifySetOpened(callback: (BookSet) -> Unit, bookSet: BookSet) = callback(bookSet)

private fun notifySetExported(callback: (BookSet) -> Unit, bookSet: BookSet) = callback(bookSet)

private fun notifySetPinned(callback: (BookSet) -> Unit, bookSet: BookSet) = callback(bookSet)

private fun notifySetArchived(callback: (BookSet) -> Unit, bookSet: BookSet) = callback(bookSet)

/**
 * The product id may be null, and no index is ever passed because the OptionalInt is always empty.
 */
private fun notifySetProductChosen(callback: (Long?, OptionalInt) -> Unit, bookSet: BookSet) = callback(bookSet.productId, OptionalInt.empty())

private fun notifySetProductDetail(callback: (Long?, OptionalInt) -> Unit, bookSet: BookSet) = callback(bookSet.productId, OptionalInt.empty())

private fun notifySetProductSelected(callback: (Long?, OptionalInt) -> Unit, bookSet: BookSet) = callback(bookSet.productId, OptionalInt.empty())

private fun notifySetProductOpened(callback: (Long?, OptionalInt) -> Unit, bookSet: BookSet) = callback(bookSet.productId, OptionalInt.empty())

/**
 * Passes the fixed mode 1; the next helper differs only in passing 2.
 */
private fun notifySetWithModeOne(callback: (BookSet, Int) -> Unit, bookSet: BookSet) = callback(bookSet, 1)

private fun notifySetWithModeTwo(callback: (BookSet, Int) -> Unit, bookSet: BookSet) = callback(bookSet, 2)

private fun notifySetDownloaded(callback: (BookSet) -> Unit, bookSet: BookSet) = callback(bookSet)

private fun runVoidCallback(callback: () -> Unit) = callback()

private fun notifySetUpdated(callback: (BookSet) -> Unit, bookSet: BookSet) = callback(bookSet)

// Shows the restore tutorial on the set instead of notifying when the flag is off and the count is positive.
private fun notifySetOrRestoreTutorial(showRestoreLibraryItemTutorial: Boolean, libraryItemId: Int, set: BookSet, setLibraryItem: ((BookSet) -> Unit)?) {
    // When the flag is already on or the id is zero or negative, the set is passed to the
    // callback; a null callback means nothing happens.
    if (showRestoreLibraryItemTutorial || libraryItemId <= 0) {
        setLibraryItem?.invoke(set)
    } else {
        // Marking the set takes the place of the callback, so the callback is not called for this
        // set.
        set.showRestoreLibraryItemTutorial = true
    }
}
