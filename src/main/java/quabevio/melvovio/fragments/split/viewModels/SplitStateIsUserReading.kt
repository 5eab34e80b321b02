/*
 * Callback taking a Boolean and passing it unchanged to SplitWindowViewModel.isUserReading.
 */
package quabevio.melvovio.fragments.split.viewModels

internal class SplitStateIsUserReading(private val viewModel: SplitWindowViewModel) : (Boolean) -> Unit {
  override fun invoke(isReading: Boolean) {
    this.viewModel.isUserReading(isReading)
  }
}
