/*
 * Finds annotations that need repair after a product or book set changes, and relocates an
 * annotation's quoted text in product search indexes. The three `find` methods build SQL filters
 * over the annotation, location and docid tables of the managed annotation data context and return
 * the matching annotation ids. The relocation path runs in this order. `getSearchIndexes` picks
 * the indexes, and `getSearchTerms` turns the stored phrases into normalized terms.
 * `locateSearchTerm` then runs `searchPhrase` proximity queries, each looser than the last, and
 * hands each outcome to the highlight collector. `getContentSource` and `countWordsBefore` read
 * from whatever object was passed to the constructor.
 */
package unnamed;

import core.otBook.library.otLibrary;
import core.otBook.location.otEPubWordLocation;
import core.otBook.location.otVerseLocation;
import core.otFoundation.exception.otArgumentNullException;
import core.otFoundation.logging.otLogger;
import core.otRelatedContent.query.IRCContentSource;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Static helpers hold the query and relocation logic; only `getContentSource`, `countWordsBefore`
 * and `getAbsoluteIndex` use the instance field.
 */
public final class AnnotationUpdater extends OTBaseObject {

    /**
     * True when the record range and the offset range each start and end on the same value, for
     * example record 5..5 and offset 3..3. The one combination tested first is reported as false
     * even though it would pass that test.
     */
    public static boolean isPointRange(AnnotationRecord annotationRecord) {
        long versionId = annotationRecord.getInt64AtColumnNamed("docid_version");
        long recordStart = annotationRecord.getInt64AtColumnNamed("record_begin");
        long recordEnd = annotationRecord.getInt64AtColumnNamed("record_end");
        long offsetStart = annotationRecord.getInt64AtColumnNamed("offset_begin");
        long offsetEnd = annotationRecord.getInt64AtColumnNamed("offset_end");

        // This exact set of values, version 0 with every bound equal to 10, is excluded before the
        // general equality test.
        if (versionId == 0 && recordStart == 10 && recordEnd == 10 && offsetStart == 10 && offsetEnd == 10) {
            return false;
        }

        return recordStart == recordEnd && offsetStart == offsetEnd;
    }

    /**
     * Holds the object given to the constructor. `getContentSource` casts it to `DocumentProduct`
     * and `countWordsBefore` casts it to `otLibrary`.
     */
    public OTBaseObject library;

    public AnnotationUpdater(DocumentProduct library) {
        this.library = library;
    }

