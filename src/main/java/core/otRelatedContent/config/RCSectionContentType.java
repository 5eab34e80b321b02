/*
 * Maps one row of the section class table, which holds a single class id. RCSectionConfig reads
 * these ids through its link column, and CheckDocument uses them to decide which products a
 * section shows. The table model is built lazily with class_id as its only configured column, and
 * the constructor reads its table name.
 */
package core.otRelatedContent.config;

import unnamed.ComposeHelpers;
import unnamed.LazyValue;
import unnamed.ManagedObject;
import unnamed.MultiCallback;
import unnamed.TableModel;
import unnamed.TextString;

public class  RCSectionContentType extends ManagedObject {

    public static final String CONTENT_SECTION_CLASS_TABLE_NAME_WCHAR = "study_guide_section_class";

    public static final String CONTENT_SECTION_CLASS_ID_WCHAR = "class_id";

    public RCSectionContentType(long record_id, RCUserQueryProvider user_query_provider)

    {
        // A null query provider passes a null data context to ManagedObject.
        super(record_id, TableName(), user_query_provider != null ? user_query_provider.GetManagedDataContext() : null);
    }

    public static TableModel createSectionContentTypeTableDefinition()

    {
        return buildTableDefinition();
    }

    public static TableModel TableModel() {
        return (TableModel) sTableModel.getValue();
    }

    public static TextString TableName() {
        return TableModel().GetTableName();
    }

    private static TableModel buildTableDefinition() {
        return ComposeHelpers.createConfiguredNode(
                CONTENT_SECTION_CLASS_TABLE_NAME_WCHAR,
                2,
                CONTENT_SECTION_CLASS_ID_WCHAR,
                true, 0);
    }

    public static LazyValue sTableModel = new LazyValue(new MultiCallback(13));

    public void SetClassId(int classId) {
        Set_ClassId(classId);
    }

    /**
     * Narrows the stored long to int, so values outside the int range wrap.
     */
    public int GetClassId() {
        return (int) Get_ClassId();
    }

    @Override
    public TextString GetTableName() {
        return TableModel().GetTableName();
    }

    public long Get_ClassId() {
        return getInt64AtColumnNamed(CONTENT_SECTION_CLASS_ID_WCHAR);
    }

    public void Set_ClassId(long document_id) {
        putInt64AtColumnNamed(CONTENT_SECTION_CLASS_ID_WCHAR, document_id);
    }
}
