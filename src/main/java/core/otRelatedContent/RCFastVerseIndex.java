/*
 * Stores and looks up, per book, chapter and verse, a list of nonzero integer CUIDs in a file of
 * nested offset tables. Reading loads the file at construction, parses a tagged header to find the
 * root table, then follows root, book, chapter and verse pointers of four bytes each. Writing
 * gathers entries in memory through AddCUIDAtLocation and emits them all with CommitData, which
 * writes children before parents and patches the root table last. Every table has 177 slots, and
 * zero marks an absent pointer or the end of a CUID list.
 */
package core.otRelatedContent;

import core.otBook.library.otLibrary;
import core.otBook.location.otVerseLocation;
import core.otFoundation.logging.otLogger;

import unnamed.AbstractFileAccess;
import unnamed.DefaultVersification;
import unnamed.BibleVersification;
import unnamed.ByteBufferStream;
import unnamed.ByteSource3;
import unnamed.DatabaseFile;
import unnamed.OTBaseObject;
import unnamed.TextString;
import unnamed.QueryResult2;

public class RCFastVerseIndex extends OTBaseObject {
	protected DatabaseFile mFVIFile;
	protected boolean mValid;
	protected ByteSource3 mFileData;	
	protected int mRootOffset = 0;
	
	/**
	 * Book, chapter, verse and CUID arrays, allocated lazily by AddCUIDAtLocation and released
	 * level by level as CommitData writes them.
	 */
	protected int[][][][] mDataToCommit;
	
	public static final int MAX_CUIDS_PER_REQUEST = 1000;
	public static final int MAX_DATA_PER_LEVEL = 177;
	public static final int MAX_CUIDS = MAX_DATA_PER_LEVEL;
	
	/**
	 * With _defer set, no file data is read and the header is not parsed, so only
	 * AddCUIDAtLocation and CommitData, which never touch mFileData, have what they need.
	 */
	public RCFastVerseIndex(DatabaseFile _fviFile, boolean _defer) {
		mFVIFile = _fviFile;
		mValid = true;
		mDataToCommit = null;
		mFileData = null;
		
		if (!_defer) {			
			mFileData = mFVIFile.findByRange(0, Integer.MAX_VALUE);
			if (mFileData != null)
				ParseFileHeader();
			else {
				mValid = false;
				otLogger.Instance().LogWarning(TextString.format("Failed to create mapped FVI %s", new Object[]{mFVIFile.getPath()}));
			}
		}
	}

	public int[] CreateCUIDsInRange(final otVerseLocation _startLoc, final otVerseLocation _endLoc) {		
		// Verses are expanded with the versification of the start location's document, or the
		// default one when it has none.
		BibleVersification verseLocs = otLibrary.getInstance().getDocument(_startLoc.productId).getContent().getVerseInfo();
		if (verseLocs == null)
			verseLocs = DefaultVersification.getDefaultVerseInfo();
		
		return CreateCUIDsForLocations(verseLocs.getVersesBetween(_startLoc, _endLoc));
	}
	
