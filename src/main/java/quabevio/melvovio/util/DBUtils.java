package quabevio.melvovio.util;

import android.database.Cursor;
import android.util.Pair;

import quabevio.melvovio.adapters.AndroidSQLCursorAdapter;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import core.otBook.annotations.otManagedAnnotation;
import core.otBook.annotations.otManagedCategory;
import core.otBook.annotations.otManagedHighlighter;
import core.otBook.dailyReading.otReadingAssignment;
import core.otBook.dailyReading.otReadingPlan;
import core.otBook.dailyReading.otReadingPlanDay;
import core.otBook.dailyReading.otReadingTemplateFile;
import core.otBook.dailyReading.readingTemplate.otReadingTemplate;
import core.otBook.dailyReading.readingTemplateAssignment.otReadingTemplateAssignment;
import core.otBook.dailyReading.readingTemplateDay.otReadingTemplateDay;
import core.otBook.library.file.otLibraryFile;
import core.otBook.library.otAuthor;
import core.otBook.library.otDocument;
import core.otBook.library.otLibraryCategory;
import core.otBook.library.otUserDocumentDetail;
import core.otBook.library.util.otDocumentRecentlyOpenedAttribute;
import core.otData.sql.android.AndroidSQLCursor;
import core.otData.sql.otSQLArgs;
import core.otData.syncservice.otSQLStatements;
import core.otFoundation.device.otDevice;
import core.otFoundation.util.java.otJavaStringBuilder;
import core.otFoundation.util.otString;
import core.otReader.readerSettings.otReaderSettings;

/**
 * Utility class to set reusable database queries.
 */
public final class DBUtils {

    private static final String TAG = DBUtils.class.getSimpleName();

    /**
     * These constants serve two switches. getAnnoQuery matches DATE, TITLE and VERSE against the
     * stored annotation sort setting. getDocumentsQuery treats FAVORITE, RECENT, CATEGORIES and
     * CATEGORY as library filters, and any other value, ALL included, falls to its default
     * ordering by title.
     */
    public interface Sort {
        public static final int DATE = 0;
        public static final int TITLE = 1;
        public static final int VERSE = 2;
        public static final int FAVORITE = 3;
        public static final int RECENT = 4;
        public static final int ALL = 5;
        public static final int CATEGORIES = 6;
        public static final int CATEGORY = 7;
    }

    /**
     * Lists every highlighter row with its name and its red, green, blue and intensity columns.
     * The id is aliased to _id because Android's CursorAdapter classes need a column of that name.
     */
    public static otString getHighlighters() {
        otString query = new otString();
        query.Append("SELECT ");
        query.Append(otManagedHighlighter.TableName());
        query.Append(".id AS _id");
        query.Append(',');
        query.Append(otManagedHighlighter.TableName());
        query.Append('.');
        query.Append(otManagedHighlighter.ANNOTATION_HIGHLIGHTER_NAME_COL_char);
        query.Append(',');
        query.Append(otManagedHighlighter.TableName());
        query.Append('.');
        query.Append(otManagedHighlighter.ANNOTATION_HIGHLIGHTER_RED_COL_char);
        query.Append(',');
        query.Append(otManagedHighlighter.TableName());
        query.Append('.');
        query.Append(otManagedHighlighter.ANNOTATION_HIGHLIGHTER_GREEN_COL_char);
        query.Append(',');
        query.Append(otManagedHighlighter.TableName());
        query.Append('.');
        query.Append(otManagedHighlighter.ANNOTATION_HIGHLIGHTER_BLUE_COL_char);
        query.Append(',');
        query.Append(otManagedHighlighter.TableName());
        query.Append('.');
        query.Append(otManagedHighlighter.ANNOTATION_HIGHLIGHTER_INTENSITY_COL_char);
        query.Append(" FROM ");
        query.Append(otManagedHighlighter.TableName());
        return query;
    }

