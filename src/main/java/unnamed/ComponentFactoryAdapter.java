package unnamed;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.crashlytics.CrashlyticsRegistrar;

/**
 * Adapts several factory targets to a single ComponentFactory. Variants 0, 1 and 2 call c, b and a
 * respectively.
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
                return Component.a(this.target, componentContainer);
            }
            case 1: {
                return Component.b(this.target, componentContainer);
            }
            case 0: {
                return Component.c(this.target, componentContainer);
            }
            // Any other variant requires the target to be a CrashlyticsRegistrar, or the cast
            // throws.
            default: {
                return CrashlyticsRegistrar.a((CrashlyticsRegistrar)this.target, componentContainer);
            }
        }
    }
}
