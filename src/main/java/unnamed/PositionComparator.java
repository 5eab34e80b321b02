package unnamed;

/**
 * Both items must be ObjectArray, or the cast throws ClassCastException. Shorter arrays sort
 * first.
 */
public class PositionComparator extends OTBaseObject implements ObjectComparator2
{
	
	
	/*
	 * compareItems
	 * 	 
	 * 	Compares the lengths of two arrays
	 * 	Returns the difference between the arrays. 0 if the same length. 
	 * 	@param Object LeftItem and RightItem
	 * 	@return integer of the difference
	 */
	
	@Override
	public final int compareItems(Object LeftItem, Object RightItem)
	{
		ObjectArray l = (ObjectArray)LeftItem;
		ObjectArray r = (ObjectArray)RightItem;
		return (l.length - r.length);
	}
	
}
