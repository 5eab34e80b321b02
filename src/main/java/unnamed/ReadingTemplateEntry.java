/*
 * A reading plan template backed by its own SQLite template database: header fields from
 * reading_templates and the day list are loaded on first use under one lock and cached. fromRecord
 * and loadById open the file named by a template record. Each entry registers for
 * TEMPLATE_INSTALL_COMPLETE_NOTIFICATION and, when the notification carries its id, reopens
 * readingtemplate_<id>.sqlite and resets the cached header fields. Query helpers test
 * assignment_locations for rows, and delete hides the template record and posts
 * TEMPLATE_DELETED_NOTIFICATION.
 */
package unnamed;

import core.otFoundation.application.otNotificationCenter;

import org.apache.commons.lang3.StringUtils;

//*******************************************************************************************
// reading template entry
//*******************************************************************************************
public final class ReadingTemplateEntry extends OTBaseObject implements ReadingTemplate
{
    /**
     * Ordering shared by CompareToObject.
     */
    public static final NodeComparator ORDER =
            new NodeComparator();
    //#region member variables and properties
    public final Object lock = new Object();
    public TemplateDatabase templateDb;
    /**
     * -1 means not counted; getDayCount queries again while the value is 0 or less.
     */
    public int dayCount;
    public ItemList days;
    public final long id;
    public TextString title;
    public TextString titleAbbr;
    public TextString description;
    public TextString author;
    public TextString templateType;
    /**
     * -1 marks an unloaded revision number, and productId 0 an unloaded product id.
     */
    public long revisionNumber;
    public long productId;
    /**
     * Copied from the opened connection; GetProductId queries only while it is true.
     */
    public boolean valid;

    /**
     * All cached fields start unloaded, and registering makes this entry receive
     * HandleNotification calls.
     */
    public ReadingTemplateEntry(long id, TemplateDatabase connection)
    {
        this.templateDb = connection;

        this.dayCount = -1;
        this.days = null;
        this.id = id;
        this.title = null;
        this.titleAbbr = null;
        this.description = null;
        this.author = null;
        this.templateType = null;
        this.revisionNumber = -1;
        this.productId = 0;
        this.valid = connection.valid;

        otNotificationCenter.Instance().Register(this, "TEMPLATE_INSTALL_COMPLETE_NOTIFICATION");
    }

    //*******************************************************************************************
    // Function: CompareToObject
    //*******************************************************************************************
    @Override
    public final long CompareToObject(ComparableItem obj)
    {
        ReadingTemplate that = asType(obj, ReadingTemplate.class);

        // When obj is not a ReadingTemplate the result is 1.
        if (that == null)
            return 1;

        return ORDER.compareItems(this, that);
    }

    /**
     * Returns null when the record is null, its file_name is not found in the reading plans folder
     * or the file fails to open; the folder must be a FileDirectory for the cast.
     */
    public static ReadingTemplateEntry fromRecord(ReadingTemplateRecord path)
    {
        ReadingTemplateEntry rtn = null;

        if (path != null)
        {
            Directory device = AppServices.getReadingPlansFolder();

            String fileName = path.getStringAtColumnNamed("file_name").value;


            DatabaseFile file = ((FileDirectory)device).getFile(fileName);

            if (file != null)
            {
                // The entry takes the template record's object id as its id.
                long oid = path.GetObjectId();

                TemplateDatabase connection = new TemplateDatabase();

                if (!connection.open(file, 1))
                {
                    connection = null;
                }

                if (connection != null)
                {
                    rtn = new ReadingTemplateEntry(oid, connection);
                }
            }
        }

        return rtn;
    }

    //*******************************************************************************************
    //* public interface
    //*******************************************************************************************
    //*******************************************************************************************
    // function: loadById
    //*******************************************************************************************
    public static ReadingTemplateEntry loadById(long id)
    {
        // Looks the record up through the DailyReadingManager context, then follows the same path
        // as fromRecord.
        ReadingTemplateRecord val =
                ReadingTemplateRecord.findById(id, DailyReadingManager.getInstance());

        return fromRecord(val);
    }

    public final TemplateDatabase getDatabase()
    {
        synchronized (this.lock)
        {
            return this.templateDb;
        }
    }

    //*******************************************************************************************
    // Property: ProductId
    //*******************************************************************************************
    public final long GetProductId()
    {
        long rtn = 0;

        synchronized (this.lock)
        {
            // Reloaded while 0 or less, so a stored product id of 0 queries the database on every
            // call.
            if (this.productId <= 0 && this.valid)
            {
                this.productId = templateDb.connection.GetInt64ForColumn(id, "reading_templates",
                        "product_id");
            }
            rtn = productId;
        }

        return rtn;
    }

    //*******************************************************************************************
    // Property: RevisionNumber
    //*******************************************************************************************
    public final long getRevisionNumber()
    {
        long rtn = 0;

        synchronized (this.lock)
        {
            // Reloaded while negative, so a stored negative revision queries again on each call.
            if (this.revisionNumber < 0 && templateDb != null)
            {
                this.revisionNumber = templateDb.connection.GetInt64ForColumn(id, "reading_templates",
                        "revision_number");
            }
            rtn = revisionNumber;
        }

        return rtn;
    }

