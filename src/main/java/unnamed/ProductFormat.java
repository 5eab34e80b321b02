package unnamed;

/** The kinds of content a product holds, as its resource types name them. */
public final class ProductFormat extends OTBaseObject {
    private final ProductContext content;

    public ProductFormat(ProductContext content) {
        this.content = content;
    }

    public boolean hasBibles() {
        return content.hasFlag("bible");
    }

    public boolean hasCommentaries() {
        return content.hasFlag("commentary");
    }

    public boolean hasEntities() {
        return content.hasFlag("entities");
    }
}
