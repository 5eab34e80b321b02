package unnamed;

import core.otBook.library.otLibrary;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.logging.otLogger;
import core.otFoundation.tasks.otTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;

public final class QueryProcessor extends OTBaseObject
{
	/**
	 * Instance methods cast this field to their own type, so calling one on an instance built with
	 * a constructor for another type throws ClassCastException.
	 */
	public final OTBaseObject query;
	/**
	 * After construction it is only ever set to true, never cleared; once it is set, every
	 * findClosingQuote call on this instance returns -1, and a reused instance carries it into
	 * later syncProducts calls.
	 */
	public boolean failed;

	/**
	 * Used for isStale, where the stored time is the moment from which the store info counts as
	 * stale; the given failed value is kept as is.
	 */
	public QueryProcessor (DateTimeValue storeInfoTime, boolean failed)
	{
		this.query = storeInfoTime;
		this.failed = failed;
	}

	/**
	 * Reads a brace-encoded token stream, as produced by encodeQuery, and writes it back as query
	 * text: "cat {AND} dog" becomes "cat AND dog". Braced tokens that match no branch, such as
	 * {WILDCARD}, are dropped, as are keywords with nothing to join, and unclosed quotes and
	 * groups are closed at the end.
	 */
	public static String convertQuery (String queryString)
	{
		// Each quote is padded with spaces so that it becomes its own token after the split, runs
		// of spaces are then shortened, and multi-word keywords get underscores so that each stays
		// a single token.
		MutableOTString oldQuery = new MutableOTString(queryString);
		oldQuery.replaceAllPattern("\"", " \" ", false);
		oldQuery.replaceAllPattern("    ", " ", false);
		oldQuery.replaceAllPattern("   ", " ", false);
		oldQuery.replaceAllPattern("  ", " ", false);
		oldQuery.replaceAllPattern("FOLLOWED BY", "FOLLOWED_BY", false);
		oldQuery.replaceAllPattern("GROUP (", "GROUP_(", false);
		oldQuery.replaceAllPattern("ANY (", "ANY_(", false);
		oldQuery.replaceAllPattern("ALL (", "ALL_(", false);
		// A trailing space after a quote or ')' goes to PathBuilderUtils.reportLength with 0 as
		// the last argument. Any other trailing space gets a '_' so that it is kept: "cat "
		// becomes "cat _", and the '_' token later writes "cat " with its space.
		if (oldQuery.buffer.length() > 0 && oldQuery.getCharAt(oldQuery.buffer.length() - 1) == ' ')
		{
			if (oldQuery.buffer.length() > 1 && (oldQuery.getCharAt(oldQuery.buffer.length() - 2) == '"' || oldQuery.getCharAt(oldQuery.buffer.length() - 2) == ')'))
				PathBuilderUtils.reportLength(oldQuery.buffer, 1, oldQuery, 0);
			else
				oldQuery.appendString("_");
		}
		// A leading space before a quote or '(' goes to the same call with 1 as the last argument.
		// Otherwise a '_' is inserted in front, and the loop drops it because no word is pending
		// yet.
		if (oldQuery.buffer.length() > 0 && oldQuery.getCharAt(0) == ' ')
		{
			if (oldQuery.buffer.length() > 1 && (oldQuery.getCharAt(1) == '"' || oldQuery.getCharAt(1) == '('))
				PathBuilderUtils.reportLength(oldQuery.buffer, 1, oldQuery, 1);
			else
				oldQuery.insertAt(0, "_");
		}
		if (oldQuery.buffer.length() == 0)
			return "";
		QueryResult2 words = oldQuery.splitByChar(' ');
		// The input buffer is emptied and reused as the output; the tokens are already held in
		// words.
		oldQuery.Clear();
		MutableOTString newQuery = oldQuery;
		// Words waiting to be joined with THEN
		ItemList thenWords = new ItemList(TextString.class);
		// Toggled by each '"' token; it decides where spaces go around quotes and THEN.
		boolean inQuote = false;
		// Counts only the groups actually written, so a stray ")" token is dropped and any group
		// still open is closed after the loop.
		int parenNesting = 0;
		// Set by {WITHIN} and cleared by {VERSES} or {WORDS}; while it is set, plain words are
		// collected into the distance phrase instead of being written.
		boolean inWithin = false;
		// The last plain word, not yet written. It is held back one token so that a following
		// THEN, keyword or WITHIN unit can decide how it is written.
		TextString prevWord = null;
		for (int i = 0; i < words.items.size(); i++)
		{
			// Neighbours come from the raw tokens, so a check such as "follows a ')'" still sees a
			// ")" token that was dropped.
			TextString previousToken = (i > 0 ? (TextString)words.get(i - 1) : null);
			TextString thisWord = (TextString)words.get(i);
			TextString nextToken = (i < words.items.size() - 1 ? (TextString)words.get(i + 1) : null);
			// A '_' token writes the pending word with a trailing space and is itself dropped;
			// inside WITHIN it falls through to the plain-word branch instead.
			if (thisWord.getCharAt(0) == '_' && !inWithin)
			{
				if (prevWord != null)
					newQuery.appendString(prevWord.value + " ");
				thisWord = null;
			}
			else if (thisWord.getCharAt(0) == '{')
			{
				// Inside quotes the word before THEN and THEN are written at once. Outside quotes
				// that word is held in thenWords until the chain ends. A THEN at either end, or one
				// followed by a keyword or a quote, is dropped.
				if (thisWord.equalsString("{THEN}", true) || thisWord.equalsString("{FOLLOWED_BY}", true))
				{
					// The chain grows only when a word is pending and the next token is a plain
					// word. prevWord is reset at the end of the branch, so that word is not
					// written a second time.
					if (prevWord != null && nextToken != null && nextToken.getCharAt(0) != '{' && nextToken.getCharAt(0) != '"')
					{
						if (inQuote)
							newQuery.appendString(prevWord.value + " THEN ");
						else
							thenWords.add(prevWord);
					}
				}
				else
				{
					// Any other keyword first writes the pending word without a trailing space;
					// each keyword's own text starts with the space it needs.
					if (prevWord != null && !inWithin)
						newQuery.appendString("" + prevWord.value);
					if (thisWord.equalsString("{AND}", true))
					{
						// AND is kept only if a token follows and either a word is pending or the
						// raw token before it is ")". So "{AND} cat" at the start drops it. After
						// ")" the space is already written, so no leading space is added.
						if (nextToken != null && (prevWord != null || (previousToken != null && previousToken.equalsString("{)}", true))))
						{
							if (previousToken != null && previousToken.equalsString("{)}", true))
								newQuery.appendString("AND ");
							else
								newQuery.appendString(" AND ");
						}
					}
					else if (thisWord.equalsString("{OR}", true))
					{
						// Same rules as for AND.
						if (nextToken != null && (prevWord != null || (previousToken != null && previousToken.equalsString("{)}", true))))
						{
							if (previousToken != null && previousToken.equalsString("{)}", true))
								newQuery.appendString("OR ");
							else
								newQuery.appendString(" OR ");
						}
					}
					else if (thisWord.equalsString("{GROUP_(}", true) || thisWord.equalsString("{(}", true))
					{
						// A group opens only if a plain word follows. The pair "{GROUP_(}  {)}"
						// that encodeQuery writes for a bare GROUP yields nothing, since its ")"
						// then finds parenNesting at 0, while "{GROUP_(} cat dog {)}" becomes
						// "GROUP (cat dog)".
						if (nextToken != null && nextToken.getCharAt(0) != '{')
						{
							parenNesting++;
							// No leading space is written at the start of the output.
							if (newQuery.buffer.length() == 0)
								newQuery.appendString("GROUP (");
							else
								newQuery.appendString(" GROUP (");
						}
					}
					else if (thisWord.equalsString("{ANY_(}", true))
					{
						// ANY and ALL follow the GROUP rules and share parenNesting, so any later
						// ")" can close them.
						if (nextToken != null && nextToken.getCharAt(0) != '{')
						{
							parenNesting++;
							if (newQuery.buffer.length() == 0)
								newQuery.appendString("ANY (");
							else
								newQuery.appendString(" ANY (");
						}
					}
					else if (thisWord.equalsString("{ALL_(}", true))
					{
						if (nextToken != null && nextToken.getCharAt(0) != '{')
						{
							parenNesting++;
							if (newQuery.buffer.length() == 0)
								newQuery.appendString("ALL (");
							else
								newQuery.appendString(" ALL (");
						}
					}
					else if (thisWord.equalsString("{)}", true))
					{
						// A ")" is written only while a group is open; surplus ones are dropped.
						if (previousToken != null && parenNesting > 0)
						{
							newQuery.appendString(")");
							// A space follows unless the input ends here, another ")" comes next,
							// or a quote is open and the next token is not its closing quote.
							if (nextToken != null && (!inQuote || nextToken.getCharAt(0) == '"') && !nextToken.equalsString("{)}", true))
								newQuery.appendString(" ");
							parenNesting--;
						}
					}
					else if (thisWord.equalsString("{WITHIN}", true))
					{
						inWithin = true;
					}
					else if (thisWord.equalsString("{VERSES}", true))
					{
						// VERSES outside WITHIN is dropped.
						if (inWithin)
						{
							if (prevWord != null)
							{
								// The collected phrase, for example "twenty one", parses to 21 and
								// is written as " WITHIN 21 VERSES". A phrase that parses to 0
								// drops the whole clause, phrase included.
								int num = parseNumberWords(prevWord.value);
								if (num > 0)
									newQuery.appendString(String.format(" WITHIN %d VERSES", num));
							}
							inWithin = false;
						}
					}
					else if (thisWord.equalsString("{WORDS}", true) && inWithin)
					{
						// Works like VERSES; outside WITHIN the {WORDS} token matches no branch
						// and is dropped.
						if (prevWord != null)
						{
							int num = parseNumberWords(prevWord.value);
							if (num > 0)
								newQuery.appendString(String.format(" WITHIN %d WORDS", num));
						}
						inWithin = false;
					}
				}
				// Keyword tokens never become the pending word, so the word before a keyword is
				// written once.
				thisWord = null;
			}
			else if (!thisWord.equalsString("\"", true))
			{
				// A THEN chain is pending. For "a {THEN} b {THEN} c", a and b are added by the
				// THEN tokens, c is added here because no THEN follows it, and since the input
				// then ends the chain is written as "a THEN b THEN c".
				if (thenWords.items.size() > 0)
				{
					if (prevWord == null && (nextToken == null || nextToken.getCharAt(0) != '{' ||
							(!nextToken.equalsString("{THEN}", false) && !nextToken.equalsString("{FOLLOWED_BY}", false))))
					{
						thenWords.add(thisWord);
					}
					// The chain is written when a word is pending, at the end of input, before a
					// keyword other than THEN or FOLLOWED_BY, or before a quote. thisWord is then
					// reset so that the last word is not written again.
					if (prevWord != null || nextToken == null || (nextToken.getCharAt(0) == '{' &&
							!nextToken.equalsString("{THEN}", false) && !nextToken.equalsString("{FOLLOWED_BY}", false)) ||
							nextToken.getCharAt(0) == '"')
					{
						for (int j = 0; j < thenWords.items.size() - 1; j++)
							newQuery.appendString(((TextString)thenWords.itemAt(j)).value + " THEN ");
						newQuery.appendOTString((TextString)thenWords.itemAt(thenWords.items.size() - 1));
						// Same spacing rule as after ")".
						if (nextToken != null && (!inQuote || nextToken.getCharAt(0) == '"') && !nextToken.equalsString("{)}", true))
							newQuery.appendString(" ");
						thenWords.Clear();
						thisWord = null;
					}
				}
				else if (prevWord != null && !inWithin)
				{
					// Plain words are written one token late with a trailing space; inside WITHIN
					// they are not written but joined into prevWord below.
					newQuery.appendString(prevWord.value + " ");
				}
			}
			else
			{
				// A quote writes the pending word first, with a space before an opening quote and
				// without one before a closing quote.
				if (prevWord != null)
				{
					newQuery.appendOTString(prevWord);
					if (!inQuote)
						newQuery.appendString(" ");
				}
				newQuery.appendOTString(thisWord);
				// A space follows a closing quote, or a quote followed directly by another quote,
				// unless the input ends or a ")" comes next. For example, the tokens cat, ", big,
				// dog, ", end give cat "big dog" end.
				if (nextToken != null && (inQuote || nextToken.getCharAt(0) == '"') && !nextToken.equalsString("{)}", true))
					newQuery.appendString(" ");
				inQuote = !inQuote;
				thisWord = null;
			}
			// Inside WITHIN the words are collected into one number phrase
			if (thisWord != null && prevWord != null && inWithin)
				prevWord = TextString.format("%s %s", prevWord.value, thisWord.value);
			else
				prevWord = thisWord;
		}
		// The last pending word is written here, and any open quote and groups are closed:
		// "{GROUP_(} cat" becomes "GROUP (cat)".
		if (prevWord != null)
			newQuery.appendOTString(prevWord);
		if (inQuote)
			newQuery.appendString("\"");
		while (parenNesting > 0)
		{
			newQuery.appendString(")");
			parenNesting--;
		}
		return newQuery.buffer.toString();
	}