    /**
     * Finds ids of highlight annotations for one document that touch a range of chapters in one
     * book. SQL's AND binds tighter than OR, so inside the outer parentheses three alternatives
     * are tested. The first is that the annotation overlaps the range: it begins at or before
     * endChapter and ends at or after startChapter. The second is that it lies wholly inside the
     * range. The third is that it begins exactly at startChapter with no end book. Example: book
     * 40, chapters 5 to 7; an annotation on chapters 3 to 6 matches the first branch, since 3 <= 7
     * and 6 >= 5.
     */
    public static otString getAnnotationsForBCVQuery(long docId, int book, int startChapter, int endBook, int endChapter) {
        otString query = new otString();
        query.Append("SELECT t1.id FROM "); //$NON-NLS-1$
        query.Append(otManagedAnnotation.TableName());
        query.Append(" t1 WHERE "); //$NON-NLS-1$

        //ignore non-highlight annotations
        query.Append("(t1.annotation_type_id==");
        // The type id is a number written straight into the text, so this query needs no bound
        // arguments.
        query.Append(String.valueOf(otManagedAnnotation.ANNOTATIONS_HIGHLIGHT_TYPE_ID));
        query.Append(')');

        //ignore other docs
        query.Append(" AND (t1.");
        // A document id stored as SQL NULL, the text 'null' or 0 counts as unassigned, so such
        // highlights are returned for every document along with those stored under docId.
        query.Append(otManagedAnnotation.ANNOTATION_DOCID_COL_char);
        query.Append(" IS NULL OR t1.");
        query.Append(otManagedAnnotation.ANNOTATION_DOCID_COL_char);
        query.Append("=='null' OR t1.");
        query.Append(otManagedAnnotation.ANNOTATION_DOCID_COL_char);
        query.Append("==0 OR t1.");
        query.Append(otManagedAnnotation.ANNOTATION_DOCID_COL_char);
        query.Append("==");
        query.Append(String.valueOf(docId));
        query.Append(')');

        query.Append(" AND ");
        query.Append("(");

        //highlights overlapping the visible chapter range
        query.Append("(t1.");
        query.Append(otManagedAnnotation.ANNOTATION_BOOK_BEGIN_COL_char);
        query.Append(" == ");
        query.Append(String.valueOf(book));
        query.Append(" AND ");
        query.Append("t1.");
        query.Append(otManagedAnnotation.ANNOTATION_CHAPTER_BEGIN_COL_char);
        query.Append(" <= ");
        query.Append(String.valueOf(endChapter));
        query.Append(")");
        query.Append(" AND ");
        query.Append("(t1.");
        query.Append(otManagedAnnotation.ANNOTATION_BOOK_BEGIN_COL_char);
        query.Append(" == ");
        query.Append(String.valueOf(book));
        query.Append(" AND ");
        query.Append("t1.");
        query.Append(otManagedAnnotation.ANNOTATION_CHAPTER_END_COL_char);
        query.Append(" >= ");
        query.Append(String.valueOf(startChapter));
        query.Append(")");

        //highlights lying within the visible chapter range
        query.Append(" OR ");
        query.Append("(t1.");
        query.Append(otManagedAnnotation.ANNOTATION_BOOK_BEGIN_COL_char);
        query.Append(" == ");
        query.Append(String.valueOf(book));
        query.Append(" AND ");
        query.Append("t1.");
        query.Append(otManagedAnnotation.ANNOTATION_CHAPTER_BEGIN_COL_char);
        query.Append(" >= ");
        query.Append(String.valueOf(startChapter));
        query.Append(")");
        query.Append(" AND ");
        query.Append("(t1.");
        query.Append(otManagedAnnotation.ANNOTATION_BOOK_BEGIN_COL_char);
        query.Append(" == ");
        query.Append(String.valueOf(book));
        query.Append(" AND ");
        query.Append("t1.");
        query.Append(otManagedAnnotation.ANNOTATION_CHAPTER_END_COL_char);
        query.Append(" <= ");
        query.Append(String.valueOf(endChapter));
        query.Append(")");
        //highlights starting in the first visible chapter without an end book
        query.Append(" OR ");
        query.Append("(t1.");
        query.Append(otManagedAnnotation.ANNOTATION_BOOK_BEGIN_COL_char);
        query.Append(" == ");
        query.Append(String.valueOf(book));
        query.Append(" AND ");
        query.Append("t1.");
        query.Append(otManagedAnnotation.ANNOTATION_CHAPTER_BEGIN_COL_char);
        query.Append(" == ");
        query.Append(String.valueOf(startChapter));
        query.Append(")");
        query.Append(" AND ");
        query.Append("(t1.");
        // The end-book test accepts the same three empty forms as the document test: 0, the text
        // 'null' and SQL NULL. These names are unqualified, which resolves to t1 because it is the
        // only table in the FROM clause.
        query.Append(otManagedAnnotation.ANNOTATION_BOOK_END_COL_char);
        query.Append(" == ");
        query.Append("0");
        query.Append(" OR ");
        query.Append(otManagedAnnotation.ANNOTATION_BOOK_END_COL_char);
        query.Append(" == ");
        query.Append("'null'");
        query.Append(" OR ");
        query.Append(otManagedAnnotation.ANNOTATION_BOOK_END_COL_char);
        query.Append(" IS NULL");
        query.Append(")");
        // Closes the parenthesis opened after the document test. Without it, the OR branches would
        // escape the type and document restrictions.
        query.Append(")");

        return query;
    }

    /**
     * Lists the child categories of parentCategoryId, each with two correlated counts. "items"
     * counts the live annotations filed directly in the category, and "subcats" counts its direct
     * child categories. The arguments must match the placeholders in text order: type id, optional
     * highlighter id, then parent id.
     */
    public static Pair<otString, otSQLArgs> getSubCatQuery(long parentCategoryId, long annotationTypeId, String highlighterId) {
        otString query = new otString();
        otSQLArgs predicateArgs = new otSQLArgs();

        query.Append("SELECT "); //$NON-NLS-1$
        query.Append("t1.id, "); //$NON-NLS-1$
        query.Append("t1."); //$NON-NLS-1$
        query.Append(otManagedCategory.ANNOTATION_CATEGORY_NAME_COL_char);
        query.Append(", (SELECT COUNT(");
        query.Append(otManagedAnnotation.TableName());
        query.Append(".annotation_category_id) FROM ");
        query.Append(otManagedAnnotation.TableName());
        query.Append(" WHERE ");
        // When one annotation type is requested, the item count is narrowed to it.
        // ANNOTATIONS_ALL_TYPE_ID skips both the type test and the highlighter test.
        if (annotationTypeId != otManagedAnnotation.ANNOTATIONS_ALL_TYPE_ID) {
            query.Append(otManagedAnnotation.TableName());
            query.Append('.');
            query.Append(otManagedAnnotation.ANNOTATION_TYPE_ID_COL_char);
            query.Append("==?");
            query.Append(" AND ");

            // The highlighter test needs both the highlight type and a non-null highlighterId. The
            // same condition at the argument step below must stay in step with this one, or a
            // placeholder would bind the wrong value or be left unbound.
            if (annotationTypeId == otManagedAnnotation.ANNOTATIONS_HIGHLIGHT_TYPE_ID && highlighterId != null) {
                query.Append(otManagedAnnotation.TableName());
                query.Append('.');
                query.Append("highlighter_id ");
                query.Append("==?");
                query.Append(" AND ");
            }
        }
        query.Append(otManagedAnnotation.TableName());
        query.Append(".annotation_category_id");
        query.Append("==");
        query.Append("t1.id");
        // hideDeletedItems returns an OR expression without parentheses. It is wrapped here so it
        // cannot absorb the AND terms before it.
        query.Append(" AND (");
        query.Append(hideDeletedItems(otManagedAnnotation.TableName()));
        query.Append(")) AS \"items\"");
        query.Append(", (SELECT COUNT(");
        query.Append("t2.id)");
        query.Append(" FROM ");
        query.Append(otManagedCategory.ANNOTATION_CATEGORY_TABLE_NAME_char);
        query.Append(" t2 WHERE ");
        query.Append("t2.");
        query.Append(otManagedCategory.ANNOTATION_CATEGORY_PARENT_CATEGORY_ID_COL_char);
        query.Append("==");
        query.Append("t1.id");
        query.Append(") AS \"subcats\"");
        query.Append(" FROM ");
        query.Append(otManagedCategory.ANNOTATION_CATEGORY_TABLE_NAME_char);
        query.Append(" t1 WHERE ");
        query.Append("t1.");
        query.Append(otManagedCategory.ANNOTATION_CATEGORY_PARENT_CATEGORY_ID_COL_char);
        query.Append("==?");
        // A category is hidden when its sync unique id is listed as deleted. Rows with a NULL sync
        // id are kept.
        query.Append(" AND (");
        query.Append("t1.");
        query.Append(otSQLStatements.ITEM_SYNC_UNIQUE_ID_COL_char);
        query.Append(" IS NULL OR ");
        query.Append("t1.");
        query.Append(otSQLStatements.ITEM_SYNC_UNIQUE_ID_COL_char);
        query.Append(" NOT IN (SELECT ");
        query.Append(otSQLStatements.SYNC_UNIQUE_ID_COL_char);
        query.Append(" FROM ");
        query.Append(otSQLStatements.SYNCABLE_ITEMS_TABLE_char);
        query.Append(" WHERE ");
        query.Append(otSQLStatements.SYNC_DELETED_COL_char);
        query.Append(" <> 0))");

        // Arguments are added in placeholder order. The type and highlighter values belong to the
        // "items" subquery in the select list, which comes before the outer WHERE that holds the
        // parent id.
        if (annotationTypeId != otManagedAnnotation.ANNOTATIONS_ALL_TYPE_ID) {
            predicateArgs.addInt64(annotationTypeId);
            if (annotationTypeId == otManagedAnnotation.ANNOTATIONS_HIGHLIGHT_TYPE_ID && highlighterId != null) {
                otString highlighterIdString = new otString(highlighterId);
                predicateArgs.addString(highlighterIdString);
            }
        }

        predicateArgs.addInt64(parentCategoryId);

        return new Pair<>(query, predicateArgs);
    }

