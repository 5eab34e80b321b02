/*
 * Captures a target and an int and, when run() is called, passes both to one of two static methods
 * chosen by a selector. Any selector other than 0 takes the SideSheetBehavior path.
 */
package unnamed;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class DeferredCallback implements Runnable {
    // Selects which deferred call run() makes.
    public final int switching_field;
    public final Object target;
    public final int value;

    /**
     * The target must match the selector: a FontCallback for 0 and a SideSheetBehavior otherwise,
     * or run() throws ClassCastException.
     */
    public DeferredCallback(Object target, int value, int switchingField) {
        this.switching_field = switchingField;
        this.target = target;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.switching_field) {
            case 0:
                ResourcesCompat.FontCallback.b((ResourcesCompat.FontCallback) this.target, this.value);
                return;
            default:
                SideSheetBehavior.b((SideSheetBehavior) this.target, this.value);
                return;
        }
    }
}
