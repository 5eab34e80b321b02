package core.otFoundation.object;

/**
 * Marks a stretch of work whose autoreleased objects are let go together. Autorelease hands
 * nothing to a pool (the collector frees what is no longer used), so draining has nothing left to
 * release.
 */
public class otAutoReleasePool extends otObject
{
	public static char[] ClassName() { return "otAutoReleasePool\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public void Drain() { }
}
