package unnamed

import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Ref

/**
 * caseIndex 0 calls setRefAndCloseLibrary. Every other value calls closeLibraryAfterStudyOpen with
 * the same ref, view model and Boolean.
 */
class LibraryFilterFunction(
    private val flagRef: Ref.BooleanRef,
    private val viewModel: LibraryViewModel,
    private val caseIndex: Int
) : Function1<Boolean, Any?> {
    override fun invoke(value: Boolean): Any? {
        return when (caseIndex) {
            0 -> LibraryViewModel.setRefAndCloseLibrary(flagRef, viewModel, value)
            else -> LibraryViewModel.closeLibraryAfterStudyOpen(flagRef, viewModel, value)
        }
    }
}