	/**
	 * Collects product ids whose store info should be dropped and ids whose store info should be
	 * fetched again, then hands both lists to one background task. With evenRecentFailures set,
	 * both cutoffs become the current time instead of one day and thirty days ago. Nothing is
	 * scheduled when both lists are empty, which is also the case when the data context or its
	 * table access is missing.
	 */
	public static void purgeStaleStoreInfo (boolean evenRecentFailures)
	{
		DateTimeValue now = new DateTimeValue();
		long nowEpochSeconds = (long)now.epochSeconds();
		ManagedDataSyncBase lib = otLibrary.getInstance();
		ItemList idsToRemove = new ItemList(Long.class);
		// Matches products stamped with exactly 1, or with no stamp or one older than the cutoff,
		// whose document_type is 3, 4 or 5.
		String query = String.format("SELECT id FROM %1$s WHERE ((%2$s = 1) OR ((%2$s IS NULL OR %2$s < ?) AND %3$s IN (?, ?, ?)))",
				DocumentProduct.TableName().value, "store_info_set", "document_type");
		// The first ? takes the cutoff, which is now minus 86400 seconds (one day) or just now;
		// the three IN placeholders get 3, 4 and 5.
		ValueArray params = ValueArray.fromLong(nowEpochSeconds - (evenRecentFailures ? 0 : 1 * 60 * 60 * 24));
		params.addLong(3L);
		params.addLong(4L);
		params.addLong(5L);
		DataContext context = lib.GetManagedDataContext();
		BaseDatabase db = (context == null ? null : context.tableAccess);
		SqliteRowCursor cursor = (db == null ? null : db.queryCursor(query, params));
		try
		{
			while (cursor != null && cursor.hasRow())
				idsToRemove.add(cursor.readLong(0));
		}
		finally
		{
			if (cursor != null)
				cursor.Dispose();
		}
		// Parent book sets whose own entry has no store info
		query = String.format("SELECT DISTINCT %1$s FROM %2$s WHERE %1$s NOT IN (SELECT id FROM %2$s WHERE IFNULL(%3$s, 0) > 0)",
				"parent_bookset_id", DocumentProduct.TableName().value, "store_info_set");
		// Returns parent ids whose own row has no positive stamp, including ids with no row at
		// all; they join the removal list.
		SqliteRowCursor rows = (db == null ? null : db.queryRow(query));
		try
		{
			while (rows != null && rows.hasRow())
				idsToRemove.add(rows.readLong(0));
		}
		finally
		{
			if (rows != null)
				rows.Dispose();
		}
		// Products whose store info is older than the cutoff
		ItemList idsToFetch = new ItemList(Long.class);
		// Here the cutoff, now minus 2592000 seconds (thirty days) or just now, and the types 1, 2
		// and 7 are written into the SQL text. A missing stamp counts as 0, so a product that was
		// never stamped is always selected.
		query = String.format("SELECT id FROM %1$s WHERE IFNULL(%2$s, 0) < %3$d AND %4$s IN (%5$d, %6$d, %7$d)",
				DocumentProduct.TableName().value, "store_info_set",
				nowEpochSeconds - (evenRecentFailures ? 0 : 3600 * 24 * 30),
				"document_type",
				1,
				2,
				7);
		SqliteRowCursor fetchRows = (db == null ? null : db.queryRow(query));
		try
		{
			while (fetchRows != null && fetchRows.hasRow())
				idsToFetch.add(fetchRows.readLong(0));
		}
		finally
		{
			if (fetchRows != null)
				fetchRows.Dispose();
		}
		if (idsToRemove.items.size() > 0 || idsToFetch.items.size() > 0)
		{
			// The removal ids are registered with the LibraryChangeHandler table before the task
			// is started.
			if (idsToRemove.items.size() > 0)
				((LibraryChangeHandler)LibraryChangeHandler.table.getValue()).addIds(idsToRemove);
			// The task receives the library, the value 15 and both lists; it also starts when only
			// the fetch list has ids.
			otTask.Run(new DispatchingCallback(lib, 15, idsToRemove, idsToFetch));
		}
	}

	/**
	 * Scans forward from the '(' at bufferIndex, counting depth from 1, and returns the index of
	 * the ')' that brings the depth to 0, or -1 if none does; quotes are ignored. For "(a(b)c)"
	 * from 0, the depth rises to 2 at index 2, falls to 1 at 4 and to 0 at 6, which is returned.
	 */
	public static int findClosingParen (int bufferIndex, String str)
	{
		int parenCount = 1;
		for (int i = bufferIndex + 1; i < str.length(); i++)
		{
			char c = str.charAt(i);
			if (c == '(')
				parenCount++;
			else if (c == ')')
			{
				parenCount--;
				if (parenCount == 0)
					return i;
			}
		}
		return -1;
	}