	/**
	 * Returns a fixed 1000-slot array holding unique CUIDs from all locations in order of first
	 * appearance, followed by zeros. Duplicates are found by a linear scan of what has been
	 * collected, and collection stops once 1000 are gathered.
	 */
	public int[] CreateCUIDsForLocations(final QueryResult2 _locations)  {
		final int MAX_SIZE = MAX_CUIDS_PER_REQUEST;
		int returnIdx = 0;
		int[] returnCUIDs =  new int[MAX_SIZE];	
		for (int locIdx = 0; locIdx < _locations.items.size() && returnIdx < MAX_SIZE; locIdx++) {
			final otVerseLocation currLoc = ((otVerseLocation) _locations.get(locIdx));
			
			// make sure book, chapter, and verses are valid, otherwise the lookup could fail (verse will be greater than max)
			if ((currLoc.book > 0) && 
				(currLoc.book <= MAX_DATA_PER_LEVEL) &&
				(currLoc.chapter >= 0) &&
				(currLoc.chapter <= MAX_DATA_PER_LEVEL) &&
				(currLoc.verse >= 0) &&
				(currLoc.verse <= MAX_DATA_PER_LEVEL)) {
				final int[] locationCUIDs = CreateCUIDsAtLocation(currLoc.book, currLoc.chapter, currLoc.verse);
				
				// Copying stops at the first zero, which ends the stored list; a null result from
				// an out-of-range index is skipped by the loop condition.
				for (int cuidIdx = 0; locationCUIDs != null && cuidIdx < MAX_DATA_PER_LEVEL && returnIdx < MAX_SIZE; cuidIdx++) {
					if (locationCUIDs[cuidIdx] != 0) {
						boolean cuidUnique = true;
						for (int idx = 0; idx < returnIdx && returnCUIDs[idx] != 0; idx++) {  // remove duplicates
							if (locationCUIDs[cuidIdx] == returnCUIDs[idx]) {
								cuidUnique = false;
								break;
							}
						}
						
						if (cuidUnique) {
							returnCUIDs[returnIdx] = locationCUIDs[cuidIdx];
							returnIdx++;
						}
					}
					else
						break;
				}
			}
		}
		
		return returnCUIDs;
	}
	
	/**
	 * Slot n of a table sits at tableStart + n*4; for book 2, chapter 3 the book pointer is read
	 * at mRootOffset+8, then the chapter pointer at bookPtr+12. Returns 177 zero-padded slots, or
	 * null if any index is outside 0..176.
	 */
	public int[] CreateCUIDsAtLocation(int _book, int _chapter, int _verse) {
		if ((_book >= MAX_DATA_PER_LEVEL) || (_chapter >= MAX_DATA_PER_LEVEL) || (_verse >= MAX_DATA_PER_LEVEL) || 
			(_book < 0) || (_chapter < 0) || (_verse < 0))
			return null;
		
		int[] returnCUIDs =  new int[MAX_DATA_PER_LEVEL];		
		byte databufferBytes[] = new byte[4];		
		ByteBufferStream fileReader = new ByteBufferStream(databufferBytes);
		
		int bookPtr = ReadInt(mRootOffset + (_book * 4), databufferBytes, fileReader);
		// A zero or negative pointer means nothing is stored there, leaving the result all zeros.
		if (bookPtr > 0) {
			final int chapterPtr = ReadInt(bookPtr + (_chapter * 4), databufferBytes, fileReader);
			if (chapterPtr > 0) {
				final int verseOffset = ReadInt(chapterPtr + (_verse * 4), databufferBytes, fileReader);
				if (verseOffset > 0) {
					for (int idx = 0; idx < MAX_DATA_PER_LEVEL; idx++) {
						final int currCUID = ReadInt((idx * 4) + verseOffset, databufferBytes, fileReader);
						if (currCUID != 0)
							returnCUIDs[idx] = currCUID;
						else
							break;
					}
				}
			}
		}
	
		return returnCUIDs;
	}
	
	public boolean IsValid() {
		return mValid;
	}

	public void AddCUIDAtLocation(int _book, int _chapter, int _verse, int _cuid) {
		if ((_book >= MAX_DATA_PER_LEVEL) || (_chapter >= MAX_DATA_PER_LEVEL) || (_verse >= MAX_DATA_PER_LEVEL) || 
			(_book < 0) || (_chapter < 0) || (_verse < 0))
			return;

		if (mDataToCommit == null)
			mDataToCommit = new int[MAX_DATA_PER_LEVEL][][][];
		
		if (mDataToCommit[_book] == null)
			mDataToCommit[_book] = new int[MAX_DATA_PER_LEVEL][][];

		if (mDataToCommit[_book][_chapter] == null)
			mDataToCommit[_book][_chapter] = new int[MAX_DATA_PER_LEVEL][];
		
		if (mDataToCommit[_book][_chapter][_verse] == null)
			mDataToCommit[_book][_chapter][_verse] = new int[MAX_DATA_PER_LEVEL];
		
		// Only 176 slots are filled, so the last stays zero as the terminator; an equal CUID
		// already present, or a full list, leaves the data unchanged.
		for (int idx = 0; idx < (MAX_DATA_PER_LEVEL - 1); idx++) {
			if (mDataToCommit[_book][_chapter][_verse][idx] == _cuid)
				return;
			else if (mDataToCommit[_book][_chapter][_verse][idx] == 0) {
				mDataToCommit[_book][_chapter][_verse][idx] = _cuid;
				return;
			}
		}
	}

