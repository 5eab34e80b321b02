/*
 * Represents an entity as a row of the entities table and builds its related-content page.
 * GetSections takes a query section from the configured provider: the section for the entity type
 * when the query context is 0, otherwise the lookup section. It wraps that section's books in an
 * EntityClassDataProvider, which sorts each usable book's content and dictionary hits into lists
 * keyed by content class; the content-class sections then read those lists. The remaining sections
 * come from cross-reference groups, the related_entities table, notes and an optional store item.
 * Static helpers map entity type numbers to identifiers and localized titles, and reach the shared
 * entity database.
 */
package core.otRelatedContent.entity;

import core.otBook.location.otVerseLocation;
import core.otData.sql.Sqlite3;
import core.otRelatedContent.RCRelatedContent;
import core.otRelatedContent.displayable.RCDisplayableGroup;
import core.otRelatedContent.config.RCUserQueryProvider;
import core.otRelatedContent.items.ICrossReferencesLink;
import core.otRelatedContent.items.IRCContent;
import core.otRelatedContent.items.IRCItem;
import core.otRelatedContent.items.RCExpiredBook;
import core.otRelatedContent.items.RCStoreItem;
import core.otRelatedContent.query.IRCContentClassProvider;
import core.otRelatedContent.query.IRCContentSource;
import core.otRelatedContent.query.IRCQueryBook;
import core.otRelatedContent.query.IRCQueryProvider;
import core.otRelatedContent.query.IRCQuerySection;
import core.otRelatedContent.results.IRCSection;
import core.otRelatedContent.results.RCContentClassSection;
import core.otRelatedContent.results.RCItemsSection;
import core.otRelatedContent.results.RCNotesQuerySection;
import core.otRelatedContent.results.RCSection;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.TextString;
import unnamed.QueryResult2;
import unnamed.JsonArray;
import unnamed.UserTagsTable;
import unnamed.AnnotationManager;
import unnamed.CancellationToken;
import unnamed.ComposeHelpers;
import unnamed.DataObject;
import unnamed.DatabaseAccess;
import unnamed.DictionaryWordRepository;
import unnamed.JsonSet;
import unnamed.KeyedStore;
import unnamed.LazyValue;
import unnamed.LocalizerHolder;
import unnamed.MappingDictionary;
import unnamed.MultiCallback;
import unnamed.MutableOTString;
import unnamed.ObjectArray;
import unnamed.ObjectList;
import unnamed.ItemList;
import unnamed.OTBaseObject;
import unnamed.ProductContext;
import unnamed.PubDictionaryContent;
import unnamed.ReadableSource;
import unnamed.RegexMatcher;
import unnamed.RCEntityLambda;
import unnamed.RowCursor;
import unnamed.SqliteDataContext;
import unnamed.SqliteStatement;
import unnamed.TableModel;
import unnamed.TextUtils3;
import unnamed.TypedArrayArgs;

