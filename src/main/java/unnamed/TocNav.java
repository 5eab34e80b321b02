package unnamed;

/**
 * One level of a document's table of contents as the verse chooser lists it: the entries under a
 * table-of-contents node (the document's TableOfContents at the top), each with its title, the
 * place it opens and whether it has entries of its own.
 */
public class TocNav extends OTBaseObject {
    private final LocatedTitledItem node;
    private ObjectArray entries;

    public TocNav(LocatedTitledItem node) {
        this.node = node;
    }

    /** The entries of this level, read from the node once. */
    private ObjectArray entries() {
        if (entries == null) {
            entries = node.getSummary();
        }
        return entries;
    }

    private LocatedTitledItem entry(int index) {
        return (LocatedTitledItem) entries().get(index);
    }

    public int size() {
        return entries().Length();
    }

    public TextString getTitle(int index) {
        return TextString.fromString(entry(index).GetTitle());
    }

    /** Where the entry opens; null when it is no book location (a page index, for one). */
    public BookLocation getLocation(int index) {
        return OTBaseObject.asType(entry(index).GetLocation(), BookLocation.class);
    }

    /** True when the entry has entries under it (hasContent is true for a leaf). */
    public boolean hasChildren(int index) {
        return !entry(index).hasContent();
    }

    public TocNav getChild(int index) {
        return new TocNav(entry(index));
    }
}
