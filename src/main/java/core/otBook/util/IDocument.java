/*
 * Gives a document's numeric id and its title.
 */
package core.otBook.util;

import core.otFoundation.util.otString;

public interface IDocument {
	
	public long GetDocId();
	public otString GetTitle();
	
}
