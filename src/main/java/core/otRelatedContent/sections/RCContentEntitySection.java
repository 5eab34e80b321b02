package core.otRelatedContent.sections;

import core.otFoundation.application.otNotificationCenter;
import core.otRelatedContent.entity.RCEntityType;

import unnamed.DataContext;
import unnamed.TextString;

/**
 * This is the class which matches the content for a particular entity type
 */
public class RCContentEntitySection extends RCContentSection {	
	/**
	 * Every construction marks the row as an entity section and saves it, so creating an instance
	 * always writes to storage.
	 */
	public RCContentEntitySection(long n, RCUserSectionDataManager mgr) {
		super(n, mgr);
		
		SetSectionType(CONTENT_SECTION_ENTITY_TYPE);

		Save();
	}
		
	private RCEntityType mType;
	
	/**
	 * Only identifiers 1, 2, 4 and 5 get a title; any other type keeps its current title. The
	 * content type column is written in one store transaction, and a notification keyed by the column
	 * name follows the write.
	 */
	public boolean SetEntityTypeForSection(RCEntityType entityType) {
		if(entityType.GetIntIdentifier() == 1) 
			SetTitle("People");
		else if(entityType.GetIntIdentifier() == 2)
			SetTitle("Places");
		else if(entityType.GetIntIdentifier() == 5)
			SetTitle("Topics");
		else if(entityType.GetIntIdentifier() == 4)
			SetTitle("Events");
		
		DataContext ctx = null;
		boolean ok = false;
		if(mManager != null) {
			ctx = mManager.GetManagedDataContext();
			if(ctx != null) {
				String key = SECTION_CONTENT_TYPE_COL_WCHAR;
				long value = entityType.GetIntIdentifier();
				if(ctx.tableAccess != null) {
					ctx.tableAccess.beginTransaction();
					ok = ctx.tableAccess.updateRow(GetTableName(), GetObjectId(), TextString.fromString(key), value);
					ctx.tableAccess.endTransaction();
					otNotificationCenter.Instance().PostNotification(ctx, key, this);
				}
			}
		}
		
		return ok;
	}

	/**
	 * Without a manager or data context the identifier 0 is looked up.
	 */
	public RCEntityType GetEntityTypeForSection() {
		long l = 0;
		DataContext ctx = null;
		if(mManager != null) {
			ctx = mManager.GetManagedDataContext();
			if(ctx != null) {
				String key = SECTION_CONTENT_TYPE_COL_WCHAR;
				l =  getInt64AtColumnNamed(key);
			}
		}		
		return RCEntityType.TypeForIdentifier((int) l);
	}	
}