    /**
     * Returns ids of annotations located in `productId` whose book set components have changed,
     * wrapped as `TimestampId` values. Every early exit returns an empty array rather than null.
     */
    public static QueryResult2 findBookSetAnnotations(long productId) {
        DataContext dataContext = AnnotationManager.Instance().GetManagedDataContext();
        BaseDatabase store = dataContext == null ? null : dataContext.database;
        Database database = store == null ? null : store.database;
        // With no managed database there is nothing to query, so an empty result is returned.
        if (database == null) {
            return new JsonArray();
        }

        TextString locationTable = AnnotationLocationRecord.TableName();
        TextString annotationTable = AnnotationRecord.TableName();
        String annotationTableName = annotationTable.value;
        TextString docidTable = AppDataRecord.TableName();
        String locationJoin = AnnotationManager.DataModel().relationship(annotationTable, locationTable).columnName(annotationTable);
        String docidJoin = AnnotationManager.DataModel().relationship(locationTable, docidTable).columnName(locationTable);

        ManagedObject product = otLibrary.Instance().getProduct(productId);
        // A missing product or a zero `book_set_upgrade_id` yields no book set, and the method
        // stops below.
        long upgradeId = product == null ? 0L : product.getInt64AtColumnNamed("book_set_upgrade_id");
        ProductComponentList bookset = upgradeId == 0L ? null : otLibrary.Instance().getBookSet(upgradeId);
        if (bookset == null) {
            return new JsonArray();
        }

        // Book sets of kind 1 have their own database, which is attached while querying
        boolean attached;
        if (bookset.orderIndex == 1) {
            FileEntry databaseFile = BookSetManager.Instance().getOrCreateProductFile(bookset, false);
            // The book set file is attached under the alias `bookset`, which the verse subquery
            // below names explicitly. If the file can't be found or attached, the method gives up.
            if (databaseFile == null || !database.attachDatabase(databaseFile.file.getAbsolutePath(), "bookset")) {
                return new JsonArray();
            }
            attached = true;
        } else {
            attached = false;
        }

        MutableOTString sql = new MutableOTString("");
        // Without an attached database, the component list is supplied inline as a `components`
        // CTE of (product_id, product_timestamp) rows built from the available component products.
        if (!attached) {
            ItemList componentValues = new ItemList(String.class);
            for (Object obj : bookset.componentList.items) {
                ManagedObject component = (CollectionComponent) obj;
                DocumentProduct componentProduct = otLibrary.Instance().getProduct(component.getInt64AtColumnNamed("component_product_id"));
                if (componentProduct != null && componentProduct.isAvailable()) {
                    // Each row looks like "(42, 1700)", which is the product id followed by its
                    // build timestamp; unavailable or missing products are left out.
                    componentValues.add(String.format("(%1$d, %2$d)", Long.valueOf(componentProduct.GetObjectId()),
                            Long.valueOf(componentProduct.getBuildTimestamp())));
                }
            }
            // With no available component the CTE would have an empty VALUES list, so the method
            // returns early instead.
            if (componentValues.items.size() == 0) {
                return new JsonArray();
            }
            sql.appendFormatted("WITH %1$s(%2$s, %3$s) AS (VALUES %4$s)\n",
                    "components", "product_id", "product_timestamp", String.join(", ", componentValues.items));
        }

        sql.appendFormatted("SELECT id FROM %1$s WHERE\n", annotationTableName);
        // First condition: the annotation has a location in `productId` whose `set_volume_id` is
        // null or zero.
        sql.appendFormatted("EXISTS (SELECT id FROM %1$s WHERE %2$s == %3$s.id AND %4$s == %5$d AND IFNULL(%1$s.%6$s, 0) == 0)\n",
                locationTable.value, locationJoin, annotationTableName, "product_id", Long.valueOf(productId), "set_volume_id");

        // Picks the set volume id when it is non-zero and otherwise falls back to the location's
        // `product_id`.
        String volumeProductId = String.format("(CASE WHEN IFNULL(%1$s.%2$s, 0) = 0 THEN %1$s.%3$s ELSE %1$s.%2$s END)",
                locationTable.value, "set_volume_id", "product_id");
        // Excludes annotations that already have a docid row with no `invalid_recovery` whose
        // product and valid timestamp match a current component. Such annotations are up to date
        // with the present book set.
        sql.appendFormatted("AND NOT EXISTS (SELECT %1$s.id FROM %2$s LEFT JOIN %1$s ON %2$s.%3$s = %1$s.id WHERE %1$s.%4$s IS NULL AND %1$s.%5$s = %6$s.id                                 AND (%7$s, %2$s.%8$s) IN (SELECT %9$s, %10$s FROM %11$s))\n",
                locationTable.value, docidTable.value, docidJoin, "invalid_recovery", locationJoin, annotationTableName,
                volumeProductId, "valid_product_timestamp", "product_id", "product_timestamp", "components");

        // The remaining clause is wrapped in double parentheses so that, when attached, the
        // verse-based branch and the fallback branch are OR-ed inside one AND term.
        sql.append("AND ((");
        if (attached) {
            // Attached case, for annotations with book, chapter and verse all set: the
            // `bookset.vc_verses` rows for that verse are joined to `bookset.components`. The
            // annotation matches if any of those components' (product_id, product_timestamp) pairs
            // isn't among the annotation's locations keyed by (product_id, invalid_recovery).
            sql.appendFormatted("IFNULL(%1$s.%2$s, 0) > 0 AND IFNULL(%1$s.%3$s, 0) > 0 AND IFNULL(%1$s.%4$s, 0) > 0                                AND EXISTS (SELECT %5$s, %6$s FROM %7$s.%8$s LEFT JOIN %7$s.%9$s ON %7$s.%8$s.%10$s = %7$s.%9$s.%5$s                                WHERE %7$s.%8$s.%11$s = %1$s.%2$s AND %7$s.%8$s.%12$s = %1$s.%3$s AND %7$s.%8$s.%13$s = %1$s.%4$s                                 AND (%5$s, %6$s) NOT IN (SELECT %14$s, %15$s FROM %16$s WHERE %17$s = %1$s.id))",
                    annotationTableName, "book_begin", "chapter_begin", "verse_begin", "product_id", "product_timestamp",
                    "bookset", "vc_verses", "components", "component_product_id", "book", "chapter", "verse",
                    "product_id", "invalid_recovery", locationTable.value, locationJoin);
            sql.append(") OR (");
        }
        // When attached, the generic check below only applies to annotations missing a book,
        // chapter or verse. Otherwise it applies to every candidate.
        if (attached) {
            sql.appendFormatted("(IFNULL(%1$s.%2$s, 0) = 0 OR IFNULL(%1$s.%3$s, 0) = 0 OR IFNULL(%1$s.%4$s, 0) = 0) AND ",
                    annotationTableName, "book_begin", "chapter_begin", "verse_begin");
        }
        // Matches when some (product_id, product_timestamp) pair in `components` has no location
        // of this annotation with that product and `invalid_recovery` value. In the attached case
        // no CTE is written, so this unqualified name is resolved among the attached databases.
        sql.appendFormatted("EXISTS (SELECT %2$s, %3$s FROM %4$s WHERE (%2$s, %3$s) NOT IN (SELECT %5$s, %6$s FROM %7$s WHERE %8$s = %1$s.id))",
                annotationTableName, "product_id", "product_timestamp", "components", "product_id", "invalid_recovery",
                locationTable.value, locationJoin);
        sql.append("))");

        JsonArray annotationIds = new JsonArray();
        // A null result means the query failed. In that case the ids collected so far are still
        // returned, which here means none.
        Disposable result = database.ExecuteQuery(sql.buffer.toString(), null);
        if (result != null) {
            try {
                SqliteRowCursor rows = (SqliteRowCursor) result;
                while (rows.hasRow()) {
                    annotationIds.add(new TimestampId(rows.readLong(0)));
                }
            } finally {
                // The cursor is disposed before the detach below, because SQLite won't detach a
                // database while a statement on it is still open.
                result.Dispose();
            }
        }

        // Detach is attempted only when the database was attached. A failure is logged but doesn't
        // discard the ids already read.
        boolean detached = attached && database.detachDatabase("bookset");
        if (attached && !detached) {
            otLogger.Instance()
                    .LogError(String.format("Annotation updater failed to detach book set database %d from annotations",
                            Long.valueOf(upgradeId)));
        }
        return annotationIds;
    }

