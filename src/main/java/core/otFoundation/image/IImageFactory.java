package core.otFoundation.image;

/**
 * Makes the platform's otImage from encoded image bytes (JPG or PNG). The app supplies it through
 * the object graph.
 */
public interface IImageFactory {
    otImage Create(byte[] data, int length);
}
