/*
 * Declares a search callback type whose OnSearch method takes a progress listener and does
 * nothing.
 */
package core.otBook.search;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otProgressListener;

public class ISearchListener extends otObject {
	public static char[] ClassName() { return "ISearchListener\0".toCharArray(); }
	public @Override char[] GetClassName() { return "ISearchListener\0".toCharArray(); }

	/**
	 * An instance that does not override this ignores each call.
	 */
	public void OnSearch(otProgressListener l) {}
}