    //*******************************************************************************************
    // Property: Author
    //*******************************************************************************************
    public final TextString getAuthor()
    {
        TextString rtn = null;

        synchronized (this.lock)
        {
            // A null result from the lookup leaves the field null and the next call queries again;
            // the description, type, title and abbreviation getters work the same way.
            if (this.author == null && templateDb != null)
            {
                this.author = templateDb.GetStringForColumn(id, "author", "reading_templates");
            }
            rtn = author;
        }

        return rtn;
    }

    public final TextString getDescription()
    {
        TextString rtn = null;

        synchronized (this.lock)
        {
            if (this.description == null && templateDb != null)
            {
                this.description = templateDb
                        .GetStringForColumn(id, "description", "reading_templates");
            }
            rtn = description;
        }

        return rtn;
    }

    //*******************************************************************************************
    // Property: TemplateType
    //*******************************************************************************************
    public final TextString getTemplateType()
    {
        TextString rtn = null;

        synchronized (this.lock)
        {
            if (this.templateType == null && templateDb != null)
            {
                this.templateType = templateDb.GetStringForColumn(id, "template_type",
                        "reading_templates");
            }
            rtn = templateType;
        }

        return rtn;
    }

    //*******************************************************************************************
    // Property: Title
    //*******************************************************************************************
    public final TextString getTitle()
    {
        TextString rtn = null;

        synchronized (this.lock)
        {
            if (this.title == null && templateDb != null)
            {
                this.title = templateDb.GetStringForColumn(id, "title", "reading_templates");
            }
            rtn = title;
        }

        return rtn;
    }

    //*******************************************************************************************
    // Property: TitleAbbr
    //*******************************************************************************************
    public final TextString getTitleAbbr()
    {
        TextString rtn = null;

        synchronized (this.lock)
        {
            if (this.titleAbbr == null && templateDb != null)
            {
                this.titleAbbr = templateDb.GetStringForColumn(id, "title_abbr",
                        "reading_templates");
            }
            rtn = titleAbbr;
        }

        return rtn;
    }

    public final ItemList getDays()
    {
        ItemList rtn;

        synchronized (this.lock)
        {
            if (this.days == null && templateDb != null)
            {
                // The list is created empty before the query and handed to the callback through
                // this entry; the lock stays held while the query runs, so other getters wait.
                this.days = new ItemList(TemplateDay.class);

                // Example: yields SELECT id FROM <day table> ORDER BY day_number, so list
                // positions follow day numbers.
                String sql = String.format("SELECT id FROM %1$s ORDER BY %2$s", TemplateDay.TableName().value, "day_number");

                templateDb.Query(sql, new CallbackDispatcher(this, 29));
            }
            rtn = this.days;
        }

        return rtn;
    }

    public final int getDayCount()
    {
        int rtn;

        synchronized (this.lock)
        {
            if (this.dayCount <= 0 && templateDb != null)
            {
                String sql = String.format("SELECT COUNT(*) FROM %1$s",
                        TemplateDay.TableName().value);
                // out starts with the current count and is read back after the query to become the
                // new count.
                TimestampId out = new TimestampId(this.dayCount);

                templateDb.Query(sql, new DatabaseRowHandler(out, 4));

                this.dayCount = (int) out.value;
            }
            rtn = this.dayCount;
        }

        return rtn;
    }

    public final boolean hasLocationAssignments()
    {
        boolean rv = false;

        // getDatabase holds the lock only to read the field; the query itself runs without it.
        TemplateDatabase templateDb = this.getDatabase();

        if (templateDb != null)
        {
            // Matches any assignment row whose book, chapter or verse is nonzero; val starts false
            // and is read after the query.
            String sql = String.format(
                    "         SELECT rowid         FROM %1$s         WHERE %2$s != 0 OR %3$s != 0 OR %4$s != 0     ",
                    "assignment_locations", "book", "chapter", "verse");

            JsonBooleanValue val =
                    new JsonBooleanValue(false);

            templateDb.Query(sql, new ExistenceCallback(val, 0));

            rv = val.value;
        }

        return rv;
    }

    /**
     * An editor's pick is a template whose template_type is "editors_pick"; its plans keep a free
     * start date.
     */
    public final boolean isEditorsPick()
    {
        TextString type = getTemplateType();
        return type != null && type.equalsString("editors_pick", true);
    }

    public final boolean hasAnchorAssignments()
    {
        boolean rv = false;

        TemplateDatabase templateDb = this.getDatabase();

        if (templateDb != null)
        {
            if (!templateDb.hasAnchorColumn)
            {
                // templates without an anchor column count as having anchor assignments
                rv = true;
            }
            else
            {
                // IFNULL makes a NULL anchor count as empty, so only rows with anchor text match.
                String sql = String.format(
                        "         SELECT rowid         FROM %1$s         WHERE IFNULL(%2$s, '') != ''     ",
                        "assignment_locations",
                        "anchor");

                JsonBooleanValue val = new JsonBooleanValue(false);

                templateDb.Query(sql, new ExistenceCallback(val, 1));
                rv = val.value;
            }
        }

        return rv;
    }

