/*
 * Base record for a study-guide content section, stored as one row of a lazily built table model
 * with nine columns. Typed getters and setters map each flag or number onto an int64 or string
 * column, with booleans kept as 1 or 0. Documents linked to the section are loaded once through
 * the manager and cached in mDocuments under mRCLock. AddDocument, RemoveDocument and
 * InvalidateAllCaches keep or drop that cache, and GetTitle caches a localized title derived from
 * the stored title.
 */
package core.otRelatedContent.sections;

import core.otFoundation.application.android.IoC;
import core.otReader.localization.ILocalizer;

import unnamed.DocumentProduct;
import unnamed.ManagedObject;
import unnamed.DataContext;
import unnamed.TableModel;
import unnamed.SqlColumnDefinition;
import unnamed.OTBaseObject;
import unnamed.MutableOTString;
import unnamed.TextString;
import unnamed.QueryResult2;
import unnamed.JsonArray;

/**
 * This is the base class for a content section
 */
public class RCContentSection extends ManagedObject {

	public static String CONTENT_SECTION_TABLE_NAME_WCHAR = "study_guide_content_sections";
	public static String SECTION_ENABLED_COL_WCHAR = "enabled";
	public static String SECTION_TITLE_COL_WCHAR = "title";
	public static String SECTION_TYPE_COL_WCHAR = "section_type";
	public static String SECTION_CONTENT_TYPE_COL_WCHAR = "section_content_type";
	public static String SECTION_SORT_ORDER_COL_WCHAR = "sort_order";
	public static String SECTION_OPEN_BOOK_TO_FIRST_LOC_WCHAR = "open_to_first_loc";
	public static String SECTION_GROUP_BY_COL_WCHAR = "group_by";
	public static String SECTION_SHOW_EMPTY_HITS_COL_WCHAR = "show_empty_hits";
	public static String SECTION_EXPANDED_COL_WCHAR = "section_expanded";
	/**
	 * Column ids 1 to 9 follow the order in which TableModel adds the columns.
	 */
	public static final int SECTION_TYPE_COL_ID = 1; // main study-guide class - user notes, book categories, generic-topics, people, places, 
	public static final int SECTION_CONTENT_TYPE_COL_ID = 2; // for people, places, etc
	public static final int SECTION_ENABLED_COL_ID = 3;
	public static final int SECTION_TITLE_COL_ID = 4;
	public static final int SECTION_SORT_ORDER_COL_ID = 5;
	public static final int SECTION_OPEN_BOOK_TO_FIRST_LOC = 6;
	public static final int SECTION_GROUP_BY_COL_ID = 7;
	public static final int SECTION_SHOW_EMPTY_HITS_COL_ID = 8;
	public static final int SECTION_EXPANDED_COL_ID = 9;
	public static String KEY_LOCALIZE_PREFIX = "rg_section";
	
	/**
	 * Values stored in section_type; the entity, location, user-note and tag sections write 2, 3,
	 * 4 and 5 in their constructors.
	 */
	public static final int CONTENT_SECTION_BOOK_TYPE = 1;
	public static final int CONTENT_SECTION_ENTITY_TYPE = 2;
	public static final int CONTENT_SECTION_LOCATION_TYPE = 3;
	public static final int CONTENT_SECTION_USER_NOTE_TYPE = 4;
	public static final int CONTENT_SECTION_TAG_TYPE = 5;
	