    /**
     * Lists the distinct document ids of annotations whose record-begin value and document id are
     * both positive, so rows with zero, negative or NULL in either column are left out. Each
     * literal is passed as a char array ending in '\0', unlike the string literals used elsewhere
     * in this class.
     */
    public static otString getDocIdsNeedingAnnotationValidation() {
        otString query = new otString();
        query.Append("SELECT DISTINCT \0".toCharArray());
        query.Append(otManagedAnnotation.ANNOTATION_DOCID_COL_char);
        query.Append(" FROM \0".toCharArray());
        query.Append(otManagedAnnotation.TableName());
        query.Append(" WHERE \0".toCharArray());
        query.Append(otManagedAnnotation.ANNOTATION_RECORD_BEGIN_COL_char);
        query.Append(" > 0 AND \0".toCharArray());
        query.Append(otManagedAnnotation.ANNOTATION_DOCID_COL_char);
        query.Append(" > 0\0".toCharArray());
        return query;
    }

    /**
     * Returns the first column of the first row as a String. It returns null when the adapter
     * yields no Android cursor or the result is empty: on an empty cursor isAfterLast is true
     * after moveToFirst. The loop body ends in break, so it runs at most once.
     */
    public static String getFirst(AndroidSQLCursor cursor) {
        Cursor c = AndroidSQLCursorAdapter.reflectCursorFromCoreCursor(cursor);
        String toReturn = null;
        if (c != null) {
            c.moveToFirst();

            while (!c.isAfterLast()) {
                toReturn = c.getString(0);
                break;
            }

        }
        // The core cursor is closed whether or not a value was read, so the caller must not use it
        // afterwards.
        if (cursor != null) {
            cursor.close();
        }
        return toReturn;
    }

    public static Pair<String, String> getDocumentAndAuthorColumnsFromTable(AndroidSQLCursor cursor) {
        String documentColumnName = null;
        String authorColumnName = null;
        Cursor c = AndroidSQLCursorAdapter.reflectCursorFromCoreCursor(cursor);
        c.moveToFirst();

        while (!c.isAfterLast()) {
            String temp = c.getString(1);
            if (temp.contains("document")) {
                documentColumnName = temp;
            } else if (temp.contains("author")) {
                authorColumnName = temp;
            }
            c.moveToNext();
        }
        cursor.close();
        return new Pair<>(documentColumnName, authorColumnName);
    }

    /**
     * Reads rows with an integer in column 0 and a string in column 1, the (doc_id, author) layout
     * of getAuthorToDocumentQuery, into a multimap from document id to author names. HashMultimap
     * stores each key–value pair once, so a repeated pair adds nothing, while one document can
     * keep several authors. The cursor is closed after the last row.
     */
    public static Multimap<Integer, String> getAuthorToDocumentMap(AndroidSQLCursor cursor) {
        Multimap<Integer, String> map = HashMultimap.create();
        Cursor c = AndroidSQLCursorAdapter.reflectCursorFromCoreCursor(cursor);
        c.moveToFirst();

        while (!c.isAfterLast()) {
            Integer key = c.getInt(0);
            String value = c.getString(1);
            map.put(key, value);
            c.moveToNext();
        }
        cursor.close();

        return map;
    }

    /**
     * The table name is inserted verbatim, not bound, so it must be a plain table identifier.
     */
    public static otString getColumnNamesFromTableQuery(String tableName) {
        otString query = new otString();
        query.Append("PRAGMA table_info(");
        query.Append(tableName);
        query.Append(')');
        return query;
    }