    /**
     * Returns a query over annotations that carry book coordinates but whose own location data is
     * inconsistent, and that no location row references.
     */
    public static QueryResult2 findOrphanedAnnotations() {
        DataContext dataContext = AnnotationManager.Instance().GetManagedDataContext();
        TextString annotationTable = AnnotationRecord.TableName();
        TextString locationTable = AnnotationLocationRecord.TableName();
        String locationJoin = AnnotationManager.DataModel().relationship(annotationTable, locationTable).columnName(annotationTable);

        // An annotation matches when its book_begin is positive and either its docid is zero or
        // null, or its docid is positive but record_begin is non-positive or null. Annotations
        // referenced by any location with a non-null annotation_id are excluded.
        TextString orphanedSelect = TextString.format("SELECT id FROM %1$s WHERE                                      (((%2$s == 0 OR %3$s IS NULL) AND %4$s > 0)                                      OR (%5$s > 0 AND %6$s > 0 AND (%7$s <= 0 OR %8$s IS NULL)))                                      AND id NOT IN (SELECT DISTINCT %9$s FROM %10$s WHERE annotation_id IS NOT NULL)",
                annotationTable.value, "docid", "docid", "book_begin",
                "docid", "book_begin", "record_begin",
                "record_begin", locationJoin, locationTable.value);

        QueryBuilder queryBuilder = new QueryBuilder(annotationTable);
        queryBuilder.setFilter(orphanedSelect, null);

        return dataContext.query(queryBuilder, false);
    }

    /**
     * Returns a query over annotations of `productId` that are not yet validated against the
     * product's current build. Returns null when the product is unknown or only a placeholder.
     */
    public static QueryResult2 findProductAnnotations(long productId) {
        DocumentProduct product = otLibrary.Instance().getProduct(productId);
        if (product == null || product.isPlaceholder()) {
            return null;
        }

        DataContext dataContext = AnnotationManager.Instance().GetManagedDataContext();
        TextString annotationTable = AnnotationRecord.TableName();
        TextString locationTable = AnnotationLocationRecord.TableName();
        TextString docidTable = AppDataRecord.TableName();
        String locationJoin = AnnotationManager.DataModel().relationship(annotationTable, locationTable).columnName(annotationTable);
        String docidJoin = AnnotationManager.DataModel().relationship(locationTable, docidTable).columnName(locationTable);

        QueryBuilder queryBuilder = new QueryBuilder(annotationTable);
        ValueArray arguments = new ValueArray();

        // Candidates are annotations with this product's docid and real record and offset
        // positions (not -1), plus annotations with a location in this product as a set volume. A
        // candidate is excluded if it has a live location for the product, with a docid row
        // matching the current build timestamp or an `invalid_recovery` equal to it. A location or
        // docid row listed as deleted in the syncable items doesn't count.
        TextString productCleanup = TextString.format("SELECT id FROM %1$s WHERE ((%2$s == ? AND                                          %3$s != -1 AND %4$s != -1) OR                                          (id IN (SELECT %5$s.%6$s FROM %5$s WHERE %5$s.%13$s == ?))) AND                                          id NOT IN                                          (SELECT %5$s.%6$s FROM %5$s,%7$s WHERE                                          %5$s.id == %7$s.%8$s AND                                          (%5$s.%9$s == ? OR %5$s.%13$s == ?) AND                                          (%7$s.%10$s == ? OR %5$s.%12$s == ?) AND                                          %5$s.%6$s NOT NULL AND                                          (%5$s.syncable_item_id IS NULL OR %5$s.syncable_item_id NOT IN (%11$s))                                          AND (%7$s.syncable_item_id IS NULL OR %7$s.syncable_item_id NOT IN (%11$s)))",
                annotationTable.value, "docid", "record_begin", "offset_begin",
                locationTable.value, locationJoin,
                docidTable.value, docidJoin,
                "product_id", "valid_product_timestamp",
                "SELECT id FROM __0_syncable_items__ WHERE deleted = 1",
                "invalid_recovery",
                "set_volume_id");

        // The six bindings follow the placeholder order. Docid first, then the product id for
        // set_volume_id, product_id and set_volume_id, then the build timestamp twice, for
        // valid_product_timestamp and invalid_recovery.
        arguments.addLong(IdResolver.getDocumentId(product.GetObjectId()));
        arguments.addLong(product.GetObjectId());
        arguments.addLong(product.GetObjectId());
        arguments.addLong(product.GetObjectId());
        arguments.addLong(product.getBuildTimestamp());
        arguments.addLong(product.getBuildTimestamp());

        queryBuilder.setFilter(productCleanup, arguments);
        return dataContext.query(queryBuilder, false);
    }

