package core.otFoundation.object;

import core.otFoundation.util.otString;

import unnamed.OTBaseObject;

/**
 * Base of the "ot" classes: a retain count (released objects call _dealloc), a NUL-terminated
 * class name and a notification hook taking char[] names. It is an OTBaseObject, so these objects
 * go to the notification center and the other services that take OTBaseObject.
 */
public class otObject extends OTBaseObject
{
	public int mRetainCount = 1;

	public static char[] ClassName() { return "otObject\0".toCharArray(); }

	public char[] GetClassName() { return ClassName(); }

	public boolean IsKindOfClass(otString className)
	{
		return className != null && (otString.wstrcmp(className.GetWCHARPtr(), ClassName()) == 0
				|| otString.wstrcmp(className.GetWCHARPtr(), GetClassName()) == 0);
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

	/** Singletons call this to be released when the program exits; the collector frees them then. */
	public void ReleaseOnExit() { }

	public void HandleNotification(otObject sender, char[] notificationName, otObject notificationData) { }

	/** Notifications posted with String names reach the char[] form above. */
	@Override
	public void HandleNotification(OTBaseObject sender, String notificationName, OTBaseObject notificationData)
	{
		HandleNotification(sender instanceof otObject ? (otObject) sender : null,
				notificationName == null ? null : (notificationName + "\0").toCharArray(),
				notificationData instanceof otObject ? (otObject) notificationData : null);
	}

	public boolean IsEqual(otObject other) { return this == other; }

	public int CompareToObject(otObject other)
	{
		return Long.compare(GetHash(), other == null ? 0 : other.GetHash());
	}
}
