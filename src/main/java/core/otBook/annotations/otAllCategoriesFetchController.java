/*
 * Builds a flat list of annotation categories, each with its depth, for a table with one section.
 * reloadData reads each category's row id and parent in name order and groups the ids under their
 * parents. It then walks depth first from the root category, so each category is followed by its
 * subcategories. The count and getters build the list on first use, and it stays as built until
 * reloadData runs again.
 */
package core.otBook.annotations;

import core.otFoundation.object.otObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AnnotationCategory;
import unnamed.AnnotationManager;
import unnamed.DataContext;
import unnamed.SqliteRowCursor;
import unnamed.ValueArray;

/**
 * Every annotation category as a tree in one section: each category followed by its
 * subcategories (by name), with its depth below the root category (row 1, depth 0). The category
 * in transit and the categories under it are left out, as none of them can become its parent.
 */
public class otAllCategoriesFetchController extends otObject
{
	/**
	 * Row id of the root category; the walk starts from it at depth 0.
	 */
	protected static final long ROOT_CATEGORY_ID = 1;

	/**
	 * Left out together with everything under it; null leaves out nothing.
	 */
	protected otManagedCategory mCategoryInTransit;
	protected List<Long> mIds;
	protected List<Integer> mDepths;

	public static char[] ClassName() { return "otAllCategoriesFetchController\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public static otAllCategoriesFetchController CreateWithCategoryInTransit(otManagedCategory categoryInTransit)
	{
		otAllCategoriesFetchController controller = new otAllCategoriesFetchController();
		controller.mCategoryInTransit = categoryInTransit;
		return controller;
	}

	public void reloadData()
	{
		Map<Long, List<Long>> children = new HashMap<Long, List<Long>>();
		DataContext context = AnnotationManager.getInstance().GetManagedDataContext();
		if (context != null && context.database != null)
		{
			// Sorting by name makes each parent's child list, filled in read order, alphabetical.
			SqliteRowCursor cursor = context.database.queryCursor("SELECT rowid, parent_category_id FROM "
					+ AnnotationCategory.TableName().value + " ORDER BY name", new ValueArray());
			try
			{
				while (cursor != null && cursor.hasRow())
				{
					long id = cursor.readLong(0);
					long parent = cursor.readLong(1);
					// The root is skipped as a child, so it appears only once, at the top.
					if (id == ROOT_CATEGORY_ID)
						continue;
					List<Long> list = children.get(parent);
					if (list == null)
						children.put(parent, list = new ArrayList<Long>());
					list.add(id);
				}
			}
			finally
			{
				if (cursor != null)
					cursor.Dispose();
			}
		}
		// With no database the map stays empty and the list holds only the root.
		mIds = new ArrayList<Long>();
		mDepths = new ArrayList<Integer>();
		Add(ROOT_CATEGORY_ID, 0, children);
	}

	private void Add(long id, int depth, Map<Long, List<Long>> children)
	{
		// Returning here also drops the whole subtree, since its children are reached only through
		// it.
		if (mCategoryInTransit != null && mCategoryInTransit.getObjectId() == id)
			return;
		mIds.add(id);
		mDepths.add(depth);
		List<Long> list = children.get(id);
		// For example, root 1 with children 5 then 3, and 7 under 5, gives ids 1, 5, 7, 3 with
		// depths 0, 1, 2, 1.
		if (list != null)
			for (long child : list)
				Add(child, depth + 1, children);
	}

	public int getTotalSections()
	{
		return 1;
	}

	public int getTotalRowsInSection(int section)
	{
		if (mIds == null)
			reloadData();
		return section == 0 ? mIds.size() : 0;
	}

	public otManagedCategory GetCategoryAt(int section, int row)
	{
		// The bounds check builds the list if needed; rows out of range give null.
		if (section != 0 || row < 0 || row >= getTotalRowsInSection(section))
			return null;
		return new otManagedCategory(new AnnotationCategory(mIds.get(row), AnnotationManager.getInstance()));
	}

	public int GetDepthAt(int section, int row)
	{
		if (section != 0 || row < 0 || row >= getTotalRowsInSection(section))
			return 0;
		// Rows out of range give depth 0.
		return mDepths.get(row);
	}
}
