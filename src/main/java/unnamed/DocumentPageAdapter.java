package unnamed;

import core.otFoundation.exception.otArgumentNullException;

/**
 * Adapts a DocumentProduct to Spine. The spine id is the product's object id and the index is its
 * document type. A null product is rejected.
 */
public final class DocumentPageAdapter extends OTBaseObject implements Spine {
    public final DocumentProduct document;

    public DocumentPageAdapter(DocumentProduct documentProduct) {
        if (documentProduct != null) {
            this.document = documentProduct;
            return;
        }
        throw new otArgumentNullException("document");
    }

    @Override
    public final long getSpineId() {
        return this.document.GetObjectId();
    }

    @Override
    public final int getIndex() {
        return this.document.getDocumentType();
    }

    @Override
    public final String getName3() {
        return this.document.GetTitle();
    }
}
