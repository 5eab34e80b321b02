package unnamed;

/**
 * What kind of structure a document's content has, as the chooser picks its view from it: chapters
 * (verse data), verse navigation (verse data that is in force), sections (a table of contents) and
 * plain text (an e-text product, not audio or video).
 */
public final class DocumentType extends OTBaseObject {
    private final DocumentProduct document;
    private final ProductContext content;

    public DocumentType(DocumentProduct document) {
        this.document = document;
        this.content = document.getProductContext();
    }

    /** The verse data the document is navigated by, or null without any. */
    public VerseLocationStore getNavigation() {
        return content == null ? null : content.getVerseInfo();
    }

    public boolean isVerseNavigable() {
        return content != null && content.HasVerseData();
    }

    public boolean hasChapters() {
        return getNavigation() != null;
    }

    public boolean hasSections() {
        return content != null && !content.hasNoToc();
    }

    /** Document type 1 is an e-text (ProductInfo's product types: 1 etext, 2 audio, 7 video). */
    public boolean isPlainText() {
        return document.getDocumentType() == 1;
    }
}