	/**
	 * Fills both slots of numWordsOut from the tokens that BooleanQueryParser yields. In mode 0
	 * the counts of all tokens are added, in mode 1 the largest is kept, and any other mode adds
	 * nothing. A token starting with '(' is measured recursively without its outer characters.
	 * With mode 0 and kind 0, numWordsOut[1] is fixed at the parser's count and only
	 * numWordsOut[0] changes afterwards.
	 */
	public static void measureQuery (TextString query, int[] numWordsOut, boolean disableDUMQ)
	{
		// Both slots are reset first, so the array needs at least two elements and its old values
		// never count.
		numWordsOut[0] = 0;
		numWordsOut[1] = 0;
		boolean firstWordApplied = false;
		BooleanQueryParser b = new BooleanQueryParser(query.value, disableDUMQ);
		if (b.mode == 0 && b.kind == 0)
		{
			firstWordApplied = true;
			numWordsOut[1] = b.count;
		}
		for (int i = 0; i < b.tokens.items.size(); i++)
		{
			MutableOTString m = new MutableOTString((TextString)b.tokens.get(i));
			if (m.getCharAt(0) == '(')
			{
				MutableOTString inner = m;
				// The last and then the first character are removed; the token is expected to be a
				// group with its enclosing parentheses.
				inner.deleteCharAt(inner.buffer.length() - 1);
				inner.deleteCharAt(0);
				int[] subOutput = new int[2];
				measureQuery(new TextString(inner), subOutput, disableDUMQ);
				if (b.mode == 0)
				{
					numWordsOut[0] += subOutput[0];
					if (!firstWordApplied)
						numWordsOut[1] += subOutput[1];
				}
				else if (b.mode == 1)
				{
					// The first token replaces the zeroed counts and later tokens can only raise
					// them. For tokens cat and "(big dog)" in mode 1, with the inner text parsed
					// in mode 0, numWordsOut[0] becomes max(1, 2) = 2.
					if (i == 0)
					{
						numWordsOut[0] = subOutput[0];
						if (!firstWordApplied)
							numWordsOut[1] = subOutput[1];
					}
					else
					{
						if (numWordsOut[0] < subOutput[0])
							numWordsOut[0] = subOutput[0];
						if (!firstWordApplied && numWordsOut[1] < subOutput[1])
							numWordsOut[1] = subOutput[1];
					}
				}
			}
			else if (b.mode == 0)
			{
				// Each plain word adds one in mode 0; numWordsOut[1] follows unless the parser's
				// count has already fixed it.
				numWordsOut[0]++;
				if (!firstWordApplied)
					numWordsOut[1]++;
			}
			else if (b.mode == 1)
			{
				// A plain word in mode 1 counts as 1 towards the maximum.
				if (numWordsOut[0] < 1)
					numWordsOut[0] = 1;
				if (!firstWordApplied && numWordsOut[1] < 1)
					numWordsOut[1] = 1;
			}
		}
	}

	/**
	 * Parses a distance phrase. Digits are tried first, then up to four English number words in
	 * any letter case. Returns 0 for null, for empty text and for any phrase that the rules below
	 * reject.
	 */
	public static int parseNumberWords (String numberString)
	{
		if (numberString == null || numberString.length() == 0)
			return 0;
		MutableOTString m = new MutableOTString(numberString);
		int num = m.getIntValue();
		// A non-zero digit parse is returned as is, so "12" gives 12. Text that gives 0 falls
		// through to the word lookup, where "0" matches no key and ends as 0.
		if (num != 0)
			return num;
		// Spelled-out number words mapped to their digits
		KeyedStore english = new KeyedStore(TextString.class);
		TextString label = new TextString("one");
		label = ComposeHelpers.linkLabels("1", english, label, "two");
		label = ComposeHelpers.linkLabels("2", english, label, "three");
		label = ComposeHelpers.linkLabels("3", english, label, "four");
		label = ComposeHelpers.linkLabels("4", english, label, "five");
		label = ComposeHelpers.linkLabels("5", english, label, "six");
		label = ComposeHelpers.linkLabels("6", english, label, "seven");
		label = ComposeHelpers.linkLabels("7", english, label, "eight");
		label = ComposeHelpers.linkLabels("8", english, label, "nine");
		label = ComposeHelpers.linkLabels("9", english, label, "ten");
		label = ComposeHelpers.linkLabels("10", english, label, "eleven");
		label = ComposeHelpers.linkLabels("11", english, label, "twelve");
		label = ComposeHelpers.linkLabels("12", english, label, "thirteen");
		label = ComposeHelpers.linkLabels("13", english, label, "fourteen");
		label = ComposeHelpers.linkLabels("14", english, label, "fifteen");
		label = ComposeHelpers.linkLabels("15", english, label, "sixteen");
		label = ComposeHelpers.linkLabels("16", english, label, "seventeen");
		label = ComposeHelpers.linkLabels("17", english, label, "eighteen");
		label = ComposeHelpers.linkLabels("18", english, label, "nineteen");
		label = ComposeHelpers.linkLabels("19", english, label, "twenty");
		label = ComposeHelpers.linkLabels("20", english, label, "thirty");
		label = ComposeHelpers.linkLabels("30", english, label, "forty");
		label = ComposeHelpers.linkLabels("40", english, label, "fifty");
		label = ComposeHelpers.linkLabels("50", english, label, "sixty");
		label = ComposeHelpers.linkLabels("60", english, label, "seventy");
		label = ComposeHelpers.linkLabels("70", english, label, "eighty");
		label = ComposeHelpers.linkLabels("80", english, label, "ninety");
		label = ComposeHelpers.linkLabels("90", english, label, "hundred");
		english.put(label, new TextString("100"));
		// Lower-cased so that "Twenty One" matches the lower-case keys.
		m.toLowerCaseInPlace();
		QueryResult2 strings = m.splitByChar(' ');
		TextString storedSpelledNum = (TextString)english.get((TextString)strings.get(0L));
		num = (storedSpelledNum == null ? 0 : storedSpelledNum.toInt());
		// The first word must be a known number word and the phrase can have at most four words.
		if (num == 0 || strings.items.size() > 4)
			return 0;
		// A teen is only valid on its own
		if (num > 9 && num < 20)
			return (strings.items.size() == 1 ? num : 0);
		// Each further word is combined with the running value num, and an unknown word returns 0.
		int i = 1;
		while (i < strings.items.size())
		{
			storedSpelledNum = (TextString)english.get((TextString)strings.get(i));
			int num2 = (storedSpelledNum == null ? 0 : storedSpelledNum.toInt());
			if (num2 == 0) return 0;
			if (num2 < 10)
			{
				// A units word must end the phrase and follow a multiple of ten: "twenty one"
				// gives 21, while "one two" gives 0.
				if (num % 10 == 0 && i == strings.items.size() - 1)
					return num + num2;
				return 0;
			}
			if (num < 10)
			{
				// A digit followed by hundred is multiplied and reading continues: "three hundred"
				// gives 300.
				if (num2 == 100)
				{
					num *= 100;
					i++;
					continue;
				}
				// Right after a digit, a teen or ten is read as hundreds and must end the phrase,
				// so "three twelve" gives 312. A tens word scales the digit the same way, so
				// "three forty" gives 300 + 40 = 340.
				if (num2 % 10 != 0 || num2 <= 10)
				{
					if (num2 > 9 && num2 < 20 && i == strings.items.size() - 1)
						return (num * 100) + num2;
					return 0;
				}
				num *= 100;
			}
			else
			{
				// After a tens word or hundreds, a teen must end the phrase and follow whole
				// hundreds: "three hundred twelve" gives 312, while "twenty twelve" gives 0.
				if (num2 > 9 && num2 < 20)
				{
					if (num % 100 == 0 && i == strings.items.size() - 1)
						return num + num2;
					else
						return 0;
				}
				else if (num2 % 10 != 0)
					return 0;
			}
			// Tens and hundreds words are added: "three hundred forty two" reaches 340 here, and
			// the final "two" makes 342.
			num += num2;
			i++;
		}
		return num;
	}