public class RCEntity extends DataObject implements IRCEntity
	{
	public static final String CAPTION_COLUMN_NAME = "caption";
	public static final String ENTITY_TYPE_COLUMN_NAME = "entity_type_id";
	public static final String IDENTIFIER_COLUMN_NAME = "identifier";
	public static final String TITLE_COLUMN_NAME = "title";
	private static final String TABLE_NAME = "entities";
	public static LazyValue sTableModel = new LazyValue(new MultiCallback(6));

	/**
	 * Supplies the query sections for GetSections. Entities loaded by loadRelatedEntities get the
	 * same provider.
	 */
	private IRCQueryProvider mConfig;
	/**
	 * When 0, GetSections uses the section for the entity type; any other value makes it use the
	 * lookup section. RelatedEntitiesSection copies the value onto each related entity it loads.
	 */
	private int mQueryContext;

	public RCEntity(long objectId, DatabaseAccess context)
		{
		this(objectId, context, RCUserQueryProvider.Instance());
		}

	public RCEntity(long objectId, DatabaseAccess context, IRCQueryProvider config)
		{
		super(objectId, context);

		mConfig = config;
		mQueryContext = 0;
		}

	public RCEntity(DatabaseAccess context)
		{
		// Starts with object id -1 and the default user query provider.
		this(-1L, context);
		}

	public static TableModel buildTableModel()
		{
		return createTableModel();
		}

	private static TableModel createTableModel()
		{
		// Besides identifier, declares the title, caption and entity_type_id columns.
		TableModel model = ComposeHelpers.createConfiguredNode(TABLE_NAME, 1, IDENTIFIER_COLUMN_NAME, true, 0);
		model.addColumn(1, 0, TITLE_COLUMN_NAME);
		model.addColumn(1, 0, CAPTION_COLUMN_NAME);
		model.addColumn(2, 0, ENTITY_TYPE_COLUMN_NAME);
		return model;
		}

	public static TableModel TableModel()
		{
		return ((TableModel)sTableModel.getValue());
		}

	private RCCrossReferencesGroup newCrossReferencesGroup(DatabaseAccess context, Long objectId)
		{
		// The group is bound to this entity's own database context.
		return new RCCrossReferencesGroup(objectId.longValue(), mContext);
		}

	public static RCCrossReferencesGroup createCrossReferencesGroup(RCEntity pObj, DatabaseAccess access, Long value)
		{
		return pObj.newCrossReferencesGroup(access, value);
		}

	/**
	 * Reads column 0 of each row as an entity id. Each new entity shares this entity's query
	 * provider and starts with query context 0. A null cursor yields an empty array. The cursor
	 * must be a SqliteStatement, since it is cast to one.
	 */
	private ObjectArray /*RCEntity*/ loadRelatedEntities(DatabaseAccess context, RowCursor cursor)
		{
		ItemList /*RCEntity*/ items = new ItemList(RCEntity.class);
		if (cursor == null)
			return items.toTypedArray();
		while (((SqliteStatement)cursor).step())
			{
			long objectId = Sqlite3.sqlite3_column_int64(((SqliteStatement)cursor).handle, 0);
			RCEntity entity = new RCEntity(objectId, context, this.mConfig);
			items.add(entity);
			}
		return items.toTypedArray();
		}

	/**
	 * Static entry to loadRelatedEntities for callers that hold the entity.
	 */
	public static ObjectArray /* RCEntity */ readRelatedEntities(RCEntity pObj, DatabaseAccess access, RowCursor value)
		{
		return pObj.loadRelatedEntities(access, value);
		}

	/**
	 * Counts the related_entities rows whose source is this entity, which are the same rows
	 * GetRelated turns into entities.
	 */
	public long CountRelated() 
		{
		String commandText = "SELECT count(destination_entity_id) FROM related_entities WHERE source_entity_id = ?";

		Object[] objects = new Object[1];
		objects[0] = GetObjectId();

		TypedArrayArgs args = new TypedArrayArgs(Object.class, objects);
		return (Long)mContext.Query(commandText, args, SqliteDataContext.ScalarInt64);
		}

	public String GetCaption() 
		{
		return GetString(CAPTION_COLUMN_NAME);
		}

	public ObjectArray GetCrossReferences()
		{
		// Builds the qualified name cross_reference_groups.sort_index, so groups come back in
		// sort-index order.
		String orderBy = TextString.joinAll(".", RCCrossReferencesGroup.TableName(), RCCrossReferencesGroup.SORT_INDEX_COLUMN_NAME);
		return mContext.GetEntities(RCCrossReferencesGroup.class,
				mContext.Query(this, RCCrossReferencesGroup.TableName(),
						orderBy), new RCEntityLambda(this, 0));
		}

	/** The verses the entity's cross-reference groups start from, in the groups' order. */
	public QueryResult2 GetVerseLocationsForEntity()
		{
		JsonArray verses = new JsonArray();
		ObjectArray groups = GetCrossReferences();
		// Treats a null result from GetCrossReferences as no groups. Each element is cast to
		// RCCrossReferencesGroup.
		for (int i = 0; groups != null && i < groups.length; i++)
			{
			otVerseLocation source = ((RCCrossReferencesGroup) groups.elements[i]).GetSourceLocation();
			if (source != null)
				{
				verses.add(source);
				}
			}
		return verses;
		}

	/**
	 * Gathers one entity's content from a list of query books and serves it by content class.
	 * GetContent reads the class-keyed map held in mContent, and buildContent produces such a map.
	 */
	public static class EntityClassDataProvider extends OTBaseObject implements IRCContentClassProvider
		{
		private RCEntity mEntity;
		private ObjectList mBooks;
		private LazyValue mContent;

		public static KeyedStore buildContentMap(EntityClassDataProvider pObj)
			{
			return pObj.buildContent();
			}

		/**
		 * Skips a book when it is disabled, has no content source or has access level 0. For each
		 * remaining book, it groups the source's content by class, adds dictionary hits under
		 * class 8, and merges the result into the shared map. Because class 8 is always created, a
		 * level-1 book that has no class-8 items still adds an expired-book entry with count 0 for
		 * class 8.
		 */
		private KeyedStore buildContent()
			{
			KeyedStore value = new KeyedStore(ItemList.class);
			Iterator iter = mBooks.iterator();

			while (iter.hasNext())
				{
				IRCQueryBook book = (IRCQueryBook)iter.next();
				if (!book.IsEnabled())
					continue;
				IRCContentSource source = book.GetContentSource();
				if (source == null)
					continue;
				int accessLevel = book.AccessLevel();
				if (accessLevel == 0)
					continue;
				// извлекаем контент и дополняем существующий
				KeyedStore retValueByClass = new KeyedStore(ItemList.class);
				Iterator iterator_0 = source.GetContent(mEntity).iterator();
				while (iterator_0.hasNext())
					{
					IRCContent content = (IRCContent)iterator_0.next();
					int contentClass = content.GetContentClass();
					ItemList items = (ItemList)retValueByClass.getValue(contentClass);
					if (items == null)
						{
						retValueByClass.putValue(contentClass, items = new ItemList(IRCItem.class));
						}
					items.add(content);
					}
					// content class 8 also receives the dictionary lookup results
					Integer lookupClass = 8;
					ItemList items_1 = (ItemList)retValueByClass.getValue(lookupClass);
					if (items_1 == null)
					{
						retValueByClass.putValue(lookupClass, items_1 = new ItemList(IRCItem.class));
					}

					Iterator iter2 = DictionaryLookup(book).iterator();
					while (iter2.hasNext())
					{
						IRCItem item = (IRCItem)iter2.next();
						items_1.add(item);
					}

					// Walks the classes this book produced. The target list for a class is created
					// on its first hit, so later books append to it in book order.
					Iterator iterator_2 = java.util.Arrays.asList(retValueByClass.keySet().elements).iterator();
					while (iterator_2.hasNext())
					{
					Integer k = (Integer)iterator_2.next();
					ItemList returnVal_2 = (ItemList)value.getValue(k);
					if (returnVal_2 == null)
					{

						returnVal_2 = new ItemList(IRCItem.class);

						value.putValue(k, returnVal_2);
					}
					ItemList items_2 = (ItemList)retValueByClass.getValue(k);
					if (accessLevel == 1)
					{
						// access level 1: a single expired-book entry with the item count
						String id = String.format("entity_%d", mEntity.GetObjectId());
						// The id uses the entity's row id, such as entity_17. The count is how
						// many items this book gave for this class: a book with 3 items of class 2
						// adds one entry with count 3 to the class-2 list.
						RCExpiredBook book_0 = new RCExpiredBook(id, book.GetDocument(), items_2.items.size());
						returnVal_2.add(book_0);
					}
					else
					{
						// Any access level other than 0 or 1 copies the book's items for this
						// class in their original order.
						ArrayList list = items_2.items;
						int size = list.size();
						for (int i = 0; i < size; i++)
						{
							returnVal_2.add((IRCItem)list.get(i));
						}
					}
				}
				} // while (iter.hasNext())
			return value;
			} // buildContent()

			// lookup in dictionaries by variants of the entity title
			private ObjectList DictionaryLookup(IRCQueryBook book)
			{
				// Returns an empty list when the book has no resource or its resource has no
				// search repository. A non-null resource is cast to ProductContext, so any other
				// resource type throws.
				ItemList ret = new ItemList(IRCItem.class);
				ReadableSource document = book.GetResource();
				DictionaryWordRepository repo = null;
				if(document != null)
				{
					ProductContext productContext = (ProductContext)document; 
					repo = productContext.getSearch();
				}	
				if(repo != null)
				{
					JsonSet words = new JsonSet(new String[0]);
					String title = mEntity.GetTitle();
					String title_lc = TextUtils3.encode(title, false);
					// Adds the singular form when the title ends in a single s: "Apostles" adds
					// "Apostle", but "Ross" adds nothing, because its final s follows another s.
					if(RegexMatcher.containsMatch(title, "(?<!s)s$"))
					{
						words.add( new TextString(title).substringOf(0, title.length() - 1).value);
					}
					words.add(title);
					words.add(title_lc);
					words.add(TextUtils3.encode(title, true));
					// Creates the shared MappingDictionary on first use.
					if(MappingDictionary.instance == null)
						MappingDictionary.instance = new MappingDictionary();
					// Adds the lemmas found for the encoded title to the search words.
					Iterator iter = MappingDictionary.instance.lookupLemmas(title_lc).iterator();
					while(iter.hasNext())
					{
						words.add((String)iter.next());
					}
					// Sends all collected variants to one repository search. Each hit is added as
					// dictionary content.
					Iterator foundIter = repo.findByWords(words).iterator();
					while(foundIter.hasNext())
					{
						PubDictionaryContent value = (PubDictionaryContent)foundIter.next();
						ret.add(value);
					}
				}
				return ret;
			}

		public EntityClassDataProvider(ObjectList books, RCEntity entity)
			{
			mEntity = entity;
			mBooks = books;
			mContent = new LazyValue(new EntityNodeInvoker(this, 0));
			}

		/**
		 * Creates a section that shows the listed content classes from this provider.
		 */
		public RCContentClassSection MakeSection(String name, int... contentClasses)
			{
			return new RCContentClassSection(this, name, contentClasses);
			}

		/**
		 * Concatenates the stored lists for the requested classes in request order, and skips
		 * classes with no list. For example, classes 8 and 108 yield all class-8 items followed by
		 * all class-108 items. A class listed twice adds its items twice.
		 */
		@Override
		public ObjectArray GetContent(ObjectArray contentClasses)
			{
			ObjectArray returnVal_0 = null;
			ItemList items = new ItemList(IRCItem.class);
			KeyedStore contentMap = (KeyedStore)mContent.getValue();
			Iterator iter = contentClasses.iterator();
			while (iter.hasNext())
				{
				Integer contentClass = (Integer)iter.next();
				ItemList value = (ItemList)contentMap.getValue(contentClass);
				if (value == null)
					continue;
				ArrayList list = value.items;
				int size = list.size();
				for (int i = 0; i < size; i++)
					{
					IRCItem item = (IRCItem)list.get(i);
					items.add(item);
					}
				}
			returnVal_0 = items.toTypedArray();
			return returnVal_0;
			}
		}

	/**
	 * Maps 0 and any out-of-range number to "unknown", so type 9 gives "unknown".
	 */
	public static String GetIdentifier(int entityType)
		{
		switch (entityType)
			{
		default:
		case 0:
			return "unknown";

		case 1:
			return "person";

		case 2:
			return "place";

		case 3:
			return "thing";

		case 4:
			return "event";

		case 5:
			return "topic";
			}
		}

	/**
	 * Unlike GetIdentifier, returns null for numbers outside 0 to 5.
	 */
	public static String GetTitleForType(int entityType)
		{
		switch (entityType)
			{
		case 0:
			return LocalizerHolder.localizer.getStringResource("rg_unknown");
		case 1:
			return LocalizerHolder.localizer.getStringResource("rg_person");
		case 2:
			return LocalizerHolder.localizer.getStringResource("rg_place");
		case 3:
			return LocalizerHolder.localizer.getStringResource("rg_thing");
		case 4:
			return LocalizerHolder.localizer.getStringResource("rg_event");
		case 5:
			return LocalizerHolder.localizer.getStringResource("rg_topic");
		default:
			return null;
			}
		}

	/**
	 * Type 0 reuses the singular "rg_unknown" resource; numbers outside 0 to 5 give null.
	 */
	public static String GetPluralTitle(int entityType)
		{
		switch (entityType)
			{
		case 0:
			return LocalizerHolder.localizer.getStringResource("rg_unknown");
		case 1:
			return LocalizerHolder.localizer.getStringResource("rg_people");
		case 2:
			return LocalizerHolder.localizer.getStringResource("rg_places");
		case 3:
			return LocalizerHolder.localizer.getStringResource("rg_things");
		case 4:
			return LocalizerHolder.localizer.getStringResource("rg_events");
		case 5:
			return LocalizerHolder.localizer.getStringResource("rg_topics");
		default:
			return null;
			}
		}

	/**
	 * Narrows the 64-bit entity_type_id column to int.
	 */
	@Override
	public int GetEntityType()
		{
		int returnVal_0 = 0;
		returnVal_0 = (int)Get_EntityType();
		return returnVal_0;
		}

	/** The entity with this identifier in the entity database (null when it has none). */
	public static RCEntity EntityForIdentifier(String identifier)
		{
		return RCEntityDatabase.Instance().GetEntityFromIdentifier(identifier);
		}

	/**
	 * The user tag tied to this entity: the first tag the annotation manager finds for it, else
	 * with create a new tag named by the entity's title and marked with its identifier; null
	 * otherwise.
	 */
	public UserTagsTable GetLinkedUserTagForEntity(boolean create)
		{
		AnnotationManager mgr = AnnotationManager.getInstance();
		ObjectArray tags = mgr.findTagsForEntity(this);
		if (tags != null && tags.length > 0)
			{
			return (UserTagsTable) tags.elements[0];
			}
		if (!create)
			{
			return null;
			}
		// With create set, this does not make a tag. It finds the tag named by the entity's title,
		// writes the entity identifier into its entity_identifier column and saves it. It returns
		// null when no tag has that name.
		UserTagsTable tag = mgr.findUserTagByName(TextString.fromString(GetTitle()));
		if (tag != null)
			{
			tag.putStringAtColumnNamed("entity_identifier", TextString.fromString(GetIdentifier()));
			mgr.saveUserTag(tag);
			}
		return tag;
		}

	/**
	 * The content locations the documents' related-content indexes tie to this entity: one group
	 * per document when grouped, else all locations in one list.
	 */
	public QueryResult2 GetContentLocations(boolean grouped)
		{
		QueryResult2 groups = RCRelatedContent.Instance().GetContentLocationDatabase()
				.GetLocationsForWord(TextString.fromString(GetIdentifier()), true, false, false);
		if (grouped)
			{
			return groups;
			}
		// Flattens the groups in order, and each group's items in index order: two groups of 3 and
		// 2 items give 5 locations.
		JsonArray locations = new JsonArray();
		int count = groups.items.size();
		for (int i = 0; i < count; i++)
			{
			RCDisplayableGroup group = (RCDisplayableGroup) groups.items.get(i);
			for (int j = 0; j < group.GetNumberInGroup(); j++)
				{
				locations.add(group.GetItemAtIndex(j));
				}
			}
		return locations;
		}

	/** Drops the entity rows the entity database keeps cached, so entities are read afresh. */
	public static void ClearCache()
		{
		RCEntityDatabase.Instance().DropCaches();
		}

	/** Drops this entity's cached row, so its columns are read afresh from the entity database. */
	public void InvalidateCaches()
		{
		RCEntityDatabase.Instance().ClearRow(GetTableName(), GetObjectId());
		}

	/** The entity stored under this row id in the entity database (null when it has none). */
	public static RCEntity EntityForDatabaseCUID(int cuid)
		{
		return RCEntityDatabase.Instance().GetEntity((long) cuid);
		}

	/**
	 * The text a content tab keeps to find this entity again: "entityId:" and the identifier,
	 * which EntityForIdentifier reads back.
	 */
	public MutableOTString GetDataStringForContentTab()
		{
		MutableOTString dataStr = new MutableOTString("entityId:");
		dataStr.appendString(GetIdentifier());
		return dataStr;
		}

	/** The shared type object for this entity's type id. */
	public RCEntityType GetType()
		{
		return RCEntityType.TypeForIdentifier(GetEntityType());
		}

	public String GetIdentifier() 
		{
		return GetString(IDENTIFIER_COLUMN_NAME);
		}

	/**
	 * Joins identifier and row id: identifier "abc" with id 12 gives "abc_12", and a null
	 * identifier formats as "null_12".
	 */
	@Override
	public String GetItemIdentifier()
		{
		String returnVal_0 = null;
		Object[] objects = new Object[2];
		objects[0] = GetIdentifier();
		objects[1] = GetObjectId();
		returnVal_0 = String.format("%1$s_%2$d", objects);
		return returnVal_0;
		}

	/**
	 * Selects the destination ids of this entity's related_entities rows. The callback's result is
	 * returned as the array of entities.
	 */
	public ObjectArray GetRelated(CancellationToken ct)
		{
		String commandText = "SELECT destination_entity_id FROM related_entities WHERE source_entity_id = ?";
		RCEntityLambda callback = new RCEntityLambda(this, 1);

		Object[] objects = new Object[1];
		objects[0] = GetObjectId();

		TypedArrayArgs args = new TypedArrayArgs(Object.class, objects);
		
		ObjectArray /*RCEntity*/ retVal = (ObjectArray)mContext.Query(commandText, args, callback);
		return retVal;
		}

	/**
	 * With no query section, returns an empty array. Otherwise, the sections follow a fixed order:
	 * Articles (with a store item), the cross-reference node, Maps, Charts, Sermons, Commentary,
	 * Videos, Images, Timelines, notes, related entities, and a store section when enabled. Most
	 * content-class sections ask for a class n and n+100, such as Maps with 7 and 107.
	 */
	@Override
	public ObjectArray /* IRCSection */ GetSections(CancellationToken ct)
		{
		ObjectArray returnVal_0 = null;
		ItemList /* IRCSection */ sections = new ItemList(IRCSection.class);
		IRCQuerySection basics;
		if (mQueryContext == 0)
			{
			basics = mConfig.GetSection(GetEntityType());
			}
		else
			{
			basics = mConfig.GetLookupSection();
			}
		if (basics == null)
			{
			returnVal_0 = sections.toTypedArray();
			return returnVal_0;
			}
		ObjectList /*IRCQueryBook*/ content = basics.GetBooks();
		// All content-class sections share this one provider and therefore read one content map.
		EntityClassDataProvider dp = new EntityClassDataProvider(content, this);
		RCContentClassSection articles = dp.MakeSection("Articles", 8, 108);
		articles.IncludeStoreItem(true);
		sections.add(articles);
	
		IRCItem[] cns = new IRCItem[1];
		cns[0] = new EntityXrefsNode(this);
		// The section title is the localized phrase followed by a colon.
		sections.add(new RCItemsSection(String.format("%1$s:", LocalizerHolder.localizer.getStringResource("rg_what_does_the_bible_say_about")), cns));
		sections.add(dp.MakeSection("Maps", 7, 107));
		sections.add(dp.MakeSection("Charts", 6, 106));
		sections.add(dp.MakeSection("Sermons", 16));

		sections.add(dp.MakeSection("Commentary",
				2,
				102,
				1,
				101));

		sections.add(dp.MakeSection("Videos", 13, 113));
		sections.add(dp.MakeSection("Images", 5, 105));
		sections.add(dp.MakeSection("Timelines", 11, 111));
		sections.add(new RCNotesQuerySection(this));
		sections.add(new RelatedEntitiesSection(this, mQueryContext));
		// Store links depend on the global user query provider, not on mConfig.
		if (RCUserQueryProvider.Instance().ShowStoreLinks())
			{
			IRCItem[] sis = new IRCItem[1];
			sis[0] = RCStoreItem.Make(this);
			sections.add(new RCItemsSection("", sis));
			}
		returnVal_0 = sections.toTypedArray();
		return returnVal_0;
		}

	@Override
	public String GetSubtitle()
		{
		// The caption column serves as the subtitle.
		return GetCaption();
		}

	@Override
	public String GetTableName()
		{
		return TABLE_NAME;
		}

	@Override
	public String GetTitle() 
		{
		return GetString(TITLE_COLUMN_NAME);
		}

	public long Get_EntityType()
		{
		return GetInt64(ENTITY_TYPE_COLUMN_NAME);
		}

	public void SetCaption(String value) 
		{
		PutString(CAPTION_COLUMN_NAME, value);
		}

	public void SetEntityType(int value)
		{
		Set_EntityType(value);
		}

	public void SetIdentifier(String value) 
		{
		PutString(IDENTIFIER_COLUMN_NAME, value);
		}

	/**
	 * Takes effect for the next GetSections call, and for related entities loaded by sections
	 * built after the change.
	 */
	public void SetQueryContext(int value)
		{
		mQueryContext = value;
		}

	public void SetTitle(String value)
		{
		PutString(TITLE_COLUMN_NAME, value);
		}

	public void Set_EntityType(long value)
		{
		PutInt64(ENTITY_TYPE_COLUMN_NAME, value);
		}

	public static String TableName()
		{
		return TABLE_NAME;
		}

	/**
	 * The "see also" section. On its first load it fetches the entity's related entities, gives
	 * each one this section's query context and caches the array. The lock keeps concurrent loads
	 * from querying twice.
	 */
	public static class RelatedEntitiesSection extends RCSection
		{
		private Object lockObject = new Object();
		private int queryContext;
		private RCEntity entity;
		private ObjectArray related;

		public RelatedEntitiesSection(RCEntity entity, int queryContext)
			{
			super(LocalizerHolder.localizer.getStringResource("rg_see_also"), null);
			this.entity = entity;
			related = null;
			this.queryContext = queryContext;
			}

		@Override
		public ObjectArray LoadData(int resultCount, CancellationToken ct)
			{
			ObjectArray returnVal_0 = null;
			synchronized(lockObject)
			{
			if((returnVal_0 = related) == null)
				{
				ItemList items = new ItemList(IRCItem.class);
				ObjectArray /*RCEntity*/ cn = entity.GetRelated(ct);
				// A cancelled load returns null and caches nothing, so the next call queries
				// again. Returning inside the synchronized block releases the lock.
				if (ct.cancelRequested.get())
					{
					return null;
					}
				Iterator entities = cn.iterator();
				while (entities.hasNext())
					{
					RCEntity entity = (RCEntity)entities.next();
					entity.SetQueryContext(queryContext);
					items.add(entity);
					}
				returnVal_0 = related = items.toTypedArray();
				}
			}
			return returnVal_0;
			}
		} // class RelatedEntitiesSection extends RCSection

	/**
	 * A single item that opens a page with one "Cross References" section, which lists the
	 * entity's cross-reference groups in sort-index order. Its type and title come from the
	 * entity.
	 */
	public static class EntityXrefsNode extends OTBaseObject implements IRCEntity,ICrossReferencesLink
		{
		private LazyValue _sections;
		private RCEntity _entity;

		public static ObjectArray buildSections(EntityXrefsNode pObj)
			{
			return pObj.buildSectionList();
			}

		private ObjectArray buildSectionList()
			{
			// A one-slot array; the cross-reference section fills slot 0.
			ObjectArray sections = new ObjectArray(IRCSection.class, 1);
			RCItemsSection s1 = new RCItemsSection("Cross References");
			Iterator iterator_0 = _entity.GetCrossReferences().iterator();
			while (iterator_0.hasNext())
				{
				RCCrossReferencesGroup crossRef = (RCCrossReferencesGroup)iterator_0.next();
				s1.Append(crossRef);
				}
			sections.setElement(0L, s1);
			return sections;
			}

		public EntityXrefsNode(RCEntity entity)
			{
			_entity = entity;
			_sections = new LazyValue(new EntityNodeInvoker(this, 1));
			}

		@Override
		public int GetEntityType( )
			{
			return _entity.GetEntityType();
			}

		@Override
		public String GetItemIdentifier( )
			{
			// Unique per entity row: id 7 gives EntityXrefsNode_7.
			Object[] objects = new Object[1];
			objects[0] = _entity.GetObjectId();
			return String.format("EntityXrefsNode_%d", objects);
			}

		@Override
		public ObjectArray /* IRCSection */ GetSections(CancellationToken ct)
			{
			return (ObjectArray)_sections.getValue();
			}

		@Override
		public String GetSubtitle( )
			{
			return null;
			}

		@Override
		public String GetTitle( )
			{
			return _entity.GetTitle();
			}
		}
	}
