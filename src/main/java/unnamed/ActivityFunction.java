/*
 * Wraps five static ComponentActivity methods as one no-argument Kotlin function. The variant
 * fixed at construction picks which method invoke calls with the stored activity, and invoke
 * returns that method's result.
 */
package unnamed;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;

public final class ActivityFunction implements Function0 {
    public final int variant;
    public final ComponentActivity activity;

    public ActivityFunction(ComponentActivity componentActivity, int n) {
        this.variant = n;
        this.activity = componentActivity;
    }

    @Override
    public final Object invoke() {
        // Case 0 is empty and falls out of the switch to M0 below. 1 goes to H0, 2 to J0, 3 to E0,
        // and any other value, negative included, to D0.
        switch (this.variant) {
            default: {
                return ComponentActivity.D0(this.activity);
            }
            case 3: {
                return ComponentActivity.E0(this.activity);
            }
            case 2: {
                return ComponentActivity.J0(this.activity);
            }
            case 1: {
                return ComponentActivity.H0(this.activity);
            }
            case 0: 
        }
        return ComponentActivity.M0(this.activity);
    }
}
