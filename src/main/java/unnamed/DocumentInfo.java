package unnamed;

/** A document's name as the chooser and the related-content settings show it. */
public final class DocumentInfo extends OTBaseObject {
    private final String name;

    public DocumentInfo(DocumentProduct document) {
        this.name = document.GetTitle();
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
