/*
 * Adapts five owners to SavedStateRegistry.SavedStateProvider by selector: 0 for a
 * ComponentActivity, 1 for a SaveableStateRegistry, 2 for a FragmentActivity, 3 for a
 * FragmentManager, and any other value for a SavedStateHandleImpl. saveState casts the owner to
 * the type its selector expects and returns the Bundle from the matching static method.
 */
package unnamed;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.compose.runtime.saveable.SaveableStateRegistry;
import androidx.compose.ui.platform.DisposableSaveableStateRegistry_androidKt;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.internal.SavedStateHandleImpl;
import androidx.savedstate.SavedStateRegistry;

public final class SavedStateProviderAction implements SavedStateRegistry.SavedStateProvider {
    public final int selector;
    /**
     * Object-typed so one class fits all five owners; a wrong type surfaces as ClassCastException
     * when the state is saved, not at construction.
     */
    public final Object owner;

    public SavedStateProviderAction(Object owner, int selector) {
        this.selector = selector;
        this.owner = owner;
    }

    @Override
    public final Bundle saveState() {
        int selector = this.selector;
        Object owner = this.owner;
        switch (selector) {
            case 0:
                return ComponentActivity.F0((ComponentActivity) owner);
            case 1:
                return DisposableSaveableStateRegistry_androidKt.a((SaveableStateRegistry) owner);
            case 2:
                return FragmentActivity.Q0((FragmentActivity) owner);
            case 3:
                return FragmentManager.b((FragmentManager) owner);
            default:
                return SavedStateHandleImpl.a((SavedStateHandleImpl) owner);
        }
    }
}
