/*
 * Creates, looks up and lists configuration rows (sections, section documents, section classes and
 * settings) on a managed data context, and hands out one shared instance through Instance().
 * DataModel() builds the table registry once, links the section table to the document and class
 * tables in both directions, and keeps the section-side links in static fields. The lookups for a
 * section's documents and classes use those static links' id columns, so DataModel() must have run
 * before them. An upgrade step for databases below version 2 drops the old section document table.
 */
package core.otRelatedContent.sections;

import core.otFoundation.application.android.IoC;
import core.otReader.localization.ILocalizer;

import unnamed.DataContext;
import unnamed.JoinTableLink;
import unnamed.LazyValue;
import unnamed.ManagedDataSyncBase;
import unnamed.NotificationTableRegistry;
import unnamed.QueryBuilder;
import unnamed.ValueArray;
import unnamed.ValueDictionary;
import unnamed.WhereClauseBuilder;
import unnamed.TableModel;
import unnamed.OTBaseObject;
import unnamed.TimestampId;
import unnamed.MutableOTString;
import unnamed.TextString;
import unnamed.QueryResult2;
import unnamed.JsonArray;

public class RCUserSectionDataManager extends ManagedDataSyncBase
{
	static NotificationTableRegistry mDataModel = null;
	/**
	 * Supplies the manager through its no-argument constructor. Instance() casts the result back
	 * and is synchronized.
	 */
	static LazyValue mInstance = new LazyValue(RCUserSectionDataManager::new);
	
	public static synchronized RCUserSectionDataManager Instance() {
		return (RCUserSectionDataManager) mInstance.getValue();
	}
	
	/**
	 * Set only inside DataModel(). GetDocumentsForContentSection and
	 * GetSectionClassesForContentSection read their id columns, so those methods rely on
	 * DataModel() having run first.
	 */
	static JoinTableLink mSectionToDocMapping = null;
	static JoinTableLink mSectionToClassMapping = null;
		
	/**
	 * GetExpectedVersion returns this value, and performUpgradePreDataManager acts on databases
	 * whose version is below 2.
	 */
	static int CURRENT_VERSION = 2;
	
	public RCUserSectionDataManager() {
		super(MANAGED_DATA_SET_NAME_WCHAR, MANAGED_DATA_SET_NAME_FOR_UI_WCHAR);
		
		// Each Create method checks this field and returns null while it is null.
		mManagedDataContext = null;
		InitContextManager(true, false);
	}
	
	static String MANAGED_DATA_SET_NAME_WCHAR = "managed_study_guide_config";
	static String MANAGED_DATA_SET_NAME_FOR_UI_WCHAR = "Study Guide Config";
	
	public static NotificationTableRegistry DataModel() {
		// Built once, and later calls return the cached registry, so the links and registrations
		// below happen a single time.
		if( mDataModel == null ) {
			mDataModel = new NotificationTableRegistry();

			TableModel mSectionTableModel = RCContentSection.TableModel();
			TableModel mSectionDocTableModel = RCContentSectionDocument.TableModel();
			TableModel mSectionClassTableModel = RCContentSectionClass.TableModel();
			TableModel mSettingsTableModel = RCSetting.TableModel();
			
			// map section to associated section document entries
			mSectionToDocMapping = new JoinTableLink(mSectionTableModel);
			mSectionToDocMapping.ready = true;
			mSectionToDocMapping.table = mSectionDocTableModel;
			
			mSectionTableModel.addRelation(mSectionToDocMapping);
			
			// The reverse link points from the document table back to sections. The partner fields
			// of each pair are set both ways, and the forward link's partner is set only after its
			// reverse link exists.
			JoinTableLink mDocToSectionMapping = new JoinTableLink(mSectionDocTableModel);
			mDocToSectionMapping.ready = false;
			mDocToSectionMapping.table = mSectionTableModel;
			mDocToSectionMapping.partner = mSectionToDocMapping;
			mDocToSectionMapping.counter = 2;
			
			mSectionDocTableModel.addRelation(mDocToSectionMapping);
			
			mSectionToDocMapping.partner = mDocToSectionMapping;
			
			// map section to associated section class entries
			mSectionToClassMapping = new JoinTableLink(mSectionTableModel);
			mSectionToClassMapping.ready = true;
			mSectionToClassMapping.table = mSectionClassTableModel;
			mSectionToClassMapping.counter = 2;
			
			mSectionTableModel.addRelation(mSectionToClassMapping);
			
			JoinTableLink mClassToSectionMapping = new JoinTableLink(mSectionClassTableModel);
			mClassToSectionMapping.ready = false;
			mClassToSectionMapping.table = mSectionTableModel;
			mClassToSectionMapping.partner = mSectionToClassMapping;
			
			mSectionClassTableModel.addRelation(mClassToSectionMapping);
			
			mSectionToClassMapping.partner = mClassToSectionMapping;
			
			// All four table models, settings included, are registered on the same registry.
			mDataModel.registerTable(mSectionDocTableModel);
			mDataModel.registerTable(mSectionTableModel);
			mDataModel.registerTable(mSectionClassTableModel);
			mDataModel.registerTable(mSettingsTableModel);
		}
		
		return mDataModel;
	}
	
