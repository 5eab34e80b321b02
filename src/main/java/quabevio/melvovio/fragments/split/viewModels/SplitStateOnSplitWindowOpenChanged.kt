/*
 * Fixes an open flag and a nullable source at construction, then writes both through the view
 * model's repository when invoked.
 */
package quabevio.melvovio.fragments.split.viewModels

internal class SplitStateOnSplitWindowOpenChanged(private val viewModel: SplitWindowViewModel, private val isOpen: Boolean, private val source: String?) {
  suspend fun invoke() {
    this.viewModel.repo.updateSplitWindowOpen(this.isOpen, this.source)
  }
}
