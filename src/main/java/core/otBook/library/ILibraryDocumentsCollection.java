/*
 * Declares a titled group of library documents that lists its otDocuments with or without hidden
 * ones and answers yes/no queries for four collection kinds.
 */
package core.otBook.library;

import core.otFoundation.util.otArray;
import core.otFoundation.util.otString;

public interface ILibraryDocumentsCollection
{
	otString GetCollectionTitle();
	otArray<otDocument> GetDocuments(boolean showHidden);
	boolean IsFavoritesCollection();
	boolean IsArchivedCollection();
	boolean IsAllDocumentsCollection();
	boolean IsUserGeneratedCollection();
}
