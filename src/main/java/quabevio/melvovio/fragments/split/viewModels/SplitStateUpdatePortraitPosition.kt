/*
 * Holds a portrait position fixed at construction; its suspend invoke stores it via
 * repo.updateLastPositionPortrait.
 */
package quabevio.melvovio.fragments.split.viewModels

internal class SplitStateUpdatePortraitPosition(private val viewModel: SplitWindowViewModel, private val newPosition: Float) {
  suspend fun invoke() {
    this.viewModel.repo.updateLastPositionPortrait(this.newPosition)
  }
}
