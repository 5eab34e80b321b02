/*
 * Builds related-content result sections for a search suggestion against one library product.
 * GetSections returns no sections when the product has no purchase information. Otherwise it adds
 * a verse section when the product is a Bible and the text parses as a verse the product contains.
 * It then always adds a search section scoped to either the product's component products or the
 * product itself.
 */
package unnamed;

import core.otBook.library.otLibrary;
import core.otBook.location.otVerseLocation;
import core.otRelatedContent.items.IRCItem;
import core.otRelatedContent.query.IRCQuery;
import core.otRelatedContent.results.IRCSection;
import core.otRelatedContent.results.RCItemsSection;

import java.util.ArrayList;

public final class SuggestionQuery extends OTBaseObject implements IRCQuery {
    public Object lock;
    public String searchText;
    public long libraryId;
    public otLibrary library;

    @Override
    public final String GetItemIdentifier() {
        // The identifier comes only from the search text, so two queries with the same text share
        // it whatever their library.
        return StringHelper.concatStrings("otSearchSuggestionQuery_", this.searchText);
    }

    @Override
    public final String GetTitle() {
        return this.searchText;
    }

    @Override
    public final String GetSubtitle() {
        return "";
    }

    @Override
    public final ObjectArray GetSections(CancellationToken cancelToken) {
        ProductContext product = this.library.getPurchaseInfo(this.libraryId);
        int i = 0;
        if (product == null) {
            return new ObjectArray(IRCSection.class, 0);
        }
        String query;
        // The text is copied under lock, and the rest of the method uses this copy rather than the
        // field.
        synchronized(this.lock) {
            query = this.searchText;
        }

        ItemList sections = new ItemList(IRCSection.class);
        DocumentProduct document = this.library.getDocument(this.libraryId);
        if (document != null && document.isBible()) {
            VerseLocationStore verseDB = product.getVerseInfo();
            otVerseLocation verseLoc = new otVerseLocation();
            if (verseLoc.parseReference(new MutableOTString(query), false) && verseDB != null && verseDB.hasVerseLocation(verseLoc)) {
                SearchVerseItem item = new SearchVerseItem();
                item.verseLocation = verseLoc;
                sections.add(new RCItemsSection(null, new IRCItem[]{item}));
            }
        }

        // A collection product scopes the search to every component_product_id it lists. A product
        // with no collection entry is searched by its own id alone.
        ProductComponentList componentList = (ProductComponentList)this.library.getCollectionMap().get(this.libraryId);
        ManifestLoader scope;
        if (componentList != null) {
            ItemList productIds = new ItemList(Long.class);
            ArrayList components = componentList.componentList.items;
            int size = components.size();
            while (i < size) {
                Object component = components.get(i);
                i++;
                productIds.add(((CollectionComponent) component).getInt64AtColumnNamed("component_product_id"));
            }
            scope = new ManifestLoader(this.library, productIds.toTypedArray());
        } else {
            Long[] ids = {this.libraryId};
            ObjectArray idArray = new ObjectArray(Long.class, ids, 1, false);
            scope = new ManifestLoader(this.library, idArray);
        }

        SearchSection section = new SearchSection(null, null);
        section.query = query;
        section.libraryIds = scope;
        sections.add(section);
        return sections.toTypedArray();
    }
}
