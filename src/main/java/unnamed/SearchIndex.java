package unnamed;

import core.otBook.library.otLibrary;
import core.otFoundation.exception.otArgumentNullException;

/**
 * Loads the word indexes and record tables for one book from the given file. If loading fails,
 * data.done is false and runSearch returns null.
 */
public final class SearchIndex extends OTBaseObject {

	public ResolverTask data = null;
	public final long bookId;
	
	public SearchIndex(DatabaseFile fileHandle, long id) {
		this.bookId = id;
		
		ResolverTask temp = new ResolverTask();
		temp.cursor = id;
		temp.filters = null;
		temp.tables = null;
		temp.selectors = null;
		temp.index = 0;
		// One table until the file says otherwise. Index 0 stays selected when no table matches.
		temp.mode = 1;
		temp.done = true;
		temp.indices = null;
		
		AbstractFileAccess fileReader = AbstractFileAccess.CreateInstance();
		
		try {
			readTables: {
				fileReader.SetFileReference(fileHandle);
				fileReader.OpenReadonly();
				// An encrypted file adds its header length to this start position. A plain file is
				// read from where the reader stands.
				int offset = fileReader.Tell();
				if (DecryptingStream.matchesSignature(fileReader, null)) {
					IntValue headerOffset = new IntValue();
					if (DecryptingStream.readHeader(fileReader, null, null, headerOffset) == true) {
						offset += headerOffset.value;
					}
				}
				
				fileReader.Seek(offset, 0);
				
				byte[] buffer = new byte[4];
				int bookTableOffset = ByteBufferStream.readInt32From(fileReader, buffer);
				int skipCount;
				
				// The first int picks the layout. 2 or more gives a counted table list, 1 gives a
				// single table, and anything lower gives an unusable file.
				if (bookTableOffset >= 2) {
					
					// Read index count.
					temp.mode = ByteBufferStream.readInt32From(fileReader, buffer);
					if (temp.mode < 0) {
						temp.mode = 1;
					}
					
					// Read table index values.
					temp.indices = new int[temp.mode];
					for (int j = 0; j < temp.mode; j++) {
						temp.indices[j] = ByteBufferStream.readInt32From(fileReader, buffer);
					}
					// Both layouts end 40 bytes past the start when mode is at most 8. For
					// example, 4 (layout) + 4 (count) + 3*4 (indices) + 5*4 (skipped) = 40, and 4
					// + 9*4 = 40 for the single table. A count above 8 gives a negative skip, so
					// nothing is skipped.
					skipCount = 8 - temp.mode;

				} else if (bookTableOffset >= 1) {
					
					temp.mode = 1;
					temp.indices = new int[1];
					temp.indices[0] = 0;
					skipCount = 9;
					
				} else {
					temp.done = false;
					// Leaves the block with done false, but temp is still stored in data after the
					// finally runs.
					break readTables;
				}
				
				// Select the table whose index value is 0.
				if (temp.indices != null) {
					boolean found = false;
					for (int j = 0; !found && j < temp.mode; j++) {
						if (temp.indices[j] == 0) {
							found = true;
							temp.index = j;
						}
					}
				}
				
				// Jump ahead.
				for (int j = 0; j < skipCount; j++) {
					ByteBufferStream.readInt32From(fileReader, buffer);
				}
				
				// Read tables, indices, etc.
				int tempFilters = temp.mode;
				temp.filters = new WildcardSearchIndex[tempFilters];
				temp.tables = new IndexedBookTable[tempFilters];
				temp.selectors = new SortedKeyLookup[tempFilters];
				
				for (int j = 0; j < temp.mode; j++) {
					temp.selectors[j] = null;
					temp.tables[j] = null;
					temp.filters[j] = null;
				}
				
				// Load all tables, word index.
				int j;
				// The reader must be positioned at the first word index. Each table is read
				// straight after its word index, in file order.
				for (j = 0; j < temp.mode; j++) {
					
					// Word index
					temp.filters[j] = new WildcardSearchIndex(fileReader);
					if (temp.filters[j].loaded == false) {
						temp.done = false;
						// Entries after a failed table stay null. done is false, so runSearch
						// never reaches them.
						break;
					}
					
					// Index table
					temp.tables[j] = new IndexedBookTable(fileReader);
					
					if (temp.tables[j].valid == false) {
						temp.done = false;
						break;
					}
					
					// lookup table.
					temp.selectors[j] = new SortedKeyLookup(temp.tables[j]);
				}
				
				// Only collect once every table was loaded.
				if (j >= temp.mode) {
					System.gc();
				}
			}
			
		} finally {
			if (fileReader != null) {
				fileReader.Dispose();
			}
		}
		
		data = temp;
	}

