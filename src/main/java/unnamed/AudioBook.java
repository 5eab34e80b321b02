package unnamed;

/**
 * An audio book the player's screens hold (the player state's book).
 */
public interface AudioBook extends IAudioBook {
}
