package unnamed;

import core.otFoundation.exception.otArgumentNullException;

/**
 * Adapts a DocumentProduct to Spine. The spine id is the product's object id, the document type and
 * title are the product's. A null product is rejected.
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
    public final int getDocumentType() {
        return this.document.getDocumentType();
    }

    @Override
    public final String getTitle() {
        return this.document.GetTitle();
    }
}
