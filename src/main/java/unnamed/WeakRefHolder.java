/*
 * Holds an object only weakly, so the holder alone never keeps it alive.
 */
package unnamed;

import java.lang.ref.WeakReference;

public final class WeakRefHolder extends OTBaseObject {

    public final WeakReference target;

    public WeakRefHolder(Object obj) {
        this.target = new WeakReference(obj);
    }
}