	/** Marks the keywords of the query with braces */
	public static String encodeQuery (String query)
	{
		// Null or empty input gives an empty string.
		if (query == null || query.length() == 0)
			return "";
		// Keywords that are marked with braces
		final String[] SUBSTITUTE_KEYWORDS = {"AND", "ALL_(", "OR", "ANY_(", "GROUP_(", "(", ")",
				"THEN", "FOLLOWED_BY", "WITHIN", "VERSES", "WORDS", "WILDCARD", "STAR" };
		// The length passed is the 14 entries of SUBSTITUTE_KEYWORDS.
		ObjectArray ignoreCaseKeywords = new ObjectArray(String.class, SUBSTITUTE_KEYWORDS, 14, false);
		MutableOTString m = new MutableOTString(query);
		m.replaceAllPattern("FOLLOWED BY", "FOLLOWED_BY", false);
		m.trimWhitespace();
		// Input that is only whitespace is returned as given, not as an empty string.
		if (m.buffer.length() == 0)
			return query;
		// Distances written with digits become compact units: "WITHIN 3 VERSES" turns into "3v"
		// and "WITHIN 12 WORDS" into "12w". Spelled distances keep their keywords and are braced
		// below.
		m.setText(m.buffer.toString().replaceAll("WITHIN (\\d+?) VERSES", "$1v").replaceAll("WITHIN (\\d+?) WORDS", "$1w"));
		// A '_' is appended after a trailing space or ')' and put before a leading space or '(',
		// so the steps below can tell edge parentheses from inner ones.
		if (m.getCharAt(m.buffer.length() - 1) == ' ' || m.getCharAt(m.buffer.length() - 1) == ')')
			m.appendString("_");
		if (m.getCharAt(0) == ' ' || m.getCharAt(0) == '(')
			m.insertAt(0, "_");
		// '<' and '>' temporarily replace the parentheses after GROUP, ANY, ALL and '{' and those
		// next to an edge '_', so that padding only hits the other parentheses. They are restored
		// afterwards, and an edge "_(" or ")_" becomes "( " or " )". Traced: "(cat OR dog)"
		// becomes "_(cat OR dog)_", then "_<cat OR dog>_", and ends as "( cat OR dog )".
		m.replaceAllPattern("GROUP (", "GROUP_<", false);
		m.replaceAllPattern("ANY (", "ANY_<", false);
		m.replaceAllPattern("ALL (", "ALL_<", false);
		m.replaceAllPattern("{(", "{<", false);
		m.replaceAllPattern("{)", "{>", false);
		m.replaceAllPattern("_(", "_<", false);
		m.replaceAllPattern(")_", ">_", false);
		m.replaceAllPattern("(", " ( ", false);
		m.replaceAllPattern(")", " ) ", false);
		m.replaceAllPattern("{<", "{(", false);
		m.replaceAllPattern("{>", "{)", false);
		m.replaceAllPattern("GROUP_<", "GROUP_(", false);
		m.replaceAllPattern("ANY_<", "ANY_(", false);
		m.replaceAllPattern("ALL_<", "ALL_(", false);
		m.replaceAllPattern("_<", "( ", false);
		m.replaceAllPattern(">_", " )", false);
		// Joins again a "GROUP (" produced by the padding: "GROUP(cat)" ends as "GROUP_( cat )".
		m.replaceAllPattern("GROUP (", "GROUP_(", false);
		m.replaceAllPattern("ANY (", "ANY_(", false);
		m.replaceAllPattern("ALL (", "ALL_(", false);
		// Runs of three or four spaces are kept as '_' tokens, which the token loop attaches
		// without a space and which turn back into spaces at the end; a double space is shortened
		// to one.
		m.replaceAllPattern("    ", " ____ ", false);
		m.replaceAllPattern("   ", " __ ", false);
		m.replaceAllPattern("  ", " ", false);
		// A '_' right before a keyword or a parenthesis is dropped.
		m.replaceAllPattern("_ {", "{", false);
		m.replaceAllPattern("_ (", "(", false);
		m.replaceAllPattern("_ )", ")", false);
		// Separates GROUP_(, ANY_( and ALL_( from a word glued to them.
		m.replaceAllPattern("_(", "_( ", false);
		m.replaceAllPattern("  ", " ", false);
		if (m.buffer.length() == 0)
			return "";
		// A space left at the end becomes a final '_' token.
		if (m.getCharAt(m.buffer.length() - 1) == ' ')
			m.appendString("_");
		QueryResult2 strings = m.splitByChar(' ');
		MutableOTString n = new MutableOTString("");
		for (int i = 0; i < strings.items.size(); i++)
		{
			TextString str = ((TextString)strings.get((long)i));
			if (str == null)
				continue;
			String temp = str.value;
			if (temp.length() == 0)
				continue;
			// Tokens already in braces are copied unchanged; a token that opens a brace but does
			// not close it is dropped.
			if (temp.length() > 1 && str.getCharAt(0) == '{')
			{
				if (str.getCharAt(temp.length() - 1) == '}')
					n.appendOTString(str);
				else
					continue;
				// No space is written before a following '_' token, so placeholders stay attached
				// to the token before them.
				if (i < strings.items.size() - 1 && ((TextString)strings.get((long)(i + 1))).getCharAt(0) != '_')
					n.appendString(" ");
				continue;
			}
			char firstChar = str.getCharAt(0);
			// Only tokens starting with an uppercase letter A to Z or a parenthesis are checked
			// against the keywords. A lower-case "and" is copied as is, "AND" becomes "{AND}", and
			// "Cat" is checked but matches nothing.
			if ((firstChar < 'A' || firstChar > 'Z') && firstChar != '(' && firstChar != ')')
			{
				n.appendOTString(str);
				if (i < strings.items.size() - 1 && ((TextString)strings.get((long)(i + 1))).getCharAt(0) != '_')
					n.appendString(" ");
				continue;
			}
			boolean found = false;
			for (int j = 0; j < ignoreCaseKeywords.length; j++)
			{
				// A bare GROUP, ALL or ANY matches on the first pass and is written as an empty
				// pair such as "{GROUP_(}  {)}", which convertQuery later drops.
				if (str.equalsString((String)ignoreCaseKeywords.elements[j], true) ||
					(str.equalsString("GROUP", true) || str.equalsString("ALL", true) || str.equalsString("ANY", true)))
				{
					if (str.equalsString("GROUP", true) || str.equalsString("ALL", true) || str.equalsString("ANY", true))
						n.appendString("{" + temp + "_(}  {)}");
					else
						n.appendString("{" + temp + "}");
					if (i < strings.items.size() - 1 && ((TextString)strings.get((long)(i + 1))).getCharAt(0) != '_')
						n.appendString(" ");
					found = true;
					break;
				}
			}
			if (!found)
			{
				n.appendOTString(str);
				if (i < strings.items.size() - 1 && ((TextString)strings.get((long)(i + 1))).getCharAt(0) != '_')
					n.appendString(" ");
			}
		}
		// The '_' runs become spaces again.
		n.replaceAllPattern("__", " ", false);
		return n.buffer.toString();
	}

	/**
	 * Turns curly double quotes into '"', then trims characters from both ends while they satisfy
	 * WordTagger.isWordChar or lie between U+2012 and U+201F. The curly double quotes are replaced
	 * first, so the range test no longer sees them, while single curly quotes (U+2018 to U+201B)
	 * can still be trimmed. Returns an empty string when the input is empty or everything is
	 * trimmed.
	 */
	public static String stripPunctuation(String str)
	{
		MutableOTString m = new MutableOTString(str);
		if (m.buffer.length() == 0)
			return "";
		m.replaceAllPattern("\u201C", "\"", false);
		m.replaceAllPattern("\u201D", "\"", false);
		m.replaceAllPattern("\u201F", "\"", false);
		m.replaceAllPattern("\u201E", "\"", false);
		char junk = m.getCharAt(0);
		while (m.buffer.length() > 0 &&
				(WordTagger.isWordChar(junk) || (junk > 0x2011 && junk < 0x2020)))
		{
			// Each pass hands the buffer to PathBuilderUtils.reportLength with 1 as the last
			// argument and reads the first character again; the loop stops when the buffer is
			// empty or that character no longer matches.
			PathBuilderUtils.reportLength(m.buffer, 1, m, 1);
			if (m.buffer.length() > 0)
				junk = m.getCharAt(0);
		}
		if (m.buffer.length() == 0)
			return "";
		junk = m.getCharAt(m.buffer.length() - 1);
		while (m.buffer.length() > 0 &&
				(WordTagger.isWordChar(junk) || (junk > 0x2011 && junk < 0x2020)))
		{
			// Same at the end of the text, with 0 as the last argument.
			PathBuilderUtils.reportLength(m.buffer, 1, m, 0);
			if (m.buffer.length() > 0)
				junk = m.getCharAt(m.buffer.length() - 1);
		}
		return m.buffer.toString();
	}

	/** Fetches the store info of the given products; empty if any request failed */
	public static ObjectList fetchStoreInfo (ObjectList products)
	{
		boolean success = true;
		// Ids already queued; an id repeated in products is skipped.
		JsonSet productsAlreadyFetched = new JsonSet(new Long[0]);
		ItemList requestList = new ItemList(Long.class);
		ItemList fetchResult = new ItemList(JsonObjectWrapper.class);
		// Requests are sent in batches of 250
		Iterator iterator = products.iterator();
		while (iterator.hasNext())
		{
			Long productId = (Long)iterator.next();
			if (productsAlreadyFetched.items.contains(productId))
				continue;
			requestList.add(productId);
			productsAlreadyFetched.add(productId);
			// A full batch of 250 is sent at once, so 600 ids go out as 250, then 250, then the
			// remaining 100 after the loop.
			if (requestList.items.size() >= 250)
			{
				// Because of &=, one batch that adds nothing makes the whole call return an empty
				// array, whether its request failed or just returned no product.
				success &= fetchLibraryDetails(requestList, fetchResult);
				requestList.Clear();
			}
		}
		if (requestList.items.size() > 0)
			success &= fetchLibraryDetails(requestList, fetchResult);
		else if (!success)
			success = false;
		if (!success)
		{
			otLogger.Instance().LogWarning("Failed to fetch store info for all requested products");
			return new ObjectArray(JsonObjectWrapper.class, 0);
		}
		// A count mismatch is only logged with the missing ids; the partial result is still
		// returned.
		if (fetchResult.items.size() != productsAlreadyFetched.items.size())
		{
			JsonSet productsActuallyFetched = new JsonSet(new Long[0]);
			for (Object obj : fetchResult.items)
				productsActuallyFetched.add(((JsonObjectWrapper)obj).GetLong("productId"));
			ItemList missingTsids = new ItemList(Long.class);
			for (Long tsid : (HashSet<Long>)productsAlreadyFetched.items)
			{
				if (!productsActuallyFetched.items.contains(tsid))
					missingTsids.add(tsid);
			}
			otLogger.Instance().LogWarning(String.format("Store info fetch failed: Asked to fetch %d products but got %d. Missing %s",
					productsAlreadyFetched.items.size(), fetchResult.items.size(), TextString.joinLongs(missingTsids)));
		}
		return fetchResult;
	}

	/**
	 * Fetches the library details of the given products and adds them to data.
	 * @return Whether any results were added
	 */
	public static boolean fetchLibraryDetails (ItemList products, ItemList data)
	{
		ArrayList elements = products.items;
		ArrayList list = data.items;
		MeteredRequestSender sender = new MeteredRequestSender();
		// The ids are joined into the request path and sent as one synchronous POST; the response
		// is disposed as soon as its JSON has been read.
		String url = ServiceUrls.buildUrl("www.", "store.example", "/store/br5/app/json/store/", "library_details/", TextString.joinLongs(products));
		FormPostBody prepareForApplePayStatusUpdate = new FormPostBody(true);
		RequestAuthenticator request = new RequestAuthenticator(HttpMethod.POST, url, 1);
		request.setBody(prepareForApplePayStatusUpdate);
		CachedHttpResponse res = sender.executeSync(request, CancellationToken.sharedInstance);
		JsonObjectWrapper obj;
		try
		{
			obj = OTBaseObject.asType(res.getJson(), JsonObjectWrapper.class);
		}
		finally
		{
			res.Dispose();
		}
		JsonArrayValue libDetails = (obj == null ? null : obj.GetArray("product_results"));
		if (libDetails != null)
		{
			// A length mismatch is logged along with the ids the response lacks, but the entries
			// that did come back are still added.
			if (libDetails.array.length() != elements.size())
			{
				otLogger.Instance().LogWarning(String.format("Got wrong length from fetchData result! Asked for %d, got %d. All product IDs: %s.", elements.size(), libDetails.array.length(), TextString.joinLongs(products)));
				// See which ones we missed
				JsonSet inputProductIds = new JsonSet(new Long[0]);
				for (int i = 0; i < libDetails.array.length(); i++)
					inputProductIds.add(libDetails.getObject(i).GetLong("productId"));
				ItemList missing = new ItemList(Long.class);
				for (Object element : elements)
				{
					Long id = (Long)element;
					if (!inputProductIds.items.contains(id))
						missing.add(id);
				}
				otLogger.Instance().LogWarning("Missing products: " + TextString.joinLongs(missing));
			}
			// Only entries added by this call count, since data may already hold earlier batches;
			// null entries are skipped.
			int offset = list.size();
			for (int i = 0; i < libDetails.array.length(); i++)
			{
				JsonObjectWrapper obj2 = libDetails.getObject(i);
				if (obj2 != null)
					data.add(obj2);
			}
			// Did we get any data?
			if (list.size() > offset)
				return true;
		}
		return false;
	}