    /**
     * Joins `words[first..last]` inclusive with single spaces, leaving out positions flagged in
     * `skipped`. For example, ["a","b","c"] with skipped [false,true,false] over 0..2 gives "a c".
     * `skipped` must be at least `last+1` long.
     */
    public static String joinWords(JsonArray words, boolean[] skipped, int first, int last) {
        JsonArray kept = new JsonArray();
        for (; first <= last; first++) {
            if (!skipped[first]) {
                kept.add((MutableOTString) words.objectAt(first));
            }
        }
        return kept.joinWithChar(' ').value;
    }

    /**
     * Normalizes the text and removes a leading digits-and-'@' tag when one is recognized. It then
     * re-splits the text into words, dropping null and ignorable tokens, and joins the rest with
     * single spaces. Null input throws.
     */
    public static String normalizePhrase(String phrase) {
        if (phrase == null) {
            throw new otArgumentNullException("phraseIn");
        }
        MutableOTString text = new MutableOTString(phrase);
        text.normalize();
        boolean startsWithTag = text.startsWith("g");
        // The scan starts at index 1, past the first character. A strip happens only when a space
        // is reached after the '@' section. A non-digit, non-'@' character before any '@', or
        // running off the end of the text, leaves the text as it is.
        if (startsWithTag || text.startsWith("")) {
            // Scan a leading tag made of digits and '@' and strip it when it is complete
            boolean valid = true;
            int pos = 1;
            boolean sawAt = false;
            int digits = 0;
            while (true) {
                if (pos < text.buffer.length()) {
                    int next = pos + 1;
                    char c = text.charAt(pos);
                    if (sawAt) {
                        if (c != ' ') {
                            pos += 2;
                            continue;
                        }
                    } else {
                        if (c >= '0' && c <= '9') {
                            digits++;
                            pos += 2;
                            continue;
                        }
                        if (c == '@' && digits > 0) {
                            sawAt = true;
                            pos += 2;
                            continue;
                        }
                        if (c >= '0' && c <= '9' || c == '@') {
                            pos += 2;
                            continue;
                        }
                        valid = false;
                    }
                    pos = next;
                } else {
                    valid = false;
                }
                if (valid) {
                    // `pos` is just past the space that ended the tag, so that is where the prefix
                    // is cut.
                    StringBuilderHelper.stripPrefix(text.buffer, pos, text, pos);
                }
                break;
            }
        }
        // Tokenizing after the tag removal means the tag's digits never reach the word list.
        QueryResult2 tokens = WordTagger.splitWords(new TextString(text), false);
        JsonArray kept = new JsonArray();
        for (int i = 0; i < tokens.items.size(); i++) {
            TextString token = (TextString) tokens.objectAt(i);
            if (token != null && !TextHelper.isIgnorable(token)) {
                kept.add(token);
            }
        }
        return kept.joinWithChar(' ').value;
    }

    /**
     * Wraps a phrase and a word distance in the proximity syntax the search indexes take. For
     * example, distance 3 and "a b c" give "(a b c 3wo)".
     */
    public static MutableOTString buildProximityQuery(int distance, String phrase) {
        return MutableOTString.format("(%1$s %2$dwo)", phrase, distance);
    }

