/*
 * Runs a search query over one library product and groups the hits into result sections.
 * GetSectionsForBook searches a product's main passage index while holding the lock and stores the
 * result per product id, so later calls reuse it. For a collection, GetSections makes one section
 * per component that has hits. For a single product, it splits the hit list into sections wherever
 * consecutive hits fall in different books. Cancellation is checked between components and between
 * sections.
 */
package unnamed;

import core.otBook.library.otLibrary;
import core.otBook.location.otVerseLocation;
import core.otRelatedContent.query.IRCQuery;
import core.otRelatedContent.results.IRCSection;

import java.util.ArrayList;
import java.util.Iterator;

public final class BookSearchNode extends OTBaseObject implements IRCQuery {
    /**
     * Guards the result cache; GetSectionsForBook holds it for the whole lookup, including the
     * search itself.
     */
    public Object lock;
    public otLibrary library;
    public long productId;
    public SearchScope query;
    public LazyValue titleCache;
    public KeyedStore cache;

    public final SearchResult GetSectionsForBook(long j) {
        SearchResult searchResult;
        synchronized (this.lock) {
            KeyedStore keyedStore = this.cache;
            // Checks with containsKey rather than a null test, so a stored null result still
            // counts as cached and is returned without searching again.
            if (!keyedStore.map.containsKey(Long.valueOf(j))) {
                ProductContext purchaseInfo = this.library.getPurchaseInfo(j);
                SearchIndex mainPassage = purchaseInfo == null ? null : purchaseInfo.getMainPassage();
                if (mainPassage == null) {
                    searchResult = null;
                } else {
                    searchResult = mainPassage.search(this.query);
                    // Retry with a plain search when the query has special characters and found nothing
                    if ((searchResult == null || searchResult.getHitCount() == 0) && this.query.getDatabaseType() != 0 && RegexMatcher.containsMatch(this.query.text, "[^A-Za-z0-9 \"()]")) {
                        SearchScope searchScope = new SearchScope();
                        searchScope.copyFrom(this.query);
                        // The retry runs on a copy, so the stored query keeps its own database
                        // type for later products.
                        searchScope.setDatabaseType(0);
                        searchResult = mainPassage.search(searchScope);
                    }
                    // A result, even a null one, is stored only when the product has a main
                    // passage index; with no index nothing is cached and the next call looks
                    // again.
                    keyedStore.putValue(j, searchResult);
                }
            } else {
                searchResult = (SearchResult) keyedStore.getValue(j);
            }
        }
        return searchResult;
    }

    @Override
    public final String GetItemIdentifier() {
        // For example, product 42 gives the identifier otSearchBookNode_42.
        return String.format("otSearchBookNode_%d", Long.valueOf(this.productId));
    }