	@Override
	public boolean performUpgradePreDataManager() {
		if( GetCurrentDatabaseVersion() < 2 ) {
			// clear the dirty-items log entries of the old section document table, then drop that table
			
			TextString cleanupDirty =
				TextString.format("DELETE FROM %1$s WHERE %2$s = '%3$s'",
						new Object[] {"__1_dirty_items__",
						"referring_table",
						RCContentSectionDocument.TableName().value});
			
			TextString cleanupTable =
				TextString.format("DROP TABLE IF EXISTS %1$s",
						new Object[] {RCContentSectionDocument.TableName().value});
			
			// The table drop and the log delete run inside one transaction. Clearing the object
			// cache afterwards discards any objects cached from the removed rows.
			DataContext ctx = mManagedDataContext;
			
			ctx.tableAccess.beginTransaction();
			ctx.tableAccess.executeUpdate(cleanupTable);
			ctx.tableAccess.executeUpdate(cleanupDirty);
			ctx.tableAccess.endTransaction();
			ctx.objectCache.clear();
		}
		
		// Returns true whether or not an upgrade step ran.
		return true;
	}

	@Override
	public NotificationTableRegistry GetDataModel() {
		return DataModel();
	}

	@Override
	public int GetExpectedVersion() {
		return CURRENT_VERSION;
	}
	
	public RCSetting CreateNewSetting(long objectId, String identifier)
	{
		RCSetting rvSetting = null;
		
		if( mManagedDataContext != null ) {
			ValueDictionary values = new ValueDictionary();
			values.putString(RCSetting.RC_SETTINGS_ID_TYPE_COL_WCHAR, identifier);
			
			// This insertRow overload takes the caller's objectId and returns a boolean. The
			// wrapper is built only when that call returns true; otherwise the method returns
			// null.
			if(this.mManagedDataContext.insertRow(objectId, values, RCSetting.TableName())) {
				rvSetting = new RCSetting(objectId, this);
			}
		}
		
		return rvSetting;
	}
	
	public RCSetting GetSettingsForIdentifier(String identifier)
	{
		RCSetting rv = null;
		
		QueryBuilder queryDesc = new QueryBuilder();
			
		queryDesc.setTableName(RCSetting.TableName());
		
		// Builds an inline literal condition with no bound parameters. For example, the identifier
		// rescan_library gives setting_identifier = "rescan_library".
		MutableOTString qcp = new MutableOTString();
		qcp.appendString(RCSetting.RC_SETTINGS_ID_TYPE_COL_WCHAR);
		qcp.appendString(" = \"");
		// double any quote so the identifier cannot end the literal
		qcp.appendString(identifier == null ? null : identifier.replace("\"", "\"\""));
		qcp.appendString("\"");
		
		WhereClauseBuilder qpc = new WhereClauseBuilder(qcp, null);

		queryDesc.whereClause = qpc;
		
		QueryResult2 qres = mManagedDataContext.query(queryDesc, false);
		// Only the first matching row is used, and only if its object still exists in the settings
		// table; otherwise the result stays null.
		if( qres != null && qres.items.size() > 0 ) {
			TimestampId resultRow = ((TimestampId) qres.get(0L));
			if( resultRow != null && mManagedDataContext.objectExists(resultRow.value, RCSetting.TableName(), false) ) {
				rv = new RCSetting(resultRow.value, this);
			}
		}
		
		return rv;
	}
	
