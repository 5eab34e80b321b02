/*
 * Matches content to book locations through a list of location classes linked to the section. The
 * constructor writes section type 3 and saves the row. AddContentClass creates, saves and links a
 * section-class record. GetContentClasses loads the linked classes once through the manager and
 * caches them in mSectionClasses under mClassesLock. InvalidateAllCaches drops that cache along
 * with the base class's document cache.
 */
package core.otRelatedContent.sections;

import core.otRelatedContent.location.RCContentLocationClass;

import unnamed.DataContext;
import unnamed.OTBaseObject;
import unnamed.QueryResult2;
import unnamed.JsonArray;

/**
 * This is the class used to match content for book locations
 */
public class RCContentLocationClassSection extends RCContentSection {
	public RCContentLocationClassSection(long n, RCUserSectionDataManager mgr) {
		super(n, mgr);
		
		SetSectionType(RCContentSection.CONTENT_SECTION_LOCATION_TYPE);

		Save();
		
		// Cleared after the base constructor has run, so the first GetContentClasses call loads
		// from the manager.
		mSectionClasses = null;
	}

	/**
	 * The new class is not added to a loaded mSectionClasses, so a cached list lacks it until
	 * InvalidateAllCaches runs.
	 */
	public boolean AddContentClass(RCContentLocationClass contentClass) {

		DataContext ctx = null;
		boolean ok = false;
		RCContentSectionClass sectionClass = null;
		if (mManager != null) {
			sectionClass = OTBaseObject
					.asType(mManager, RCUserSectionDataManager.class)
					.CreateNewSectionClass();
			sectionClass.SetClassId(contentClass.GetIntIdentifier());
			sectionClass.Save();
			ctx = mManager.GetManagedDataContext();
			if (ctx != null) {
				ok = ctx.linkRecords(this, sectionClass);
			}
		}
		return ok;
	}

	private Object mClassesLock = new Object();
	private JsonArray mSectionClasses;

	/**
	 * Loading runs outside the lock. If another thread published a list meanwhile, that list is
	 * returned and this one is dropped, so callers share one array. With no cache and no manager
	 * the result is null.
	 */
	public QueryResult2 GetContentClasses() {
		JsonArray classes = null;
		synchronized(mClassesLock) {
			classes = mSectionClasses;
		}
		if (classes == null && mManager != null) {
			RCUserSectionDataManager manager = mManager;
			QueryResult2 sectionArray = OTBaseObject.asType(manager, RCUserSectionDataManager.class).GetSectionClassesForContentSection(this);
			classes = new JsonArray();
			int count = sectionArray.items.size();
			for (int i = 0; i < count; i++) {
				RCContentSectionClass contentClass = (RCContentSectionClass) sectionArray.get(i);
				classes.addItem(contentClass.GetLocationClass());
			}
			synchronized (mClassesLock) {
				if (mSectionClasses == null) {
					mSectionClasses = classes;
				} else {
					classes = mSectionClasses;
				}
			}
		}
		return classes;
	}
	
	@Override
	public void InvalidateAllCaches() {
		synchronized(mClassesLock) {
			mSectionClasses = null;
		}
		super.InvalidateAllCaches();
	}
	
}
