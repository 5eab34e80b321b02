/*
 * Looks up dictionary word rows by LIKE pattern, limited to the spine record named main. Queries
 * run through the manager cast to SqliteDataContext, and a DictionaryRowMapper builds the results.
 * The constructor rejects a null manager, calls selectTrack(9) and prebuilds a SELECT template
 * from the data model's dict_locations/dict_words relation. findByWord extends that template,
 * while findByWords assembles its own DISTINCT query.
 */
package unnamed;

import core.otFoundation.exception.otArgumentNullException;

import java.util.HashSet;

public final class DictionaryWordRepository extends OTBaseObject {
    public final TrackTimeline manager;
    public final String wordQuery;

    public DictionaryWordRepository(TrackTimeline trackTimeline) {
        if (trackTimeline == null) {
            throw new otArgumentNullException("manager");
        }
        this.manager = trackTimeline;
        trackTimeline.selectTrack(9);
        // Format positions: 1 rowid, 2 dict_words, 3, 4 and 6 relation fields, 5 dict_locations, 7
        // spine_items, 8 spine_item_id, and 9 SpineItem.getDefaultTitle(), which sits left of the
        // template's single '= ?'.
        Object[] args = new Object[9];
        args[0] = "rowid";
        args[1] = "dict_words";
        NotificationTableRegistry dataModel = EpubDataStore.DataModel();
        LazyValue locationTableInfo = PubDictionaryContent.lazyDefault;
        LazyValue wordTableInfo = DictWordEntry.dictTableModel;
        SortableColumn relation = dataModel.findRelationByNames("dict_locations", "dict_words");
        args[2] = relation.columnName;
        args[3] = relation.alternateSortColumnName;
        args[4] = "dict_locations";
        args[5] = relation.sortColumnName;
        args[6] = "spine_items";
        args[7] = "spine_item_id";
        args[8] = SpineItem.getDefaultTitle();
        this.wordQuery = String.format("        SELECT %2$s.%1$s         FROM %2$s           JOIN %3$s ON %2$s.%1$s = %4$s           JOIN %5$s ON %5$s.%1$s = %6$s           JOIN %7$s ON %7$s.rowid = %8$s         WHERE %9$s = ?     ", args);
    }

    public final DictWordEntry findByWord(String word) {
        TrackTimeline trackTimeline = this.manager;
        DataObject mainSpine = SpineRecord.findByName(trackTimeline, "main");
        if (word == null || mainSpine == null) {
            return null;
        }
        // Appends ' AND word LIKE ?', so the arguments must stay main spine id first and word
        // second; any % or _ in word acts as a LIKE wildcard.
        String query = String.format("%1$s AND %2$s LIKE ?", this.wordQuery, "word");
        TypedArrayArgs args = new TypedArrayArgs(Object.class, new Object[]{mainSpine.GetObjectId(), word});
        return (DictWordEntry) ((SqliteDataContext) trackTimeline).Query(query, args, new DictionaryRowMapper(this, 1));
    }

    public final ObjectArray findByWords(JsonSet words) {
        TrackTimeline trackTimeline = this.manager;
        DataObject findByName = SpineRecord.findByName(trackTimeline, "main");
        if (findByName == null) {
            // Without a main spine record no query runs and an empty array comes back, whereas
            // findByWord returns null in that case.
            return new ObjectArray(DictWordEntry.class, 0);
        }
        ItemList itemList = new ItemList(Object.class);
        itemList.add(findByName.GetObjectId());
        Object[] args = new Object[8];
        NotificationTableRegistry dataModel = EpubDataStore.DataModel();
        LazyValue locationTableInfo = PubDictionaryContent.lazyDefault;
        LazyValue wordTableInfo = DictWordEntry.dictTableModel;
        SortableColumn relation = dataModel.findRelationByNames("dict_locations", "dict_words");
        // These positions differ from the constructor's template: 1 to 3 serve as table names, 4
        // and 5 as join columns, 6 and 7 are spine_items and spine_item_id, and 8 is the
        // default-title expression.
        args[0] = relation.sourceColumn;
        args[1] = relation.columnName;
        args[2] = relation.alternateColumn;
        args[3] = relation.sortColumnName;
        args[4] = relation.alternateSortColumnName;
        args[5] = "spine_items";
        args[6] = "spine_item_id";
        args[7] = SpineItem.getDefaultTitle();
        MutableOTString format = MutableOTString.format("        SELECT DISTINCT %1$s.rowid          FROM %1$s           JOIN %2$s ON %4$s=%1$s.rowid           JOIN %3$s ON %5$s=%3$s.rowid           JOIN %6$s ON %7$s=%6$s.rowid         WHERE %8$s = ?     ", args);
        String wordCondition = String.format("%1$s LIKE ?", "word");
        format.appendString(" AND (");
        // Each member adds one 'word LIKE ?' and its argument in the same pass, so placeholders
        // and values stay aligned in any HashSet order: {a, b} gives 'AND (word LIKE ? OR word
        // LIKE ?)' with arguments [spineId, a, b].
        int i = 0;
        for (String str : (HashSet<String>) words.items) {
            int next = i + 1;
            if (i > 0) {
                format.appendString(" OR ");
            }
            format.appendString(wordCondition);
            itemList.add(str);
            i = next;
        }
        // An empty set gives 'AND (0)', which is false in SQLite, so no rows match instead of the
        // SQL failing on empty parentheses.
        if (i == 0) {
            format.appendString("0");
        }
        format.appendString(")");
        String query = format.buffer.toString();
        ObjectArray queryArgs = itemList.toTypedArray();
        return (ObjectArray) ((SqliteDataContext) trackTimeline).Query(query, queryArgs, new DictionaryRowMapper(this, 3));
    }
}