	/**
	 * Returns the index of the quote that closes the one at bufferIndex. It steps over a
	 * parenthesized group that starts before the candidate quote and closes after it. For the
	 * string "a (b "c") d" with its opening quote at index 0, the first candidate is at 6, the
	 * group from 3 to 9 spans it, so the search resumes after 9 and returns 12. Sets failed and
	 * returns -1 when a quote or ')' is missing.
	 */
	public int findClosingQuote (int bufferIndex)
	{
		bufferIndex++;
		MutableOTString q = ((MutableOTString)query);
		int quoteCounter = q.indexOfChar('"', bufferIndex);
		if (quoteCounter < 0) failed = true;
		int parenCounter = q.indexOfChar('(', bufferIndex);
		while (!failed && parenCounter >= 0 && parenCounter < quoteCounter)
		{
			int nextOpenCounter = findClosingParen(parenCounter, q.buffer.toString());
			if (nextOpenCounter > 0)
			{
				if (nextOpenCounter > quoteCounter)
				{
					quoteCounter = q.indexOfChar('"', nextOpenCounter + 1);
					if (quoteCounter > 0)
						bufferIndex = quoteCounter + 1;
					else
						failed = true;
				}
				else bufferIndex = nextOpenCounter + 1;
			}
			else failed = true;
			if (!failed)
				parenCounter = q.indexOfChar('(', bufferIndex);
		}
		if (!failed)
			return quoteCounter;
		return -1;
	}

	/**
	 * Rewrites the query in place so that each '|' and the terms around it are enclosed in
	 * parentheses, parsing every nested group with its own instance. It moves token by token and
	 * expects single spaces between tokens: "a b | c" becomes "(a b) | c", and "a | b c" becomes
	 * "(a | b) c". Sets failed on empty input, on unbalanced parentheses or quotes, and in the
	 * cases marked below.
	 */
	public void parseGroups ()
	{
		MutableOTString q = ((MutableOTString)query);
		q.trimWhitespace();
		StringBuilder buffer = q.buffer;
		if (buffer.length() == 0)
		{
			failed = true;
			return;
		}
		boolean finished = false;
		int charcounter = 0;
		// Set once a term follows an earlier term outside an OR; a '|' then wraps everything
		// before it.
		boolean termBefore = false;
		// An OR has been seen and not yet closed into a group.
		boolean orSeen = false;
		// The token just passed was the '|' itself.
		boolean orJustSeen = false;
		// True until the first term or group has been passed; the first term never sets
		// termBefore.
		boolean atStart = true;
		while (!finished && charcounter < buffer.length())
		{
			// A parenthesized group is parsed on its own
			if (q.getCharAt(charcounter) == '(')
			{
				int closeIndex = findClosingParen(charcounter, buffer.toString());
				if (closeIndex < 0)
				{
					failed = true;
					finished = true;
					continue;
				}
				// Parentheses around the whole query are removed, and the scan restarts at the
				// same position on the inner text.
				if (charcounter == 0 && closeIndex == buffer.length() - 1)
				{
					q.deleteCharAt(closeIndex);
					q.deleteCharAt(0);
					continue;
				}
				charcounter++;
				// The inner text is parsed by its own instance, and a failure there is passed up.
				QueryProcessor p = new QueryProcessor(q.subOTString(charcounter, closeIndex).value);
				p.parseGroups();
				String nested = new TextString(((MutableOTString)p.query)).value;
				if (p.failed)
					failed = true;
				// After the replacement, charcounter lands two characters past the new ')',
				// skipping it and the space after it. For "(a|b) c" with inner text of unchanged
				// length: 4 + 2 - 3 + 3 = 6, the 'c'.
				int len = closeIndex - charcounter;
				q.deleteRange(charcounter, len);
				q.insertAt(charcounter, nested);
				closeIndex += 2;
				charcounter = closeIndex - len + nested.length();
				atStart = false;
				continue;
			}
			if (q.getCharAt(charcounter) == '|')
			{
				// OR pipe: the terms before it are wrapped in parentheses
				if (termBefore)
				{
					// The ')' goes before the space that precedes the pipe and the '(' goes at the
					// start. The two inserts shift the pipe by 2, and another 2 skips "| ". In "a
					// b | c" the pipe at 4 gives "(a b) | c" with charcounter 8, the 'c'.
					if (charcounter > 0)
					{
						q.insertAt(charcounter - 1, ")");
						q.insertAt(0, "(");
						charcounter += 4;
					}
					else
					{
						failed = true;
						finished = true;
					}
				}
				else
					charcounter += 2;
				termBefore = false;
				orSeen = true;
				orJustSeen = true;
				continue;
			}
			if (q.getCharAt(charcounter) == '"' || q.getCharAt(charcounter) == ' ')
			{
				// Quotes and spaces are passed one character at a time.
				charcounter++;
				continue;
			}
			if (q.getCharAt(charcounter) == '*')
			{
				// Is the asterisk outside every parenthesized group?
				boolean skip = true;
				// A '(' before the asterisk whose ')' also comes before it is passed over; one
				// that encloses the asterisk, or has no ')', clears skip.
				int parenIndex = q.indexOfChar('(', 0);
				while (skip && !failed && parenIndex >= 0 && parenIndex < charcounter)
				{
					int closeIndex = findClosingParen(parenIndex, buffer.toString());
					if (closeIndex < 0)
						failed = true;
					else if (closeIndex < charcounter)
					{
						parenIndex = q.indexOfChar('(', parenIndex + 1);
						continue;
					}
					skip = false;
				}
				// Then it is skipped only if it lies inside a quote
				if (skip)
				{
					skip = false;
					// For each quote before the asterisk, a closing quote at or after the asterisk
					// makes it skipped together with the next character. An asterisk that is not
					// skipped is handled as a term below.
					int quoteIndex = q.indexOfChar('"', 0);
					while (!skip && !failed && quoteIndex >= 0 && quoteIndex < charcounter)
					{
						int closeQuote = findClosingQuote(quoteIndex);
						if (closeQuote < 0)
							failed = true;
						else if (closeQuote >= charcounter)
							skip = true;
						else
							quoteIndex = q.indexOfChar('"', quoteIndex + 1);
					}
				}
				if (skip)
				{
					charcounter += 2;
					continue;
				}
			}
			// A number followed by v, w or c is a distance
			boolean isExempt = false;
			// A distance such as "3v" is recognised only once termBefore is set. If it is the
			// whole query, parsing fails; otherwise the scan moves past its unit letter without
			// changing the term state.
			if (q.getCharAt(charcounter) >= '0' && q.getCharAt(charcounter) <= '9' && termBefore)
			{
				int end = charcounter;
				while (end < buffer.length() - 1 && q.getCharAt(end) >= '0' && q.getCharAt(end) <= '9')
					end++;
				if (end < buffer.length() && (q.getCharAt(end) == 'v' || q.getCharAt(end) == 'w' || q.getCharAt(end) == 'c'))
				{
					isExempt = true;
					if (charcounter == 0 && buffer.length() == end + 1)
					{
						failed = true;
						finished = true;
					}
					else
					{
						charcounter = end + 1;
						if (q.indexOfChar(' ', charcounter) < 0)
							finished = true;
					}
				}
			}
			if (!isExempt)
			{
				// A term after a term that followed an OR closes that OR into a group. In "a | b
				// c", the 'c' at 6 wraps "a | b" into "(a | b) c", moves charcounter by 2 for the
				// two inserts and sets termBefore.
				if (!atStart && orSeen && !orJustSeen)
				{
					if (charcounter > 0)
					{
						q.insertAt(charcounter - 1, ")");
						q.insertAt(0, "(");
						charcounter += 2;
						termBefore = true;
						orSeen = false;
						orJustSeen = false;
					}
					else
					{
						failed = true;
						finished = true;
					}
				}
				if (!finished)
				{
					// Jumps to the character after the next space; with no space left, the current
					// term ends the scan.
					int spaceIndex = q.indexOfChar(' ', charcounter);
					if (spaceIndex > 0)
						charcounter = spaceIndex + 1;
					else
						finished = true;
					// Only a term that is neither the first one nor right after an OR marks
					// termBefore.
					if (!orJustSeen && !atStart)
					{
						termBefore = true;
						orSeen = false;
					}
					orJustSeen = false;
				}
				atStart = false;
			}
		}
	}

	/**
	 * True once the stored moment is at or before the current time; without a stored time it
	 * returns false.
	 */
	public boolean isStale ()
	{
		DateTimeValue storeInfoTime = ((DateTimeValue)query);
		if (storeInfoTime == null)
			return false;
		DateTimeValue now = new DateTimeValue();
		return (storeInfoTime.epochSeconds() <= now.epochSeconds());
	}