	public void CommitData() {
		AbstractFileAccess writer = AbstractFileAccess.CreateInstance();
		
		writer.Open(mFVIFile, 1);
		WriteFileHeader(writer);
		
		// write out the books (important, maintain the same order the reader will read in)
		final int bookWriteStartPtr = writer.Tell();
		// Written as zeros first to reserve space, since book table offsets are known only after
		// each book's data is written; the seek near the end overwrites it.
		int[] bookList = new int[MAX_DATA_PER_LEVEL];
		CommitDWORDArray(writer, bookList, MAX_DATA_PER_LEVEL);
		
		for (int bookIdx = 0; mDataToCommit != null && bookIdx < MAX_DATA_PER_LEVEL; bookIdx++) {
			if (mDataToCommit[bookIdx] != null) {
				// write out the chapters
				int chapterList[] = new int[MAX_DATA_PER_LEVEL];
				for (int chapterIdx = 0; chapterIdx < MAX_DATA_PER_LEVEL; chapterIdx++) {
					if (mDataToCommit[bookIdx][chapterIdx] != null) {
						// write out the verses
						int verseList[] = new int[MAX_DATA_PER_LEVEL];
						for (int verseIdx = 0; verseIdx < MAX_DATA_PER_LEVEL; verseIdx++) {
							if (mDataToCommit[bookIdx][chapterIdx][verseIdx] != null) {
								// write out the cuids, including the terminating zero
								int numCUIDs = 0;
								for (int cuidIdx = 0; cuidIdx < (MAX_DATA_PER_LEVEL - 1) && mDataToCommit[bookIdx][chapterIdx][verseIdx][cuidIdx] != 0; cuidIdx++)
									numCUIDs++;
								
								// numCUIDs now counts the terminating zero too: three stored CUIDs
								// write four DWORDs (16 bytes), so the reader stops at the zero.
								if (++numCUIDs > 0) {
									verseList[verseIdx] = writer.Tell();
									CommitDWORDArray(writer, mDataToCommit[bookIdx][chapterIdx][verseIdx], numCUIDs);
								}
								
								// free the memory
								mDataToCommit[bookIdx][chapterIdx][verseIdx] = null;
								mDataToCommit[bookIdx][chapterIdx][verseIdx] = null;
							}
						}
						
						// The verse table follows all its verse lists, so verseList already holds
						// their offsets; verses without data stay 0.
						chapterList[chapterIdx] = writer.Tell();
						CommitDWORDArray(writer, verseList, MAX_DATA_PER_LEVEL);
						
						// free the memory
						mDataToCommit[bookIdx][chapterIdx] = null;
						mDataToCommit[bookIdx][chapterIdx] = null;
					}
				}
				
				bookList[bookIdx] = writer.Tell();
				CommitDWORDArray(writer, chapterList, MAX_DATA_PER_LEVEL);
				
				// free the memory
				mDataToCommit[bookIdx] = null;
			}
		}
		
		// rewrite the book list, this time with the right values
		writer.Seek(bookWriteStartPtr, 0);
		CommitDWORDArray(writer, bookList, MAX_DATA_PER_LEVEL);
		
		// free the memory
		mDataToCommit = null;
		mDataToCommit = null;
		
		writer.Close();
	}	
	
