/*
 * Builds objects and reads values for callers through four callback interfaces, with the final
 * caseId choosing what each call does. invoke_2 builds one of three objects: a store manager wired
 * to the main thread and to account changes, a daily-reading loader, or a column schema. invoke
 * maps caseId to one getter of a MetadataStore. invoke_4 ignores caseId and turns a statement's
 * rows into a store keyed by a long id. One instance therefore serves as many small functions,
 * told apart only by the number it was built with.
 */
package unnamed;

import core.otData.sql.Sqlite3;
import core.otFoundation.application.android.IoC;
import core.otFoundation.settings.MelvoVioAccountManager;

public final class DispatchFunction implements Invoker4, Transform, ObjectAction, ValueCallback2 {
	
	/**
	 * Set once at construction and never changed, so each instance always takes the same branch of
	 * invoke_2 and invoke.
	 */
	public final int caseId;
	
	public DispatchFunction(int caseId) {
		this.caseId = caseId;
	}
	
	@Override
	public void invoke_3(Object param) {
		JsonSet set = (JsonSet)(param);
		
		LazyValue holder = StoreManager.instanceHolder;
	}

	@Override
	public Object invoke_2() {
		
		switch (caseId) {
			
			case 26: {
				final StoreManager manager = new StoreManager();
				// The manager is initialized before it is handed to the main-thread runnable and
				// to the account listeners, so neither sees it uninitialized.
				manager.InitContextManager(false, false);

				DeferredDispatchRunnable dispatch = new DeferredDispatchRunnable(manager, 1);
				IoC.Graph().ThreadDelegate().runInMainThread(dispatch);

				MelvoVioAccountManager.Instance().addListener(manager);

				return manager;
			}
		
			case 28: {
				DailyReadingManager readingManager = DailyReadingManager.getInstance();
				DailyReadingLoader loader = new DailyReadingLoader();
				loader.target = new Object();
				loader.versionsSource = readingManager;
				// The network set starts from an empty id array, so the loader begins with no ids.
				Long[] ids = new Long[0];
				loader.network = new JsonSet(ids);
				return loader;
			}
			
			default: {
				// Every caseId other than 26 and 28 builds this schema, with ResponseCounter given
				// a default of 1.
				TableModel model = ComposeHelpers.createConfiguredNode("Categories", 1, "Title", true, 0);
				model.addColumn(2, 0, "Version");
				model.addColumn(1, 0, "Identifier");
				model.addColumnWithDefault(2, 0, 1L, "ResponseCounter");
				return model;
			}
		}
		
	}
		
	@Override
	public Object invoke_4(Object database, Object query) {
		
		DatabaseAccess db = ((DatabaseAccess)(database));
		RowCursor cursor = (RowCursor)(query);
		
		KeyedStore result = new KeyedStore(String.class);
		
		// A null cursor returns an empty store, and the loop ends once step reports no further
		// row.
		while (cursor != null) {
			
			SqliteStatement statement = (SqliteStatement) cursor;
			
			if (!statement.step())
			{
				break;
			}
			
			// Column 0 of each row is the long key and column 1 is its text.
			long key = Sqlite3.sqlite3_column_int64(statement.handle, 0);
			String text = Sqlite3.sqlite3_column_text16(statement.handle, 1);
			MutableOTString formatString = new MutableOTString(text);
			
			// A comma followed by two spaces becomes a comma and one space, so "Genesis,  Exodus"
			// is stored as "Genesis, Exodus".
			formatString.replaceAllPattern(",  ", ", ", false);
			result.putValue(key, formatString.buffer.toString());
			
		}
		
		return result;
	}
		
	@Override
	public Object invoke(Object param) {
		
		MetadataStore store = (MetadataStore)(param);
		
		switch (caseId) {
			
			case 1: return store.getLanguage();
			
			case 2:	return store.getDefaultDictionaryId();
			
			case 3: return store.GetTitle();

			case 4: return ((MetadataStore) (store)).getDrmTrialPeriod();

			case 5: return store.getStrongsDictionaryId();

			case 6: return store.getCategory();

			case 7: return store.isCanonicalForced();

			case 8: return store.GetProductId();

			case 9: return store.getCopyright();

			case 10: return store.isApp();

			case 11: return store.isDisableGridVerseChooser();
			
			case 12: return store.getResourceType();

			case 13: return ((MetadataStore) (store)).getDrmMaxDevices();

			case 14: return store.isOnix();

			case 15: return store.getAbbrTitle();

			case 16: return store.getPublisher();

			case 17: return store.getBuildTimestamp();

			case 18: return store.isDisableBlockCache();

			case 19: return store.getMinApiLevel();

			case 20: return ((MetadataStore) (store)).getDrmViolationAction();

			case 21: return store.isForceSingleColumn();

			case 22: return store.getTocItemId();

			case 23: return store.getBuilderCoreHash();

			case 24: return store.isForceAutoUpdate();

			// Any caseId outside 1 to 24, including 26 and 28, lands here.
			default: return store.isCreateTocFromVerseData();
		}
		
	}
		
}
