package unnamed;

/**
 * An audio book the player's screens hold (the player state's book).
 */
public interface AudioBook extends IAudioBook {
    /** The cover art (large or small), null when the book has none. */
    BookCoverImage getArtwork(boolean large);

    java.util.List<Nameable> getAuthors();

    java.util.List<Nameable> getNarrators();
}
