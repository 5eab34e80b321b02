/*
 * Builds "add a note" entries for related content, and each one creates an annotation when asked.
 * The static Make overloads pick one of three subclasses by argument type: plain text, an entity,
 * or a verse location. Every subclass constructor passes its title through MakeTitle. The text and
 * entity variants create a text annotation through the shared AnnotationManager and link it to
 * user tags, reusing tags that already match and otherwise linking the tag the manager returns for
 * the name. The location variant instead asks the manager for a highlight of a single verse.
 */
package core.otRelatedContent.items;

import core.otBook.location.otVerseLocation;
import core.otRelatedContent.entity.RCEntity;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.AnnotationManager;
import unnamed.AnnotationRecord;
import unnamed.DataContext;
import unnamed.QueryBuilder;
import unnamed.JsonArray;
import unnamed.LocalizerHolder;
import unnamed.ManagedDataObjectCache;
import unnamed.ObjectArray;
import unnamed.OTBaseObject;
import unnamed.StringHelper;
import unnamed.TextString;
import unnamed.TimestampId;
import unnamed.UserTagsTable;
import unnamed.ValueArray;
import unnamed.WhereClauseBuilder;

public abstract class RCAddNoteItem extends OTBaseObject implements IRCItem {

    /**
     * Localized title that each subclass constructor builds through MakeTitle; GetTitle returns it
     * as is.
     */
    protected String mTitle;

    public RCAddNoteItem (String title) {
        mTitle = title;
    }

    /**
     * Each subclass creates its record through AnnotationManager, links any tags, and returns the
     * record.
     */
    public abstract AnnotationRecord CreateAnnotation ();

    public static RCAddNoteItem Make (otVerseLocation location) {
        return new LocationNoteItem(location);
    }

    public static RCAddNoteItem Make (String text) {
        return new TextNoteItem(text);
    }

    public static RCAddNoteItem Make (RCEntity entity) {
        return new EntityNoteItem(entity);
    }

    //region - Overriding IRCItem -
    public String GetTitle () {
        return mTitle;
    }

    public String GetSubtitle () {
        return null;
    }

    public String GetItemIdentifier () {
        // Every subclass overrides this with an identifier that embeds its text, entity id or
        // verse coordinates, so entries of one kind stay distinct.
        return "RCAddNoteItem_Base";
    }
    //endregion

    public static String MakeTitle (String baseTitle) {
        // Looks up a localized format string by resource key and fills its placeholder with
        // baseTitle, for example a verse's display text.
        String format = LocalizerHolder.localizer.getStringResource("rg_add_note_on_quot_XSX_quot");
        return TextString.formatPlaceholders(format, baseTitle);
    }

    public static class TextNoteItem extends RCAddNoteItem {
        /**
         * Raw note text, used for the annotation body, the tag-name search and the identifier.
         */
        private String _text;

        public TextNoteItem (String text) {
            super(MakeTitle(text));
            _text = text;
        }