    /**
     * Collects the "main" search index of each product the annotation could live in. For a book
     * set these are its components, and for any other product it is the product itself. Returns
     * null only when a book set or its database can't be opened. Products without an index are
     * skipped, and a book set kind other than 1 or 2 gives an empty list.
     */
    public static JsonArray getSearchIndexes(AnnotationRecord annotationRecord, DocumentProduct sourceProduct) {
        JsonArray rval = new JsonArray();
        if (sourceProduct.isCollection()) {
            ProductComponentList bookset = otLibrary.Instance().getBookSet(sourceProduct.GetObjectId());
            if (bookset == null) {
                otLogger.Instance().LogError(TextString.format("Failed to get bookset for %1$d", Long.valueOf(sourceProduct.GetObjectId())));
                return null;
            }

            // Kind 1 book sets keep a verse-to-component table in their own database.
            if (bookset.orderIndex == 1) {
                DatabaseAccess bsdb = BookSetManager.Instance().openBookSetDatabase(bookset, false);
                if (bsdb == null) {
                    otLogger.Instance().LogError(TextString.format("Failed to get bookset index for %1$d", Long.valueOf(sourceProduct.GetObjectId())));
                    return null;
                }

                String query;
                // With a full verse reference, only components containing that verse are searched.
                // Otherwise every component listed in the book set database is used.
                if (annotationRecord.getInt64AtColumnNamed("book_begin") > 0 && annotationRecord.getInt64AtColumnNamed("chapter_begin") > 0 && annotationRecord.getInt64AtColumnNamed("verse_begin") > 0) {
                    query = String.format("SELECT DISTINCT %1$s FROM %2$s WHERE %3$s = %4$d AND %5$s = %6$d AND %7$s = %8$d",
                            "component_product_id", "vc_verses", "book",
                            Long.valueOf(annotationRecord.getInt64AtColumnNamed("book_begin")), "chapter",
                            Long.valueOf(annotationRecord.getInt64AtColumnNamed("chapter_begin")), "verse",
                            Long.valueOf(annotationRecord.getInt64AtColumnNamed("verse_begin")));
                } else {
                    query = String.format("SELECT %1$s FROM %2$s", "product_id", "components");
                }

                bsdb.Query(query, (Invoker4) (db, statement) -> {
                    while (statement != null && ((SqliteStatement) statement).step()) {
                    // The first column is read as text and parsed as a product id, so a
                    // non-numeric value would throw `NumberFormatException` here.
                    ProductContext item = otLibrary.Instance().getPurchaseInfo(Long.parseLong(core.otData.sql.Sqlite3.sqlite3_column_text16(((SqliteStatement) statement).handle, 0)));
                    SearchIndex index = item == null ? null : item.findPassage(new TextString("main"));
                    if (index != null) {
                        rval.add(index);
                    }
                    }
                    return false;
                });
                return rval;
            }
            // Kind 2 book sets list their components in memory, so every listed component is used
            // without a verse filter.
            if (bookset.orderIndex == 2) {
                for (Object obj : bookset.componentList.items) {
                    CollectionComponent component = (CollectionComponent) obj;
                    ProductContext item = otLibrary.Instance().getPurchaseInfo(component.getInt64AtColumnNamed("component_product_id"));
                    SearchIndex index = item == null ? null : item.findPassage(new TextString("main"));
                    if (index != null) {
                        rval.add(index);
                    }
                }
            }
        } else {
            ProductContext item = sourceProduct.getProductContext();
            SearchIndex index = item == null ? null : item.findPassage(new TextString("main"));
            if (index != null) {
                rval.add(index);
            }
        }

        return rval;
    }

    /**
     * Builds the search terms for an annotation. The stored end phrase (or start phrase when
     * `checkForDupes` is set) becomes a kind-2 term, added first. When `checkForDupes` is set and
     * the annotation type isn't 1, the content's first 15 words are added as a kind-1 term.
     */
    public static JsonArray getSearchTerms(AnnotationRecord annotationRecord, boolean checkForDupes) {
        JsonArray rval = new JsonArray();
        String contentPhrase = null;
        String lastPhrase = null;

        TextString start = annotationRecord.getStringAtColumnNamed("content");
        if (start != null) {
            // Content is cut to 15 words before normalizing, so long notes don't produce oversized
            // queries.
            contentPhrase = normalizePhrase(truncateWords(15, start.value, false));
        }

        TextString end = checkForDupes ? annotationRecord.getStringAtColumnNamed("start_phrase") : annotationRecord.getStringAtColumnNamed("end_phrase");
        if (end != null && end.value.length() > 0) {
            lastPhrase = normalizePhrase(end.value);
        }

        boolean ignoreTerm = false;
        // Flags the phrase term as ignorable when the content's first word equals the phrase's
        // last word and the phrase's first word differs. For example, content "grace and peace"
        // with phrase "to you grace" compares "grace" with "grace" and "to" with "grace", so the
        // term is flagged.
        if (checkForDupes && annotationRecord.getAnnotationTypeId() != 1 && contentPhrase != null && lastPhrase != null) {
            String contentBegin = truncateWords(1, contentPhrase, false);
            String endEnd = truncateWords(1, lastPhrase, true);
            String endBegin = truncateWords(1, lastPhrase, false);
            if (TextUtils3.compare(contentBegin, endEnd) == 0 && TextUtils3.compare(endBegin, contentBegin) != 0) {
                ignoreTerm = true;
            }
        }

        if (lastPhrase != null) {
            MutableOTString lastTest = new MutableOTString(lastPhrase);
            lastTest.trim();
            // A phrase that is blank after trimming, or that reads "null", produces no term.
            if (lastTest.buffer.length() != 0 && !lastTest.isEqual("null", true)) {
                rval.add(new SearchTerm(2, lastPhrase, ignoreTerm));
            }
        }

        if (checkForDupes && contentPhrase != null && annotationRecord.getAnnotationTypeId() != 1) {
            rval.add(new SearchTerm(1, contentPhrase, false));
        }

        return rval;
    }

