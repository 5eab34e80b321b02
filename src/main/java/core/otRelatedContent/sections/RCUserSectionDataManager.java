package core.otRelatedContent.sections;

import core.otFoundation.application.android.IoC;
import core.otReader.localization.ILocalizer;

import unnamed.ip;
import unnamed.ir;
import unnamed.is;
import unnamed.DataContext;
import unnamed.iv;
import unnamed.TableModel;
import unnamed.jc;
import unnamed.ji;
import unnamed.jk;
import unnamed.OTBaseObject;
import unnamed.TimestampId;
import unnamed.pd;
import unnamed.MutableOTString;
import unnamed.TextString;
import unnamed.QueryResult2;
import unnamed.JsonArray;

/**
 * Singleton manager for the managed_study_guide_config data set, which holds sections, their
 * documents and classes, and settings.
 */
public class RCUserSectionDataManager extends iv
{
	static ip mDataModel = null;
	static pd<RCUserSectionDataManager> mInstance = new pd<RCUserSectionDataManager>(
			RCUserSectionDataManager::new);
	
	/**
	 * Synchronized so concurrent first calls reach mInstance one at a time.
	 */
	public static synchronized RCUserSectionDataManager Instance() {
		return mInstance.a();
	}
	
	static jc mSectionToDocMapping = null;
	static jc mSectionToClassMapping = null;
		
	/**
	 * Raising this requires a matching step in performUpgradePreDataManager, which handles
	 * versions below 2.
	 */
	static int CURRENT_VERSION = 2;
	
	public RCUserSectionDataManager() {
		super(MANAGED_DATA_SET_NAME_WCHAR, MANAGED_DATA_SET_NAME_FOR_UI_WCHAR);
		
		mManagedDataContext = null;
		InitContextManager(true, false);
	}
	
	static String MANAGED_DATA_SET_NAME_WCHAR = "managed_study_guide_config";
	static String MANAGED_DATA_SET_NAME_FOR_UI_WCHAR = "Study Guide Config";
	
	/**
	 * Built once and cached. Each section link is a pair of mappings, one per direction, that
	 * refer to each other.
	 */
	public static ip DataModel() {
		if( mDataModel == null ) {
			mDataModel = new ip();

			TableModel mSectionTableModel = RCContentSection.TableModel();
			TableModel mSectionDocTableModel = RCContentSectionDocument.TableModel();
			TableModel mSectionClassTableModel = RCContentSectionClass.TableModel();
			TableModel mSettingsTableModel = RCSetting.TableModel();
			
			// map section to associated section document entries
			mSectionToDocMapping = new jc(mSectionTableModel);
			mSectionToDocMapping.a = true;
			mSectionToDocMapping.a_6 = mSectionDocTableModel;
			
			mSectionTableModel.addColumn(mSectionToDocMapping);
			
			jc mDocToSectionMapping = new jc(mSectionDocTableModel);
			mDocToSectionMapping.a = false;
			mDocToSectionMapping.a_6 = mSectionTableModel;
			// The reverse mapping needs the forward one to exist, so the forward mapping's back
			// reference is set only after this, further down.
			mDocToSectionMapping.a_5 = mSectionToDocMapping;
			mDocToSectionMapping.a_7 = jc.c;
			
			mSectionDocTableModel.addColumn(mDocToSectionMapping);
			
			mSectionToDocMapping.a_5 = mDocToSectionMapping;
			
			// map section to associated section class entries
			mSectionToClassMapping = new jc(mSectionTableModel);
			mSectionToClassMapping.a = true;
			mSectionToClassMapping.a_6 = mSectionClassTableModel;
			mSectionToClassMapping.a_7 = jc.c;
			
			mSectionTableModel.addColumn(mSectionToClassMapping);
			
			jc mClassToSectionMapping = new jc(mSectionClassTableModel);
			mClassToSectionMapping.a = false;
			mClassToSectionMapping.a_6 = mSectionTableModel;
			mClassToSectionMapping.a_5 = mSectionToClassMapping;
			
			mSectionClassTableModel.addColumn(mClassToSectionMapping);
			
			mSectionToClassMapping.a_5 = mClassToSectionMapping;
			
			// These table models are registered in this order: document, section, class, settings.
			mDataModel.a(mSectionDocTableModel);
			mDataModel.a(mSectionTableModel);
			mDataModel.a(mSectionClassTableModel);
			mDataModel.a(mSettingsTableModel);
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
			
			// A table name cannot be a bound parameter, so it is formatted into the text. IF
			// EXISTS keeps this harmless when the table is already gone.
			TextString cleanupTable =
				TextString.format("DROP TABLE IF EXISTS %1$s",
						new Object[] {RCContentSectionDocument.TableName().value});
			
			DataContext ctx = mManagedDataContext;
			
			ctx.a_5.a_18();
			ctx.a_5.b(cleanupTable);
			ctx.a_5.b(cleanupDirty);
			ctx.a_5.b_4();
			ctx.a_5.b();
		}
		
		return true;
	}