	public boolean NeedsToDoLibraryScanOnNextConfigurationSetup()
	{
		RCSetting setting = GetSettingsForIdentifier(RCSetting.RESCAN_LIBRARY_ID_WCHAR);
		// A missing setting row counts as no rescan needed.
		if( setting != null ) {
			return setting.IsSettingValueAsBool();
		}
		
		return false;
	}
	
	public RCContentBookCategorySection CreateNewBookCategorySection() {
		RCContentBookCategorySection newBookCat = null;
		
		if( mManagedDataContext != null ) {
			long nouid = mManagedDataContext.insertRow(RCContentSection.TableName(), null);
			// insertRow with a table name returns the new row id. An id of zero or below leaves
			// the result null.
			if( nouid > 0 ) {
				newBookCat = new RCContentBookCategorySection(nouid, this);
				// Of the section factories, only this one writes a section type and saves before
				// returning. GetAllSections maps type 1 to this class.
				newBookCat.SetSectionType(1L);
				newBookCat.Save();
			}
		}
		
		return newBookCat;
	}
	
	public RCContentEntitySection CreateNewEntitySection() {
		RCContentEntitySection newEntityCat = null;
		
		if( mManagedDataContext != null ) {
			long nouid = mManagedDataContext.insertRow(RCContentSection.TableName(), null);
			if( nouid > 0 ) {
				newEntityCat = new RCContentEntitySection(nouid, this);
			}
		}
		
		return newEntityCat;
	}
	
	public RCContentLocationClassSection CreateNewLocationTypeSection() {
		RCContentLocationClassSection newLocationClassCat = null;
		
		if( mManagedDataContext != null ) {
			long nouid = mManagedDataContext.insertRow(RCContentSection.TableName(), null);
			if( nouid > 0 ) {
				newLocationClassCat = new RCContentLocationClassSection(nouid, this);
			}
		}
		
		return newLocationClassCat;
	}
	
	public RCContentSectionClass CreateNewSectionClass() {
		RCContentSectionClass newSectionClass = null;
		
		if( mManagedDataContext != null ) {
			long nouid = mManagedDataContext.insertRow(RCContentSectionClass.TableName(), null);
			if( nouid > 0 ) {
				newSectionClass = new RCContentSectionClass(nouid, this);
			}
		}
		
		return newSectionClass;
	}
	
	public RCContentUserNoteSection CreateNewUserNotesSection() {
		RCContentUserNoteSection newUserNotesCat = null;
		
		if( mManagedDataContext != null ) {
			long nouid = mManagedDataContext.insertRow(RCContentSection.TableName(), null);
			if( nouid > 0 ) {
				newUserNotesCat = new RCContentUserNoteSection(nouid, this);
			}
		}
		
		return newUserNotesCat;
	}
	
	public RCContentTagSection CreateNewTagSection() {
		RCContentTagSection newTagCat = null;
		
		if( mManagedDataContext != null ) {
			long nouid = mManagedDataContext.insertRow(RCContentSection.TableName(), null);
			if( nouid > 0 ) {
				newTagCat = new RCContentTagSection(nouid, this);
			}
		}
		
		return newTagCat;
	}
	
	public QueryResult2 GetSectionClassesForContentSection(RCContentSection section)
	{
		JsonArray rv = new JsonArray();
		
		QueryBuilder queryDesc = new QueryBuilder();
		
		queryDesc.setTableName(RCContentSectionClass.TableName());
		
		ValueArray parameters = new ValueArray();
		// The section's object id is bound to the ? placeholder against the link's id column, so
		// no value is written into the condition text.
		parameters.addLong(section.GetObjectId());
		
		MutableOTString qcp = new MutableOTString();
		qcp.appendOTString(mSectionToClassMapping.GetIdColumn());
		qcp.appendString(" = ?");
		
		WhereClauseBuilder qpc = new WhereClauseBuilder(qcp, parameters);

		queryDesc.whereClause = qpc;
		
		QueryResult2 qres = mManagedDataContext.query(queryDesc, false);
		if( qres != null ) {
			// Each result row becomes an RCContentSectionClass wrapper for that row id.
			for( int qit = 0, qic = qres.items.size(); qit < qic; ++qit ) {
				TimestampId res = ((TimestampId) qres.get(qit));
				rv.addItem(new RCContentSectionClass(res.value, this));
			}
		}

		return rv;
	}
	
