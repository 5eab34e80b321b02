package quabevio.melvovio.fragments.split.events

/**
 * The reader of the split window with this id asks the split window's tabs to go back to their
 * first screen.
 */
class PopToRootForSplitWebViewTab(val windowId: Int) : PopToRootEvent()