    /**
     * Builds the library document list. Each document row carries favorite and recent flags (1, or
     * NULL when absent) from two left joins, plus sort, its favourite sort index. Only documents
     * that have a library file of PDB type, and are not among the user document details with
     * display flag 0, are kept. filter then narrows and orders the rows. categoryTableName is
     * inserted as an identifier and categoryId as a number.
     */
    public static otString getDocumentsQuery(String categoryTableName, int filter, long categoryId) {

        otString query = new otString();

        query.Append("SELECT ");

        query.Append(otDocument.TableName());
        query.Append(".id, ");

        query.Append(otDocument.TableName());
        query.Append('.');
        query.Append(otDocument.TITLE_COL_char);

        query.Append(", favorite, recent, sort");

        query.Append(" FROM ");
        query.Append(otDocument.TableName());

        // Favourites are the mapping rows whose category_id equals Integer.MAX_VALUE (2147483647).
        // getCategoriesQuery leaves out a category with that same id.
        query.Append(" LEFT OUTER JOIN (SELECT ");
        query.Append(categoryTableName);
        query.Append(".user_document_detail_id");
        query.Append(" AS fav_id, 1 AS favorite, ");
        query.Append(categoryTableName);
        query.Append(".user_document_detail_id_sort_index as sort");
        query.Append(" FROM ");
        query.Append(categoryTableName);
        query.Append(" WHERE ");
        query.Append("category_id");
        query.Append(" == ");
        query.Append(String.valueOf(Integer.MAX_VALUE));
        query.Append(')');
        query.Append(" ON ");
        query.Append(otDocument.TableName());
        query.Append(".id == fav_id");

        query.Append(" LEFT OUTER JOIN (SELECT ");
        query.Append(otDocumentRecentlyOpenedAttribute.TableName());
        query.Append(".user_document_detail_id");
        query.Append(" AS rec_id, 1 AS recent FROM ");
        query.Append(otDocumentRecentlyOpenedAttribute.TableName());
        query.Append(" WHERE ");
        query.Append(otDocumentRecentlyOpenedAttribute.TableName());
        query.Append('.');
        query.Append(otDocumentRecentlyOpenedAttribute.DEVICE_ID_COL_char);
        // Recent flags are per device. The current device id is written inside single quotes, so a
        // document opened only on another device gets recent NULL here.
        query.Append(" == '");
        query.Append(otDevice.Instance().GetDeviceId());
        query.Append("') ");
        query.Append(" ON ");
        query.Append(otDocument.TableName());
        query.Append(".id == rec_id");

        query.Append(" WHERE ");
        query.Append(otDocument.TableName());
        query.Append(".id IN ");

        // Documents with no library file of PDB_FILE_TYPE are excluded.
        query.Append("(SELECT DISTINCT ");
        query.Append(otLibraryFile.TableName());
        query.Append('.');
        query.Append(otLibraryFile.DOCUMENT_ID_COL_char);
        query.Append(" FROM ");
        query.Append(otLibraryFile.TableName());
        query.Append(" WHERE ");
        query.Append(otLibraryFile.TableName());
        query.Append('.');
        query.Append(otLibraryFile.FILE_TYPE_COL_char);
        query.Append(" == ");
        query.Append(String.valueOf(otLibraryFile.PDB_FILE_TYPE));
        query.Append(')');

        query.Append(" AND ");
        query.Append(otDocument.TableName());
        // A document is removed only when a user document detail row with its id has the display
        // flag 0. Documents with no such row pass.
        query.Append(".id NOT IN (SELECT ");
        query.Append(otUserDocumentDetail.TableName());
        query.Append(".id FROM ");
        query.Append(otUserDocumentDetail.TableName());
        query.Append(" WHERE ");
        query.Append(otUserDocumentDetail.TableName());
        query.Append('.');
        query.Append(otUserDocumentDetail.DISPLAY_IN_LIBRARY_COL_char);
        query.Append("==0)");

        // FAVORITE keeps flagged rows ordered by their favourite sort index. RECENT adds no ORDER
        // BY, so its row order is whatever SQLite returns.
        switch (filter) {
            case Sort.FAVORITE:
                query.Append(" AND favorite == 1");
                query.Append(" ORDER BY sort");
                break;
            case Sort.RECENT:
                query.Append(" AND recent == 1");
                break;
            case Sort.CATEGORIES:
                // CATEGORIES discards everything built so far and returns the category list
                // instead. Its columns are only id and title, and categoryTableName and categoryId
                // are not used.
                query = getCategoriesQuery();
                break;
            case Sort.CATEGORY:
                // CATEGORY keeps documents mapped to categoryId in the mapping table, ordered by
                // title.
                query.Append(" AND ");
                query.Append(otDocument.TableName());
                query.Append(".id IN (SELECT ");
                query.Append(categoryTableName);
                query.Append(".user_document_detail_id");
                query.Append(" FROM ");
                query.Append(categoryTableName);
                query.Append(" WHERE ");
                query.Append(categoryTableName);
                query.Append(".category_id==");
                query.Append(String.valueOf(categoryId));
                query.Append(')');
                query.Append(" ORDER BY ");
                query.Append(otDocument.TableName());
                query.Append('.');
                query.Append(otDocument.TITLE_COL_char);
                break;
            default:
                query.Append(" ORDER BY ");
                query.Append(otDocument.TableName());
                query.Append('.');
                query.Append(otDocument.TITLE_COL_char);
                break;
        }

        return query;
    }