	public JsonArray GetAllSections() {
		JsonArray rv = new JsonArray();
		
		QueryBuilder queryDesc = new QueryBuilder();
			
		queryDesc.setTableName(RCContentSection.TableName());
		// Rows come back ordered by the section sort-order column.
		queryDesc.setOrderBy(RCContentSection.SECTION_SORT_ORDER_COL_WCHAR);
		
		QueryResult2 qres = mManagedDataContext.query(queryDesc, false);
		
		if( qres != null ) {
			for( int qit = 0, qic = qres.items.size(); qit < qic; ++qit ) {
				TimestampId refRes = ((TimestampId) qres.get(qit));
				RCContentSection section = new RCContentSection(refRes.value, this);
				long type = section.GetSectionType();
				// Matching uses containsText on the localized rg_section_videos string, so any
				// title that contains that text is skipped. Sections without a title are kept.
				if(section.GetTitle() != null && (section.GetTitle().containsText(
						((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_section_videos")))) {
					// the videos section is left out of the list
					continue;
				}
				
				// Each row is wrapped in the subclass for its stored type: 1 book category, 2
				// entity, 3 location class, 4 user notes, 5 tag. Any other type is left out of the
				// result.
				if( type == 1L ) {
					rv.addItem(new RCContentBookCategorySection(refRes.value, this));
				} else if( type == 2L ) {
					rv.addItem(new RCContentEntitySection(refRes.value, this));
				} else if( type == 3L ) {
					rv.addItem(new RCContentLocationClassSection(refRes.value, this));
				} else if( type == 4L ) {
					rv.addItem(new RCContentUserNoteSection(refRes.value, this));
				} else if( type == 5L ) {
					rv.addItem(new RCContentTagSection(refRes.value, this));
				}
			}
		}
		
		return rv;
	}
	
	public void RemoveSectionDocument(RCContentSectionDocument rcsd) {
		if( mManagedDataContext != null ) {
			// Nothing is deleted while no data context is set.
			mManagedDataContext.deleteObject(rcsd);
		}
	}
		
	public RCContentSectionDocument CreateNewSectionDocument(long productId, boolean enabled, long sortOrder)
	{
		RCContentSectionDocument csd = null;
		if( mManagedDataContext != null ) {
			ValueDictionary values = new ValueDictionary();
			// putLong takes the value before the column name, and enabled is stored as 1 or 0. For
			// example, (42, true, 3) gives a row with product id 42, enabled 1 and sort index 3.
			values.putLong(productId, RCContentSectionDocument.PRODUCT_ID_WCHAR);
			values.putLong(enabled ? 1 : 0, RCContentSectionDocument.PRODUCT_ENABLED_WCHAR);
			values.putLong(sortOrder, RCContentSectionDocument.PRODUCT_SORT_INDEX_WCHAR);
			long newId = mManagedDataContext.insertRow(RCContentSectionDocument.TableName(), values);
			if( newId > 0 ) {
				csd = new RCContentSectionDocument(newId, this);
			}
		}
		
		return csd;
	}

	public JsonArray GetDocumentsForContentSection(RCContentSection section)
	{
		JsonArray rv = new JsonArray();
		
		QueryBuilder queryDesc = new QueryBuilder();
		
		queryDesc.setTableName(RCContentSectionDocument.TableName());
		
		ValueArray parameters = new ValueArray();
		parameters.addLong(section.GetObjectId());
		
		MutableOTString qcp = new MutableOTString();
		// Filters on the section's object id bound to ? and orders by sort index, so documents
		// come back in their stored order.
		qcp.appendOTString(mSectionToDocMapping.GetIdColumn());
		qcp.appendString(" = ?");
		
		WhereClauseBuilder qpc = new WhereClauseBuilder(qcp, parameters);

		queryDesc.whereClause = qpc;
		queryDesc.setOrderBy(RCContentSectionDocument.PRODUCT_SORT_INDEX_WCHAR);
		
		QueryResult2 qres = mManagedDataContext.query(queryDesc, false);
		if( qres != null ) {
			for( int qit = 0, qic = qres.items.size(); qit < qic; ++qit ) {
				TimestampId res = ((TimestampId) qres.get(qit));
				rv.addItem(new RCContentSectionDocument(res.value, this));
			}
		}

		return rv;
	}

	@Override
	public boolean performUpgradePostDataManager() {
		// Nothing runs after the data manager step at this version.
		return true;
	}
}
