/*
 * Supplier that reads a fling velocity from the stored ViewConfiguration on every get call and
 * boxes it as an Integer.
 */
package unnamed;

import android.view.ViewConfiguration;

import androidx.core.util.Supplier;

public final class FlingVelocitySupplier implements Supplier {
    public final int switching_field;
    public final ViewConfiguration configuration;

    public FlingVelocitySupplier(ViewConfiguration viewConfiguration, int switchingField) {
        this.switching_field = switchingField;
        this.configuration = viewConfiguration;
    }

    @Override
    public final Object get() {
        // 0 yields the scaled maximum fling velocity and any other value the scaled minimum, so
        // only exactly 0 gives the maximum.
        switch (this.switching_field) {
            case 0:
                return Integer.valueOf(this.configuration.getScaledMaximumFlingVelocity());
            default:
                return Integer.valueOf(this.configuration.getScaledMinimumFlingVelocity());
        }
    }
}