    /**
     * Pairs each mapped document id with an author display name. Column and table names are
     * inserted verbatim and must be plain identifiers, such as the names
     * getDocumentAndAuthorColumnsFromTable finds. The join starts from the author table, so an
     * author with no mapping row yields doc_id NULL.
     */
    public static otString getAuthorToDocumentQuery(String documentColumnName, String authorColumnName, String mappingTableName) {
        otString query = new otString();

        query.Append("SELECT ");

        query.Append(documentColumnName); //docID
        query.Append(" AS \"doc_id\", ");

        // NULLIF turns an empty PDB value into NULL, and COALESCE then falls back to first name, a
        // space and last name. Example: PDB value '' with first "A" and last "B" gives "A B". A
        // non-empty PDB value is used as is.
        query.Append("COALESCE(NULLIF("); //authorName
        query.Append(otAuthor.PDB_VALUE_COL_char);
        query.Append(",''), ");
        query.Append(otAuthor.FIRST_NAME_COL_char);
        query.Append(" ");
        query.Append("|| \" \" || ");
        query.Append(otAuthor.LAST_NAME_COL_char);
        query.Append(") ");
        query.Append("AS \"author\" ");


        query.Append("FROM ");
        query.Append(otAuthor.TableName());

        query.Append(" LEFT OUTER JOIN ");
        query.Append(mappingTableName); //mapping table
        query.Append(" ON ");
        query.Append(otAuthor.TableName());
        query.Append(".id == ");

        query.Append(mappingTableName); //mapping table
        query.Append(".");
        query.Append(authorColumnName);//author Column

        // Grouping on both output columns collapses duplicate document–author pairs into one row.
        query.Append(" GROUP BY doc_id, author");

        return query;
    }

    /**
     * Finds mapping table names that end with the user document detail table name. The pattern has
     * % only at the start, so this is a suffix match.
     */
    public static otString getCategoryUserDocumentDetailsTableNameQuery() {
        otString query = new otString();
        query.Append("SELECT ");
        query.Append(otSQLStatements.MAPPING_TABLES_TABLE_NAME_COL_char);
        query.Append(" FROM ");
        query.Append(otSQLStatements.MAPPING_TABLES_TABLE_char);
        query.Append(" WHERE ");
        query.Append(otSQLStatements.MAPPING_TABLES_TABLE_NAME_COL_char);
        query.Append(" LIKE '%");
        query.Append(otUserDocumentDetail.TABLE_NAME_char);
        query.Append('\'');
        return query;
    }

    /**
     * Matches mapping table names that contain "author" followed later by "document". SQLite's
     * LIKE ignores ASCII case.
     */
    public static otString getAuthorToDocTableNameQuery() {
        otString query = new otString();
        query.Append("SELECT ");
        query.Append(otSQLStatements.MAPPING_TABLES_TABLE_NAME_COL_char);
        query.Append(" FROM ");
        query.Append(otSQLStatements.MAPPING_TABLES_TABLE_char);
        query.Append(" WHERE ");
        query.Append(otSQLStatements.MAPPING_TABLES_TABLE_NAME_COL_char);
        query.Append(" LIKE '%author%document%'");
        return query;
    }

    /**
     * Lists the annotations in categoryId, or those tagged with filterTag, with highlighter
     * colours from a left join; annotations without a highlighter get NULL colours. Each argument
     * is added right beside its placeholder, so the two stay in the same order.
     */
    public static Pair<otString, otSQLArgs> getAnnoQuery(long categoryId, long annotationTypeId, String filterTag, String highlighterFilter) {
        otString query = new otString();
        otSQLArgs predicateArgs = new otSQLArgs();

        query.Append("SELECT ");
        query.Append(otManagedAnnotation.TableName());
        query.Append(".id, ");
        query.Append(otManagedAnnotation.TableName());
        query.Append('.');
        query.Append(otManagedAnnotation.ANNOTATION_TITLE_COL_char);
        query.Append(", ");
        query.Append(otManagedAnnotation.TableName());
        query.Append('.');
        query.Append(otManagedAnnotation.ANNOTATION_CONTENT_COL_char);
        query.Append(", ");
        query.Append(otManagedAnnotation.TableName());
        query.Append('.');
        query.Append(otManagedAnnotation.ANNOTATION_ICON_COL_char);
        query.Append(", ");
        query.Append(otManagedAnnotation.TableName());
        query.Append('.');
        query.Append(otManagedAnnotation.ANNOTATION_DOCID_COL_char);
        query.Append(", ");
        query.Append(otManagedAnnotation.TableName());
        query.Append('.');
        query.Append(otManagedAnnotation.ANNOTATION_DOCID_VERSION_COL_char);
        query.Append(", ");
        query.Append(otManagedAnnotation.TableName());
        query.Append('.');
        query.Append(otManagedAnnotation.ANNOTATION_INVALID_RECOVERY_COL_char);
        query.Append(", ");
        query.Append(otManagedAnnotation.TableName());
        query.Append('.');
        query.Append(otManagedAnnotation.ANNOTATION_TYPE_ID_COL_char);
        query.Append(", ");
        query.Append(otManagedAnnotation.TableName());
        query.Append(".annotation_category_id, ");
        query.Append("highlighters.red, highlighters.green, highlighters.blue, highlighters.intensity ");

        query.Append(" FROM ");
        query.Append(otManagedAnnotation.TableName());
        query.Append(" LEFT OUTER JOIN ");
        query.Append(" highlighters ");
        query.Append(" ON ");
        query.Append(otManagedAnnotation.TableName());
        query.Append('.');
        query.Append("highlighter_id ");
        query.Append(" == highlighters.id ");

        query.Append(" WHERE ");
        // needAnd records whether a predicate has been written. The tag-or-category branch always
        // writes one, so the WHERE clause is never empty and the deleted-item test below can start
        // with AND.
        boolean needAnd = false;
        if (annotationTypeId != otManagedAnnotation.ANNOTATIONS_ALL_TYPE_ID) {
            if (needAnd) {
                query.Append(" AND ");
            }
            query.Append(otManagedAnnotation.TableName());
            query.Append('.');
            query.Append(otManagedAnnotation.ANNOTATION_TYPE_ID_COL_char);
            query.Append("==?");
            predicateArgs.addInt64(annotationTypeId);
            needAnd = true;
        }

        // A non-null filterTag replaces the category filter. Tagged annotations are matched across
        // all categories through annotation_user_tags, and categoryId is then neither used nor
        // bound.
        if (filterTag != null) {
            if (needAnd) {
                query.Append(" AND ");
            }
            query.Append(otManagedAnnotation.TableName());
            query.Append(".id IN (SELECT ");
            query.Append("annotation_id");
            query.Append(" FROM ");
            query.Append("annotation_user_tags");
            query.Append(" WHERE ");
            query.Append("user_tag_id");
            query.Append("==?)");
            predicateArgs.addString(new otString(filterTag));
            needAnd = true;
        } else {
            if (needAnd) {
                query.Append(" AND ");
            }
            query.Append(otManagedAnnotation.TableName());
            query.Append(".annotation_category_id");
            query.Append("==?");
            predicateArgs.addInt64(categoryId);
            needAnd = true;
        }

        // This filter applies whatever the type. Annotations with a NULL highlighter_id never
        // match it.
        if (highlighterFilter != null) {
            if (needAnd) {
                query.Append(" AND ");
            }
            query.Append(otManagedAnnotation.TableName());
            query.Append(".");
            query.Append("highlighter_id");
            query.Append("==?");
            predicateArgs.addString(new otString(highlighterFilter));
        }

        query.Append(" AND (");
        query.Append(otManagedAnnotation.TableName());
        query.Append('.');
        query.Append(otSQLStatements.ITEM_SYNC_UNIQUE_ID_COL_char);
        query.Append(" IS NULL OR ");
        query.Append(otManagedAnnotation.TableName());
        query.Append('.');
        query.Append(otSQLStatements.ITEM_SYNC_UNIQUE_ID_COL_char);
        query.Append(" NOT IN (SELECT ");
        query.Append(otSQLStatements.SYNC_UNIQUE_ID_COL_char);
        query.Append(" FROM ");
        query.Append(otSQLStatements.SYNCABLE_ITEMS_TABLE_char);
        query.Append(" WHERE ");
        query.Append(otSQLStatements.SYNC_DELETED_COL_char);
        query.Append(" <> 0))");

        query.Append(" ORDER BY ");
        // stored annotation sort order setting
        int sortType = otReaderSettings.Instance().GetWordForId(1204, 1);
        // The setting's value is compared with the Sort constants. DATE puts the newest
        // modification first, TITLE sorts case-insensitively through lower(), and VERSE sorts by
        // the book, chapter and verse where each annotation begins.
        switch (sortType) {
            case Sort.DATE:
                query.Append(otManagedAnnotation.ANNOTATION_MODIFIED_DATE_COL_char);
                query.Append(" DESC");
                break;
            case Sort.TITLE:
                query.Append("lower(");
                query.Append(otManagedAnnotation.ANNOTATION_TITLE_COL_char);
                query.Append(")");
                break;
            case Sort.VERSE:
                query.Append(otManagedAnnotation.ANNOTATION_BOOK_BEGIN_COL_char);
                query.Append(',');
                query.Append(otManagedAnnotation.ANNOTATION_CHAPTER_BEGIN_COL_char);
                query.Append(',');
                query.Append(otManagedAnnotation.ANNOTATION_VERSE_BEGIN_COL_char);
                break;
            default:
                break;
        }

        return new Pair<>(query, predicateArgs);
    }

