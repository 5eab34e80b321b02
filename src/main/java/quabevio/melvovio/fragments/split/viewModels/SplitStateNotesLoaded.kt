/*
 * Zero-argument callback that calls SplitWindowViewModel.onNotesLoaded when invoked.
 */
package quabevio.melvovio.fragments.split.viewModels

internal class SplitStateNotesLoaded(private val viewModel: SplitWindowViewModel) : () -> Unit {
  override fun invoke() {
    this.viewModel.onNotesLoaded()
  }
}
