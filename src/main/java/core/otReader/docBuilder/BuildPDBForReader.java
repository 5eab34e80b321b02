/*
 * Wraps one PdbDocumentBuilder and feeds it encoded content. The Add* and Write* methods append
 * 16-bit words, double words, shorts and byte pairs to it, and Start/EndGroup mark groups.
 * BuildFinalPDB then lays out the records and copies jump-table and dictionary records from a
 * source Database11 into the new file. It also fills in the title and registration header fields
 * and writes the file through the given data source. At the end it sets both the builder and
 * msgLog to null, so it must be the last call made on an instance.
 */
package core.otReader.docBuilder;

import core.otFoundation.datasource.android.AndroidDataSource;
import core.otBook.bookDatabase.Database11;
import core.otBook.bookDatabase.DictionaryHeaderInfo;
import core.otFoundation.application.otErrorManager;
import core.otFoundation.datasource.otIDataSource;
import core.otFoundation.file.otPathManager;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;
import core.otFoundation.util.otURL;

public class BuildPDBForReader extends otObject {

	protected BuildMessageLog msgLog;
	protected PdbDocumentBuilder pPdbDocumentBuilder;

	public static char[] ClassName() {
		return "BuildPDBForReader\0".toCharArray();
	}

	@Override
	public char[] GetClassName() {
		return "BuildPDBForReader\0".toCharArray();
	}
	
	/**
	 * Makes the builder with every constructor argument null. msgLog stays null unless a subclass
	 * sets it.
	 */
	public BuildPDBForReader() {
		pPdbDocumentBuilder = null;
		msgLog = null;
		pPdbDocumentBuilder = new PdbDocumentBuilder(null, null, null, null, null, null, null);
	}

	public PdbDocumentBuilder GetPdbDocumentBuilder() {
		return this.pPdbDocumentBuilder;
	}

	/**
	 * Splits the value into its upper and lower 16 bits and passes each through AddWord, upper
	 * half first. For example, 0x00050003 becomes AddWord(5) followed by AddWord(3).
	 */
	public void AddDWord_HighWordFirst(int wordId) {
		int word1 = (wordId & 0xffff0000) >> 16; // high word
		int word2 = wordId & 0xffff;  // low word
		AddWord(word1);
		AddWord(word2);
	}

	/**
	 * Appends only the first length entries of words. A length larger than the array throws
	 * ArrayIndexOutOfBoundsException. The result is always true.
	 */
	public boolean AddWords(int[] words, int length) {
		boolean status = true;
		for (int len = 0; len < length; len++) {
			pPdbDocumentBuilder.AppendWord(words[len]);
		}
		return status;
	}

	public void AddDWord(int dword) {
		pPdbDocumentBuilder.AppendDWord(dword);
	}

	/**
	 * Splits the value into two words only when both halves are non-zero. For example, 0x00020001
	 * appends 2 and then 1, while 0x00020000 is appended whole. A value with bit 31 set makes the
	 * masked high part negative, so it is also appended whole.
	 */
	public void AddWord(int wordId) {
		if ((wordId & 0xffff0000) > 0 && (wordId & 0xffff) > 0) {
			int word1 = (wordId & 0xffff0000) >> 16; // high word
			int word2 = wordId & 0xffff;  // low word
			pPdbDocumentBuilder.AppendWord(word1);
			pPdbDocumentBuilder.AppendWord(word2);
		} else {
			pPdbDocumentBuilder.AppendWord(wordId);
		}
	}

	public boolean AddWordIdAsFourBytes(int wordId) {
		pPdbDocumentBuilder.AppendWordIdAsFourBytes(wordId);
		return true;
	}

	public boolean AddShort(int value) {
		pPdbDocumentBuilder.AppendShort(value);
		return true;
	}

	public boolean AddBytes(byte b1, byte b2) {
		pPdbDocumentBuilder.AppendBytes(b1, b2);
		return true;
	}

	public void StartGroup() {
		pPdbDocumentBuilder.StartGroup();
	}

	public void EndGroup() {
		pPdbDocumentBuilder.EndGroup();
	}

	/**
	 * Builds out_FileURL in place from the default path plus filename, so the caller's URL object
	 * ends up pointing at the output file. It then opens an AndroidDataSource on that URL for the
	 * overload below.
	 */
	public boolean BuildFinalPDB(Database11 dbForDictionaries, char[] filename, long idOfPdbForDictionaries, otString title, int UserCategory, long DocId, otURL out_FileURL) {
		
		// Get the default path and the file name with extension.
		otString fullFileNamePath = new otString();
		otPathManager.Instance().GetDefaultPath(fullFileNamePath);
		out_FileURL.Build(1, fullFileNamePath.GetWCHARPtr(), filename);
		
		otIDataSource mDataSource = new AndroidDataSource(out_FileURL);
		return BuildFinalPDB(out_FileURL, mDataSource, dbForDictionaries, filename, idOfPdbForDictionaries, title, UserCategory, DocId);
	}
	
