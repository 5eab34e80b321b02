/*
 * Holds a landscape position fixed at construction; its suspend invoke stores it via
 * repo.updateLastPositionLandscape.
 */
package quabevio.melvovio.fragments.split.viewModels

internal class SplitStateUpdateLandscapePosition(private val viewModel: SplitWindowViewModel, private val newPosition: Float) {
  suspend fun invoke() {
    this.viewModel.repo.updateLastPositionLandscape(this.newPosition)
  }
}
