package core.deprecated.otFramework.common.gui.widgets;

import core.otFoundation.object.otObject;

/** A one-column list: the item at any place in the table is the item of that number. */
public abstract class otSimpleListDataModel extends otObject implements otTableDataModel
{
	public abstract Object GetDataAt(int itemNumber);

	@Override
	public Object GetDataAt(int row, int column, int itemNumber) { return GetDataAt(itemNumber); }
}