    @Override
    public final ObjectArray GetSections(CancellationToken cancellationToken) {
        ItemList itemList = new ItemList(IRCSection.class);
        // An entry in the collection map makes the product a collection of components; without
        // one, the product itself is searched.
        ProductComponentList productComponentList = (ProductComponentList) this.library.getCollectionMap().getValue(this.productId);
        if (productComponentList != null) {
            int i = 0;
            // Order index 3 searches only the component product the list returns for 3; any other
            // value searches every component in list order.
            if (productComponentList.orderIndex != 3) {
                ArrayList items = productComponentList.componentList.items;
                int size = items.size();
                while (i < size) {
                    Object obj = items.get(i);
                    // The index advances before the cancel check, so a cancelled loop stops
                    // without searching the current component.
                    i++;
                    CollectionComponent collectionComponent = (CollectionComponent) obj;
                    if (cancellationToken.cancelRequested.get()) {
                        break;
                    }
                    ProductContext purchaseInfo = this.library.getPurchaseInfo(collectionComponent.getInt64AtColumnNamed("component_product_id"));
                    SearchIndex mainPassage = purchaseInfo == null ? null : purchaseInfo.getMainPassage();
                    // Components whose product has no main passage index are skipped before any
                    // search is made.
                    if (mainPassage != null) {
                        SearchResult componentResult = GetSectionsForBook(collectionComponent.getInt64AtColumnNamed("component_product_id"));
                        if (componentResult != null && componentResult.getHitCount() > 0) {
                            // With order index 1, the result's bookId is set to the collection's
                            // product id. Because this object is the one held in the cache, the
                            // change stays in the cache.
                            if (productComponentList.orderIndex == 1) {
                                componentResult.bookId = this.productId;
                            }
                            // Each component section is titled with that component's volume_name
                            // column.
                            itemList.add(new PagedResultSection(componentResult, collectionComponent.getStringAtColumnNamed("volume_name").value));
                        }
                    }
                }
            } else {
                DocumentProduct componentProduct = productComponentList.getComponentProduct(3);
                SearchResult productResult = componentProduct != null ? GetSectionsForBook(componentProduct.GetObjectId()) : null;
                if (productResult != null && productResult.getHitCount() > 0) {
                    itemList.add(new PagedResultSection(productResult, componentProduct.GetTitle()));
                }
            }
        } else {
            ProductContext purchaseInfo2 = this.library.getPurchaseInfo(this.productId);
            if (purchaseInfo2 == null) {
                // A product the library has no purchase record for yields an empty array.
                return itemList.toTypedArray();
            }
            SearchResult bookResult = GetSectionsForBook(this.productId);
            if (bookResult == null) {
                return itemList.toTypedArray();
            }
            VerseLocationStore verseInfo = purchaseInfo2.getVerseInfo();
            IndexedBookTable index = bookResult.table;
            ObjectArray hits = bookResult.hits;
            // Collect the hit positions where a new section starts
            ItemList boundaries = new ItemList(Integer.class);
            if (hits != null) {
                // The hit-to-book lookups on the index table run under the table's own lock.
                synchronized (index.lock) {
                    Iterator iterator = hits.iterator();
                    int hitCount = 0;
                    int lastSection = 0;
                    while (iterator.hasNext()) {
                        IntStorage hit = (IntStorage) iterator.next();
                        // Null or empty hits are skipped and not counted, so boundary values count
                        // only non-empty hits.
                        if (hit != null && hit.Length() != 0) {
                            // The verse entry the hit falls in, and the book that entry starts in.
                            int block = index.findIndex(hit.get(0));
                            int section = index.bookStarts.readAt(block);
                            // For example, hits falling in books 1, 1, 2, 2, 2, 5 record
                            // boundaries 0, 2 and 5.
                            if (hitCount == 0 || lastSection != section) {
                                boundaries.add(hitCount);
                            }
                            hitCount++;
                            lastSection = section;
                        }
                    }
                }
            }
            IntArray intArray = new IntArray(boundaries);
            for (int sectionIndex = 0; sectionIndex < intArray.length && !cancellationToken.cancelRequested.get(); sectionIndex++) {
                int start = intArray.values[sectionIndex];
                int nextIndex = sectionIndex + 1;
                int book = -1;
                // limit is the next section's first hit minus one, or -2 for the last section.
                // Boundaries 0, 2 and 5 give offset/limit pairs 0/1, 2/4 and 5/-2.
                int length = nextIndex >= intArray.length ? -1 : intArray.values[nextIndex];
                int limit = length - 1;
                boolean hasVerseInfo = verseInfo != null;
                PagedResultSection pagedResultSection = new PagedResultSection((String) null, (ObjectArray) null);
                pagedResultSection.source = bookResult;
                pagedResultSection.offset = start;
                pagedResultSection.limit = limit;
                pagedResultSection.fullLoad = hasVerseInfo;
                String title = "";
                pagedResultSection.title = "";
                // Without verse info the section keeps its empty title and is added untitled.
                if (hasVerseInfo) {
                    // Fetches only the section's first hit to title it. A book number of 0 or less
                    // leaves the title empty.
                    ObjectArray fetchHits = bookResult.fetchHits(start, -1, 1, CancellationToken.sharedInstance);
                    long j = 0;
                    // Uses element 0 only when the fetch returned at least one item.
                    SearchResultItem searchResultItem = fetchHits.length > j ? (SearchResultItem) fetchHits.elements[(int) j] : null;
                    Bookmark firstHit = searchResultItem.firstHit();
                    otVerseLocation location = firstHit == null ? null : firstHit.getVerseLocation2();
                    if (location != null) {
                        book = location.book;
                    }
                    if (book > 0) {
                        title = BookNameFormatter.formatShortName(book, false);
                    }
                    pagedResultSection.title = title;
                }
                itemList.add(pagedResultSection);
            }
        }
        return itemList.toTypedArray();
    }

    @Override
    public final String GetSubtitle() {
        return null;
    }

    @Override
    public final String GetTitle() {
        return (String) this.titleCache.getValue();
    }
}
