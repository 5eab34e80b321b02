package unnamed;

/**
 * An installed audio book product (ProductModel): cover art and whether it is an audio Bible.
 */
public interface AudioBookProduct extends AudioBook {
    BookCoverImage getCoverImage(boolean large);

    default BookCoverImage getCoverArt(boolean large) {
        return getCoverImage(large);
    }

    boolean isBibleResourceType();

    default boolean isBible() {
        return isBibleResourceType();
    }
}
