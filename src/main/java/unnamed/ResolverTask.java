/*
 * Evaluates a search query against wildcard pattern tables and returns the matches as a sorted
 * ObjectArray of IntStorage entries, or null. evaluate is the entry point: with its first flag
 * set, it hands a fresh parser to resolveParsed. Otherwise it pools the raw positions of every
 * token, sorts them and marks duplicates before collecting matches. resolveParsed resolves one
 * token directly, recurses into parenthesised groups, and combines several token results either by
 * concatenation or by a pairwise window join driven by the parser's count, kind and flagged
 * values. The index field must be set before either call.
 */
package unnamed;

import core.otFoundation.math.otMath;

/**
 * Holds per-question tables. filters, selectors and indices are all read at index, the table
 * SearchIndex selected, so each must be longer than index.
 */
public final class ResolverTask extends OTBaseObject {
    public WildcardSearchIndex[] filters;
    public IndexedBookTable[] tables;
    public SortedKeyLookup[] selectors;
    public int mode = 0;
    public int[] indices;
    public int index;
    public boolean done;
    public long cursor;
    public int flags = 0;
    public boolean active = false;

    /**
     * Returns null when a lone token finds nothing, when a nested group reports itself empty, or
     * when no tokens exist; otherwise it returns a sorted array of IntStorage entries. bl is
     * passed on to nested parsers and n to nested evaluate calls.
     */
    public final ObjectArray resolveParsed(QueryProcessor query, BooleanQueryParser booleanQueryParser, boolean bl, int n) {
        ItemList tokens = booleanQueryParser.tokens;
        // Exactly one token takes the direct path; zero or several take the combining branch,
        // where zero tokens end in null.
        if (tokens.items.size() == 1) {
            TextString string = (TextString) tokens.get(0L);
            MutableOTString buffer = new MutableOTString(string);
            if (buffer.getCharAt(0) == '(' && buffer.buffer.length() >= 2 && buffer.getCharAt(buffer.buffer.length() - 1) == ')') {
                // A single group in parentheses is evaluated as its own query
                buffer.setSubstring(1, buffer.buffer.length() - 2);
                String inner = buffer.buffer.toString();
                // Passing true as evaluate's first flag sends the inner text back into
                // resolveParsed with a freshly built parser, so nested groups recurse until a
                // plain token is reached.
                return evaluate(new QueryProcessor(inner), true, bl, n);
            }
            TextString pattern = new TextString(buffer);
            // The table and its pattern key are both chosen by index.
            WildcardSearchIndex table = this.filters[this.index];
            IntArray found = table.lookupPattern(this.indices[this.index], pattern);
            IntArray matches;
            // A null from lookupPattern skips collectMatches; either null falls through to the
            // final return null.
            if (found != null) {
                matches = table.collectMatches(found, true, true);
            } else {
                matches = null;
            }
            if (matches != null) {
                return SortedKeyLookup.toSortedArray(matches);
            }
        } else {
            // failed starts from the query's own flag; when it is set, the loop never runs and the
            // method returns null.
            boolean failed = query.failed;
            int size = tokens.items.size();
            // One ObjectArray per token, kept in token order, which the neighbour walk below
            // relies on.
            ObjectArray results = new ObjectArray(ObjectArray.class, size);
            int index = 0;
            while (index < size && !failed) {
                TextString token = (TextString) tokens.get((long) index);
                char first = token.getCharAt(0);
                String text = token.value;
                ObjectArray part;
                boolean partEmpty;
                // A parenthesised token is resolved recursively with its own parser, and that
                // sub-parser's isEmpty decides whether the whole query stops.
                if (first == '(' && text.length() >= 2 && token.getCharAt(text.length() - 1) == ')') {
                    String inner = token.substringOf(1, text.length() - 1).value;
                    QueryProcessor subQuery = new QueryProcessor(inner);
                    BooleanQueryParser subParser = new BooleanQueryParser(inner, bl);
                    part = resolveParsed(subQuery, subParser, bl, n);
                    partEmpty = subParser.isEmpty;
                } else {
                    WildcardSearchIndex table = this.filters[this.index];
                    IntArray found = table.lookupPattern(this.indices[this.index], token);
                    IntArray matches;
                    if (found != null) {
                        matches = table.collectMatches(found, true, true);
                    } else {
                        matches = null;
                    }
                    part = matches != null ? SortedKeyLookup.toSortedArray(matches) : null;
                    // Inside the loop failed is always false, since the loop only runs while it is
                    // false, so a plain token never stops the loop, even when it matches nothing.
                    partEmpty = failed;
                }
                // A token with no matches becomes an empty IntStorage array rather than null, so
                // the length sums and joins below always see an array.
                if (part == null) {
                    part = new ObjectArray(IntStorage.class, 0);
                }
                results.setElement((long) index, part);
                // Once a part is empty, its slot and every later slot are cleared, and failed
                // takes partEmpty, which ends the loop; the method then returns null.
                if (partEmpty) {
                    for (int j = index; j < size; j++) {
                        results.setElement(j, null);
                    }
                }
                index++;
                failed = partEmpty;
            }
            System.gc();
            if (!failed) {
                int mode = booleanQueryParser.mode;
                int count = results.length;
                Object[] parts = results.elements;
                // Any nonzero parser mode takes the union path and ignores distance and adjacency.
                if (mode != 0) {
                    // Concatenate all partial results and sort them
                    SortedKeyLookup lookup = this.selectors[this.index];
                    // Example: parts of lengths 2, 0 and 3 give a total of 5, so merged holds 5
                    // entries in token order before sorting with the selector's comparator.
                    int total = 0;
                    for (int j = 0; j < count; j++) {
                        total += ((ObjectArray) parts[j]).length;
                    }
                    ObjectArray merged = new ObjectArray(IntStorage.class, total);
                    int offset = 0;
                    for (int j = 0; j < count; j++) {
                        ObjectArray part = (ObjectArray) parts[j];
                        int partLength = part.length;
                        System.arraycopy(part.elements, 0, merged.elements, offset, partLength);
                        offset += partLength;
                    }
                    ArrayUtil.sortRange(merged.elements, 0, merged.length, lookup.comparator);
                    return merged;
                }
                // Mode 0 joins parts pairwise. distance is the parser's count, rangeType its kind
                // and tokenized its flagged value; together they set the window in which two
                // entries may pair.
                SortedKeyLookup lookup = this.selectors[this.index];
                int distance = booleanQueryParser.count;
                int rangeType = booleanQueryParser.kind;
                boolean tokenized = booleanQueryParser.flagged;
                if (count > 0) {
                    ObjectArray ordered = new ObjectArray(ObjectArray.class, count);
                    boolean[] fromLeft = new boolean[count];
                    // sorted is a copy of the parts ordered by PositionComparator. The tokenized
                    // walk reads only its first element, while the other path uses it directly as
                    // the join order.
                    ObjectArray sorted = new ObjectArray(ObjectArray.class, count);
                    int sortedLength = sorted.length;
                    System.arraycopy(parts, 0, sorted.elements, 0, Math.min(sortedLength, count));
                    ArrayUtil.sortRange(sorted.elements, 0, sortedLength, new PositionComparator());
                    Object[] orderedElements = ordered.elements;
                    if (tokenized) {
                        // Start at the smallest part and grow outwards, always taking the smaller neighbour
                        int start = 0;
                        // Matching is by identity and keeps the last j whose part is the object
                        // first in sorted; if none matches, start stays 0.
                        for (int j = 0; j < count; j++) {
                            if (parts[j] == sorted.elements[0]) {
                                start = j;
                            }
                        }
                        int left = start;
                        int right = start + 1;
                        int pos = 0;
                        while (true) {
                            // Example with part lengths 5, 2, 7 and start 1: index 1 is taken from
                            // the left, then index 0 because 5 <= 7, then left is -1 so index 2
                            // comes from the right. The order is lengths 2, 5, 7 with fromLeft
                            // true, true, false.
                            if (left >= 0 && (right >= count || ((ObjectArray) parts[left]).length <= ((ObjectArray) parts[right]).length)) {
                                ordered.setElement(pos, (ObjectArray) parts[left]);
                                fromLeft[pos] = true;
                                left--;
                            } else {
                                ordered.setElement(pos, (ObjectArray) parts[right]);
                                fromLeft[pos] = false;
                                right++;
                            }
                            pos++;
                            if (left < 0 && right >= count) {
                                break;
                            }
                        }
                    } else {
                        // Without tokenization the join follows sorted order and every fromLeft is
                        // false.
                        System.arraycopy(sorted.elements, 0, orderedElements, 0, Math.min(ordered.length, sortedLength));
                        for (int j = 0; j < count; j++) {
                            fromLeft[j] = false;
                        }
                    }
                    // current starts as the first ordered part and is replaced by each step's
                    // joined result.
                    ObjectArray current = (ObjectArray) orderedElements[0];
                    for (int step = 1; step < count; step++) {
                        // A left step keeps the running result as current and joins the new part
                        // as other; a right step makes the new part current and the running result
                        // other.
                        boolean isLeft = fromLeft[step];
                        ObjectArray other;
                        if (isLeft) {
                            other = (ObjectArray) orderedElements[step];
                        } else {
                            other = current;
                        }
                        if (!isLeft) {
                            current = (ObjectArray) orderedElements[step];
                        }
                        // Iterate over the smaller set and search in the larger one
                        boolean swapped = other.length >= current.length;
                        if (swapped) {
                            ObjectArray temp = other;
                            other = current;
                            current = temp;
                        }
                        ItemList combined = new ItemList(IntStorage.class);
                        int otherLength = other.length;
                        for (int k = 0; k < otherLength; k++) {
                            IntStorage entry = (IntStorage) other.elements[k];
                            IntValue low = new IntValue();
                            IntValue high = new IntValue();
                            IntValue anchor = new IntValue();
                            // The window is built from the entry's first and last stored values.
                            int firstPos = entry.get(0);
                            int lastPos = entry.get(entry.Length() - 1);
                            IndexedBookTable positions = lookup.context;
                            int lowBound;
                            int highBound;
                            int anchorPos;
                            // Example with rangeType 0, distance 3 and an entry spanning 10 to 12:
                            // lastPos becomes 13, high is 10 + 3 = 13, so the window is 13 to 13
                            // with anchor 13.
                            if (tokenized && !swapped) {
                                lastPos++;
                                highBound = rangeType == 1 ? positions.getRangeEnd(positions.findIndex(lastPos) + distance) : firstPos + distance;
                                lowBound = lastPos;
                                anchorPos = lastPos;
                            } else if (tokenized) {
                                firstPos--;
                                lowBound = rangeType == 1 ? positions.getIndexValue(positions.findIndex(lastPos) - distance) : lastPos - distance;
                                highBound = firstPos;
                                anchorPos = lastPos;
                            } else {
                                // rangeType 1 moves distance steps through the positions table's
                                // indexes and maps back to values. It then clips the window to 20
                                // on each side when the record at firstIndex has a zero chapter or
                                // verse, or either is a book identifier; with first 90 and last
                                // 100, low is at least 80 and high at most 110.
                                if (rangeType == 1) {
                                    int firstIndex = positions.findIndex(firstPos);
                                    int lastIndex = positions.findIndex(lastPos);
                                    lowBound = positions.getIndexValue(lastIndex - distance);
                                    highBound = positions.getRangeEnd(firstIndex + distance);
                                    LocationInfo reference = new LocationInfo();
                                    positions.fillRecord(firstIndex, reference);
                                    int referenceFirst = reference.chapter;
                                    if (referenceFirst == 0 || reference.verse == 0 || BookNameFormatter.isBookIdentifier(referenceFirst) || BookNameFormatter.isBookIdentifier(reference.verse)) {
                                        lowBound = otMath.max(lowBound, lastPos - 20);
                                        highBound = otMath.min(highBound, firstPos + 20);
                                    }
                                } else {
                                    // Plain window measured from the opposite end: an entry
                                    // spanning 10 to 12 with distance 5 gives 7 to 15.
                                    lowBound = lastPos - distance;
                                    highBound = firstPos + distance;
                                }
                                // The -2 anchor is only read by the rangeType 2 adjacency test.
                                anchorPos = -2;
                            }
                            low.setValue(lowBound);
                            high.setValue(highBound);
                            anchor.setValue(anchorPos);
                            ItemList found = null;
                            // An inverted window yields no candidates for this entry.
                            if (low.value <= high.value) {
                                // binarySearchKey gives the first and last slots in current for
                                // the window's bounds; slots between them are scanned, stopping at
                                // current's end.
                                int from = lookup.binarySearchKey(low.value, current);
                                int to = lookup.binarySearchKey(high.value, current);
                                if (to >= from) {
                                    found = new ItemList(IntStorage.class);
                                    for (; from <= to && from < current.length; from++) {
                                        IntStorage candidate = (IntStorage) current.elements[from];
                                        int candidateLast = candidate.get(candidate.Length() - 1);
                                        // A candidate whose last value passes the high bound is
                                        // skipped, while later slots are still checked.
                                        if (candidateLast > high.value) {
                                            continue;
                                        }
                                        if (rangeType == 2) {
                                            // Only directly adjacent matches
                                            if (anchor.value - candidateLast != candidate.Length() && candidateLast - anchor.value != candidate.Length()) {
                                                continue;
                                            }
                                        }
                                        // A candidate sharing any value with the entry is dropped,
                                        // so a position is never paired with itself.
                                        boolean overlap = false;
                                        for (int x = 0; !overlap && x < candidate.Length(); x++) {
                                            for (int y = 0; !overlap && y < entry.Length(); y++) {
                                                overlap = candidate.get(x) == entry.get(y);
                                            }
                                        }
                                        if (overlap) {
                                            continue;
                                        }
                                        // Candidate values come first, then entry values, and the
                                        // whole is re-sorted with the selector's keyBuffer; two
                                        // 2-value entries become one 4-value entry.
                                        IntArray joined = new IntArray(candidate.Length() + entry.Length());
                                        OTBaseObject.arrcpy(joined.values, candidate.getData(), candidate.Length());
                                        OTBaseObject.arrcpy(joined.values, candidate.Length(), entry.getData(), 0, entry.Length());
                                        ArrayUtil.sortByKey(joined, lookup.keyBuffer);
                                        found.add(joined);
                                    }
                                }
                            }
                            if (found != null) {
                                int foundSize = found.items.size();
                                for (int j = 0; j < foundSize; j++) {
                                    combined.add((IntStorage) found.get(j));
                                }
                            }
                        }
                        // The collected pairs replace the running result and are re-sorted for the
                        // next step. An empty join leaves current empty, and every later step then
                        // finds nothing.
                        current = combined.toTypedArray();
                        ArrayUtil.sortRange(current.elements, 0, current.length, lookup.comparator);
                    }
                    return current;
                }
            }
        }
        return null;
    }

