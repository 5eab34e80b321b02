package unnamed;

/**
 * The access state of one document under the name the library loaders use: getType() is
 * LibraryItemAccess's state (1 owned, 2 held through a licence only, 0 neither).
 */
public class DocumentAccess extends LibraryItemAccess {

    public DocumentAccess(DocumentProduct document) {
        super(document);
    }

    public int getType() {
        return getAccessState();
    }
}
