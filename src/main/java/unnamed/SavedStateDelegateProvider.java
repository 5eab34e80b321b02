/*
 * Supplies a property delegate backed by a SavedStateHandle: provideDelegate passes the handle,
 * saver, initializer, owning object and property to one of two SavedStateHandleSaverKt functions.
 */
package unnamed;

import androidx.compose.runtime.saveable.Saver;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.viewmodel.compose.SavedStateHandleSaverKt;

import kotlin.jvm.functions.Function0;
import kotlin.properties.PropertyDelegateProvider;
import kotlin.reflect.KProperty;

// Lambda holder; kind selects which saved-state delegate is provided
public final class SavedStateDelegateProvider implements PropertyDelegateProvider {
    /**
     * 0 selects the c function and any other value the b function; both get identical arguments.
     */
    public final int kind;
    public final SavedStateHandle savedStateHandle;
    public final Saver saver;
    public final Function0 initializer;

    public SavedStateDelegateProvider(SavedStateHandle savedStateHandle, Saver saver, Function0 initializer, int kind) {
        super();
        this.kind = kind;
        this.savedStateHandle = savedStateHandle;
        this.saver = saver;
        this.initializer = initializer;
    }

    @Override
    public final Object provideDelegate(Object thisRef, KProperty property) {
        switch (this.kind) {
            case 0: {
                var saver = this.saver;
                var initializer = this.initializer;
                return SavedStateHandleSaverKt.c(this.savedStateHandle, saver, initializer, thisRef, property);
            }
            default: {
                var saver = this.saver;
                var initializer = this.initializer;
                return SavedStateHandleSaverKt.b(this.savedStateHandle, saver, initializer, thisRef, property);
            }
        }
    }
}
