/*
 * Supplies the measure lambda for a ruler-aligned layout as a Function3 of measure scope,
 * measurable and constraints. Kind 0 sends those to the row policy and every other kind to the
 * column policy, both with the same captured RectRulers.
 */
package unnamed;

import androidx.compose.foundation.layout.RulerAlignmentKt;
import androidx.compose.ui.layout.Measurable;
import androidx.compose.ui.layout.MeasureScope;
import androidx.compose.ui.layout.RectRulers;
import androidx.compose.ui.unit.Constraints;

import kotlin.jvm.functions.Function3;

public final class RulerAlignmentFunction implements Function3 {
  public RulerAlignmentFunction(RectRulers rulers, int kind) {
    this.kind = kind;
    this.rulers = rulers;
  }

  @Override
  public final Object invoke(Object p1, Object p2, Object p3) {
    switch (this.kind) {
      case 0: {
        MeasureScope $this$rulerRowMeasurePolicy = (MeasureScope) p1;
        Measurable measurable = (Measurable) p2;
        Constraints constraints = (Constraints) p3;
        return RulerAlignmentKt.a(this.rulers, $this$rulerRowMeasurePolicy, measurable, constraints);
      }
    }
    // Every kind except 0 measures as a column, so an unexpected kind still produces a column
    // measurement rather than failing.
    MeasureScope $this$rulerColumnMeasurePolicy = (MeasureScope) p1;
    Measurable measurable = (Measurable) p2;
    Constraints constraints = (Constraints) p3;
    return RulerAlignmentKt.f(this.rulers, $this$rulerColumnMeasurePolicy, measurable, constraints);
  }

  public final int kind;
  public final RectRulers rulers;
}
