/*
 * Declares a library item's identifier, media type, href and media-type check.
 */
package unnamed;

public interface ResourceItem extends LibraryItem {
    String GetIdentifier();

    String GetMediaType();

    boolean isSupportedMediaType(String mediaType);

    String getHref();
}
