/*
 * Describes one navigation entry. It holds where the entry points (record and offset), where its
 * children start (childrenRecord and childrenOffset), where its string lives, and its word id and
 * leaf count. Copy and GetClone duplicate every field. Compare orders entries by record and then
 * by offset. Equals checks only the location, child and identifier fields.
 */
package core.otBook.bookDatabase;

import core.otFoundation.application.otErrorManager;
import core.otFoundation.object.otObject;

public class DbNavData extends otObject
{
	/**
	 * Both name methods build a new NUL-terminated char array on each call.
	 */
	public static char[] ClassName()
	{
		return "DbNavData\0".toCharArray();
	}
    public char [] GetClassName()
    {
    	return "DbNavData\0".toCharArray();
    }

	public int identifier;
	public int childrenOffset;
	public int childrenRecord;
	public int numChildren;
	public int offset;
	public int record;
	public int stringRecord;
	public int stringOffset;
	public int WordId;
	public int numLeaves;
	/**
	 * A static flag shared by every instance. DbNavDataParser.Initialize overwrites it for each
	 * datasource.
	 */
	public static boolean mLargerRecord = false;
	
	/**
	 * A null argument resets every field to zero instead of copying.
	 */
	public void Copy(DbNavData other)
	{
		if (other!=null)
		{
			identifier = other.identifier;
			
			childrenOffset = other.childrenOffset;
			childrenRecord = other.childrenRecord;
			numChildren = other.numChildren;

			offset = other.offset;
			record = other.record;

			stringRecord = other.stringRecord;
			stringOffset = other.stringOffset;

			WordId = other.WordId;
			numLeaves = other.numLeaves;
		}
		else
		{
			identifier = 0;

			childrenOffset = 0;
			childrenRecord = 0;
			numChildren = 0;

			offset = 0;
			record = 0;

			stringRecord = 0;
			stringOffset = 0;

			WordId = 0;
			numLeaves = 0;
		}
	}

	public DbNavData GetClone()
	{
		DbNavData rtn = new DbNavData();
		rtn.Copy(this);
		return rtn;
	}

	/**
	 * Returns the entry size for compact navigation levels 0, 1 and 2. Any other level shows an
	 * error message and returns 0.
	 */
	public int DataLengthAtLevel(int Level)
	{
		int Length = 0;
		switch (Level)
		{
		case 0:
			Length = 15;
			break; // Each entry is 15 bytes
		case 1:
			Length = 11;
			break; // Each entry is 11 bytes
		case 2:
			Length = 5;
			break; //Each entry is 5 bytes
		default:
			otErrorManager.Instance().ShowErrorMsg(" Invalid Level in DbNavData.DataLengthAtLevel() \0".toCharArray());
		}

		return Length;
	}

	public int Compare(Object obj)
	{
		DbNavData other = (DbNavData)obj;
		// The result is positive when this entry lies later. For example, this at record 3 offset
		// 10 against other at record 3 offset 4 gives 6. A null argument gives 0.
		return (other!=null? (other.record==record? offset-other.offset: record-other.record): 0);
	}
	/**
	 * StringRecord, stringOffset, WordId and numLeaves are not compared. Any object that is not a
	 * DbNavData gives false.
	 */
	public boolean Equals(otObject obj)
	{
		DbNavData other;

		if (obj instanceof DbNavData)
			other = (DbNavData)obj;
		else
			other = null;

		return ((other!=null)
			&& other.record==record
			&& other.offset==offset
			&& other.numChildren==numChildren
			&& other.identifier==identifier
			&& other.childrenRecord==childrenRecord
			&& other.childrenOffset==childrenOffset );
	}
}
