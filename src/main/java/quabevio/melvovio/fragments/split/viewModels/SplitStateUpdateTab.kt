/*
 * Captures a SplitWindowTabsEnum at construction; when its suspend invoke runs in a coroutine, it
 * saves that tab through the view model's repository.
 */
package quabevio.melvovio.fragments.split.viewModels

import quabevio.melvovio.fragments.split.models.SplitWindowTabsEnum

internal class SplitStateUpdateTab(private val viewModel: SplitWindowViewModel, private val tab: SplitWindowTabsEnum) {
  suspend fun invoke() {
    this.viewModel.repo.updateSplitWindowTab(this.tab)
  }
}
