/*
 * Plain holder for a dictionary header's version, dictionary count and spare values.
 */
package core.otBook.bookDatabase;

public class DictionaryHeader
{
	public short version;
	public short numDictionaries;
	public short[] spares;
}
