package core.deprecated.olivetree.common.testcommands;

import core.otFoundation.object.otObject;

/** The old reader's test-command hook that QuabeVio holds; no commands are registered in this build. */
public class otTestCommands extends otObject
{
	public static char[] ClassName() { return "otTestCommands\0".toCharArray(); }

	public char[] GetClassName() { return ClassName(); }
}
