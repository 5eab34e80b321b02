package core.otFoundation.util;

import core.otFoundation.object.otObject;

import unnamed.OTBaseObject;

/**
 * Retain and release that let the object be null, for the app's screens holding engine objects.
 */
public final class OT
{
	private OT() { }

	public static void Retain(otObject object)
	{
		if (object != null)
			object.Retain();
	}

	public static void Release(otObject object)
	{
		if (object != null)
			object.Release();
	}

	/** An object that keeps no retain count (no otObject, such as an otImage) needs no release. */
	public static void Release(OTBaseObject object)
	{
		if (object instanceof otObject)
			((otObject) object).Release();
	}
}
