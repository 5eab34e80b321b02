package unnamed

import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel

import kotlin.jvm.internal.Ref

/**
 * Both cases are the study Bible's notes-open step (notes in the main window for caseIndex 0, in
 * the split window otherwise): setRefAndCloseLibrary with the same ref and Boolean.
 */
class LibraryFilterFunction(
    private val flagRef: Ref.BooleanRef,
    private val viewModel: LibraryViewModel,
    private val caseIndex: Int
) : Function1<Boolean, Any?> {
    override fun invoke(value: Boolean): Any? {
        return when (caseIndex) {
            0 -> viewModel.setRefAndCloseLibrary(flagRef, value)
            else -> viewModel.setRefAndCloseLibrary(flagRef, value)
        }
    }
}
