package core.otFoundation.object;

import core.otFoundation.util.otString;

/**
 * Base of the "ot" classes: a retain count (released objects call _dealloc), a NUL-terminated
 * class name, identity equality and a notification hook.
 */
public class otObject implements IObject
{
	public int mRetainCount = 1;

	public static char[] ClassName() { return "otObject\0".toCharArray(); }

	public char[] GetClassName() { return ClassName(); }

	public boolean IsKindOfClass(otString className)
	{
		return className != null && otString.wstrcmp(className.GetWCHARPtr(), ClassName()) == 0;
	}

	public void _dealloc() { }

	public otObject Retain()
	{
		mRetainCount++;
		return this;
	}

	/** Returns true when this call dropped the last retain and the object was deallocated. */
	public boolean Release()
	{
		mRetainCount--;
		if (mRetainCount <= 0)
		{
			_dealloc();
			return true;
		}
		return false;
	}

	/** Memory is garbage collected, so there is no pool to hand the object to. */
	public otObject Autorelease() { return this; }

	public void HandleNotification(otObject sender, char[] notificationName, otObject notificationData) { }

	public long GetHash() { return System.identityHashCode(this); }

	public boolean IsEqual(IObject otObject) { return this == otObject; }

	public int CompareToObject(IObject otObject)
	{
		return Long.compare(GetHash(), otObject == null ? 0 : ((otObject) otObject).GetHash());
	}

	public otString ToOTString()
	{
		otString s = new otString(GetClassName());
		return s;
	}
}