    /**
     * Returns the first `count` space-separated words of `str`, or the last `count` when `fromEnd`
     * is set, joined by single spaces. `count` is clamped to the number of words. Null input
     * throws.
     */
    public static String truncateWords(int count, String str, boolean fromEnd) {
        if (str == null) {
            throw new otArgumentNullException("str");
        }
        JsonArray words = new MutableOTString(str).split(' ');
        if (words.items.size() < count) {
            count = words.items.size();
        }
        MutableOTString result = new MutableOTString();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                result.appendChar(' ');
            }
            // From the end the index is size+i-count. For example, "a b c d" with count 2 picks
            // indices 2 and 3, giving "c d".
            result.appendOTString((TextString) words.objectAt(fromEnd ? (long) (words.items.size() + i - count) : i));
        }
        return result.buffer.toString();
    }

    /**
     * Runs the query on each index in turn and returns an outcome for the first one with a
     * positive hit count, optionally limited to `records`. When nothing matches, a default
     * `PageIndicator` with no result source is returned.
     */
    public static PageIndicator searchPhrase(MutableOTString query, ObjectList indexes, IntArray records, CancellationToken token) {
        for (Object obj : indexes) {
            SearchIndex index = (SearchIndex) obj;
            // Once cancellation is requested, every remaining index is skipped, so the loop ends
            // with the empty outcome.
            if (token.cancelRequested.get() || index == null) {
                continue;
            }
            ResolverTask reader = index.data;
            // Indexes whose data task hasn't finished are passed over rather than waited on.
            if (reader == null || !reader.done) {
                continue;
            }
            SearchScope searchQuery = new SearchScope();
            searchQuery.text = query.buffer.toString();
            searchQuery.setDatabaseType(0);
            SearchResult results = index.runSearch(searchQuery, records);
            if (results == null || results.getCount() <= 0) {
                continue;
            }
            PageIndicator outcome = new PageIndicator(0);
            // The hit outcome carries this fixed page count and the search results. Callers read
            // `pageSource` and `isPageInRange` from it.
            outcome.pageCount = 1000;
            outcome.pageSource = results;
            return outcome;
        }
        return new PageIndicator();
    }

    /**
     * Tries to place a term's phrase in the indexes and reports each attempt to
     * `match.addHighlights` with tiers 4, 3 and 2, stopping at the first accepted one or on
     * cancellation. Phrases with fewer than 8 indexed words, or with no indexed word longer than
     * two characters, are dropped without calling `addHighlights`.
     */
    public static void locateSearchTerm(SearchTerm term, TextHighlightCollector match, ObjectList indexes, boolean useStart, CancellationToken token) {
        otVerseLocation verse = match.startLocation;
        String phrase = term.phrase;
        if (phrase == null) {
            return;
        }
        // When `useStart` is false, the end location is preferred if it exists, and the start
        // location is kept otherwise.
        if (!useStart) {
            otVerseLocation endVerse = match.endLocation;
            if (endVerse != null) {
                verse = endVerse;
            }
        }
        // With no verse location, a word location converted to a verse is the last fallback. If
        // that is missing too, searches below run unrestricted.
        if (verse == null) {
            otEPubWordLocation wordLocation = match.wordLocation;
            if (wordLocation != null) {
                verse = wordLocation.toVerseLocation();
            }
        }

        // Keep only the words that occur in the indexes
        JsonArray phraseWords = new MutableOTString(phrase).split(' ');
        JsonArray words = new JsonArray();
        int longWords = 0;
        for (int i = 0; i < phraseWords.items.size(); i++) {
            MutableOTString word = new MutableOTString((TextString) phraseWords.objectAt(i));
            if (TextHelper.isIgnorable(word)) {
                continue;
            }
            // For example, "blessings" becomes "blessing*", while "grace's" and three-letter words
            // keep their form.
            if (word.buffer.length() > 3 && word.endsWith("s", false) && !word.endsWith("'s", false)) {
                // Search a plural as a prefix
                word.truncateAt(word.buffer.length() - 1);
                word.appendChar('*');
            }
            // Hits are summed across indexes, and an index that is missing or not ready
            // contributes -1.
            int hits = 0;
            for (Object obj : indexes) {
                SearchIndex index = (SearchIndex) obj;
                TextString text = new TextString(word);
                int count;
                if (index != null) {
                    ResolverTask reader = index.data;
                    if (reader != null && reader.done) {
                        SearchScope query = new SearchScope();
                        query.setDatabaseType(0);
                        query.text = text.value;
                        SearchResult results = index.search(query);
                        count = results == null ? 0 : results.getCount();
                    } else {
                        otLogger.Instance()
                                .LogError(String.format("Failed to get search index for product ID %d",
                                        Long.valueOf(index.bookId)));
                        count = -1;
                    }
                } else {
                    otLogger.Instance()
                            .LogError(String.format("Failed to get search index for product ID %d",
                                    Long.valueOf(index.bookId)));
                    count = -1;
                }
                hits += count;
            }
            // Only a negative total aborts, so a failed index is masked when other indexes supply
            // enough hits.
            if (hits < 0) {
                otLogger.Instance().LogError(TextString.format("Failed to search for '%1$s'", word.buffer.toString()));
                words = null;
                break;
            }
            // Words absent from every index are dropped. Kept words longer than two characters
            // count toward `longWords`.
            if (hits > 0) {
                words.add(word);
                if (word.buffer.length() > 2) {
                    longWords++;
                }
            }
        }
        if (longWords == 0) {
            words = null;
        }

        // Eight kept words is the minimum for attempting a placement.
        if (words == null || words.items.size() < 8) {
            return;
        }
        String joined = words.joinWithChar(' ').value;
        if (joined.length() == 0) {
            return;
        }
        StringBuilder chars = new MutableOTString(joined).buffer;
        int length = chars.length();
        int spaces = 0;
        for (int i = 0; i < length; i++) {
            if (chars.charAt(i) == ' ') {
                spaces++;
            }
        }
        // The distance equals the number of spaces, one fewer than the word count. For example, 9
        // joined words give "(… 8wo)".
        MutableOTString query = MutableOTString.format("(%1$s %2$dwo)", joined, spaces);

        // Whole phrase: first in the verse's record, then its neighbours, then anywhere
        IntArray records;
        // The first whole-phrase search is confined to the verse's record.
        if (verse != null) {
            records = new IntArray(1);
            records.values[0] = (int) verse.rowId;
        } else {
            records = null;
        }
        PageIndicator outcome = searchPhrase(query, indexes, records, token);
        SearchResult results = outcome.pageSource;
        // On a miss, the search widens to the records just before and after the verse's record,
        // then to all records. Without a verse the first search was already unrestricted, so there
        // is no retry.
        if ((results == null ? 0 : results.getCount()) == 0 && verse != null && !token.cancelRequested.get()) {
            IntArray nearby = new IntArray(3);
            int record = (int) verse.rowId;
            int[] values = nearby.values;
            values[0] = record - 1;
            values[1] = record;
            values[2] = record + 1;
            outcome = searchPhrase(query, indexes, nearby, token);
            SearchResult nearbyResults = outcome.pageSource;
            if ((nearbyResults == null ? 0 : nearbyResults.getCount()) == 0) {
                outcome = searchPhrase(query, indexes, null, token);
            }
        }
        // Only an outcome whose page is in range is passed on. Otherwise an empty indicator
        // reports the miss at tier 4.
        boolean accepted = match.addHighlights(!outcome.isPageInRange() ? new PageIndicator() : outcome, term, 4);
        AtomicBoolean cancelled = token.cancelRequested;
        if (cancelled.get() || accepted) {
            return;
        }

        // Longest run of matching words, grown from one end of the phrase
        boolean fromEnd = term.reversed;
        boolean[] skipped = new boolean[words.items.size()];
        for (int i = 0; i < words.items.size(); i++) {
            skipped[i] = false;
        }
        // The run may skip at most a third of the words. For example, 9 words allow 3 skips, and
        // the loop stops once a fourth is counted.
        int maxSkipped = words.items.size() / 3;
        boolean found;
        int last;
        int skippedCount;
        int first;
        if (!fromEnd) {
            found = false;
            last = 0;
            skippedCount = 0;
            first = 0;
            for (; !cancelled.get() && last < words.items.size() && skippedCount <= maxSkipped; last++) {
                // Single-character words are always skipped and count toward the limit.
                boolean skip = ((MutableOTString) words.objectAt(last)).buffer.length() <= 1;
                if (!skip) {
                    // The distance `last-first` spans skipped words too, so gaps inside the run
                    // are tolerated.
                    SearchResult runResults = searchPhrase(buildProximityQuery(last - first, joinWords(words, skipped, first, last)), indexes, null, token).pageSource;
                    if ((runResults == null ? 0 : runResults.getCount()) > 0) {
                        found = true;
                    } else if (!found) {
                        first++;
                    } else {
                        skip = true;
                    }
                }
                if (skip) {
                    skippedCount++;
                    skipped[last] = true;
                }
            }
            // Undoes the loop's final increment so that `last` is the final word examined.
            last--;
        } else {
            // Mirror of the forward scan: the run grows toward the start, and `last` moves down
            // while nothing has matched.
            int current = words.items.size() - 1;
            last = current;
            skippedCount = 0;
            found = false;
            for (; !cancelled.get() && current >= 0 && skippedCount <= maxSkipped; current--) {
                boolean skip = ((MutableOTString) words.objectAt(current)).buffer.length() <= 1;
                if (!skip) {
                    SearchResult runResults = searchPhrase(buildProximityQuery(last - current, joinWords(words, skipped, current, last)), indexes, null, token).pageSource;
                    if ((runResults == null ? 0 : runResults.getCount()) > 0) {
                        found = true;
                    } else if (!found) {
                        last--;
                    } else {
                        skip = true;
                    }
                }
                if (skip) {
                    skippedCount++;
                    skipped[current] = true;
                }
            }
            first = current + 1;
        }
        PageIndicator partial;
        // The partial search runs only if some run matched and the scan ended without exceeding
        // the skip limit. The result is reported at tier 3.
        if (!cancelled.get() && found && skippedCount <= maxSkipped) {
            partial = searchPhrase(buildProximityQuery(last - first, joinWords(words, skipped, first, last)), indexes, null, token);
        } else {
            partial = null;
        }
        boolean partialAccepted = match.addHighlights(partial == null ? new PageIndicator() : partial, term, 3);
        if (cancelled.get() || partialAccepted) {
            return;
        }

        // Drop words alternately from both ends, or around the middle, until something matches
        int tail = words.items.size() - 1;
        // Two trimming patterns are tried on each attempt. One drops words alternately from the
        // head and tail. The other starts with a gap at the middle word and widens it one word
        // left, then one word right.
        int middle = words.items.size() / 2;
        boolean[] trimmedEnds = new boolean[words.items.size()];
        boolean[] trimmedMiddle = new boolean[words.items.size()];
        for (int i = 0; i < words.items.size(); i++) {
            trimmedEnds[i] = false;
            trimmedMiddle[i] = false;
        }
        trimmedMiddle[middle] = true;
        PageIndicator fallback = null;
        int removed = 0;
        int head = 0;
        // Attempts run from 0 to `size-3` inclusive, so 8 words allow six attempts.
        for (int attempt = 0; !cancelled.get() && attempt <= words.items.size() - 3; attempt++) {
            String endsPhrase = joinWords(words, trimmedEnds, 0, words.items.size() - 1);
            // The end-trimmed query's distance shrinks with each removed word but keeps 3 words of
            // slack. The middle-gapped query always uses the full word count plus 3.
            fallback = searchPhrase(buildProximityQuery(words.items.size() - removed + 3, endsPhrase), indexes, null, token);
            if (fallback.isPageInRange()) {
                break;
            }
            String middlePhrase = joinWords(words, trimmedMiddle, 0, words.items.size() - 1);
            fallback = searchPhrase(buildProximityQuery(words.items.size() + 3, middlePhrase), indexes, null, token);
            if (fallback.isPageInRange()) {
                break;
            }
            // Even attempts drop the next head word and widen the gap left. Odd attempts drop the
            // tail word and widen the gap right. For example, with 8 words and middle 4, the gap
            // grows through indices 3, 5, 2, 6.
            if (attempt % 2 == 0) {
                trimmedEnds[head] = true;
                removed++;
                head++;
                trimmedMiddle[middle - head] = true;
            } else {
                trimmedEnds[tail] = true;
                removed++;
                // `size+middle-tail` walks right of the middle. For example, with 8 words and
                // middle 4, tail 7 marks index 5 and then tail 6 marks index 6.
                trimmedMiddle[words.items.size() + middle - tail] = true;
                tail--;
            }
        }
        // The last attempt's outcome is reported at tier 2. It is null only if cancellation came
        // before the first attempt.
        match.addHighlights(fallback == null ? new PageIndicator() : fallback, term, 2);
    }

    /**
     * Returns a content source for the product held in `library`. Document type 7 uses the
     * library's `getVideoFile` wrapped in an adapter, and any other type uses the product
     * context's `buildContext`. Returns null when neither is available.
     */
    public IRCContentSource getContentSource() {
        DocumentProduct docproduct = (DocumentProduct) library;
        if (docproduct.getDocumentType() == 7) {
            CollectionsDatabase vpkg = docproduct.library.getVideoFile(docproduct.GetObjectId());
            if (vpkg != null) {
                ContentSourceAdapter vadapter = new ContentSourceAdapter();
                vadapter.source = vpkg;
                return vadapter;
            }
        } else {
            ProductContext item = docproduct.getProductContext();
            if (item != null) {
                return item.buildContext();
            }
        }

        return null;
    }

    /**
     * Counts words before a location as the `word_count` sum of all blocks whose rowid is below
     * the location's block, plus the offset within that block. For example, earlier blocks of 10
     * and 20 words with offset 5 give 35. Returns -1 when the product has no notes database.
     */
    public long countWordsBefore(otEPubWordLocation loc) {
        long productId = loc.productId;
        ProductContext item = ((otLibrary) library).getPurchaseInfo(productId);
        BlockQueries bq = (item == null) ? null : item.getNotes();
        if (bq == null) {
            return -1L;
        }

        TrackTimeline database = bq.database;
        // `ifnull` turns an empty sum (no earlier blocks) into 0, so the first block returns just
        // the word offset.
        String select = String.format("ifnull(sum(%1$s), 0) + ?", "word_count");
        // The first value binds the `+ ?` in the select and the second binds the `rowid < ?`
        // filter, in that order.
        Object[] values = {loc.wordOffset, loc.getBlockRowId()};
        TypedArrayArgs arguments = new TypedArrayArgs(Object.class, values);
        Invoker4 reader = SqliteDataContext.ScalarInt64;
        return (Long) ((SqliteDataContext) database).Query(select, "blocks", "rowid < ?", arguments, reader);
    }

    /** countWordsBefore under the name the usage tracker uses. */
    public long getAbsoluteIndex(otEPubWordLocation loc) {
        return countWordsBefore(loc);
    }

    /**
     * Leaves `library` null, so only the static methods are usable on an instance made this way.
     */
    public AnnotationUpdater() {}
}
