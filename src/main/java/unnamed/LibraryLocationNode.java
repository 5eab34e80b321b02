/*
 * Titled library node holding a product id, a title, a lookup key and its child sections. A null
 * section list is replaced by an empty one at construction. Its location is resolved on demand by
 * passing the key through the product's book, found in the library singleton.
 */
package unnamed;

import core.otBook.library.otLibrary;
import core.otFoundation.exception.otException;

public class LibraryLocationNode extends OTBaseObject implements LocatedTitledItem {
    public ObjectArray sections;
    public final String title;
    public final String key;
    public final long productId;

    public LibraryLocationNode(long productId, String title, String key, ObjectArray sections) {
        this.productId = productId;
        this.title = title;
        this.key = key;
        this.sections = sections;
        if (sections == null) {
            this.sections = new ObjectArray(LocatedTitledItem.class, 0);
        }
    }

    public ObjectList GetParent() {
        return null;
    }

    public boolean IsLocked() {
        return false;
    }

    @Override
    public final long getId() {
        // Returns the number of child sections as the id; three sections give 3.
        return this.sections.length;
    }

    @Override
    public final Location2 GetLocation() {
        String str = this.key;
        // No key, or no purchase record for the product, gives a null location.
        if (str == null) {
            return null;
        }
        otLibrary library = otLibrary.getInstance();
        long j = this.productId;
        ProductContext purchaseInfo = library.getPurchaseInfo(j);
        if (purchaseInfo == null) {
            return null;
        }
        return Hyperlink.resolveLocation(new TextString(purchaseInfo.getBook().resolveName(str)), j);
    }

    @Override
    public final String GetTitle() {
        return this.title;
    }

    @Override
    public final ObjectArray getSummary() {
        return this.sections;
    }

    @Override
    public final boolean hasContent() {
        throw new otException("TODO");
    }
}
