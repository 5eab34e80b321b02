/*
 * Exposes up to 40 strings as a list data model whose size is CountValidEntries. The constructor
 * clears the slots and then calls GetDataFromWebStore. That method's body is empty here, so the
 * count stays zero unless a subclass fills the slots.
 */
package core.deprecated.melvovio.common.webstore;

import core.deprecated.otFramework.common.gui.widgets.otSimpleListDataModel;
import core.otFoundation.util.otString;

public class WebStoreDataModel extends otSimpleListDataModel
{
	public static char[] ClassName()
	{
		return "WebStoreDataModel\0".toCharArray();
	}
    public char [] GetClassName()
    {
    	return "WebStoreDataModel\0".toCharArray();
    }

	protected otString[] mString;
	protected int CountValidEntries;

	public WebStoreDataModel(int mode, char [] pWebCommand)
	{
		super();
		// Storage is fixed at 40 slots. An ItemNumber outside 0 to 39 makes GetDataAt throw
		// ArrayIndexOutOfBoundsException.
		mString = new otString [40];
		for(int s = 0; s < 40; s++)
		{
			mString[s] = null;	
		}
		
		CountValidEntries = 0;

		// The product id is passed as null at construction time.
		GetDataFromWebStore(mode, null, pWebCommand);
	}

	public int GetNumberDataItems() { return CountValidEntries;}
	/**
	 * Row and Column are ignored, and only ItemNumber selects the slot.
	 */
	public Object GetDataAt(int Row, int Column, int ItemNumber) { return GetDataAt(ItemNumber);}
	public Object GetDataAt(int ItemNumber)  { return (Object)mString[ItemNumber];}

	public void GetDataFromWebStore(int mode, char [] ProductId, char [] pWebCommand)
	{
	}
}
