package unnamed;

/**
 * The base of the related-content classes of content (RCContentLocationClass): engine objects
 * known by an identifier, with titles and an icon of their own.
 */
public abstract class ContentBase extends OTBaseObject {
}
