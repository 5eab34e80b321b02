/*
 * Adapts two view-model callbacks to one Kotlin one-argument function. The kind fixed at
 * construction decides how the argument is read: as an Integer index for onIndexChanged, or as a
 * FAB state for onFabStateChanged.
 */
package unnamed;

import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationsFABStatesEnum;
import quabevio.melvovio.fragments.annotations.viewModels.AnnotationsOverviewViewModel;

import kotlin.jvm.functions.Function1;

public final class AnnotationsOverviewFunction implements Function1 {
  public AnnotationsOverviewFunction(AnnotationsOverviewViewModel viewModel, int kind) {
    this.kind = kind;
    this.viewModel = viewModel;
  }

  @Override
  public final Object invoke(Object p1) {
    switch (this.kind) {
      case 0: {
        Integer it = (Integer) p1;
        return AnnotationsOverviewViewModel.onIndexChanged(this.viewModel, it.intValue());
      }
    }
    // Every kind other than 0 falls through to here, so the argument is cast to
    // AnnotationsFABStatesEnum and must be one.
    AnnotationsFABStatesEnum it = (AnnotationsFABStatesEnum) p1;
    return AnnotationsOverviewViewModel.onFabStateChanged(this.viewModel, it);
  }

  public final int kind;
  public final AnnotationsOverviewViewModel viewModel;
}
