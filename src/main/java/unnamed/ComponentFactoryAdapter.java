package unnamed;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.crashlytics.CrashlyticsRegistrar;

/**
 * Adapts several factory targets to a single ComponentFactory. Variants 0, 1 and 2 are the
 * factories Component.of/intoSet make for a fixed value: they return the target itself.
 */
public final class ComponentFactoryAdapter implements ComponentFactory {
    public final int variant;
    public final Object target;

    public ComponentFactoryAdapter(final Object target, final int variant) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final Object create(final ComponentContainer componentContainer) {
        switch (this.variant) {
            case 2: {
                return this.target;
            }
            case 1: {
                return this.target;
            }
            case 0: {
                return this.target;
            }
            // Any other variant requires the target to be a CrashlyticsRegistrar, or the cast
            // throws.
            default: {
                return CrashlyticsRegistrar.a((CrashlyticsRegistrar)this.target, componentContainer);
            }
        }
    }
}
