package quabevio.melvovio.interfaces;

/**
 * Takes the volume keys while a fragment host has one set; the answer tells the host whether the
 * key was consumed.
 */
public interface VolumeHandler {

    boolean handleVolumeUp();

    boolean handleVolumeDown();
}
