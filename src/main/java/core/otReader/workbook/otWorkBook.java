package core.otReader.workbook;

import core.otBook.search.otSearchHit;
import core.otData.sql.ISQLCursor;
import core.otData.sql.ISQLDatabase;
import core.otData.sql.otSQLArgs;
import core.otFoundation.object.otObject;
import core.otFoundation.types.otDword;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;
import core.otFoundation.util.otURL;

/**
 * A document's workbook: the reader's answers to its question boxes and fill-ins and the state of
 * its check boxes, kept in the SQLite file "<data source file name>.odb" beside the downloaded
 * documents. Answers and fill-ins carry the record and offset where their box stands in the book,
 * so a search can list them; check boxes of one exclusive group act as radio buttons.
 */
public class otWorkBook extends otObject
{
	protected ISQLDatabase mDatabase;
	protected long mDocId;

	public otWorkBook(otURL url, long docId)
	{
		mDocId = docId;
		mDatabase = ISQLDatabase.CreateInstance();
		if (mDatabase.open(url, 0) != 0)
		{
			mDatabase = null;
		}
	}

	public otString GetAnswer(int key)
	{
		return GetText("SELECT answer FROM answers WHERE answer_id = ?", key);
	}

	public otString GetFillInAnswer(int key)
	{
		return GetText("SELECT answer FROM fillin_answers WHERE answer_id = ?", key);
	}

	public boolean IsCheckBoxChecked(int id)
	{
		return GetNumber("SELECT checked FROM checkboxes WHERE checkbox_id = ?", id) != 0;
	}

	public void SetCheckBox(int id, boolean checked)
	{
		if (mDatabase == null) return;
		otSQLArgs args = new otSQLArgs();
		args.addInt64(checked ? 1 : 0);
		args.addInt64(id);
		if (GetNumber("SELECT COUNT(*) FROM checkboxes WHERE checkbox_id = ?", id) > 0)
			mDatabase.executeWithBindArgs(new otString("UPDATE checkboxes SET checked = ? WHERE checkbox_id = ?"), args);
		else
			mDatabase.executeWithBindArgs(new otString("INSERT INTO checkboxes (checked, checkbox_id, exclusive_group) VALUES (?, ?, 0)"), args);
	}

	public boolean IsCheckBoxExclusivlyGrouped(int id)
	{
		return GetNumber("SELECT exclusive_group FROM checkboxes WHERE checkbox_id = ?", id) != 0;
	}

	/** Appends an otDword with the id of each check box in id's exclusive group (id's own included). */
	public void GetCheckBoxExclusiveGroup(otMutableArray<otObject> groupArray, int id)
	{
		long group = GetNumber("SELECT exclusive_group FROM checkboxes WHERE checkbox_id = ?", id);
		if (mDatabase == null || group == 0) return;
		otSQLArgs args = new otSQLArgs();
		args.addInt64(group);
		ISQLCursor cursor = mDatabase.queryWithBindArgs(new otString("SELECT checkbox_id FROM checkboxes WHERE exclusive_group = ?"), args);
		if (cursor == null) return;
		if (cursor.first())
		{
			do
			{
				groupArray.Append(otDword.otDwordWithDword((int) cursor.getInt64AtCol(0)));
			}
			while (cursor.next());
		}
		cursor.close();
	}

	/** Answers holding text (any case); each hit has the answer's key, its box's place and the match's span. */
	public otMutableArray<otObject> FindTextInAnswers(otString text, int startKey, int maxHits)
	{
		return FindText("answers", text, startKey, maxHits);
	}

	public otMutableArray<otObject> FindTextInFillInAnswers(otString text, int startKey, int maxHits)
	{
		return FindText("fillin_answers", text, startKey, maxHits);
	}

	/** The search engine calls this after its searches; the workbook keeps no hits, so there is nothing to let go of. */
	public void CleanUpSearchData()
	{
	}

	/** startKey: the lowest key looked at; maxHits: most hits returned, 0 for all. */
	protected otMutableArray<otObject> FindText(String table, otString text, int startKey, int maxHits)
	{
		otMutableArray<otObject> hits = new otMutableArray<otObject>();
		if (mDatabase == null || text == null || text.Length() == 0) return hits;
		otSQLArgs args = new otSQLArgs();
		args.addInt64(startKey);
		ISQLCursor cursor = mDatabase.queryWithBindArgs(new otString("SELECT answer_id, answer, record, offset FROM " + table + " WHERE answer_id >= ? ORDER BY answer_id"), args);
		if (cursor == null) return hits;
		if (cursor.first())
		{
			do
			{
				otString answer = cursor.getStringAtCol(1);
				int at = answer == null ? -1 : answer.IndexOfSubstring(0, text.GetWCHARPtr(), false);
				if (at >= 0)
				{
					otSearchHit hit = new otSearchHit();
					hit.mODBKey = (int) cursor.getInt64AtCol(0);
					hit.mLocation.SetAbsoluteRecordRelativeOffset((int) cursor.getInt64AtCol(2), (int) cursor.getInt64AtCol(3), mDocId);
					hit.mWordStartOffset = at;
					hit.mWordEndOffset = at + text.Length();
					hits.Append(hit);
				}
			}
			while (cursor.next() && (maxHits == 0 || hits.Length() < maxHits));
		}
		cursor.close();
		return hits;
	}

	protected otString GetText(String query, int key)
	{
		if (mDatabase == null) return null;
		otSQLArgs args = new otSQLArgs();
		args.addInt64(key);
		ISQLCursor cursor = mDatabase.queryWithBindArgs(new otString(query), args);
		if (cursor == null) return null;
		otString text = cursor.first() ? cursor.getStringAtCol(0) : null;
		cursor.close();
		return text;
	}

	protected long GetNumber(String query, int key)
	{
		if (mDatabase == null) return 0;
		otSQLArgs args = new otSQLArgs();
		args.addInt64(key);
		ISQLCursor cursor = mDatabase.queryWithBindArgs(new otString(query), args);
		if (cursor == null) return 0;
		long value = cursor.first() ? cursor.getInt64AtCol(0) : 0;
		cursor.close();
		return value;
	}
}
