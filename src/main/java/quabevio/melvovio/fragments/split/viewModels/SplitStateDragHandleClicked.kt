/*
 * Zero-argument callback that forwards a click to SplitWindowViewModel.onDragHandleClicked.
 */
package quabevio.melvovio.fragments.split.viewModels

internal class SplitStateDragHandleClicked(private val viewModel: SplitWindowViewModel) : () -> Unit {
  override fun invoke() {
    this.viewModel.onDragHandleClicked()
  }
}