	/**
	 * Fetches store info for products and writes it into the library inside its open data context,
	 * then commits and sends notifications. Returns the ids written, or null when the context is
	 * closed or a statement or the commit fails. If failed is set by then, a second pass gives
	 * book sets the library entries of their volumes and components, removes the entries of
	 * upgrade products, hides them and commits again.
	 */
	public JsonSet syncProducts (ObjectList products, boolean createMissingObjects)
	{
		// The fetch runs before the context is checked, so the requests are made even when nothing
		// can be written.
		ObjectList fetchResult = fetchStoreInfo(products);
		JsonSet doneIds = new JsonSet(new Long[0]);
		otLibrary lib = ((otLibrary)query);
		DataContext context = lib.GetManagedDataContext();
		BaseDatabase tableAccess = context.tableAccess;
		if (context.isOpen())
		{
			JsonSet ordersChanged = new JsonSet(new Long[0]);
			JsonSet displayOrdersChanged = new JsonSet(new Long[0]);
			for (JsonObjectWrapper obj : (Iterable<JsonObjectWrapper>)fetchResult)
			{
				long productId = obj.GetLong("productId");
				String productForm = obj.GetString("productForm");
				if (productForm == null)
					continue;
				JsonArrayValue bundlesProducts = obj.GetArray("bundledIds");
				// Products that list bundled ids are skipped unless they are book sets or study
				// bibles.
				if (bundlesProducts != null && bundlesProducts.array.length() > 0 &&
					!(productForm == "book_set" || StringUtils.equals(productForm, "book_set")) &&
					!(productForm == "study_bible" || StringUtils.equals(productForm, "study_bible")))
					continue;
				// Only the forms audio, etext, book_set, study_bible, video and subscription are
				// written; any other form is skipped.
				if (!(productForm == "audio" || StringUtils.equals(productForm, "audio")) &&
					!(productForm == "etext" || StringUtils.equals(productForm, "etext")) &&
					!(productForm == "book_set" || StringUtils.equals(productForm, "book_set")) &&
					!(productForm == "study_bible" || StringUtils.equals(productForm, "study_bible")) &&
					!(productForm == "video" || StringUtils.equals(productForm, "video")) &&
					!(productForm == "subscription" || StringUtils.equals(productForm, "subscription")))
					continue;
				// Read the combine components flag, only applicable to book sets
				boolean shouldCombineTocComponents = true;
				if (productForm == "book_set" || StringUtils.equals(productForm, "book_set"))
				{
					// When the flag is missing, the default of true is kept.
					JsonScalarValue numberValue = OTBaseObject.asType(obj.GetValue("combineTocComponents"), JsonScalarValue.class);
					if (numberValue != null)
						shouldCombineTocComponents = JsonValues2.toBoolean(numberValue.value);
				}
				// Unknown products are created only when createMissingObjects is set; otherwise
				// they are skipped.
				DocumentProduct myProd = DocumentProduct.findInLibrary(productId, lib);
				if (myProd == null && createMissingObjects)
				{
					myProd = DocumentProduct.findOrCreate(lib, productId, false);
				}
				if (myProd != null)
				{
					if (productForm == "audio" || StringUtils.equals(productForm, "audio"))
						myProd.setDocumentType(2);
					else if (productForm == "etext" || StringUtils.equals(productForm, "etext"))
						myProd.setDocumentType(1);
					else if (productForm == "video" || StringUtils.equals(productForm, "video"))
						myProd.setDocumentType(7);
					else if (productForm == "subscription" || StringUtils.equals(productForm, "subscription"))
						myProd.setDocumentType(8);
					else if (productForm == "book_set" || StringUtils.equals(productForm, "book_set"))
					{
						// The combine flag picks the document type here (3 or 4) and the component
						// role below (1 or 2).
						myProd.setDocumentType(shouldCombineTocComponents ? 3 : 4);
						myProd.putInt64AtColumnNamed("owns_product", 1L);
					}
					else if (productForm == "study_bible" || StringUtils.equals(productForm, "study_bible"))
						myProd.setDocumentType(5);
					JsonObjectWrapper bookSetVolumes = obj.GetObject("bookSetVolumes");
					if (bookSetVolumes != null && (productForm == "book_set" || StringUtils.equals(productForm, "book_set")))
					{
						ItemList volumeProductIds = new ItemList(Long.class);
						// Each key is a position that becomes the component_order of the volume's
						// component.
						for (Object key : bookSetVolumes.GetKeys().items)
						{
							TextString temp = (TextString)key;
							JsonObjectWrapper v = bookSetVolumes.GetObject(temp.value);
							if (v == null)
								continue;
							TimestampId positionId = temp.toOtLong();
							long bookProductId = v.GetLong("product_id");
							// The id is kept before the checks below, so a volume skipped for a
							// missing position or name still survives the delete that follows.
							volumeProductIds.add(bookProductId);
							String volume = TextUtils2.unescapeHtml(v.GetString("volume"), null);
							boolean isDefaultVolume = v.GetBool("is_default");
							if (positionId != null && bookProductId != 0 && volume != null)
							{
								// Create a new CollectionComponent with the product ID and volume name
								CollectionComponent cc = CollectionComponent.findOrCreate(lib, productId, bookProductId);
								if (cc != null)
								{
									// A component with role 0 sets failed, which can start the
									// second pass after the commit.
									if (cc.getRole() == 0)
										failed = true;
									cc.putStringAtColumnNamed("volume_name", new TextString(volume));
									cc.putInt64AtColumnNamed("component_order", positionId.value);
									cc.putInt64AtColumnNamed("default_volume", (isDefaultVolume ? 1L : 0L));
									cc.putInt64AtColumnNamed("role", (shouldCombineTocComponents ? 1 : 2));
									cc.Save();
								}
							}
						}
						// Delete the components that are no longer listed
						String componentsNotInList = String.format("DELETE FROM %1$s WHERE %2$s = ? AND %3$s NOT IN (%4$s)",
								CollectionComponent.TableName().value,
								"collection_product_id",
								"component_product_id",
								TextString.joinLongs(volumeProductIds));
						// The collection id is bound to the ?, while the kept component ids are
						// written into the SQL text.
						ValueArray args = ValueArray.fromLong(productId);
						Database connection = tableAccess.database;
						if (connection != null)
							connection.executeUpdate(componentsNotInList, args);
					}
					// Otherwise every component of the product is deleted
					else if (!(productForm == "study_bible" || StringUtils.equals(productForm, "study_bible")))
						tableAccess.execute(String.format("DELETE FROM %1$s WHERE %2$s = %3$d", CollectionComponent.TableName().value, "collection_product_id", productId));

					JsonArrayValue collectionComponents = obj.GetArray("collectionComponents");
					if (collectionComponents != null && (productForm == "study_bible" || StringUtils.equals(productForm, "study_bible")))
					{
						for (int i = 0; i < collectionComponents.array.length(); i++)
						{
							JsonObjectWrapper v = collectionComponents.getObject(i);
							if (v == null)
								continue;
							long componentProductId = v.GetLong("productId");
							String componentType = v.GetString("type");
							if (componentProductId == 0 || componentType == null)
								continue;
							// Only the two study bible component types are kept; notes get role 3
							// and the other type role 4.
							if (componentType != "study_bible_bible" && !StringUtils.equals(componentType, "study_bible_bible") &&
									componentType != "study_bible_notes" && !StringUtils.equals(componentType, "study_bible_notes"))
								continue;
							LazyValue componentModel = CollectionComponent.tableNameLazy;
							CollectionComponent cc = CollectionComponent.findOrCreate(otLibrary.getInstance(), productId, componentProductId);
							if (cc.getRole() == 0)
								failed = true;
							if (componentType != "study_bible_notes" && !StringUtils.equals(componentType, "study_bible_notes"))
								cc.putInt64AtColumnNamed("role", 4);
							else
								cc.putInt64AtColumnNamed("role", 3);
							cc.Save();
						}
					}
					// Update props from product details
					boolean alreadyHadStoreInfo = myProd.hasStoreInfo();
					boolean alreadyShowedInLibrary = myProd.isDisplayedInLibrary();
					// applyProductUpdate saves the product and returns true only when it has newly
					// become a book set upgrade, which sets failed.
					if (applyProductUpdate(obj, true))
						failed = true;
					String title = obj.GetString("title");
					if (title != null)
						myProd.setTitle(new TextString(title), false);
					String abbreviatedTitle = obj.GetString("abbreviatedTitle");
					if (abbreviatedTitle != null)
						myProd.putStringAtColumnNamed("abbreviated_title", new TextString(abbreviatedTitle));
					// Update document visibility
					boolean hidden = obj.GetBool("hiddenInLibrary");
					if (hidden)
						myProd.putInt64AtColumnNamed("display_in_library", 0L);
					// A product that has become visible gets reordered
					if (!(alreadyHadStoreInfo && alreadyShowedInLibrary) && myProd.isDisplayedInLibrary())
						ordersChanged.add(productId);
					else if (myProd.isDisplayedInLibrary())
						displayOrdersChanged.add(productId);
					JsonObjectWrapper publisher = obj.GetObject("publisher");
					long publisherId = (publisher == null ? 0 : publisher.GetLong("id"));
					String publisherName = (publisher == null ? null : publisher.GetString("name"));
					// A publisher needs both a name and a positive id. A missing one is created by
					// updateObject under the id from the store data, and the product is associated
					// with it either way.
					if (publisherName != null && publisherId > 0)
					{
						PublisherRecord aPubl = null;
						DataContext context1 = lib.GetManagedDataContext();
						if (context1 != null && context1.objectExists(publisherId, PublisherRecord.TableModel().GetTableName(), false))
							aPubl = new PublisherRecord(publisherId, lib);
						// Create the publisher if it doesn't exist
						if (aPubl == null)
						{
							TextString pubValue = new TextString(publisherName);
							DataContext context2 = lib.GetManagedDataContext();
							if (context2 != null && publisherId > 0 && pubValue.value.length() > 0)
							{
								ValueDictionary changedValues = new ValueDictionary();
								changedValues.putValue("name", pubValue);
								if (context2.updateObject(publisherId, changedValues, PublisherRecord.TableModel().GetTableName()))
									aPubl = new PublisherRecord(publisherId, lib);
							}
						}
						// If we got a publisher back, make sure our product is related to it
						if (aPubl != null)
						{
							myProd.library.AssociateManagedDataObjects(myProd, aPubl);
						}
					}
					// Authors
					JsonArrayValue authors = obj.GetArray("authors");
					for (int i = 0; authors != null && i < authors.array.length(); i++)
					{
						JsonObjectWrapper author = authors.getObject(i);
						if (author == null)
							continue;
						long authorId = author.GetLong("id");
						String firstName = author.GetString("firstName");
						String lastName = author.GetString("lastName");
						// Authors need a positive id and a last name; the first name may be
						// missing.
						if (authorId <= 0 || lastName == null)
							continue;
						TableModel authorModel = Author.MODEL;
						Author aAuth = null;
						DataContext context1 = lib.GetManagedDataContext();
						if (context1 != null && context1.objectExists(authorId, Author.TableName(), false))
							aAuth = new Author(authorId, lib);
						// Create the author if it doesn't exist
						if (aAuth == null)
						{
							TextString firstValue = new TextString(firstName);
							TextString secondValue = new TextString(lastName);
							DataContext context2 = lib.GetManagedDataContext();
							if (context2 != null)
							{
								ValueDictionary changedValues = new ValueDictionary();
								changedValues.putValue("first_name", firstValue);
								changedValues.putValue("last_name", secondValue);
								if (context2.updateObject(authorId, changedValues, Author.TableName()))
									aAuth = new Author(authorId, lib);
							}
						}
						// If we got an author back, make sure our product is related to it
						if (aAuth != null)
						{
							myProd.associateAuthor(aAuth, null, false);
						}
					}
					// Categories
					JsonArrayValue categories = obj.GetArray("categories");
					for (int i = 0; categories != null && i < categories.array.length(); i++)
					{
						JsonObjectWrapper category = categories.getObject(i);
						if (category == null)
							continue;
						long catId = category.GetLong("id");
						String name = category.GetString("name");
						// Categories need a positive id and a name. Unlike publishers, a category
						// is associated only if it is not yet mapped to this product.
						if (catId <= 0 || name == null)
							continue;
						TableModel categoryModel = LibraryCategory.TableModel();
						LibraryCategory lc = null;
						DataContext context1 = lib.GetManagedDataContext();
						if (context1 != null && context1.objectExists(catId, LibraryCategory.TableName(), false))
							lc = new LibraryCategory(catId, lib);
						// Create the category if it does not exist
						if (lc == null)
						{
							DataContext context2 = lib.GetManagedDataContext();
							if (context2 != null)
							{
								ValueDictionary changedValues = new ValueDictionary();
								changedValues.putString("title", name);
								if (context2.updateObject(catId, changedValues, LibraryCategory.TableName()))
								{
									lc = new LibraryCategory(catId, lib);
								}
							}
						}
						// If we got a category back, make sure our product is related to it
						if (lc != null)
						{
							ManagedDataSyncBase lib1 = lc.library;
							if (lib1 != null && !lib1.IsObjectMappedToObjectInTable(lc, myProd.GetObjectId(), DocumentProduct.TableName()))
								lib1.AssociateManagedDataObjects(lc, myProd);
						}
					}
					// Set the storeInfoSet field, and update
					myProd.putInt64AtColumnNamed("store_info_set", (long)(new DateTimeValue()).epochSeconds());
					// The stamp set just above is the current epoch second, which
					// purgeStaleStoreInfo compares against its cutoffs.
					myProd.Save();
					doneIds.add(productId);
				}
			}
			// Book set links of products that are no longer components are cleared, the others are set
			boolean success2 = tableAccess.execute(String.format("UPDATE %1$s SET %2$s = null WHERE id NOT IN                                         (SELECT %3$s FROM %4$s)",
					DocumentProduct.TableName().value,
					"parent_bookset_id",
					"component_product_id",
					CollectionComponent.TableName().value));
			// When a product is a component of several collections, the subquery takes one of
			// their rows.
			success2 &= tableAccess.execute(String.format("UPDATE %1$s SET %2$s = (SELECT %3$s FROM %4$s WHERE %5$s = %1$s.id) WHERE id IN (SELECT %5$s FROM %4$s)",
					DocumentProduct.TableName().value,
					"parent_bookset_id",
					"collection_product_id",
					CollectionComponent.TableName().value,
					"component_product_id"));
			// The changes are committed even if a statement failed; then no library change is notified
			success2 &= context.commitTransaction();
			if (success2)
			{
				// ordersChanged goes out with code 28 and displayOrdersChanged with code 31,
				// followed by a broadcast naming the database.
				if (ordersChanged.items.size() > 0)
					lib.notifyLibraryChange(28, true, ordersChanged);
				if (displayOrdersChanged.items.size() > 0)
					lib.notifyLibraryChange(31, true, displayOrdersChanged);
				otNotificationCenter.Instance().PostNotification(null, "ManagedDataUpdatedOnOtherThread", lib.GetDatabaseName());
			}
			else
			{
				doneIds = null;
			}
		}
		else
		{
			doneIds = null;
		}
		// Book set upgrades need their products relinked
		if (failed && doneIds != null)
		{
			// The second pass needs the context to still be open after the commit.
			if (lib.GetManagedDataContext().isOpen())
			{
				JsonSet ordersChangedInnerLoop = new JsonSet(new Long[0]);
				JsonSet displayOrdersChangedInnerLoop = new JsonSet(new Long[0]);
				// Orphaned book sets whose upgrade volumes are in the library
				String queryAssociatedProducts = String.format("SELECT id FROM %1$s AS firstDocs WHERE %2$s = %3$d AND EXISTS (SELECT id FROM %4$s WHERE %5$s IN                                         (SELECT id FROM %1$s WHERE %6$s = firstDocs.id))",
						DocumentProduct.TableName().value, "document_type", 3,
						ManagedTable.TableName().value, "product_id", "book_set_upgrade_id");
				// Filled with type 3 products for which some library entry refers to a product
				// whose book_set_upgrade_id is that product's id.
				ItemList piecesThatWereProbablySupposedToBelongToCollection = new ItemList(Long.class);
				SqliteRowCursor c = lib.GetManagedDataContext().tableAccess.queryRow(queryAssociatedProducts);
				try
				{
					while (c != null && c.hasRow())
					{
						piecesThatWereProbablySupposedToBelongToCollection.add(c.readLong(0));
					}
				}
				finally
				{
					if (c != null)
						c.Dispose();
				}
				// For each book set, the library entry of its upgrade volume with the lowest
				// sort_order is deleted and the book set's own entry takes that sort_order: with
				// volume entries at 5 and 9, the set gets 5. The other volume entries are removed
				// by the upgrade step below, since their products have book_set_upgrade_id set.
				for (Object item : piecesThatWereProbablySupposedToBelongToCollection.items)
				{
					Long tsid = (Long)item;
					long tsidValue = tsid;
					queryAssociatedProducts = String.format("SELECT id FROM %1$s WHERE %2$s IN (SELECT id FROM %3$s WHERE %4$s = %5$d) ORDER BY %6$s ASC LIMIT 1",
						ManagedTable.TableName().value, "product_id", DocumentProduct.TableName().value,
						"book_set_upgrade_id", tsid, "sort_order");
					long tsid2 = 0;
					SqliteRowCursor c2 = lib.GetManagedDataContext().tableAccess.queryRow(queryAssociatedProducts);
					try
					{
						if (c2 != null && c2.hasRow())
							tsid2 = c2.readLong(0);
					}
					finally
					{
						if (c2 != null)
							c2.Dispose();
					}
					if (tsid2 > 0)
					{
						ManagedObject collectionProduct = new ManagedTable(tsid2, lib);
						long sortOrder = collectionProduct.getInt64AtColumnNamed("sort_order");
						displayOrdersChangedInnerLoop.add(collectionProduct.getInt64AtColumnNamed("product_id"));
						lib.GetManagedDataContext().deleteObject(collectionProduct);
						ManagedObject doc = lib.getManagedTable(tsidValue, true);
						if (doc != null)
						{
							ordersChangedInnerLoop.add(tsid);
							doc.putInt64AtColumnNamed("sort_order", sortOrder);
							doc.Save();
						}
					}
				}
				// Entries of combined book set components are replaced by their book set
				String getBookSetDupes = String.format("SELECT %1$s.%2$s, %3$s.%4$s FROM %1$s LEFT JOIN %3$s ON %1$s.%2$s = %3$s.%5$s                                 LEFT JOIN %6$s ON %6$s.id = %3$s.%4$s WHERE %3$s.%7$s = %8$d AND %6$s.id IS NOT NULL                                 AND IFNULL(%1$s.%9$s, 0) NOT IN (SELECT id FROM %10$s WHERE %11$s >= 1 AND %12$s = '%1$s')",
						ManagedTable.TableName().value, "product_id", CollectionComponent.TableName().value,
						"collection_product_id", "component_product_id", DocumentProduct.TableName().value,
						"role", 3, "syncable_item_id",
						"__0_syncable_items__", "deleted", "referring_table");
				// Maps the product id of each library entry of a role 3 component to its
				// collection. The query has already excluded entries whose syncable item is marked
				// deleted and collections with no product row.
				KeyedStore mayNeedRemoval = new KeyedStore(Long.class);
				SqliteRowCursor c3 = lib.GetManagedDataContext().tableAccess.queryRow(getBookSetDupes);
				try
				{
					while (c3 != null && c3.hasRow())
					{
						mayNeedRemoval.put(c3.readLong(0), c3.readLong(1));
					}
				}
				finally
				{
					if (c3 != null)
						c3.Dispose();
				}
				Iterator iterator = mayNeedRemoval.keySet().iterator();
				// Each component entry is deleted and the collection's entry takes its sort_order,
				// as with the volumes above.
				while (iterator.hasNext())
				{
					Long addedTsidParent = (Long)iterator.next();
					Long addedTsid = (Long)mayNeedRemoval.get(addedTsidParent);
					long addedTsidValue = addedTsid;
					ManagedObject theDoc = lib.getManagedTable(addedTsidParent, false);
					if (theDoc == null) continue;
					displayOrdersChangedInnerLoop.add(addedTsidParent);
					long sortOrder = theDoc.getInt64AtColumnNamed("sort_order");
					lib.GetManagedDataContext().deleteObject(theDoc);
					theDoc = lib.getManagedTable(addedTsidValue, true);
					if (theDoc == null) continue;
					theDoc.putInt64AtColumnNamed("sort_order", sortOrder);
					ordersChangedInnerLoop.add(addedTsid);
					theDoc.Save();
				}
				// Remove the entries of every book set upgrade
				QueryBuilder hasBookSetUpgrade = new QueryBuilder(DocumentProduct.TableName());
				hasBookSetUpgrade.setWhereClause(String.format("IFNULL(%1$s, 0) > 0", "book_set_upgrade_id"), null);
				QueryResult2 books = lib.GetManagedDataContext().query(hasBookSetUpgrade, false);
				for (Object item : books.items)
				{
					TimestampId id = (TimestampId)item;
					ManagedTable doc = lib.getManagedTable(id.value, false);
					if (doc != null)
					{
						displayOrdersChangedInnerLoop.add(id.value);
						lib.GetManagedDataContext().deleteObject(doc);
					}
				}
				// One commit covers all deletions and sort order changes of this pass; its result
				// is not checked.
				lib.GetManagedDataContext().commitTransaction();
				otNotificationCenter.Instance().PostNotification(lib, "BookSetUpgradeInfoFetched");
				// Entries that gained a position are reported with code 19 and removed ones with
				// code 20.
				if (ordersChangedInnerLoop.items.size() > 0)
					lib.notifyLibraryChange(19, true, ordersChangedInnerLoop);
				if (displayOrdersChangedInnerLoop.items.size() > 0)
					lib.notifyLibraryChange(20, true, displayOrdersChangedInnerLoop);
				// Book set upgrades are hidden and their files removed
				ItemList symptomsOfTroublesome = new ItemList(Long.class);
				// Products still available before their files are removed are collected for the
				// setting below.
				for (Object item : books.items)
				{
					TimestampId tmpId = (TimestampId)item;
					DocumentProduct doc = otLibrary.getInstance().getDocument(tmpId.value);
					if (doc == null)
						continue;
					if (doc.isAvailable())
						symptomsOfTroublesome.add(doc.GetObjectId());
					doc.removeFiles();
					doc.putInt64AtColumnNamed("display_in_library", 0L);
					doc.Save();
					lib.notifyChange(new long[] {tmpId.value}, 12, true);
				}
				// The available ones are stored once in setting 1368
				TextString stuckBookSetListVal = SettingsManager.getInstance().getSetting(1368, null);
				// The setting is written only when it is missing or is not read as a JSON array;
				// an existing list is left unchanged even when new ids were found.
				JsonArrayValue stuckBookSets = (stuckBookSetListVal == null ? null : OTBaseObject.asType(JsonValues.parse(stuckBookSetListVal.value), JsonArrayValue.class));
				ItemList stuckBookSetList;
				if (stuckBookSets == null)
				{
					stuckBookSetList = null;
				}
				else
				{
					JSONArray array = stuckBookSets.array;
					stuckBookSetList = new ItemList(Long.class);
					for (int i = 0; i < array.length(); i++)
					{
						Object o = array.opt(i);
						stuckBookSetList.add(o != null ? JsonValues2.toLong(o) : 0L);
					}
				}
				if (stuckBookSetList == null)
				{
					SettingsStore settings = SettingsManager.getInstance();
					JsonArrayValue ids = new JsonArrayValue();
					for (Object id : symptomsOfTroublesome.items)
						ids.array.put(((Long)id).longValue());
					settings.putSetting(1368, "int_collection", ids.array.toString());
					settings.saveSetting(1368, false);
				}
			}
		}
		return doneIds;
	}

