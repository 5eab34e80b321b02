/*
 * Links book location classes to a content section and reads them back. AddBookClass has the
 * manager create a section-class record, stores the location class's integer identifier in it,
 * saves it, and links it to this section in the manager's data context. GetBookClasses asks the
 * manager for the linked records and turns each one into a location class.
 */
package core.otRelatedContent.sections;

import core.otRelatedContent.location.RCContentLocationClass;

import unnamed.DataContext;
import unnamed.OTBaseObject;
import unnamed.QueryResult2;
import unnamed.JsonArray;

public class RCContentBookCategorySection extends RCContentSection {
	public RCContentBookCategorySection(long n, RCUserSectionDataManager mgr) {
		super(n, mgr);
	}

	/**
	 * Returns false when there is no manager or no data context. In the second case the class
	 * record is already saved but not linked.
	 */
	public boolean AddBookClass(RCContentLocationClass _class) {
		DataContext ctx = null;
		boolean ok = false;
		RCContentSectionClass contentClass = null;
		if (mManager != null) {
			contentClass = OTBaseObject.asType(mManager, RCUserSectionDataManager.class)
					.CreateNewSectionClass();
			contentClass.SetClassId(_class.GetIntIdentifier());
			contentClass.Save();
			ctx = mManager.GetManagedDataContext();
			if (ctx != null) {
				ok = ctx.linkRecords(this, contentClass);
			}
		}
		return ok;
	}

	public QueryResult2 GetBookClasses() {
		QueryResult2 sectionArray = (OTBaseObject
				.asType(mManager, RCUserSectionDataManager.class))
				.GetSectionClassesForContentSection(this);
		JsonArray locClasses = new JsonArray();
		int count = sectionArray.items.size();
		for (int i = 0; i < count; i++) {
			RCContentSectionClass contentClass = (RCContentSectionClass) sectionArray
					.get(i);
			locClasses.addItem(contentClass.GetLocationClass());
		}
		return locClasses;
	}
}
