/*
 * Forwards a spatialization behavior value to an AudioAttributes.Builder through a static call.
 */
package unnamed;

import android.media.AudioAttributes;

public abstract class AudioAttributesHelper {

    public static void applySpatializationBehavior(AudioAttributes.Builder builder, int i) {
        builder.setSpatializationBehavior(i);
    }
}
