/*
 * Zero-argument callback that calls SplitWindowViewModel.onParallelLoaded when invoked.
 */
package quabevio.melvovio.fragments.split.viewModels

internal class SplitStateParallelLoaded(private val viewModel: SplitWindowViewModel) : () -> Unit {
  override fun invoke() {
    this.viewModel.onParallelLoaded()
  }
}