	@Override
	public ip GetDataModel() {
		return DataModel();
	}

	@Override
	public int GetExpectedVersion() {
		return CURRENT_VERSION;
	}
	
	/**
	 * Only the identifier column is written, so the value stays unset until a setter runs. Returns
	 * null when there is no context or the insert fails.
	 */
	public RCSetting CreateNewSetting(long objectId, String identifier)
	{
		RCSetting rvSetting = null;
		
		if( mManagedDataContext != null ) {
			jk values = new jk();
			values.a(RCSetting.RC_SETTINGS_ID_TYPE_COL_WCHAR, identifier);
			
			if(this.mManagedDataContext.a(objectId, RCSetting.TableName(), values)) {
				rvSetting = new RCSetting(objectId, this);
			}
		}
		
		return rvSetting;
	}
	
	/**
	 * Only the first matching row is used, and only if that object is still present. Otherwise
	 * this returns null.
	 */
	public RCSetting GetSettingsForIdentifier(String identifier)
	{
		RCSetting rv = null;
		
		is queryDesc = new is();
			
		queryDesc.a(RCSetting.TableName());
		
		MutableOTString qcp = new MutableOTString();
		qcp.appendString(RCSetting.RC_SETTINGS_ID_TYPE_COL_WCHAR);
		qcp.appendString(" = \"");
		// double any quote so the identifier cannot end the literal
		qcp.appendString(identifier == null ? null : identifier.replace("\"", "\"\""));
		qcp.appendString("\"");
		
		ir qpc = new ir(qcp, null);

		queryDesc.a(qpc);
		
		QueryResult2 qres = mManagedDataContext.a(queryDesc, false);
		if( qres != null && qres.items.size() > 0 ) {
			TimestampId resultRow = ((TimestampId) qres.get(0L));
			if( resultRow != null && mManagedDataContext.a(resultRow.value, RCSetting.TableName(), false) ) {
				rv = new RCSetting(resultRow.value, this);
			}
		}
		
		return rv;
	}
	
	/**
	 * A missing setting counts as false.
	 */
	public boolean NeedsToDoLibraryScanOnNextConfigurationSetup()
	{
		RCSetting setting = GetSettingsForIdentifier(RCSetting.RESCAN_LIBRARY_ID_WCHAR);
		if( setting != null ) {
			return setting.IsSettingValueAsBool();
		}
		
		return false;
	}
	
	/**
	 * Only this method stores a section type (1) and saves at creation. The other section creators
	 * return the row untyped, and GetAllSections lists a section only once a type from 1 to 5 is
	 * stored.
	 */
	public RCContentBookCategorySection CreateNewBookCategorySection() {
		RCContentBookCategorySection newBookCat = null;
		
		if( mManagedDataContext != null ) {
			long nouid = mManagedDataContext.a(RCContentSection.TableName(), null);
			// An id of zero or below means the insert failed, and null is returned.
			if( nouid > 0 ) {
				newBookCat = new RCContentBookCategorySection(nouid, this);
				newBookCat.SetSectionType(1L);
				newBookCat.Save();
			}
		}
		
		return newBookCat;
	}
	
	public RCContentEntitySection CreateNewEntitySection() {
		RCContentEntitySection newEntityCat = null;
		
		if( mManagedDataContext != null ) {
			long nouid = mManagedDataContext.a(RCContentSection.TableName(), null);
			if( nouid > 0 ) {
				newEntityCat = new RCContentEntitySection(nouid, this);
			}
		}
		
		return newEntityCat;
	}
	
	public RCContentLocationClassSection CreateNewLocationTypeSection() {
		RCContentLocationClassSection newLocationClassCat = null;
		
		if( mManagedDataContext != null ) {
			long nouid = mManagedDataContext.a(RCContentSection.TableName(), null);
			if( nouid > 0 ) {
				newLocationClassCat = new RCContentLocationClassSection(nouid, this);
			}
		}
		
		return newLocationClassCat;
	}
	
	public RCContentSectionClass CreateNewSectionClass() {
		RCContentSectionClass newSectionClass = null;
		
		if( mManagedDataContext != null ) {
			long nouid = mManagedDataContext.a(RCContentSectionClass.TableName(), null);
			if( nouid > 0 ) {
				newSectionClass = new RCContentSectionClass(nouid, this);
			}
		}
		
		return newSectionClass;
	}
	