	public void CommitDWORDArray(AbstractFileAccess _writer, int[] _array, int _size) { 
		// Sizes outside 0..177 write nothing; the 708-byte buffer fits the largest table, and only
		// _size*4 bytes of it are written.
		if ((_size >= 0) && (_size <= MAX_DATA_PER_LEVEL)) {
			byte buffer[] = new byte[MAX_DATA_PER_LEVEL * 4];
			ByteBufferStream bufWriter = new ByteBufferStream(buffer);
	
			for (int idx = 0; idx < _size; idx++)
				bufWriter.writeInt32(_array[idx]);
			
			_writer.Write(buffer, _size * 4);
		}
	}

	/**
	 * Fills the four-byte buffer the stream wraps and rewinds the stream, so one buffer and stream
	 * are reused for every pointer read.
	 */
	public int ReadInt(int _offset, byte _dataBuffer[], ByteBufferStream _fileReader) {
		_fileReader.position = 0;
		for (int idx = 0; idx < 4; idx++)
			_dataBuffer[idx] = mFileData.getByte(_offset + idx);
		
		return _fileReader.readInt32();
	}

	public byte[] ReadFileData(int _offset, int _size) {
		byte[] buffer = new byte[_size];
		for (int idx = 0; idx < _size; idx++)
			buffer[idx] = mFileData.getByte(_offset + idx);
		
		return buffer;
	}

	private final static int VERSION_NUM_TAG = 0x0961;
	private final static int ROOT_OFFSET_TAG = 0x0962;
	private final static int DATA_START_OFFSET_TAG = 0x0963;
	private final static int ENDOFBUFFER_TAG = 0x0960;
	
	private final static int HEADER_SIZE = 708;
	
	/**
	 * Entries are a tag, a length in 16-bit words, then the payload; unknown tags are skipped by
	 * that length, so the data start entry of length 64 skips 128 bytes. The 1000-loop cap ends a
	 * header with no end tag, which marks the index invalid.
	 */
	public void ParseFileHeader() {
		final byte[] databuffer = ReadFileData(0, HEADER_SIZE);
		final ByteBufferStream fileReader = new ByteBufferStream(databuffer);
		
		boolean bInHeader = true;
		int numLoops = 0;
		int tag = 0, len = 0;
		
		while (bInHeader && numLoops < 1000) {
			++numLoops;
			
			tag = fileReader.readUInt16();
			len = fileReader.readUInt16();

			switch(tag) {
				case VERSION_NUM_TAG: {
					fileReader.readUInt16();
					break;
				}
				
				case ROOT_OFFSET_TAG: {
					mRootOffset = fileReader.readInt32();
					break;
				}
				
				case ENDOFBUFFER_TAG: {
					bInHeader = false;
					break;
				}
				
				default:
					fileReader.position += len * 2;
					break;
			}
		}
		
		mValid = (tag == ENDOFBUFFER_TAG);
		if (!mValid)
			otLogger.Instance().LogError(TextString.format("Error parsing file header for %s", new Object[]{mFVIFile.getPath()}));
	}
	
	public void WriteFileHeader(AbstractFileAccess _writer ) {
		byte buffer[] = new byte[HEADER_SIZE];
		
		ByteBufferStream bufWriter = new ByteBufferStream(buffer);
		bufWriter.writeUInt16(VERSION_NUM_TAG);
		bufWriter.writeUInt16(1);
		bufWriter.writeUInt16(2);

		bufWriter.writeUInt16(ROOT_OFFSET_TAG);
		bufWriter.writeUInt16(2);
		// 150 is this header's written size: 6 (version) + 8 (root offset) + 132 (data start
		// entry) + 4 (end tag), so the root book table begins right after it.
		bufWriter.writeInt32(150);
		bufWriter.writeUInt16(DATA_START_OFFSET_TAG);
		bufWriter.writeUInt16(2 * 32);
		for (int idx = 0; idx < 2 * 32; idx++)
			bufWriter.writeUInt16(0);

		bufWriter.writeUInt16(ENDOFBUFFER_TAG);
		bufWriter.writeUInt16(0);
	
		// Writes bufWriter.position bytes, which is 150, not all 708, keeping the root offset
		// above correct.
		_writer.Write(buffer, bufWriter.position, 0);
		_writer.Flush();
	}
}
