package core.otBook.library.util;

import core.otBook.library.otDocument;
import core.otBook.library.otLibrary;
import core.otFoundation.device.otDevice;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otMutableArray;

import unnamed.DataContext;
import unnamed.DocumentProduct;
import unnamed.RecentTextLocation;
import unnamed.SqliteRowCursor;
import unnamed.ValueArray;

/**
 * A saved reading position (a row of recent_text_locations, RecentTextLocation) under the names the
 * old text engine uses: per document and device, with the verse, and the text position kept in the
 * block (record) and word (offset) columns.
 */
public class otLastReadLocation extends otObject
{
	protected final RecentTextLocation mRecord;

	public static char[] ClassName() { return "otLastReadLocation\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public otLastReadLocation(RecentTextLocation record)
	{
		mRecord = record;
	}

	/** This device's Bible position (one row per device). */
	public static otLastReadLocation GetLastReadBibleLocationOnThisDevice()
	{
		RecentTextLocation record = RecentTextLocation.getOrCreateForDevice();
		return record == null ? null : new otLastReadLocation(record);
	}

	/** The position saved for the document on this device, or null. */
	public static otLastReadLocation GetExistingLastReadLocationForDocumentOnThisDevice(otDocument doc)
	{
		otLibrary library = otLibrary.getInstance();
		DocumentProduct product = library == null || doc == null ? null : library.getDocument(doc.GetDocId());
		RecentTextLocation record = product == null ? null : RecentTextLocation.findByObject(product);
		return record == null ? null : new otLastReadLocation(record);
	}

	/** The positions saved for the document on every device; this device's only when includeThisDevice. */
	public static otArray<otObject> GetExistingLastReadLocationsForDocumentOnAllDevices(otDocument doc, boolean includeThisDevice)
	{
		otMutableArray<otObject> result = new otMutableArray<otObject>();
		otLibrary library = otLibrary.getInstance();
		DataContext context = library == null ? null : library.GetManagedDataContext();
		if (doc == null || context == null || context.database == null)
			return result;
		ValueArray args = ValueArray.fromLong(doc.GetDocId());
		String sql = "SELECT rowid FROM " + RecentTextLocation.TableName().value + " WHERE product_id = ?";
		if (!includeThisDevice)
		{
			sql += " AND device_id != ?";
			args.addString(otDevice.Instance().GetUniqueId());
		}
		SqliteRowCursor cursor = context.database.queryCursor(sql, args);
		try
		{
			while (cursor != null && cursor.hasRow())
				result.Append(new otLastReadLocation(new RecentTextLocation(cursor.readLong(0), library)));
		}
		finally
		{
			if (cursor != null)
				cursor.Dispose();
		}
		return result;
	}

	public long GetDocId() { return mRecord.getInt64AtColumnNamed("product_id"); }

	public long GetDocIdVersion() { return mRecord.getInt64AtColumnNamed("doc_id_version"); }

	public long GetBook() { return mRecord.getInt64AtColumnNamed("book"); }

	public long GetChapter() { return mRecord.getInt64AtColumnNamed("chapter"); }

	public long GetVerse() { return mRecord.getInt64AtColumnNamed("verse"); }

	/** The text record of the position (kept in the block column). */
	public long GetAbsoluteRecord() { return mRecord.getInt64AtColumnNamed("block_id"); }

	/** The offset in the record (kept in the word column). */
	public long GetAbsoluteOffset() { return mRecord.getInt64AtColumnNamed("word_id"); }

	/** Marks this position as offered, so ShouldBeIgnored holds until it changes. */
	public void SetIgnored() { mRecord.ensureIgnoredRecord(); }

	/** True when the user chose to ignore this position and it has not changed since. */
	public boolean ShouldBeIgnored() { return mRecord.isIgnoredCurrent(); }
}