	public boolean BuildFinalPDB(otURL url, otIDataSource mDataSource, Database11 dbForDictionaries, char[] filename, long idOfPdbForDictionaries, otString title, int UserCategory, long DocId) {
		pPdbDocumentBuilder.WriteOutLJTableToHeader();
		
		// Create the anchor table collection.
		otMutableArray<AnchorTable> pAnchorTableCollection = new otMutableArray<AnchorTable>();

		pPdbDocumentBuilder.PDBOutputFileName.Strcpy(filename);
		pPdbDocumentBuilder.SetDataSource(mDataSource, pAnchorTableCollection);
		pPdbDocumentBuilder.ClearHeaders();
		// With no dictionary database, the counts below stay 0, sourceDataSource is null and no
		// records are copied.
		if (dbForDictionaries != null) {
			pPdbDocumentBuilder.DocIdOfDefaultDictionary = dbForDictionaries.GetDataSource().GetDocIdOfDefaultDictionary();
		}
		pPdbDocumentBuilder.bRunFromDocBuilder = false;
		pPdbDocumentBuilder.Set_idOfPdbForDictionaries(idOfPdbForDictionaries);

		int cntJumpTables = 0;
		int cntDictionaries = 0;
		int recCoverImage = 0; // -- can be 0 for no cover image...
		int recShortCopyrightAsciiPopup = 0; // -- can be zero for none existing.
		if (dbForDictionaries != null) {
			
			cntJumpTables = dbForDictionaries.GetDataSource().GetNumberOfRecords(11);

			// Get the exact number of dictionaries.
			cntDictionaries = dbForDictionaries.GetDataSource().GetNumberOfRecords(10);

			recCoverImage = dbForDictionaries.GetDataSource().GetFirstRecordNumber(36);

			recShortCopyrightAsciiPopup = dbForDictionaries.GetDataSource().GetFirstRecordNumber(7);
		}
		
		// popup short copyright notice on 1st time usage?
		if (recShortCopyrightAsciiPopup > 0) {
			pPdbDocumentBuilder.bPopupShortCopyrightOnFirstTimeUsage = true;
		}

		// The builder's GetFirstRecordNumber and GetRecordData lookups below all come after this
		// layout call.
		pPdbDocumentBuilder.LayoutPdbRecords(msgLog, null, cntJumpTables, cntDictionaries, recCoverImage);

		// Jump tables and then dictionaries fill consecutive output slots starting here. The same
		// slot is also where record copying starts.
		int recIndex = pPdbDocumentBuilder.GetFirstRecordNumber(11);
		int recLastLocation = pPdbDocumentBuilder.GetFirstRecordNumber(5);
		
		byte[] pDataRecord_LastLocation = pPdbDocumentBuilder.GetRecordData(recLastLocation, null);
		
		int recSpareIconHolder = pPdbDocumentBuilder.GetFirstRecordNumber(6);
		
		byte[] pDataRecord_recSpareIconHolder = pPdbDocumentBuilder.GetRecordData(recSpareIconHolder, null);
		
		int startRecordNumberForCopyingInFileToBeCreated = 0;
		startRecordNumberForCopyingInFileToBeCreated = recIndex;

		// jump tables and dictionaries array
		int numberOfJumpTablesAndDicts = cntJumpTables + cntDictionaries;
		// Jump tables take entries 0 to cntJumpTables-1 and dictionaries follow. For example, with
		// 2 jump tables, 3 dictionaries, source key-11 records starting at 40 and recIndex 8:
		// slots 8 and 9 map to 40 and 41, and slots 10 to 12 map to the dictionary header record
		// numbers.
		int[] sourceDataSourceRecordNumbers = new int[numberOfJumpTablesAndDicts];
		otIDataSource sourceDataSource = (dbForDictionaries != null) ? dbForDictionaries.GetDataSource() : null;
		
		DictionaryHeaderInfo[] dictionaryHeaderInfo = (dbForDictionaries != null) ? dbForDictionaries.GetDictionaryHeaderInfo() : null;

		if (dbForDictionaries != null) {
			for (int jj = 0; jj < cntJumpTables; jj++) {
				// A jump table's length comes from its header record length. Its source record is
				// taken as the source's first key-11 record plus the index, which treats the jump
				// tables as contiguous.
				pPdbDocumentBuilder.mHeaderRecordsLen[recIndex] = dbForDictionaries.GetDictionaryAndJumpHeaderRecordLength(jj);
				sourceDataSourceRecordNumbers[jj] = sourceDataSource.GetFirstRecordNumber(11) + jj;
				recIndex++;
			}
			for (int i = 0; i < cntDictionaries; i++) {
				// A dictionary's length is the size of its record in the source database.
				pPdbDocumentBuilder.mHeaderRecordsLen[recIndex] = sourceDataSource.GetRecordSize(dbForDictionaries.GetDictionaryHeaderInfo()[i].recordNumber);
				sourceDataSourceRecordNumbers[i + cntJumpTables] = dictionaryHeaderInfo[i].recordNumber;
				recIndex++;
			}
		}

		// set the user category into the newly created pdb database...
		pPdbDocumentBuilder.UserCategory01 = UserCategory;

		// Set tags/defaults for title and author.
		pPdbDocumentBuilder.Title.Strcpy(title);
		// The same title text is copied into the abbreviated title, author and handheld title
		// fields.
		pPdbDocumentBuilder.AbbrevTitle.Strcpy(title);
		pPdbDocumentBuilder.Author01.Strcpy(title);
		pPdbDocumentBuilder.HandheldTitle.Strcpy(title);
		pPdbDocumentBuilder.CreationLocation = 3;

		// set docid into the PDB header record
		pPdbDocumentBuilder.DatabaseProductRegistration = DocId;

		// The document header is processed first. Then the Palm header is set from the URL's file
		// name and the record offset table is built. After that the file is created and
		// numberOfJumpTablesAndDicts records are copied into it.
		pPdbDocumentBuilder.ProcessDocumentHeader12();

		pPdbDocumentBuilder.SetThePalmHeader(url.GetFileName());
		pPdbDocumentBuilder.SetPalmRecordOffsetTable();

		otString pPathFileName = url.GetPathAndFileName();
		pPdbDocumentBuilder.CreatePDBFileWithCopyingSomeRecords(pPathFileName, msgLog, sourceDataSource, sourceDataSourceRecordNumbers, startRecordNumberForCopyingInFileToBeCreated, cntJumpTables + cntDictionaries);

		// Free the memory held for additional fields.
		mDataSource.FreeMemoryForAdditionalFields();
		// Error 202 is recorded only when a log exists and holds errors. The method still returns
		// true either way.
		if (msgLog != null && msgLog.GetNumberErrorMessages() != 0) {
			otErrorManager.Instance().SetLastError(202);
		}

		pPdbDocumentBuilder = null;
		msgLog = null;
		return true;
	}

