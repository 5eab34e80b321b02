/*
 * Joins a library document to a content section through a row holding the product id, an enabled
 * flag and a sort index. Each of the three values is cached in a field where -1 means not yet
 * read. The public getters fill that cache from the column on first use, and the public setters
 * update the cache and then the column. GetDocumentFromLibrary resolves the stored product id
 * through the library singleton.
 */
package core.otRelatedContent.sections;

import core.otBook.library.otLibrary;

import unnamed.DocumentProduct;
import unnamed.ManagedObject;
import unnamed.TableModel;
import unnamed.SqlColumnDefinition;
import unnamed.TextString;

/**
 * a content section document is a lookup table joining a document to a section
 */
public class RCContentSectionDocument extends ManagedObject {
	public static String PRODUCT_ID_WCHAR = "product_id";
	public static String PRODUCT_ENABLED_WCHAR = "document_enabled";
	public static String PRODUCT_SORT_INDEX_WCHAR = "sort_index";
	public static final int PRODUCT_ID_COL_ID = 1;
	public static final int PRODUCT_ENABLED_COL_ID = 2;
	public static final int PRODUCT_SORT_INDEX_ID = 3;

	public long Get_ProductId_() {
		return getInt64AtColumnNamed(PRODUCT_ID_WCHAR);
	}
	public void Set_ProductId_(long newValue) {
		putInt64AtColumnNamed(PRODUCT_ID_WCHAR,newValue);
	}
	public long Get_SortIndex_() {
		return getInt64AtColumnNamed(PRODUCT_SORT_INDEX_WCHAR);
	}
	public void Set_SortIndex_(long newValue) {
		putInt64AtColumnNamed(PRODUCT_SORT_INDEX_WCHAR,newValue);
	}
	public boolean Is_Enabled_() {
		return getInt64AtColumnNamed(PRODUCT_ENABLED_WCHAR) != 0;
	}
	public void Set_Enabled_(boolean newValue) {
		putInt64AtColumnNamed(PRODUCT_ENABLED_WCHAR,(newValue?1:0));
	}

	/**
	 * A stored value of -1 is never cached, so such a column is read again on every call.
	 */
	private long mCachedProductId = -1;
	private long mCachedSortIndex = -1;
	private long mCachedEnabled = -1;

	@Override
	public TextString GetTableName() {return mTableModel.GetTableName();}
	public static TextString TableName() {return TableModel().GetTableName();}
	public static String CONTENT_SECTION_PRODUCT_TABLE_NAME_WCHAR = "study_guide_content_documents";
									
	public static TableModel mTableModel;
	public static TableModel TableModel() {
		if(mTableModel==null) {
			mTableModel = new TableModel(CONTENT_SECTION_PRODUCT_TABLE_NAME_WCHAR, true);
			SqlColumnDefinition colModel = new SqlColumnDefinition();
			colModel.columnName = PRODUCT_ID_WCHAR;
			colModel.dataType = 2;
			colModel.notNull = true;
			colModel.autoIncrement = false;
			mTableModel.addColumn(colModel);
			
			colModel = new SqlColumnDefinition();
			colModel.columnName = PRODUCT_ENABLED_WCHAR;
			colModel.dataType = 2;
			colModel.notNull = true;
			colModel.autoIncrement = false;
			mTableModel.addColumn(colModel);
				
			colModel = new SqlColumnDefinition();
			colModel.columnName = PRODUCT_SORT_INDEX_WCHAR;
			colModel.dataType = 2;
			colModel.notNull = true;
			colModel.autoIncrement = false;
			mTableModel.addColumn(colModel);
		}
		return mTableModel;
	}

	public RCContentSectionDocument(long n, RCUserSectionDataManager mgr) {
		super(n, TableName(), (mgr!=null ? mgr.GetManagedDataContext() : null));
	}

	/**
	 * The product id is narrowed to int before the library lookup.
	 */
	public DocumentProduct GetDocumentFromLibrary() {
		return otLibrary.getInstance().getDocument((int) this.GetProductId());
	}

	public long GetProductId() {
		if(mCachedProductId == -1) {
			mCachedProductId = Get_ProductId_();
		}
		return mCachedProductId;
	}

	public long GetSortIndex() {
		if(mCachedSortIndex == -1) {
			mCachedSortIndex = Get_SortIndex_();
		}
		return mCachedSortIndex;
	}

	/**
	 * Caches 1 or 0, so any nonzero column value reads as enabled.
	 */
	public boolean IsEnabled() {
		if(mCachedEnabled == -1) {
			mCachedEnabled = Is_Enabled_() ?1:0;
		}
		return (mCachedEnabled==1)?true:false;
	}

	/**
	 * Writing the cache first keeps later getters from rereading the column.
	 */
	public void SetProductId(long newValue) {
		mCachedProductId = newValue;
		Set_ProductId_(newValue);
	}

	public void SetSortIndex(long newValue) {
		mCachedSortIndex = newValue;
		Set_SortIndex_(newValue);
	}

	public void SetEnabled(boolean newValue) {
		mCachedEnabled = newValue?1:0;
		Set_Enabled_(newValue);
	}
}