    /**
     * Builds a fresh BooleanQueryParser from the query's buffer text with bl2; query.query must be
     * a MutableOTString. With bl set, the parser goes to resolveParsed. Otherwise a flat union of
     * token matches runs, which query.failed turns into null.
     */
    public final ObjectArray evaluate(QueryProcessor query, boolean bl, boolean bl2, int n) {
        String text = ((MutableOTString) query.query).buffer.toString();
        BooleanQueryParser booleanQueryParser = new BooleanQueryParser(text, bl2);
        ObjectArray result;
        if (bl) {
            result = this.resolveParsed(query, booleanQueryParser, bl2, n);
        } else if (!query.failed) {
            ItemList tokens = booleanQueryParser.tokens;
            // A missing or empty token list gives null.
            if (tokens != null && tokens.items.size() > 0) {
                ItemList positions = new ItemList(Integer.class);
                int size = tokens.items.size();
                for (int i = 0; i < size; ++i) {
                    WildcardSearchIndex table = this.filters[this.index];
                    TextString token = (TextString) tokens.get(i);
                    // Every token's raw positions are pooled, and a token with no pattern match
                    // adds nothing.
                    IntArray found = table.lookupPattern(this.indices[this.index], token);
                    if (found == null) {
                        continue;
                    }
                    int[] values = found.values;
                    int length = found.length;
                    for (int j = 0; j < length; ++j) {
                        positions.add(values[j]);
                    }
                }
                IntArray merged = new IntArray(positions);
                int length = merged.length;
                // Fewer than three positions keep their pooled order. When n is 3, the sort uses a
                // RotatedStringComparator over the filter's header; otherwise it uses
                // IntComparator.
                if (length >= 3) {
                    IntOrdering ordering;
                    if (n == 3) {
                        DailyReadingItem header = this.filters[this.index].header;
                        RotatedStringComparator rotatedStringComparator = new RotatedStringComparator();
                        ordering = rotatedStringComparator;
                        rotatedStringComparator.source = header;
                        rotatedStringComparator.startChars = "@%";
                    } else {
                        ordering = new IntComparator();
                    }
                    ArrayUtil.sortByKey(merged, ordering);
                }
                // Mark duplicate positions
                for (int j = length - 1; j >= 1; --j) {
                    int[] values = merged.values;
                    if (values[j] == values[j - 1]) {
                        values[j] = -10000;
                    }
                }
                // collectMatches receives the marked array with both flags false, and
                // toSortedArray converts the result.
                result = SortedKeyLookup.toSortedArray(this.filters[this.index].collectMatches(merged, false, false));
            } else {
                result = null;
            }
        } else {
            result = null;
        }
        // Runs on every path before returning, including null results.
        System.gc();
        return result;
    }

}
