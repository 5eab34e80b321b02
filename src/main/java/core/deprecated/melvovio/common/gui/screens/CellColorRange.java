/*
 * Holds a start and end index, background and foreground colors, and a data type for one colored
 * cell span.
 */
package core.deprecated.melvovio.common.gui.screens;

import core.otFoundation.graphics.otColor;
import core.otFoundation.object.otObject;

public class CellColorRange extends otObject 
{
	public static char[] ClassName()
	{
		return "CellColorRange\0".toCharArray();
	}
    public char [] GetClassName()
    {
    	return "CellColorRange\0".toCharArray();
    }

	
	public int startIndex;
	public int endIndex;
	
	public otColor backColor;
	public otColor foreColor;
	
	public int dataType;
	
	/**
	 * Both indices and the data type start at zero, and both colors start as RGB 0,0,0.
	 */
	public CellColorRange()
	{
		startIndex = 0;
		endIndex = 0;
		backColor = new otColor();
		backColor.SetRGB(0, 0, 0);
		foreColor = new otColor();
		foreColor.SetRGB(0, 0, 0);
		
		dataType = 0;
	}

}
