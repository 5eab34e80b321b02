/*
 * Wraps one of two top-bar actions of the split parallel screen as a no-argument Kotlin function.
 * Kind 0 runs the primary action and every other kind runs the secondary one, both against the
 * captured view model.
 */
package unnamed;

import quabevio.melvovio.fragments.library.viewModels.LibrarySplitViewModel;
import quabevio.melvovio.fragments.library.views.librarySplitScreens.SplitParallelTopBarKt;

import kotlin.jvm.functions.Function0;

public final class SplitParallelTopBarSupplier implements Function0 {
  public SplitParallelTopBarSupplier(LibrarySplitViewModel viewModel, int kind) {
    this.kind = kind;
    this.viewModel = viewModel;
  }

  @Override
  public final Object invoke() {
    switch (this.kind) {
      case 0: {
        return SplitParallelTopBarKt.onPrimaryAction(this.viewModel);
      }
    }
    return SplitParallelTopBarKt.onSecondaryAction(this.viewModel);
  }

  public final int kind;
  public final LibrarySplitViewModel viewModel;
}