	public TextString Get_Title() {
		return getStringAtColumnNamed(SECTION_TITLE_COL_WCHAR);
	}
	public void Set_Title(TextString newVal) {
		putStringAtColumnNamed(SECTION_TITLE_COL_WCHAR, newVal);
	}
	public void Set_Title(String newVal) {
		Set_Title(TextString.fromString(newVal));
	}
	/**
	 * Any nonzero stored value counts as true; the setters write only 1 or 0.
	 */
	public boolean IsEnabled() {
		return (getInt64AtColumnNamed(SECTION_ENABLED_COL_WCHAR) != 0);
	}
	public void SetEnabled(boolean newValue) {
		putInt64AtColumnNamed(SECTION_ENABLED_COL_WCHAR,(newValue?1:0));
	}
	public boolean IsOpenBookToFirstLocation() {
		return getInt64AtColumnNamed(SECTION_OPEN_BOOK_TO_FIRST_LOC_WCHAR) != 0;
	}
	public void SetOpenBookToFirstLocation(boolean newValue) {
		putInt64AtColumnNamed(SECTION_OPEN_BOOK_TO_FIRST_LOC_WCHAR, (newValue ? 1 : 0));
	}
	//book-category-sections, arbitrary-user notes,(generic topics), my people, my places, my topics, my tags...
	public long GetSectionType() {
		return getInt64AtColumnNamed(SECTION_TYPE_COL_WCHAR);
	}
	public void SetSectionType(long newValue) {
		putInt64AtColumnNamed(SECTION_TYPE_COL_WCHAR,newValue);
	}
	public long GetSortIndex() {
		return getInt64AtColumnNamed(SECTION_SORT_ORDER_COL_WCHAR);
	}
	public void SetSortIndex(long newValue) {
		putInt64AtColumnNamed(SECTION_SORT_ORDER_COL_WCHAR,newValue);
	}
	public long Get_GroupBy () {
		return getInt64AtColumnNamed(SECTION_GROUP_BY_COL_WCHAR);	
	}
	public void Set_GroupBy(long newValue) {
		putInt64AtColumnNamed(SECTION_GROUP_BY_COL_WCHAR, newValue);
	}
	public boolean IsShowEmptyHits() {
		return getInt64AtColumnNamed(SECTION_SHOW_EMPTY_HITS_COL_WCHAR) != 0;
	}
	public void SetShowEmptyHits(boolean newValue) {
		putInt64AtColumnNamed(SECTION_SHOW_EMPTY_HITS_COL_WCHAR, (newValue ? 1 : 0));
	}
	public boolean IsSectionExpanded() {
		return getInt64AtColumnNamed(SECTION_EXPANDED_COL_WCHAR) != 0;
	}
	public void SetSectionExpanded(boolean newValue) {
		putInt64AtColumnNamed(SECTION_EXPANDED_COL_WCHAR,newValue?1:0);
	}
	/**
	 * Reads the static mTableModel directly; it is non-null once any constructor has run, because
	 * the constructor calls TableName(), which builds it.
	 */
	@Override
	public TextString GetTableName() {
		return mTableModel.GetTableName();
	}
	public static TextString TableName() {
		return TableModel().GetTableName();
	}

