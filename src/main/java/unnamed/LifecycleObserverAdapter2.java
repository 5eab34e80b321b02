/*
 * One LifecycleEventObserver class serves five kinds of target, picked by classId. For ids 0, 2
 * and 3 it hands the target, source and event to a static method on the target's class. Id 1
 * copies each event's target state into a MutableStateFlow. Any other id treats the target as an
 * AbstractComposeView and disposes its composition when the lifecycle is destroyed.
 */
package unnamed;

import androidx.compose.ui.platform.AbstractComposeView;
import androidx.compose.ui.platform.ViewCompositionStrategy_androidKt;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.navigation.NavController;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.savedstate.internal.SavedStateRegistryImpl;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class LifecycleObserverAdapter2 implements LifecycleEventObserver {
    public final Object target;
    public final int classId;

    public LifecycleObserverAdapter2(Object target, int classId) {
        this.classId = classId;
        this.target = target;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        int i = classId;
        // The target's runtime type must match what the classId's branch casts to, or a
        // ClassCastException is thrown on the first event.
        Object obj = this.target;
        switch (i) {
            case 0:
                FragmentNavigator.b((FragmentNavigator) obj, source, event);
                return;
            case 1:
                // Lifecycle.currentStateFlow's observer: the flow follows each event's target state.
                ((MutableStateFlow) obj).setValue(event.getTargetState());
                return;
            case 2:
                NavController.a((NavController) obj, source, event);
                return;
            case 3:
                SavedStateRegistryImpl.a((SavedStateRegistryImpl) obj, source, event);
                return;
            default:
                // Every other event is ignored, so the composition is kept through stop and start
                // and is released only on ON_DESTROY.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    ((AbstractComposeView) obj).disposeComposition();
                }
                return;
        }
    }
}