    /**
     * Lists library categories by title. It leaves out the id Integer.MAX_VALUE, which
     * getDocumentsQuery uses for favourites, and categories marked deleted.
     */
    public static otString getCategoriesQuery() {
        otString query = new otString();
        query.Append("SELECT ");
        query.Append(otLibraryCategory.TABLE_NAME_char);
        query.Append(".id, ");
        query.Append(otLibraryCategory.TABLE_NAME_char);
        query.Append('.');
        query.Append(otLibraryCategory.TITLE_COL_char);

        query.Append(" FROM ");
        query.Append(otLibraryCategory.TABLE_NAME_char);

        query.Append(" WHERE ");
        query.Append(otLibraryCategory.TABLE_NAME_char);
        // The excluded id is written as a quoted literal here, while getDocumentsQuery writes the
        // same number unquoted.
        query.Append(".id<>'");
        query.Append(String.valueOf(Integer.MAX_VALUE));
        query.Append("' AND (");
        query.Append(otLibraryCategory.TABLE_NAME_char);
        query.Append('.');
        query.Append(otSQLStatements.ITEM_SYNC_UNIQUE_ID_COL_char);
        query.Append(" IS NULL OR ");
        query.Append(otLibraryCategory.TABLE_NAME_char);
        query.Append('.');
        query.Append(otSQLStatements.ITEM_SYNC_UNIQUE_ID_COL_char);
        query.Append(" NOT IN (SELECT ");
        query.Append(otSQLStatements.SYNC_UNIQUE_ID_COL_char);
        query.Append(" FROM ");
        query.Append(otSQLStatements.SYNCABLE_ITEMS_TABLE_char);
        query.Append(" WHERE ");
        query.Append(otSQLStatements.SYNC_DELETED_COL_char);
        query.Append(" <> 0))");

        query.Append(" ORDER BY ");
        query.Append(otLibraryCategory.TABLE_NAME_char);
        query.Append('.');
        query.Append(otLibraryCategory.TITLE_COL_char);
        return query;
    }

    // predicate excluding rows whose syncable item is marked as deleted
    private static otString hideDeletedItems(otString tableName) {
        // Produces "<table>.<sync id> IS NULL OR <table>.<sync id> NOT IN (deleted ids)" with no
        // outer parentheses. A caller that joins it with AND must wrap it, as getSubCatQuery does.
        // getReadingPlansQuery uses it as the only WHERE condition. The trailing space lets later
        // text follow directly.
        otJavaStringBuilder sb = new otJavaStringBuilder();
        sb.Append(tableName);
        sb.Append('.');
        sb.Append(otSQLStatements.ITEM_SYNC_UNIQUE_ID_COL_char);
        sb.Append(" IS NULL OR ");
        sb.Append(tableName);
        sb.Append('.');
        sb.Append(otSQLStatements.ITEM_SYNC_UNIQUE_ID_COL_char);
        sb.Append(" NOT IN (SELECT ");
        sb.Append(otSQLStatements.SYNC_UNIQUE_ID_COL_char);
        sb.Append(" FROM ");
        sb.Append(otSQLStatements.SYNCABLE_ITEMS_TABLE_char);
        sb.Append(" WHERE ");
        sb.Append(otSQLStatements.SYNC_DELETED_COL_char);
        sb.Append(" <> 0) ");
        return sb.ToOTString();
    }