    public final ObjectArray getBibleProductIds()
    {
        ItemList products;
        TemplateDatabase templateDb;
        {
            templateDb = this.getDatabase();

            // No database or no template_bibles table gives an empty Long array.
            if (templateDb == null || !templateDb.hasBibleTable)
            {
                return new ObjectArray(Long.class, 0);
            }
        }
        {
            // Example: for id 12 the query is SELECT product_id FROM template_bibles WHERE
            // template_id = 12; the ids are gathered into products and returned as an array.
            String sql = String.format(
                    "SELECT %1$s FROM %2$s WHERE %3$s = %4$d", "product_id",
                    "template_bibles", "template_id", this.id);
            products = new ItemList(Long.class);

            templateDb.Query(sql, new SqliteRowMapper(9, products));
        }

        return products.toTypedArray();
    }

    public final boolean hasAssignmentsInBookRange(int from, int to)
    {
        boolean rv = false;

        TemplateDatabase templateDb = this.getDatabase();

        if (templateDb != null)
        {
            // Bounds are inclusive: from 40 to 66 matches rows whose book is 40 through 66.
            String sql = String.format(
                    "SELECT id FROM %1$s WHERE %2$s >= %3$d AND %2$s <= %4$d",
                    new TextString("assignment_locations").value, "book",
                    from, to);

            JsonBooleanValue val =
                    new JsonBooleanValue(false);

            templateDb.Query(sql, new ExistenceCallback(val, 2));
            rv = val.value;
        }

        return rv;
    }

    @Override
    public final void HandleNotification(OTBaseObject sender, String notificationName, OTBaseObject notificationObject)
    {
        // Other notifications, and install notices for a different template id, are ignored.
        if (StringUtils.equals(notificationName, "TEMPLATE_INSTALL_COMPLETE_NOTIFICATION"))
        {
            TimestampId timestampId = asType(notificationObject, TimestampId.class);

            if (timestampId != null && timestampId.value == this.id)
            {
                synchronized (this.lock)
                {
                    DatabaseFile fh;
                    Directory deviceSettings;

                    // The whole swap runs under the lock, so getters see either the old state or
                    // the new one. Example: id 7 opens readingtemplate_7.sqlite from the reading
                    // plans folder.
                    this.templateDb = null;

                    deviceSettings = AppServices.getReadingPlansFolder();

                    fh = ((FileDirectory)deviceSettings).
                            getFile(TextString.format("readingtemplate_%1$d.sqlite", id).value);

                    TemplateDatabase connection = null;

                    if (fh != null)
                    {
                        connection = new TemplateDatabase();
                        if (!connection.open(fh, 1))
                        {
                            connection = null;
                        }
                    }

                    this.templateDb = connection;

                    // Resetting to the unloaded markers makes the next getter calls reread from
                    // the new database; valid becomes false when the file was missing or failed to
                    // open.
                    this.title = null;
                    this.titleAbbr = null;
                    this.description = null;
                    this.author = null;
                    this.revisionNumber = -1;
                    this.productId = 0;
                    this.valid = connection != null && connection.valid;
                }
            }
        }
    }

    /** The template day at position index in day_number order, or null past the end. */
    public final ReadingDay dayAt(int index)
    {
        // Loads the day list on first use through getDays.
        ItemList list = getDays();
        return (list == null || index < 0 || index >= list.items.size()) ? null : (ReadingDay) list.items.get(index);
    }

    /** A template can be deleted while no reading plan reads it. */
    public final boolean canDelete()
    {
        QueryBuilder query = new QueryBuilder(ReadingPlan2.TableName());
        WhereClauseBuilder wc = new WhereClauseBuilder();
        wc.whereEquals(this.id, ReadingPlan2.INT_COLUMN_READING_TEMPLATE_ID);
        query.whereClause = wc;
        // A null fetch result also counts as not deletable.
        QueryResult2 plans = DailyReadingManager.getInstance().PerformFetchRequest(query);
        return plans != null && plans.items.size() == 0;
    }

    /**
     * Takes the template off the template list (its record's visible column set to 0), clears the
     * reading caches and posts the template deletion notification.
     */
    public final void delete()
    {
        DailyReadingManager manager = DailyReadingManager.getInstance();
        ReadingTemplateRecord record = ReadingTemplateRecord.findById(this.id, manager);
        if (record != null)
        {
            // Hides the record by setting visible to 0 and saving it; caches are cleared and the
            // notification posted even when no record is found.
            record.putInt64AtColumnNamed("visible", 0L);
            record.Save();
        }
        manager.clearCaches();
        otNotificationCenter.Instance().PostNotification(manager, "TEMPLATE_DELETED_NOTIFICATION", new TimestampId(this.id));
    }
}
