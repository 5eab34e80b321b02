/*
 * Plain holder for a word-number range with its record number and jump-table index.
 */
package core.otBook.bookDatabase;

public class DictionaryHeaderInfo
{
	public int startingWordNumber;
	public int endingWordNumber;
	public int recordNumber;
	public int jumpTableIndex;
}
