package core.otFoundation.thread;

import core.otFoundation.object.otObject;

/**
 * A lock object: the engine's callers hold it with synchronized (mutex) { ... }.
 */
public class otThreadMutex extends otObject
{
	public static char[] ClassName() { return "otThreadMutex\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }
}
