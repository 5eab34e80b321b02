/*
 * Stores one allowed location class for a section as a single class_id column in its own table.
 * The table model is built on first use and kept static. The int helpers widen to and narrow from
 * the stored int64. GetLocationClass turns the stored id into a new RCContentLocationClass on each
 * call, which is how the section classes produce their class lists.
 */
package core.otRelatedContent.sections;

import core.otRelatedContent.location.RCContentLocationClass;

import unnamed.ManagedObject;
import unnamed.TableModel;
import unnamed.SqlColumnDefinition;
import unnamed.TextString;

/**
 * Instances of this class hold information for which classes are allowed in a section
 */
public class RCContentSectionClass extends ManagedObject {
	public static String CONTENT_SECTION_CLASS_TABLE_NAME_WCHAR = "study_guide_section_class";
	public static String CONTENT_SECTION_CLASS_ID_WCHAR = "class_id";
	public static final int CONTENT_SECTION_CLASS_ID_COL_ID = 1;

	public long Get_ClassId() {
		return getInt64AtColumnNamed(CONTENT_SECTION_CLASS_ID_WCHAR);
	}
	public void Set_ClassId(long newValue) {
		putInt64AtColumnNamed(CONTENT_SECTION_CLASS_ID_WCHAR,newValue);
	}


	@Override
	public TextString GetTableName() {return mTableModel.GetTableName();}
	public static TextString TableName() {return TableModel().GetTableName();}
	
	public static TableModel mTableModel;
	public static TableModel TableModel() {
		if(mTableModel==null) {
			mTableModel = new TableModel(CONTENT_SECTION_CLASS_TABLE_NAME_WCHAR, true);
			SqlColumnDefinition colModel = new SqlColumnDefinition();
			colModel.columnName = CONTENT_SECTION_CLASS_ID_WCHAR;
			colModel.dataType = 2;
			colModel.notNull = true;
			colModel.autoIncrement = false;
			mTableModel.addColumn(colModel);
		}
		return mTableModel;
	}
	
	/**
	 * With no manager the record gets a null data context.
	 */
	public RCContentSectionClass(long n, RCUserSectionDataManager mgr) {
		super(n, TableName(), (mgr!=null ? mgr.GetManagedDataContext() : null));
	}
	
	public void SetClassId(int newValue) {
		this.Set_ClassId(newValue);
	}
	
	public int GetClassId() {
		return (int) this.Get_ClassId();
	}
	
	public RCContentLocationClass GetLocationClass() {
		return new RCContentLocationClass(GetClassId());
	}

}