    /**
     * Lists reading plans not marked deleted, with _id and id both set to the plan id.
     * completed_days counts each plan's days whose completion date is nonzero. A plan with no
     * completed days has no row in that aggregate, so the left join gives it NULL rather than 0.
     * Rows are ordered by last-read date, ascending.
     */
    public static otString getReadingPlansQuery() {
        otJavaStringBuilder sb = new otJavaStringBuilder();
        sb.Append("SELECT ");
        sb.Append(otReadingPlan.TableName());
        sb.Append(".id AS _id, ");
        sb.Append(otReadingPlan.TableName());
        sb.Append(".id, ");

        sb.Append(otReadingPlan.TableName());
        sb.Append('.');
        sb.Append(otReadingPlan.NAME_COL_char);
        sb.Append(',');

        sb.Append(otReadingPlan.TableName());
        sb.Append('.');
        sb.Append(otReadingPlan.DATE_STARTED_COL_char);
        sb.Append(',');

        sb.Append(otReadingPlan.TableName());
        sb.Append('.');
        sb.Append(otReadingPlan.DATE_COMPLETED_COL_char);
        sb.Append(',');

        sb.Append(otReadingPlan.TableName());
        sb.Append('.');
        sb.Append(otReadingPlan.DATE_LAST_READ_COL_char);
        sb.Append(',');

        sb.Append(otReadingPlan.TableName());
        sb.Append('.');
        sb.Append(otReadingPlan.READING_TEMPLATE_ID_COL_char);
        sb.Append(',');

        sb.Append("completed_days");
        sb.Append(',');

        sb.Append(otReadingPlan.TableName());
        sb.Append('.');
        sb.Append(otSQLStatements.ITEM_SYNC_UNIQUE_ID_COL_char);

        // The filtered subquery is aliased with the plan table's own name, so the qualified column
        // names in the select list and the join still resolve.
        sb.Append(" FROM (SELECT * FROM ");
        sb.Append(otReadingPlan.TableName());
        sb.Append(" WHERE ");
        sb.Append(hideDeletedItems(otReadingPlan.TableName()));
        sb.Append(')');


        sb.Append(otReadingPlan.TableName());

        sb.Append(" LEFT OUTER JOIN (SELECT ");
        sb.Append(otReadingPlanDay.TableName());
        sb.Append('.');
        sb.Append(otReadingPlanDay.READING_PLAN_ID_COL_char);
        sb.Append(", COUNT(id) AS completed_days FROM ");
        sb.Append(otReadingPlanDay.TableName());
        sb.Append(" WHERE ");
        sb.Append(otReadingPlanDay.TableName());
        sb.Append('.');
        sb.Append(otReadingPlanDay.DATE_COMPLETED_COL_char);
        sb.Append("<>0 ");

        sb.Append(" GROUP BY ");
        sb.Append(otReadingPlanDay.TableName());
        sb.Append('.');
        sb.Append(otReadingPlanDay.READING_PLAN_ID_COL_char);
        // The aggregate is aliased with the plan-day table name, so the ON clause can refer to its
        // reading_plan_id column.
        sb.Append(") ");
        sb.Append(otReadingPlanDay.TableName());
        sb.Append(" ON ");
        sb.Append(otReadingPlan.TableName());
        sb.Append(".id == ");
        sb.Append(otReadingPlanDay.TableName());
        sb.Append('.');
        sb.Append(otReadingPlanDay.READING_PLAN_ID_COL_char);

        sb.Append(" ORDER BY ");
        sb.Append(otReadingPlan.TableName());
        sb.Append('.');
        sb.Append(otReadingPlan.DATE_LAST_READ_COL_char);

        return sb.ToOTString();
    }