	public RCContentUserNoteSection CreateNewUserNotesSection() {
		RCContentUserNoteSection newUserNotesCat = null;
		
		if( mManagedDataContext != null ) {
			long nouid = mManagedDataContext.a(RCContentSection.TableName(), null);
			if( nouid > 0 ) {
				newUserNotesCat = new RCContentUserNoteSection(nouid, this);
			}
		}
		
		return newUserNotesCat;
	}
	
	public RCContentTagSection CreateNewTagSection() {
		RCContentTagSection newTagCat = null;
		
		if( mManagedDataContext != null ) {
			long nouid = mManagedDataContext.a(RCContentSection.TableName(), null);
			if( nouid > 0 ) {
				newTagCat = new RCContentTagSection(nouid, this);
			}
		}
		
		return newTagCat;
	}
	
	/**
	 * Section must be non-null. Its id is bound as a parameter against the mapping's column, and
	 * the rows come back in query order with no sort.
	 */
	public QueryResult2 GetSectionClassesForContentSection(RCContentSection section)
	{
		JsonArray rv = new JsonArray();
		
		is queryDesc = new is();
		
		queryDesc.a(RCContentSectionClass.TableName());
		
		ji parameters = new ji();
		parameters.a_4(section.GetObjectId());
		
		MutableOTString qcp = new MutableOTString();
		qcp.appendOTString(mSectionToClassMapping.e());
		qcp.appendString(" = ?");
		
		ir qpc = new ir(qcp, parameters);

		queryDesc.a(qpc);
		
		QueryResult2 qres = mManagedDataContext.a(queryDesc, false);
		if( qres != null ) {
			for( int qit = 0, qic = qres.items.size(); qit < qic; ++qit ) {
				TimestampId res = ((TimestampId) qres.get(qit));
				rv.addItem(new RCContentSectionClass(res.value, this));
			}
		}

		return rv;
	}
	
	/**
	 * Sections come back ordered by sort order and built as the subclass for type codes 1 to 5.
	 * Any other type code is skipped.
	 */
	public JsonArray GetAllSections() {
		JsonArray rv = new JsonArray();
		
		is queryDesc = new is();
			
		queryDesc.a(RCContentSection.TableName());
		queryDesc.a(new String[] {RCContentSection.SECTION_SORT_ORDER_COL_WCHAR});
		
		QueryResult2 qres = mManagedDataContext.a(queryDesc, false);
		
		if( qres != null ) {
			for( int qit = 0, qic = qres.items.size(); qit < qic; ++qit ) {
				TimestampId refRes = ((TimestampId) qres.get(qit));
				RCContentSection section = new RCContentSection(refRes.value, this);
				long type = section.GetSectionType();
				// The title is compared with the string for the current localization, so a title
				// stored in another language does not match.
				if(section.GetTitle() != null && (section.GetTitle().containsText(
						((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_section_videos")))) {
					// the videos section is left out of the list
					continue;
				}
				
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
			mManagedDataContext.b(rcsd);
		}
	}
		
	/**
	 * enabled is stored as 1 or 0. Returns null when there is no context or the insert returns an
	 * id of zero or below.
	 */
	public RCContentSectionDocument CreateNewSectionDocument(long productId, boolean enabled, long sortOrder)
	{
		RCContentSectionDocument csd = null;
		if( mManagedDataContext != null ) {
			jk values = new jk();
			values.a_7(RCContentSectionDocument.PRODUCT_ID_WCHAR, productId);
			values.a_7(RCContentSectionDocument.PRODUCT_ENABLED_WCHAR, enabled ? 1 : 0);
			values.a_7(RCContentSectionDocument.PRODUCT_SORT_INDEX_WCHAR, sortOrder);
			long newId = mManagedDataContext.a(RCContentSectionDocument.TableName(), values);
			if( newId > 0 ) {
				csd = new RCContentSectionDocument(newId, this);
			}
		}
		
		return csd;
	}

	/**
	 * Returns the section's documents ordered by their sort index.
	 */
	public JsonArray GetDocumentsForContentSection(RCContentSection section)
	{
		JsonArray rv = new JsonArray();
		
		is queryDesc = new is();
		
		queryDesc.a(RCContentSectionDocument.TableName());
		
		ji parameters = new ji();
		parameters.a_4(section.GetObjectId());
		
		MutableOTString qcp = new MutableOTString();
		qcp.appendOTString(mSectionToDocMapping.e());
		qcp.appendString(" = ?");
		
		ir qpc = new ir(qcp, parameters);

		queryDesc.a(qpc);
		queryDesc.a(new String[] {RCContentSectionDocument.PRODUCT_SORT_INDEX_WCHAR});
		
		QueryResult2 qres = mManagedDataContext.a(queryDesc, false);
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
		return true;
	}
}
