/*
 * Adapts one of two FlowLayoutOverflowState helpers to a Kotlin Function1, binding a state and a
 * measure policy so that callers pass only the Placeable.
 */
package unnamed;

import androidx.compose.foundation.layout.FlowLayoutOverflowState;
import androidx.compose.foundation.layout.FlowLineMeasurePolicy;
import androidx.compose.ui.layout.Placeable;

import kotlin.jvm.functions.Function1;

public final class FlowOverflowInvoker2 implements Function1
{
  public final int switchIndex;
  public final FlowLayoutOverflowState state;
  public final FlowLineMeasurePolicy policy;

  public FlowOverflowInvoker2(FlowLayoutOverflowState state, FlowLineMeasurePolicy policy, int switchIndex)
  {
    this.switchIndex = switchIndex;
    this.state = state;
    this.policy = policy;
  }

  @Override
  public final Object invoke(Object object)
  {
    // Index 0 selects a and any other index selects b; the argument must be a Placeable or the
    // cast throws.
    switch(this.switchIndex)
    {
      case 0:
        return FlowLayoutOverflowState.a(this.state, this.policy, (Placeable)object);
      default:
        return FlowLayoutOverflowState.b(this.state, this.policy, (Placeable)object);
    }
  }
}