    /**
     * Lists reading templates by title, with the template id exposed twice, once as _id for
     * Android cursor adapters. total_days is the number of distinct day numbers per template, so
     * several rows with the same day number count once. Templates without days get NULL from the
     * left join.
     */
    public static otString getReadingTemplatesQuery() {
        otJavaStringBuilder sb = new otJavaStringBuilder();
        sb.Append("SELECT ");
        sb.Append(otReadingTemplate.TableName());
        sb.Append('.');
        sb.Append(otReadingTemplate.TEMPLATE_ID_COL_char);
        sb.Append(" AS _id, ");

        sb.Append(otReadingTemplate.TableName());
        sb.Append('.');
        sb.Append(otReadingTemplate.TEMPLATE_ID_COL_char);
        sb.Append(',');

        sb.Append(otReadingTemplate.TableName());
        sb.Append('.');
        sb.Append(otReadingTemplate.TITLE_COL_char);
        sb.Append(',');
        sb.Append(otReadingTemplate.TableName());
        sb.Append('.');
        sb.Append(otReadingTemplate.TITLE_ABBR_COL_char);
        sb.Append(',');
        sb.Append(otReadingTemplate.TableName());
        sb.Append('.');
        sb.Append(otReadingTemplate.DESCRIPTION_COL_char);
        sb.Append(',');
        sb.Append(otReadingTemplate.TableName());
        sb.Append('.');
        sb.Append(otReadingTemplate.AUTHOR_COL_char);
        sb.Append(',');
        sb.Append(otReadingTemplate.TableName());
        sb.Append('.');
        sb.Append(otReadingTemplate.DIFFICULTY_COL_char);
        sb.Append(',');
        sb.Append(otReadingTemplate.TableName());
        sb.Append('.');
        sb.Append(otReadingTemplate.START_DATE_COL_char);
        sb.Append(',');
        sb.Append(otReadingTemplate.TableName());
        sb.Append('.');
        sb.Append(otReadingTemplate.COPYRIGHT_COL_char);
        sb.Append(',');
        sb.Append("total_days");
        sb.Append(" FROM ");
        sb.Append(otReadingTemplate.TableName());

        sb.Append(" LEFT OUTER JOIN (SELECT COUNT(DISTINCT ");
        sb.Append(otReadingTemplateDay.DAY_NUMBER_COL_char);
        sb.Append(") AS total_days,");
        sb.Append(otReadingTemplateDay.TableName());
        sb.Append('.');
        sb.Append(otReadingTemplateDay.READING_TEMPLATE_ID_COL_char);
        sb.Append(" FROM ");
        sb.Append(otReadingTemplateDay.TableName());
        sb.Append(" GROUP BY ");
        sb.Append(otReadingTemplateDay.TableName());
        sb.Append('.');
        sb.Append(otReadingTemplateDay.READING_TEMPLATE_ID_COL_char);

        // The join condition uses unqualified column names. SQLite resolves them only while each
        // name exists on just one side of the join.
        sb.Append(") ON ");
        sb.Append(otReadingTemplateDay.READING_TEMPLATE_ID_COL_char);
        sb.Append(" == ");
        sb.Append(otReadingTemplate.TEMPLATE_ID_COL_char);

        sb.Append(" ORDER BY ");
        sb.Append(otReadingTemplate.TableName());
        sb.Append('.');
        sb.Append(otReadingTemplate.TITLE_COL_char);
        return sb.ToOTString();
    }

    /**
     * Lists reading template files whose visible column equals exactly 1.
     */
    public static otString getReadingTemplateFilesQuery() {
        otJavaStringBuilder sb = new otJavaStringBuilder();
        sb.Append("SELECT ");
        sb.Append(otReadingTemplateFile.TableName());
        sb.Append(".id AS _id, ");
        sb.Append(otReadingTemplateFile.TableName());
        sb.Append(".id, ");

        sb.Append(otReadingTemplateFile.TableName());
        sb.Append('.');
        sb.Append(otReadingTemplateFile.FILE_NAME_COL_char);
        sb.Append(',');

        sb.Append(otReadingTemplateFile.TableName());
        sb.Append('.');
        sb.Append(otReadingTemplateFile.VISIBLE_COL_char);

        sb.Append(" FROM ");
        sb.Append(otReadingTemplateFile.TableName());

        sb.Append(" WHERE ");
        sb.Append(otReadingTemplateFile.TableName());
        sb.Append('.');
        sb.Append(otReadingTemplateFile.VISIBLE_COL_char);
        sb.Append(" == 1 ");
        return sb.ToOTString();
    }

    /**
     * Lists every template day by day number, with two correlated counts. assignment_count counts
     * the template assignments on the day. assignment_completed_count counts assignments of plan
     * mPlanId with a positive completion date that link to the day through the template assignment
     * id. The plan id is written into the text as a number.
     */
    public static char[] getReadingPlanDaysQuery(long mPlanId) {
        otJavaStringBuilder sb = new otJavaStringBuilder();
        sb.Append("SELECT ");
        sb.Append("t1.id AS _id, ");
        sb.Append("t1.id, ");

        sb.Append("t1.");
        sb.Append(otReadingTemplateDay.DESCRIPTION_COL_char);
        sb.Append(",t1.");
        sb.Append(otReadingTemplateDay.DAY_NUMBER_COL_char);
        sb.Append(",t1.");
        sb.Append(otReadingTemplateDay.READING_TEMPLATE_ID_COL_char);

        //# assignments
        sb.Append(",(SELECT COUNT(t2.id) FROM ");
        // t2 is correlated to the outer t1, so the count is worked out again for each template
        // day.
        sb.Append(otReadingTemplateAssignment.TableName());
        sb.Append(" t2 WHERE t1.id == t2.");
        sb.Append(otReadingTemplateAssignment.TEMPLATE_DAY_ID_COL_char);
        sb.Append(") AS assignment_count");

        //# assignments complete
        sb.Append(", (SELECT COUNT(t3.id) FROM ");
        // t3 and t4 are joined by listing both tables, with the match in the WHERE clause: a
        // completed reading assignment counts only if its template assignment id equals an
        // assignment on this day.
        sb.Append(otReadingAssignment.TableName());
        sb.Append(" t3,");
        sb.Append(otReadingTemplateAssignment.TableName());
        sb.Append(" t4 WHERE t3.reading_plan_id == ");
        sb.Append(mPlanId);
        sb.Append(" AND t3.");
        sb.Append(otReadingAssignment.DATE_COMPLETED_COL_char);
        sb.Append(" > 0 AND t3.");
        sb.Append(otReadingAssignment.TEMPLATE_ASSIGNMENT_ID_COL_char);
        sb.Append(" == t4.");
        sb.Append(otReadingTemplateAssignment.ASSIGNMENT_ID_COL_char);
        sb.Append(" AND t4.");
        sb.Append(otReadingTemplateAssignment.TEMPLATE_DAY_ID_COL_char);
        sb.Append(" == t1.id) AS assignment_completed_count");

        // The day table is read from the schema named templateDB, so that database must be
        // attached under that name to the connection that runs this query.
        sb.Append(" FROM templateDB.");
        sb.Append(otReadingTemplateDay.TableName());
        sb.Append(" t1 ORDER BY t1.");
        sb.Append(otReadingTemplateDay.DAY_NUMBER_COL_char);

        // Unlike the other builders, this one returns a char array from GetWCHARPtr rather than an
        // otString.
        return sb.ToOTString().GetWCHARPtr();
    }

}
