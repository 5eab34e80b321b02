/*
 * Zero-argument callback that calls SplitWindowViewModel.checkIfUserWasReadingLastAndNavigateIfSo
 * when invoked.
 */
package quabevio.melvovio.fragments.split.viewModels

internal class SplitStateCheckIfUserWasReading(private val viewModel: SplitWindowViewModel) : () -> Unit {
  override fun invoke() {
    this.viewModel.checkIfUserWasReadingLastAndNavigateIfSo()
  }
}