	/** @return Whether the product became a book set upgrade */
	public boolean applyProductUpdate (JsonObjectWrapper productData, boolean exists)
	{
		// With exists set, the product is found or created; otherwise it is only looked up.
		// Without a product or a productForm nothing is saved, and in every other case the product
		// is stamped and saved. For example, a first call with bookSetUpgradeId 77 returns true,
		// and a repeat with 77 returns false.
		boolean becameUpgrade = false;
		otLibrary lib = ((otLibrary)query);
		long productId = productData.GetLong("productId");
		ManagedObject obj = null;
		if (exists)
			obj = DocumentProduct.findOrCreate(lib, productId, false);
		else
			obj = DocumentProduct.findInLibrary(productId, lib);
		if (obj == null || productData.GetString("productForm") == null)
		{
			return false;
		}
		long upgradeId = productData.GetLong("bookSetUpgradeId");
		JsonArrayValue upgradeVolumes = productData.GetArray("bookSetUpgradeVolumes");
		// Update upgrade stuff if possible
		if (upgradeId > 0 && upgradeVolumes != null && upgradeVolumes.array.length() > 0)
		{
			JSONArray volumes = upgradeVolumes.array;
			// Read before the write, so the result shows whether this call set the first upgrade
			// id.
			boolean wasUnset = (obj.getInt64AtColumnNamed("book_set_upgrade_id") == 0L);
			obj.putInt64AtColumnNamed("book_set_upgrade_id", upgradeId);
			ItemList volIds = new ItemList(Long.class);
			// Each positive volume id gets a LibraryRecord row linking it to this product: the row
			// is looked up, inserted when missing, then looked up again. Ids of 0 or below are
			// skipped.
			for (int i = 0; i < volumes.length(); i++)
			{
				Object num = volumes.opt(i);
				long vid = (num != null ? JsonValues2.toLong(num) : 0L);
				if (vid <= 0) continue;
				volIds.add(vid);
				// Create the record if it does not exist
				LazyValue recordModel = LibraryRecord.TABLE_MODEL;
				QueryBuilder lrRequest = new QueryBuilder(((TableModel)recordModel.getValue()).GetTableName());
				WhereClauseBuilder wcb = new WhereClauseBuilder();
				wcb.whereEquals(productId, "legacy_product_id");
				wcb.whereEquals(vid, "component_product_id");
				lrRequest.whereClause = wcb;
				QueryResult2 res = lib.PerformFetchRequest(lrRequest);
				if (res.items.size() > 0)
					new LibraryRecord(((TimestampId)res.get(0L)).value, lib);
				else
				{
					ValueDictionary values = ComposeHelpers.createNamedValue(productId, "legacy_product_id");
					values.putLong(vid, "component_product_id");
					BaseDatabase db = lib.GetManagedDataContext().tableAccess;
					TextString tableName = ((TableModel)recordModel.getValue()).GetTableName();
					Database connection = db.database;
					if (connection != null)
						connection.Insert(tableName.value, values);
					QueryResult2 res2 = lib.PerformFetchRequest(lrRequest);
					if (res2.items.size() > 0)
						new LibraryRecord(((TimestampId)res2.get(0L)).value, lib);
				}
			}
			// Rows for volumes that are no longer listed are deleted; the kept ids are written
			// into the SQL text.
			String statement = String.format("DELETE FROM %1$s WHERE %2$s = %3$d AND %4$s NOT IN (%5$s)",
					((TableModel)LibraryRecord.TABLE_MODEL.getValue()).GetTableName().value,
					"legacy_product_id", productId, "component_product_id",
					TextString.joinLongs(volIds));
			lib.GetManagedDataContext().tableAccess.execute(statement);
			becameUpgrade = wasUnset;
		}
		else if (obj.getInt64AtColumnNamed("book_set_upgrade_id") > 0 && upgradeId <= 0)
		{
			// Remove book set upgrade flagging
			obj.putInt64AtColumnNamed("book_set_upgrade_id", 0L);
			// Clearing the upgrade shows the product again unless the store data hides it.
			if (!productData.GetBool("hiddenInLibrary"))
				obj.putInt64AtColumnNamed("display_in_library", 1L);
		}
		// Update store info set stamp
		obj.putInt64AtColumnNamed("store_info_set", (long)(new DateTimeValue()).epochSeconds());
		obj.Save();
		return becameUpgrade;
	}

	/**
	 * Used for syncProducts and applyProductUpdate, which cast query to otLibrary.
	 */
	public QueryProcessor (otLibrary lib)
	{
		this.query = lib;
		failed = false;
	}

	/**
	 * Wraps the text for parseGroups and findClosingQuote, which edit and scan it in place;
	 * parseGroups also creates such instances for nested groups.
	 */
	public QueryProcessor (String queryString)
	{
		failed = false;
		query = new MutableOTString(queryString);
	}
}
