/*
 * Callback that receives a Nav3Controller and passes it unchanged to
 * SplitWindowViewModel.setParallelNavController, doing nothing else.
 */
package quabevio.melvovio.fragments.split.viewModels

import quabevio.melvovio.common.navigation.Nav3Controller

internal class SplitStateSetParallelNavController(private val viewModel: SplitWindowViewModel) : (Nav3Controller) -> Unit {
  override fun invoke(navController: Nav3Controller) {
    this.viewModel.setParallelNavController(navController)
  }
}