        @Override
        public AnnotationRecord CreateAnnotation () {
            AnnotationManager manager = AnnotationManager.getInstance();
            AnnotationRecord annotation = manager.createAnnotation(new TextString(_text), 1L);

            TextString title = new TextString(_text);
            JsonArray tags = null;
            DataContext context = manager.GetManagedDataContext();
            // Without a managed data context the tag search is skipped, tags stays null, and
            // control falls through to findUserTagByName.
            if (context != null) {

                ManagedDataObjectCache cache = new ManagedDataObjectCache(manager, UserTagsTable.TableName());
                cache.setQueryColumns(String.format("%1$s COLLATE NOCASE", "name"));

                // Parameterised filter: the note text binds to the placeholder, so a tag whose
                // name equals the text when both are lowercased matches; for example, text "Grace"
                // matches a tag named "grace".
                String whereText = String.format("lower(%1$s) = lower(?)", "name");
                WhereClauseBuilder where = new WhereClauseBuilder(whereText, new ValueArray(title));
                // Swap in the case-insensitive name filter and reload under the cache lock
                synchronized (cache.lock) {
                    QueryBuilder query = cache.query;
                    if (query != null) {
                        query.whereClause = where;
                    }
                    cache.markDirty();
                }
                cache.markDirty();

                // Matching rows are read from section 0, and each row id is wrapped in a
                // UserTagsTable bound to the manager.
                long section = 0;
                int rowCount = cache.getRowCount(section);
                for (int k = 0; k < rowCount; k++) {
                    TimestampId rowId = cache.getItem(section, k);
                    UserTagsTable item = new UserTagsTable(rowId.value, manager);
                    // tags stays null when no row matched, which sends control to the name lookup
                    // below.
                    if (tags == null) {
                        tags = new JsonArray();
                    }
                    tags.addItem(item);
                }
            }

            // When matching tags were found, every one is linked to the new annotation and the
            // method returns without looking up a tag by name.
            if (tags != null && tags.items.size() > 0) {
                ArrayList tagItems = tags.items;
                int size = tagItems.size();
                for (int k = 0; k < size; k++) {
                    annotation.linkDocument((UserTagsTable) tagItems.get(k));
                }
                return annotation;
            }

            // No existing match, so the note is linked to the tag the manager returns for this
            // name.
            UserTagsTable tag = manager.findUserTagByName(title);
            annotation.linkDocument(tag);

            return annotation;
        }

        @Override
        public String GetItemIdentifier () {
            // The identifier embeds the full text; for example, text "hope" gives
            // RCAddNoteItem_Text_hope.
            return StringHelper.concatStrings("RCAddNoteItem_Text_", _text);
        }
    }

    public static class EntityNoteItem extends RCAddNoteItem {
        private RCEntity _entity;

        public EntityNoteItem (RCEntity entity) {
            // The title is taken from the entity at construction, and CreateAnnotation reads the
            // entity title again.
            super(MakeTitle(entity.GetTitle()));
            _entity = entity;
        }

        @Override
        public AnnotationRecord CreateAnnotation () {
            String title = _entity.GetTitle();
            TextString textValue = new TextString(title);

            AnnotationManager manager = AnnotationManager.getInstance();
            AnnotationRecord annotation = manager.createAnnotation(textValue, 1L);

            // Tags already tied to the entity are reused, and each of them is linked.
            ObjectArray tags = manager.findTagsForEntity(_entity);
            if (tags.length > 0) {
                Iterator iterator = tags.iterator();
                while (iterator.hasNext()) {
                    annotation.linkDocument((UserTagsTable) iterator.next());
                }
            } else {
                // With no tag for the entity, take the tag named by the entity title, write the
                // entity identifier into its entity_identifier column, and save it before linking.
                UserTagsTable tag = manager.findUserTagByName(textValue);
                String identifier = _entity.GetIdentifier();
                tag.putStringAtColumnNamed("entity_identifier", new TextString(identifier));
                tag.Save();

                annotation.linkDocument(tag);
            }

            return annotation;
        }

        @Override
        public String GetItemIdentifier () {
            // The identifier uses the entity's object id; for example, id 42 gives
            // RCAddNoteItem_Entity_42.
            return String.format("RCAddNoteItem_Entity_%d", _entity.GetObjectId());
        }
    }

    public static class LocationNoteItem extends RCAddNoteItem {
        private otVerseLocation _location;

        public LocationNoteItem (otVerseLocation location) {
            // The title is built from the verse display text with false passed to toDisplayText,
            // where the subtitles elsewhere in these classes pass true.
            super(MakeTitle(location.toDisplayText(false).value));
            _location = location;
        }

        @Override
        public AnnotationRecord CreateAnnotation () {
            AnnotationManager manager = AnnotationManager.getInstance();
            // The same location serves as both start and end, so the highlight covers only this
            // verse.
            return manager.addVerseHighlight(_location, _location);
        }

        @Override
        public String GetItemIdentifier () {
            // Book, chapter and verse are encoded in order; for example, 1, 3 and 16 give
            // RCAddNoteItem_Location_1.3.16.
            return String.format("RCAddNoteItem_Location_%1$d.%2$d.%3$d", _location.book, _location.chapter, _location.verse);
        }
    }
}