	/**
	 * Writes the number as literal digit words with leading zeros dropped, and the last place is
	 * always written. Tag 60611 goes after every written digit except the last place. Only numbers
	 * below 100000 keep each slot to a single digit. For example, 305 gives '3', 60611, '0',
	 * 60611, '5'.
	 */
	public void WriteNumber(int number) {
		int[] digits = new int[8];
		digits[0] = number / 10000;
		number = number % 10000;
		digits[1] = number / 1000;
		number = number % 1000;
		digits[2] = number / 100;
		number = number % 100;
		digits[3] = number / 10;
		digits[4] = number % 10;
		boolean prev_digit_not_zero = false;
	
		for (int j = 0; j <= 4; j++) {
	      if (((digits[j] != 0) || (prev_digit_not_zero)) || (j == 4)) { // last place always
	        char[] ZeroWord = new char[]{'0','0','\0'};
	        char dig = (char)digits[j];
	        char MyChar = (char)(ZeroWord[0] + dig);
	        WriteLiteral(MyChar);
	        if (j < 4) {
	          WriteTag(60611);
	        }
	        prev_digit_not_zero = true;
	      }
	    }
	}

	/**
	 * Encodes a character as 60000 plus its code. For example, 'A' (65) becomes 60065.
	 */
	public void WriteLiteral(char lit) {
		int word = 60000 + lit;
		pPdbDocumentBuilder.AppendWord(word);
	}

	/**
	 * Reads until a '\0' terminator, so the array must contain one or indexing runs past its end.
	 * Each non-space character is preceded by word 60611, while a space is written alone as 60032.
	 * For example, "a b" gives 60611, 60097, 60032, 60611, 60098.
	 */
	public void WriteLiteralWords(char[] strWords) {
		int word;
		for (int tt = 0; strWords[tt] != '\0'; tt++ ) {
			word = 60000 + strWords[tt];
			if ( strWords[tt] != ' ') {
				pPdbDocumentBuilder.AppendWord(60611);
			}
			pPdbDocumentBuilder.AppendWord(word);
	    }
	}

	public void WriteTag(int tag) {
		pPdbDocumentBuilder.AppendWord(tag);
	}
}
