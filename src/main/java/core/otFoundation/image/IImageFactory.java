package core.otFoundation.image;

/**
 * Makes the platform's otImage from encoded image bytes (JPG or PNG). The app supplies it through
 * the object graph.
 */
public interface IImageFactory {
    otImage Create(byte[] data, int length);

    /** The named image: a bundled picture, an asset or a file among the downloaded documents. */
    otImage Create(String name);

    /** A blank image to draw on; the image given for reuse (or null) is given up. */
    otImage Create(int width, int height, otImage reuse);
}