	public static TableModel mTableModel;
	/**
	 * Built on the first call and kept in a static field shared by all sections. The title is the
	 * only column with dataType 1. Show_empty_hits and section_expanded also call
	 * SetLongValue(1L), and section_expanded sets no dataType.
	 */
	public static TableModel TableModel() {
		if(mTableModel==null) {
			mTableModel = new TableModel(CONTENT_SECTION_TABLE_NAME_WCHAR, true);
			SqlColumnDefinition colModel = new SqlColumnDefinition();
			colModel.columnName = SECTION_TYPE_COL_WCHAR;
			colModel.dataType = 2;
			colModel.notNull = true;
			colModel.autoIncrement = false;
			mTableModel.addColumn(colModel);

			colModel = new SqlColumnDefinition();
			colModel.columnName = SECTION_CONTENT_TYPE_COL_WCHAR;
			colModel.dataType = 2;
			colModel.notNull = true;
			colModel.autoIncrement = false;
			mTableModel.addColumn(colModel);
			
			colModel = new SqlColumnDefinition();
			colModel.columnName = SECTION_ENABLED_COL_WCHAR;
			colModel.dataType = 2;
			colModel.notNull = true;
			colModel.autoIncrement = false;
			mTableModel.addColumn(colModel);
			
			colModel = new SqlColumnDefinition();
			colModel.columnName = SECTION_TITLE_COL_WCHAR;
			colModel.dataType = 1;
			colModel.notNull = true;
			colModel.autoIncrement = false;
			mTableModel.addColumn(colModel);
			
			colModel = new SqlColumnDefinition();
			colModel.columnName = SECTION_SORT_ORDER_COL_WCHAR;
			colModel.dataType = 2;
			colModel.notNull = true;
			colModel.autoIncrement = false;
			mTableModel.addColumn(colModel);
			
			colModel = new SqlColumnDefinition();
			colModel.columnName = SECTION_OPEN_BOOK_TO_FIRST_LOC_WCHAR;
			colModel.dataType = 2;
			colModel.notNull = true;
			colModel.autoIncrement = false;
			mTableModel.addColumn(colModel);

			colModel = new SqlColumnDefinition();
			colModel.columnName = SECTION_GROUP_BY_COL_WCHAR;
			colModel.dataType = 2;
			colModel.notNull = true;
			colModel.autoIncrement = false;
			mTableModel.addColumn(colModel);

			colModel = new SqlColumnDefinition();
			colModel.columnName = SECTION_SHOW_EMPTY_HITS_COL_WCHAR;
			colModel.dataType = 2;
			colModel.notNull = true;
			colModel.SetLongValue(1L);
			colModel.autoIncrement = false;
			mTableModel.addColumn(colModel);
			
			colModel = new SqlColumnDefinition();
			colModel.columnName = SECTION_EXPANDED_COL_WCHAR;
			colModel.notNull = true;
			colModel.SetLongValue(1L);
			colModel.autoIncrement = false;
			mTableModel.addColumn(colModel);
		}
		return mTableModel;
	}
	/**
	 * When null, the document methods skip the store: GetDocuments returns null with no cache,
	 * removals do nothing, and AddDocument leaves the record unlinked.
	 */
	public RCUserSectionDataManager mManager;
	public JsonArray mDocuments;
	/**
	 * Guards only reads and writes of mDocuments; the manager query runs outside it.
	 */
	public Object mRCLock = new Object();

	
	public RCContentSection(long n, RCUserSectionDataManager mgr) {
		// With no manager the record gets a null data context.
		super(n, TableName(), (mgr!=null ? mgr.GetManagedDataContext() : null));
		mManager = mgr;
		mDocuments = null;
		mTitle = null;
	}

	public TextString mTitle;

	public void SetTitle(String text) {
		Set_Title(TextString.fromString(text));
	}

