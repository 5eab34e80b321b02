/*
 * Resource item whose identifier, href and media type are fixed at construction.
 * isSupportedMediaType checks the given type against the tags set, which the constructor creates
 * empty.
 */
package unnamed;

public final class TaggedMediaItem extends OTBaseObject implements ResourceItem {
    public final String identifier;
    public final JsonSet tags;
    public final String mediaType;
    public final String name;

    /**
     * The href argument is stored in name and returned by getHref.
     */
    public TaggedMediaItem(String identifier, String href, String mediaType) {
        this.tags = new JsonSet(new String[0]);
        this.identifier = identifier;
        this.name = href;
        this.mediaType = mediaType;
    }

    @Override
    public final String GetIdentifier() {
        return this.identifier;
    }

    @Override
    public final String GetMediaType() {
        return this.mediaType;
    }

    @Override
    public final boolean isSupportedMediaType(String type) {
        return this.tags.items.contains(type);
    }

    @Override
    public final String getHref() {
        return this.name;
    }
}
