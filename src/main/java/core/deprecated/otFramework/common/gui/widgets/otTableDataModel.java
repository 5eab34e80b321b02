package core.deprecated.otFramework.common.gui.widgets;

/** The data behind a table or list widget: how many items it has and the item at a place. */
public interface otTableDataModel
{
	int GetNumberDataItems();

	Object GetDataAt(int row, int column, int itemNumber);
}