	/**
	 * A scope with an object limits hits to its book numbers. An empty list searches without
	 * limits.
	 */
	public final SearchResult search(SearchScope scope) {
		if (scope == null) {
			// The message names "searchParam", not the parameter name scope.
			throw new otArgumentNullException("searchParam");
		}
		
		IntArray dataStorage = null;
		int dataCount = 0;
		
		if (scope.getObject() != null)
		{
			// Get list.
			QueryResult2 dataList = scope.getObject().getBookNumbers();
			
			dataCount = dataList.items.size();
			
			dataStorage = new IntArray(dataCount);
			
			for (int n = 0; n < dataCount; n++)
			{
				IntValue dataItem = (IntValue) dataList.get(n);
				if (dataItem != null)
				{
					// Null entries are not written.
					dataStorage.values[n] = dataItem.value;
				}
			}
		}
		
		if (dataCount > 0)
		{
			return runSearch(scope, dataStorage);
		}
		return runSearch(scope, null);
	}

	/**
	 * data, when given, is sorted here in place and used as the allowed book numbers.
	 */
	public final SearchResult runSearch(SearchScope scope, IntStorage data) {
		ResolverTask searchData = this.data;
		
		// Null when the file failed to load or the book has no purchase info.
		if (!searchData.done)
		{
			return null;
		}
		
		String keywords = scope.text;
		TextString safeKeywords = null;
		
		ProductContext purchaseInfo = otLibrary.getInstance().getPurchaseInfo(this.bookId);
		
		if (purchaseInfo == null)
		{
			return null;
		}
		
		int filterMode = scope.getDatabaseType();
		int wordStart = 0;
		// Picks the table whose index value equals the scope's database type. With no match, index
		// keeps whatever the constructor or an earlier call left, because it is stored on the
		// shared data.
		if (searchData.indices != null)
		{
			boolean found = false;
			for (int n = 0; !found && n < searchData.mode; n++)
			{
				if (searchData.indices[n] == filterMode)
				{
					found = true;
					searchData.index = n;
				}
			}
		}
		
		boolean hasStrongs = purchaseInfo.hasFlag("bible");
		
		SearchScope saveScope = new SearchScope();
		
		saveScope.text = keywords;
		saveScope.setDatabaseType(scope.getDatabaseType());
		String tmpStr = saveScope.text;
		
		safeKeywords = new TextString(tmpStr);
		
		if ( scope.displayMode == 2 && saveScope.text != null)
		{
			if ( safeKeywords.indexOfFrom('(', 0) < 0 )
			{
				hasStrongs = true;
			}
		}
		
		int sortMode = scope.getSortType();
		
		boolean hasProductInfo = (purchaseInfo.getDefaultProductId() > 0 ? true : false);
						
		{
			String searchText = saveScope.text;
			int databaseType = saveScope.databaseType;
			
			// Skip empty text.
			MutableOTString mutableString = new MutableOTString(searchText);
			StringBuilder stringBuilder = mutableString.buffer;
			if (stringBuilder.length() <= 0) {
				safeKeywords = new TextString(mutableString);
			} else {
				
				// Remove all tabs, returns, and extra spaces.
				{
					mutableString.trimWhitespace();
					mutableString.replaceAllPattern("\n", " ", false);
					mutableString.replaceAllPattern("\t", " ", false);
					mutableString.replaceAllPattern("\r", " ", false);
					// Each replacement is repeated until it no longer changes the text, so any run
					// of spaces becomes one space.
					while (mutableString.replaceAllPattern("  ", " ", false)) { }
					while (mutableString.replaceAllPattern(" )", ")", false)) { }
					while (mutableString.replaceAllPattern("( ", "(", false)) { }
				}
				
				// Expand queries that contain no operators.
				if (mutableString.indexOfAny(0, "()[]*?\"|") < 0) {
					
					QueryResult2 queryList;
					if ((queryList = WordTagger.expand(new TextString(mutableString), false)) != null) {
						
						mutableString.Clear();
						for (int n = 0; n < queryList.items.size(); n++) {
							mutableString.appendOTString((TextString)queryList.get(n));
							mutableString.appendString(" ");
						}
					}
				}
				
				// Encode the query text.
				mutableString.encodeInPlace(false);
				
				// Here's where we clean up the input given to us from the search interface.  This
				// is where we turn phrases and partial words into search terms using the wildcard
				// search.
				if (hasProductInfo && (mutableString.indexOfChar('[', 0) < 0)) {
					
					// Make sure we're not adding an extra end of 
					// word space.
					if (mutableString.lastIndexOfChar(' ') != (stringBuilder.length() - 1)) {
						
						// We only add an end of word to the end if it's not a quote.
						char endChar = mutableString.getCharAt(stringBuilder.length() - 1);
						if (endChar != '\"' && endChar != ')')
						{
							// The trailing space lets the loop below end the last word on a space,
							// as it does every other word.
							mutableString.appendString(" ");
						}
					}
					
					boolean closeRequired = false;
					boolean doDirectModification = true;
					int index = 0;
					
					for (index = 0; index < stringBuilder.length(); index++) {
						
						char thisChar = mutableString.getCharAt(index);
						
						if (thisChar == '\"') {
							// The opening quote turns this off and the closing quote turns it back
							// on. Only a closing quote ends a word.
							doDirectModification = !doDirectModification; 
						}
						
						// This character is the beginning of a grouping
						if (thisChar == '(') {
							wordStart = index + 1;
						} else if (thisChar == ' ' || thisChar == ')' || (thisChar == '\"' && doDirectModification)) {
							
							// A word starting with g/G or h/H followed only by digits (and wildcards) is
							// Strong's syntax. It gets a wildcard opener, and its digits are padded with
							// zeros to 4 characters unless it already contains a wildcard.
							char firstChar = mutableString.getCharAt(wordStart);
							if (firstChar == 'g' || firstChar == 'G' || firstChar == 'h' || firstChar == 'H') {
								boolean allDigits = true;
								boolean hasWildcard = false;
								int digitCount = 0;
								for (int k = wordStart + 1; allDigits && k < index; k++) {
									firstChar = mutableString.getCharAt(k);
									if (firstChar == '*') {
										hasWildcard = true;
									}
									// The last character before the terminator may be something
									// other than a digit.
									if (k < index - 1 && (firstChar < '0' || firstChar > '9') && firstChar != '*') {
										allDigits = false;
									}
									if (firstChar >= '0' && firstChar <= '9') {
										digitCount++;
									}
								}
								// For example, "G12 " becomes "*[g0012]* ". The "]*" is added
								// below because closeRequired is set.
								if (allDigits && digitCount > 0) {
									firstChar = mutableString.getCharAt(wordStart);
									if (firstChar == 'G') {
										mutableString.deleteCharAt(wordStart);
										mutableString.insertAt(wordStart, "g");
									} else if (firstChar == 'H') {
										mutableString.deleteCharAt(wordStart);
										mutableString.insertAt(wordStart, "h");
									}
									mutableString.insertAt(wordStart, "*[");
									index += 2;
									if (!hasWildcard) {
										int padding = 4 - digitCount;
										for (int p = 0; p < padding; p++) {
											mutableString.insertAt(wordStart + 3 + p, "0");
											index++;
										}
									}
									closeRequired = true;
								}
							}
							
							// Greek and Hebrew, phrase/only partial word.
							if ((firstChar >= '\u0370' && firstChar <= '\u03ff') || (firstChar >= '\u0590' && firstChar <= '\u05ff'))
							{
								if (databaseType == 1) {
									mutableString.insertAt(wordStart, "*[");
									index += 2;
									closeRequired = true;
								}
								
								boolean foundEnd = false;
								while (!foundEnd && (index < stringBuilder.length())) {
									thisChar = mutableString.getCharAt(index);
									
									if (thisChar == ' ' || thisChar == ')' || (thisChar == '\"' && doDirectModification) || (index == stringBuilder.length() - 1)) {
										
										if ((index > 0) && (mutableString.getCharAt(index - 1) == '\u03c2')) {
											// Special case for Greek final sigma.
											mutableString.setCharAt('\u03c3', index - 1);
										} else if (index > 1 && mutableString.getCharAt(index - 1) == '*') {
											// Special case for Greek final sigma with a trailing wildcard.
											if (mutableString.getCharAt(index - 2) == '\u03c2') {
												mutableString.setCharAt('\u03c3', index - 2);
											}
										}

										if (databaseType == 1) {
											mutableString.insertAt(index, "]*");
										} else {
											mutableString.insertAt(index, "[*");
										}
										
										foundEnd = true;
										closeRequired = false;
										
										index += 2;
									} else {
										index++;
									}
								}
							} else {
								char wordChar = mutableString.getCharAt(wordStart);

								// Skip over some typical characters, like spaces or quotes.
								while (wordStart < stringBuilder.length() - 1  && (wordChar == ' ' || wordChar == '\"' || wordChar == ')')) {
									wordStart++;
									wordChar = mutableString.getCharAt(wordStart);
								}
								
								String workThat = mutableString.subOTString(wordStart, stringBuilder.length() - 1).value;
								
								// Words of digits followed by v or w get no wildcard.
								if ((RegexMatcher.containsMatch(workThat, "^[0-9]+[vw]")) == false && (wordChar != '&') && (wordChar != '|')) {
									// Is a word...
									String leftText = "[*";
									if (closeRequired) {
										// A Strong's word opened with "*[" is closed instead of
										// getting the usual "[*" suffix. For example, "love "
										// becomes "love[* ".
										leftText = "]*";
									}
									
									mutableString.insertAt(index, leftText);

									index += 2;
									closeRequired = false;
								}
							}
							
							if (thisChar == ')') {
								index++;
								
								if (index < stringBuilder.length()) {
									thisChar = mutableString.getCharAt(index);
								}
								
								// Skip to the space terminating the group.
								while (thisChar != ' ' && index < stringBuilder.length()) {
									thisChar = mutableString.getCharAt(index);
									index++;
								}
								
								if (thisChar == ' ' && (index < stringBuilder.length())) {
									index++;
									thisChar = mutableString.getCharAt(index);
								}
							}
							
							// The next word starts after the space.
							if (thisChar == ' ') {
								wordStart = index + 1;
							} else {
								wordStart = index;
							}
						}
					}
					
					mutableString.trimWhitespace();
				}
				
				// Import the text back to the safe string.
				safeKeywords = new TextString(mutableString);
				
			}
			
		}
		
		if (data != null) {
			// The range filter below binary-searches data, so it must be sorted in ascending order
			// first.
			ArrayUtil.sort(data, new IntComparator());
		}
		
		System.gc();
		
		// Decide the results we want.
		boolean proximate;
		// Sort modes 0 and 1 are proximate. A boolean query forces mode 1. Mode 2, or mode 3 on a
		// table with index value 1, searches without proximity. Anything else falls back to mode
		// 1.
		if (sortMode != 0) {
			proximate = true;
			if (sortMode != 1) {
				if (BooleanQueryParser.evaluate(safeKeywords)) {
					// We have a boolean search.
					sortMode = 1;
				} else if ((sortMode != 3 || searchData.indices[searchData.index] == 1) && (sortMode == 3 || sortMode == 2)) {
					proximate = false;
				} else {
					sortMode = 1;
					proximate = true;
				}
			}
		} else {
			proximate = true;
		}
		
		// We need to see first what index we're searching
		int srcIndex = searchData.indices[searchData.index];
		String ref = safeKeywords.value;
		MutableOTString sub = new MutableOTString(ref);
		sub.setJavaString(sub.toCachedString().replaceAll(MutableOTString.toRegexCharClass("\t\r\n"), ""));
		
		// Replace all double spaces with single spaces until there's only single spaces in the query string.
		while (sub.replaceAllPattern("  ", " ", false)) { }
		
		// AND and & become plain spaces, and OR becomes " | ".
		sub.replaceAllPattern(" AND ", " ", true);
		sub.replaceAllPattern(" ANd ", " ", true);
		sub.replaceAllPattern(" And ", " ", true);
		sub.replaceAllPattern(" & ", " ", true);
		sub.replaceAllPattern(" OR ", " | ", true);
		sub.replaceAllPattern(" Or ", " | ", true);
		sub.replaceAllPattern("“", "\"", false);
		sub.replaceAllPattern("”", "\"", false);
		
		if (srcIndex != 1)
		{
			// Only the table with index value 1 is searched case-sensitively.
			sub.toLowerCaseInPlace();
		}
		
		// Strip out open/close parenthesis with no text between them.
		sub.replaceAllPattern("()","",false);
		
		String queryString = sub.buffer.toString();
		// Now get the query and start parsing it.
		QueryProcessor queryProcessor = new QueryProcessor(queryString);
		
		// First, let's parse out all the groupings.
		queryProcessor.parseGroups();
		MutableOTString simpleQuery = (MutableOTString) queryProcessor.query;
		
		int currentPosition = simpleQuery.indexOfChar('\"', 0);
		StringBuilder queryBuffer = simpleQuery.buffer;
		int nextPosition = 0;
		
		// Each quoted phrase is rewritten into a group ending in a count and an operator. For
		// example, "a b" becomes (a b 1wo), where 1 is the term count minus one.
		for (; currentPosition >= 0 && !queryProcessor.failed; currentPosition = simpleQuery.indexOfChar('\"', nextPosition)) {
			
			// Find the closing quote.
			int stopPoint = queryProcessor.findClosingQuote(currentPosition);
			if (stopPoint < 0)
			{
				queryProcessor.failed = true;
			}
			else
			{
				int quoteContentStart = currentPosition + 1;
				
				// A quote before the closing quote is handled on a later pass.
				nextPosition = simpleQuery.indexOfChar('\"', quoteContentStart);
				// This phrase is rewritten only when no other quote opens before its closing
				// quote.
				if (nextPosition <= 0 || nextPosition >= stopPoint)
				{
					// An integer may follow the closing quotes for proximate searches.
					int proximityEnd = stopPoint + 2;
					boolean wroteAny = false;
					while ((proximityEnd < queryBuffer.length()) && ((simpleQuery.getCharAt(proximityEnd) >= '0') && (simpleQuery.getCharAt(proximityEnd) <= '9')))
					{
						proximityEnd++;
						wroteAny = true;
					}
					
					if (proximityEnd > queryBuffer.length())
					{
						proximityEnd = queryBuffer.length();
					}
			
					int numQuotedTerms = 0;
					int totalTerms = 0;
					int exactTerms = 0;
					// This typically means the first item of the current group.
					int scfoff = 0;
					boolean doneProximating = false;
					boolean splitByWildcard = false;
					int scanningGroups = quoteContentStart;

					// Here we parse through the quotes, counting the words, and wrap runs of more than
					// one term into a proximity group.
					while (!queryProcessor.failed && !doneProximating && scanningGroups < stopPoint)
					{
						if (simpleQuery.getCharAt(scanningGroups) == '(')
						{
							if (numQuotedTerms == 0)
							{
								scfoff = scanningGroups;
							}
							// We've found the open of a group, skip to the closing parens.
							int sqoff = QueryProcessor.findClosingParen(scanningGroups, queryBuffer.toString());
							if (!wroteAny && !splitByWildcard)
							{
								MutableOTString newString = new MutableOTString(simpleQuery);
								int[] counts = new int[2];
								
								scanningGroups++;
								newString.setSubstring(scanningGroups, sqoff - scanningGroups);
								
								// Grab a count of terms and exact terms.
								QueryProcessor.measureQuery(new TextString(newString), counts, hasStrongs);
								exactTerms += counts[0];
								totalTerms += counts[1];
							}
							
							// Skip the whole group.
							scanningGroups = sqoff + 2;
							numQuotedTerms++;
						}
						else if (simpleQuery.getCharAt(scanningGroups) == '|')
						{
							// Means we're trying to do a proximate OR, which we don't yet support.
							queryProcessor.failed = true;
						}
						else if (simpleQuery.getCharAt(scanningGroups) >= '0' && simpleQuery.getCharAt(scanningGroups) <= '9')
						{
							// Means we're trying to do a proximate nest within a nest, also not yet supported.
							queryProcessor.failed = true;
						}
						else if (simpleQuery.getCharAt(scanningGroups) == '*' && simpleQuery.getCharAt(scanningGroups+1) == ' ')
						{
							// We've encountered the wildcard operator, which demands that we start a new
							// expression.  So, we close up this expression and start a new one.
							if (numQuotedTerms > 1)
							{
								MutableOTString newString;
								newString = new MutableOTString(" ");
								newString.appendInt(totalTerms - 1);
								// 'w' is used when every counted term is a plain word. 'c' is used
								// when a group added terms that are not exact.
								newString.appendChar(exactTerms == totalTerms ? 'w' : 'c');
								newString.appendString("o)");
								StringBuilder newInserter = newString.buffer;
								
								// First we insert the last part so we don't invalidate our iterator.
								simpleQuery.insertAt(scanningGroups, newInserter.toString());

								// Now we insert the first parenthesis
								simpleQuery.insertAt(scfoff, "(");
								
								// We need to make up this difference.
								scanningGroups += newInserter.length() + 1;
								stopPoint += newInserter.length() + 1;
								proximityEnd += newInserter.length() + 1;
							} 
							
							// After we've grouped what we've found together, we advance
							// and start a new phrase.
							scanningGroups += 2;
							scfoff = scanningGroups;
							numQuotedTerms = 0;
							splitByWildcard = true;
						}
						else
						{
							int nextSpacePos = simpleQuery.indexOfChar(' ', scanningGroups);
							
							// Otherwise, we simply count the word.
							if (numQuotedTerms == 0)
							{
								scfoff = scanningGroups;
							}
							numQuotedTerms++;
							exactTerms++;
							totalTerms++;
							
							if (nextSpacePos > 0)
							{
								scanningGroups = nextSpacePos + 1;
							}
							else
							{
								scanningGroups = proximityEnd;
								doneProximating = true;
							}
						}
					}
					
					if (!queryProcessor.failed && numQuotedTerms > 1 && splitByWildcard)
					{
						MutableOTString newString;
						newString = new MutableOTString(" ");
						newString.appendInt(totalTerms - 1);
						newString.appendChar(exactTerms == totalTerms ? 'w' : 'c');
						newString.appendString("o)");
						StringBuilder newInserter = newString.buffer;
						
						// First we insert the last part so we don't invalidate our iterator.
						simpleQuery.insertAt(scanningGroups, newInserter.toString());

						// Now we insert the first parenthesis
						simpleQuery.insertAt(scfoff, "(");
						
						stopPoint++;
						proximityEnd += newInserter.length() + 1;
					} 
					
					if (!queryProcessor.failed && (wroteAny == false))
					{
						if (splitByWildcard)
						{
							if (hasStrongs)
							{
								// A phrase split by " * " is wrapped as a whole in a "0vo" group.
								simpleQuery.insertAt(stopPoint + 1, " 0vo)");
							}
							else
							{
								simpleQuery.insertAt(stopPoint + 1, " 0vo)");
							}
							simpleQuery.insertAt(quoteContentStart, "(");
							stopPoint++;
						}
						else
						{
							MutableOTString newString;
							newString = new MutableOTString(" ");
							newString.appendInt(totalTerms - 1);
							newString.appendChar(exactTerms == totalTerms ? 'w' : 'c');
							newString.appendString("o)");
							stopPoint++;
							StringBuilder newInserter = newString.buffer;

							// First we insert the last part so we don't invalidate our iterator.
							simpleQuery.insertAt(stopPoint, newInserter.toString());

							// Now we insert the first parenthesis
							simpleQuery.insertAt(quoteContentStart, "(");
						}
					}
					else if ( wroteAny )
					{
						// Mark the digits after the quote.
						proximityEnd++;
						simpleQuery.insertAt(proximityEnd, "o");
					}

					if (!queryProcessor.failed)
					{
						// Remove the quotes.
						simpleQuery.deleteCharAt(stopPoint);
						simpleQuery.deleteCharAt(currentPosition);
						
						// And make sure we get all stray wildcard signals.
						StringBuilder wildcardStrBuffer = new MutableOTString(new char[] { ' ', '*', ' ', '\0' }).buffer;
						String wildcard = wildcardStrBuffer.toString();
						
						// We iterate through, deleting ' * '.
						int index = simpleQuery.toCachedString().indexOf(wildcard, quoteContentStart);
						while ((index >= 0) && (index < stopPoint)) {
						
							// Removes the space and the '*', leaving one space. Text before
							// stopPoint gets 2 characters shorter.
							simpleQuery.deleteCharAt(index);
							simpleQuery.deleteCharAt(index);
							stopPoint -= 2;
							index++;

							index = simpleQuery.toCachedString().indexOf(wildcardStrBuffer.toString(), index);
						}
					}
					
					nextPosition = 0;
				}
			}
		}
		
		// We finally run the query!
		ObjectArray hits;
		if (!queryProcessor.failed) {
			hits = searchData.evaluate(queryProcessor, proximate, hasStrongs, sortMode);
		} else {
			hits = null;
		}
		
		long cursor = searchData.cursor;
		IndexedBookTable activeTable = searchData.tables[searchData.index];
		SearchResult result = new SearchResult();
		result.cursor = cursor;
		result.table = activeTable;
		result.offset = 0L;
		result.hits = hits;
		result.resultType = 2;
		
		// Keep only the hits that fall inside the given ranges.
		if (hits != null && data != null && data.Length() > 0)
		{
			ItemList toAdd = new ItemList(IntStorage.class);
			
			int rooms = result.hits.length;
			for (int m = 0; m < rooms; m++) {
				IntStorage preSortRecordValue = (IntStorage) result.hits.elements[m];
				
				int posCount = preSortRecordValue.Length();
				for (int p = 0; p < posCount; p++)
				{
					LocationInfo info = new LocationInfo();
					// Process our offset value by getting the record out of the table.
					IndexedBookTable table = result.table;
					int hitOffset = preSortRecordValue.get(p);
					int idx = table.findIndex(hitOffset);
					table.fillRecord(idx, info);
					info.relativeOffset = hitOffset - table.getIndexValue(idx);
					new IntComparator();
					
					// Binary search for the record's book in the sorted range data.
					final int targetBook = info.book;
					int[] objects = data.getData();
					int low = 0;
					int high = data.Length() - 1;
					int mid;
					while (true) {
						if (low > high) {
							mid = -(low + 1);
							break;
						}
						mid = (low + high) >> 1;
						// Relies on data being sorted in ascending order, which is done above.
						int compVal = objects[mid] - targetBook;
						if (compVal < 0) {
							low = mid + 1;
						} else if (compVal > 0) {
							high = mid - 1;
						} else {
							break;
						}
					}
					
					if (mid >= 0)
					{
						// We fit the range, can stop the for loop.
						toAdd.add(preSortRecordValue);
						break;
					}
				}
			}
			
			result.hits = null;
			result.hits = toAdd.toTypedArray();
		}
		
		if (result.resultType == 1)
		{
			IndexedBookTable table = result.table;
			ObjectArray resultHits = result.hits;
			if (resultHits != null)
			{
				int len = resultHits.length;
				if (len > 1)
				{
					boolean foundLongsome = false;
					
					for (int t = 0; !foundLongsome && t < len; t++)
					{
						if (((IntStorage) result.hits.elements[t]).Length() >= 3)
						{
							foundLongsome = true;
							
							// Go through the list, and sort runs of hits in the same range.
							for (int chapterStart = 0; chapterStart < len; chapterStart++)
							{
								int chapterMax = table.getRangeEnd(table.findIndex(((IntStorage) result.hits.elements[chapterStart]).get(0)));
								
								int chapterEnd = chapterStart;
								for (int k = chapterStart + 1; k < len && ((IntStorage) result.hits.elements[k]).get(0) <= chapterMax; k++)
								{
									chapterEnd++;
								}
								
								if (chapterEnd != chapterStart)
								{
									IntArrayComparator sorter = new IntArrayComparator();
									ArrayUtil.sortRange(result.hits.elements, chapterStart, chapterEnd + 1 - chapterStart, sorter);
									chapterStart = chapterEnd;
								}
							}
						}
					}
				}
			}
		}
		
		return result;
	}

}