	/**
	 * Caches the localized string on first call. A stored title "My Notes" gives the key
	 * "rg_section_my_notes": prefix and title joined by an underscore, lowercased, spaces replaced
	 * by underscores. SetTitle and InvalidateAllCaches do not clear mTitle.
	 */
	public TextString GetTitle() {
		if(mTitle==null) {
			TextString columnData = Get_Title();
			if(columnData == null) 
				return null;
			// build the localization key from the stored title
			MutableOTString key = MutableOTString.format("%1$s_%2$s", KEY_LOCALIZE_PREFIX, columnData.value);
			key.toLowerCaseInPlace();
			key.replaceAllPattern(" ", "_", true);
			mTitle = TextString.fromString(((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource(key.toString()));
		}
		return mTitle;
	}

	public int GetGroupBy() {
		return (int) this.Get_GroupBy();
	}

	public void SetGroupBy(int newValue) {
		this.Set_GroupBy(newValue);
	}

	/**
	 * Dropping the list makes the next GetDocuments query the manager again.
	 */
	public void InvalidateAllCaches() {
		synchronized(mRCLock) {
			mDocuments = null;
			mDocuments = null;
		}
	}
	
	/**
	 * Matches by library object id; a null document list gives a count of zero and so false.
	 */
	public boolean IsDocumentInList(DocumentProduct doc) {
		QueryResult2 docArray = this.GetDocuments();
		int docCount = (docArray != null) ? docArray.items.size() : 0;
		for(int idx = 0; idx < docCount; ++idx) {
			RCContentSectionDocument cDoc = ((RCContentSectionDocument) docArray.get(idx));
			DocumentProduct e = cDoc.GetDocumentFromLibrary();
			if(e != null) {
				if(e.GetObjectId() == doc.GetObjectId())
					return true;
			}
		}
		return false;
	}
	
	/**
	 * The store record is removed first, then the document is removed from the cached list only if
	 * that list is loaded.
	 */
	public void RemoveDocument(RCContentSectionDocument doc) {
		if(mManager!= null) {
			mManager.RemoveSectionDocument(doc);
			synchronized(mRCLock) {
				if(mDocuments!=null) {
					mDocuments.removeAllItems(doc);
				}
			}
		}		 
	}
	
	/**
	 * Matches by reference identity of the library object, unlike IsDocumentInList, which compares
	 * object ids. A document not found is ignored.
	 */
	public void RemoveDocument(DocumentProduct doc) {
		RCContentSectionDocument foundDoc = null;
		QueryResult2 docArray = this.GetDocuments();
		int docCount = (docArray != null) ? docArray.items.size() : 0;
		for(int idx = 0; idx < docCount; ++idx) {
			RCContentSectionDocument cDoc = ((RCContentSectionDocument) docArray.get(idx));
			if(doc == cDoc.GetDocumentFromLibrary()) {
				foundDoc = cDoc;
				break;
			}
		}
		if(foundDoc!=null) {
			RemoveDocument(foundDoc);
		}
	}
	
	/**
	 * The new record's sort index is the current document count; with three documents it gets
	 * index 3. The created record is not returned, so callers get null.
	 */
	public RCContentSectionDocument AddDocument(DocumentProduct doc) {
		if(mManager != null) {
			JsonArray documents = GetDocuments();
			long index = ((documents!=null)?documents.items.size():99999);				
			AddDocument(OTBaseObject.asType(mManager, RCUserSectionDataManager.class).CreateNewSectionDocument(doc.GetObjectId(), true, index), false);				
		}
		return null;
	}
	
	/**
	 * With markPositioned the sort index becomes the list size before the add, so two existing
	 * documents give index 2. The cache is cleared after the add, so the next GetDocuments reloads
	 * from the manager.
	 */
	public RCContentSectionDocument AddDocument(RCContentSectionDocument sectionDoc, boolean markPositioned) {
		if(mManager != null) {
			DataContext ctx = mManager.GetManagedDataContext();
			if(ctx!=null) {
				ctx.linkRecords(this, sectionDoc);
			}
		
			JsonArray documents = GetDocuments();
			if(markPositioned) {
				sectionDoc.SetSortIndex(documents.items.size());
			}
			documents.addItem(sectionDoc);
			this.InvalidateAllCaches();
		}
		
		return sectionDoc;
	}

	/**
	 * A null result from the manager becomes an empty array. If another thread published a list
	 * first, that list is returned, so concurrent callers share one array.
	 */
	public JsonArray GetDocuments() {
		JsonArray docs = null;
		synchronized(mRCLock) {
			docs = mDocuments;
		}
		if(docs == null && mManager != null) {
			RCUserSectionDataManager manager = mManager;
			RCUserSectionDataManager mgr = OTBaseObject.asType(manager, RCUserSectionDataManager.class);
			docs = mgr.GetDocumentsForContentSection(this);
			if(docs == null) {
				docs = new JsonArray();
			}
			synchronized(mRCLock) {
				if(mDocuments == null) {
					mDocuments = docs;
				}
				else {
					docs = mDocuments;
				}
			}
		}
		return docs;
	}
}
