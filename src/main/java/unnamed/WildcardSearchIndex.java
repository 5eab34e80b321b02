/*
 * Loads a compressed term index from a stream and answers wildcard queries against it. The
 * constructor reads sections strictly in stream order: term and entry counts, gamma-coded per-term
 * counts, bit-packed sorted indexes, front-coded term text with its offset table, then
 * Golomb-coded start positions, per-term coding parameters and one shared value table.
 * lookupPattern normalizes a pattern of '*' and '?' and routes it to the header's searchIndices by
 * how many wildcards it has and where they sit. fallbackSearch handles scattered wildcards by
 * narrowing with literal pieces and then matching each candidate's text. collectMatches decodes
 * value lists from the shared table while holding lock.
 */
package unnamed;

import core.otFoundation.logging.otLogger;
import core.otFoundation.math.otMath;

public final class WildcardSearchIndex extends OTBaseObject {

    /**
     * Held while collectMatches seeks valueTable and changes its parameter; the reader is one
     * shared object, so interleaved calls would corrupt each other's decoding.
     */
    public final Object lock = new Object();
    /**
     * Starts true and is cleared when the header's text section cannot be read or when the packed
     * secondary values cannot be created.
     */
    public boolean loaded = true;

    public final DailyReadingItem header;
    /**
     * Comparator used to sort both the input ids and the merged results in collectMatches.
     */
    public final IntComparator termBits = new IntComparator();
    public final WildcardMatcher termMap = new WildcardMatcher();

    /**
     * Per-term starting bit positions into valueTable, indexed like the counts in header.listener.
     */
    public OTBaseObject firstIndexes = null;
    /**
     * Per-term Golomb parameter used to decode that term's list from valueTable.
     */
    public OTBaseObject secondaryIndexes = null;
    /**
     * One Golomb reader over the value lists of all terms; collectMatches moves it to each term's
     * start.
     */
    public GolombCoder valueTable = null;

    /**
     * Every read advances the same stream, so the sections below must be read in exactly this
     * order and none can be skipped.
     */
    public WildcardSearchIndex(AbstractFileAccess stream) {
        // The header starts empty; once the two leading ints are read, currentIndex holds the term
        // count and entryCount the number of packed index entries.
        DailyReadingItem header = new DailyReadingItem(0);
        header.lock = new Object();
        header.currentIndex = 0;
        header.entryCount = 0;
        header.listener = null;
        header.textData = null;
        header.sortedIndexes = null;
        header.offsetTable = null;
        header.sortedValues = null;
        header.nextReadingRequested = true;
        byte[] headerBuffer = new byte[4];
        header.currentIndex = ByteBufferStream.readInt32From(stream, headerBuffer);
        header.entryCount = ByteBufferStream.readInt32From(stream, headerBuffer);
        int termCount = header.currentIndex;
        header.listener = new IntArray(termCount);
        // The per-term counts arrive as a byte length followed by that many bytes of gamma codes,
        // one code per term.
        int countsSize = ByteBufferStream.readInt32From(stream, headerBuffer);
        ByteArrayBuffer countsData = new ByteArrayBuffer(countsSize);
        stream.Read(countsData.data, countsSize);
        GammaCodeReader countsReader = new GammaCodeReader();
        countsReader.setBuffer(countsData, countsSize);
        int[] counts = ((IntStorage) header.listener).getData();
        int countLength = ((IntStorage) header.listener).Length();
        for (int k = 0; k < countLength; k++) {
            // Each count is an Elias gamma code: a run of set bits, a clear bit, then the value bits.
            BitBuffer scanner = countsReader.scanner;
            // The scanner's buffer size is bitLength rounded up to whole bytes, so 13 bits give 2
            // bytes.
            scanner.setBuffer(countsReader.buffer, otMath.ceiling(countsReader.bitLength / 8.0));
            // The run of set bits is scanned from the reader's current bit; if no clear bit is
            // found, position becomes -1.
            int position = countsReader.bitPosition;
            scanner.bitPosition = position;
            findSetBit: {
                if (position >= 0) {
                    for (; scanner.isInRange(position); position++) {
                        if (!scanner.getBit(position)) {
                            break findSetBit;
                        }
                    }
                }
                position = -1;
            }
            // The number of set bits before the clear bit is the bit width of the length field
            // that follows it.
            int zeroCount = position - scanner.bitPosition;
            int lengthStart = position + 1;
            // Example: set bits 1 1, a clear bit, then bits 1 0 give a width of 2, so those two
            // bits are read and merged with bitMasks[2] to form the length of the value that
            // follows.
            int lengthBits = scanner.readBits(lengthStart, zeroCount);
            int length = scanner.bitMasks[zeroCount] | lengthBits;
            int valuePosition = lengthStart + zeroCount;
            scanner.bitPosition = valuePosition;
            // The value is stored as length - 1 explicit bits merged with bitMasks[length - 1];
            // the reader then advances past them, so the next iteration starts at the following
            // code.
            int valueBitCount = length - 1;
            countsReader.bitPosition = valuePosition;
            int value = countsReader.readBits(valuePosition, valueBitCount) | countsReader.bitMasks[valueBitCount];
            countsReader.bitPosition += valueBitCount;
            counts[k] = value;
        }
        // Converted to an int buffer only after every count has been written through the raw array
        // obtained above.
        header.listener = IntArrayBuffers.toIntBuffer((IntStorage) header.listener);
        // indexBits is the base-2 log of the term count rounded up, so 1000 terms need 10 bits,
        // and 5 entries then take ceil(50 / 8) = 7 bytes.
        int indexBits = otMath.logBase2Ceiling(header.currentIndex);
        int indexBytes = otMath.ceiling(header.entryCount * indexBits / 8.0);
        header.sortedIndexes = null;
        // A null result marks the header unreadable: the text section is skipped, and the
        // constructor stops at the check further down with firstIndexes, secondaryIndexes and
        // valueTable still null.
        if ((header.sortedIndexes = BitBuffer2.create(stream, indexBytes, indexBits)) == null) {
            header.nextReadingRequested = false;
        }
        else {
            // Prefix and suffix lengths are two tables of termCount fixed-width fields, each
            // preceded by its bit width; 100 terms with 5-bit fields take ceil(500 / 8) = 63
            // bytes.
            int prefixBits = ByteBufferStream.readInt32From(stream, headerBuffer);
            int prefixSize = otMath.ceiling(header.currentIndex * prefixBits / 8.0);
            ByteArrayBuffer prefixData = new ByteArrayBuffer(prefixSize);
            stream.Read(prefixData.data, prefixSize);
            BitBuffer2 prefixLengths = new BitBuffer2(prefixBits);
            prefixLengths.setBuffer(prefixData, prefixSize);
            int suffixBits = ByteBufferStream.readInt32From(stream, headerBuffer);
            int suffixSize = otMath.ceiling(header.currentIndex * suffixBits / 8.0);
            ByteArrayBuffer suffixData = new ByteArrayBuffer(suffixSize);
            stream.Read(suffixData.data, suffixSize);
            BitBuffer2 suffixLengths = new BitBuffer2(suffixBits);
            suffixLengths.setBuffer(suffixData, suffixSize);
            int idBits = ByteBufferStream.readInt32From(stream, headerBuffer);
            // sortedValues holds entryCount fields of idBits bits each, read directly from the
            // stream.
            header.sortedValues = BitBuffer2.create(stream, otMath.ceiling(header.entryCount * idBits / 8.0), idBits);
            int textSize = ByteBufferStream.readInt32From(stream, headerBuffer);
            header.textData = new ByteArrayBuffer(textSize);
            // The first term has no predecessor, so its prefix length is read and discarded, and
            // its suffix length is its full byte length, read to the start of the text buffer.
            prefixLengths.readNext();
            int offset = suffixLengths.readNext();
            stream.Read(((ByteSource3) header.textData).getBytes(), offset);
            // There is one more offset than terms, so term i spans offsets i to i + 1; offsets are
            // grouped 16 to a block (shift 4, mask 15), and each packed field is 4 bits wider than
            // idBits.
            int offsetCount = header.currentIndex + 1;
            int entryBits = idBits + 4;
            PrefixSumIndex offsets = new PrefixSumIndex();
            offsets.lock = new Object();
            offsets.shift = 4;
            offsets.mask = 15;
            // capacity is the packed size rounded up to whole bytes and expressed in bits; blocks
            // is offsetCount / 16 rounded up, so 33 offsets need 3 blocks.
            int capacity = otMath.ceiling(offsetCount * entryBits / 8.0) * 8;
            offsets.values = new BitBuffer2(capacity, entryBits);
            int blockCount = offsetCount >> 4;
            int blocks = (offsetCount & 0xf) != 0 ? blockCount + 1 : blockCount;
            offsets.offsets = new IntArray(blocks);
            header.offsetTable = offsets;
            offsets.setValueAt(0, 0);
            ((PrefixSumIndex) header.offsetTable).setValueAt(1, offset);
            // Terms are front-coded: each one reuses a prefix of the previous term.
            int previous = 0;
            int index = 1;
            // Example: after "apple" at offsets 0 to 5, "apply" with prefix 4 and suffix 1 copies
            // "appl" into 5..8, reads "y" into 9 and records 10; index is incremented first, so
            // each end lands one slot past the pass's starting index.
            while (index < header.currentIndex) {
                int prefixLength = prefixLengths.readNext();
                int suffixLength = suffixLengths.readNext();
                for (int k = 0; k < prefixLength; k++) {
                    byte value = ((ByteSource3) header.textData).getByte(previous + k);
                    ((ByteSource3) header.textData).setByte(offset + k, value);
                }
                stream.Read(((ByteSource3) header.textData).getBytes(), offset + prefixLength, suffixLength);
                int next = prefixLength + suffixLength + offset;
                PrefixSumIndex table = (PrefixSumIndex) header.offsetTable;
                index++;
                table.setValueAt(index, next);
                previous = offset;
                offset = next;
            }
            // The packed offsets and the text are copied into direct buffers only after every
            // setValueAt call, because table.values is replaced here.
            PrefixSumIndex table = (PrefixSumIndex) header.offsetTable;
            BitBuffer2 entries = table.values;
            ByteSource3 entryData = entries.buffer;
            byte[] entryBytes = entryData.getBytes();
            int entrySize = entryData.Length();
            // Each byte is copied into a direct buffer of the same size, and the rebuilt
            // BitBuffer2 keeps the original field width.
            RawDataBuffer directEntries = new RawDataBuffer(entrySize, 1);
            for (int k = 0; k < entrySize; k++) {
                directEntries.buffer.put(entryBytes[k]);
            }
            BitBuffer2 packedEntries = new BitBuffer2();
            packedEntries.bitWidth = entries.bitWidth;
            packedEntries.setBuffer(directEntries, entryData.Length());
            table.values = packedEntries;
            table.offsets = IntArrayBuffers.toIntBuffer((IntStorage) table.offsets);
            OTBaseObject text = header.textData;
            byte[] textBytes = ((ByteSource3) text).getBytes();
            int textLength = ((ByteSource3) text).Length();
            MemoryMappedBuffer directText = new RawDataBuffer(textLength, 1);
            for (int k = 0; k < textLength; k++) {
                directText.buffer.put(textBytes[k]);
            }
            header.textData = directText;
        }
        this.header = header;
        // When the text section failed, none of the remaining stream sections are read.
        if (!this.header.nextReadingRequested) {
            this.loaded = false;
            return;
        }
        int count = this.header.currentIndex;
        this.firstIndexes = new IntArray(count);
        this.secondaryIndexes = new IntArray(count);
        byte[] tmpBuffer = new byte[4];
        // Here byteCount is the Golomb parameter for the start positions, not a size; dataSize is
        // the byte length of their encoded data.
        int byteCount = ByteBufferStream.readInt32From(stream, tmpBuffer);
        int dataSize = ByteBufferStream.readInt32From(stream, tmpBuffer);
        ByteArrayBuffer data = new ByteArrayBuffer(dataSize);
        stream.Read(data.data, dataSize);
        GolombCoder bReader = new GolombCoder();
        bReader.setBuffer(data, dataSize);
        bReader.setParameter(byteCount);
        int[] firstIDs = ((IntStorage) this.firstIndexes).getData();
        // Positions are stored as gaps added to a running value that starts at -1, so decoded gaps
        // 5 and 3 give positions 4 and 7.
        int firstID = -1;
        for (int i = 0; i < count; i++) {
            firstID += bReader.readValue();
            firstIDs[i] = firstID;
        }
        this.firstIndexes = IntArrayBuffers.toIntBuffer((IntStorage) this.firstIndexes);
        // A table of altCount explicit parameters comes first, followed by a bit-packed list for
        // all other terms.
        int altCount = ByteBufferStream.readInt32From(stream, tmpBuffer);
        int[] secondIDs = new int[altCount];
        for (int i = 0; i < altCount; i++) {
            secondIDs[i] = ByteBufferStream.readInt32From(stream, tmpBuffer);
        }
        int bBitCount = ByteBufferStream.readInt32From(stream, tmpBuffer);
        BitBuffer2 altIDL = BitBuffer2.create(stream, ByteBufferStream.readInt32From(stream, tmpBuffer), bBitCount);
        // On failure loaded is cleared and secondaryIndexes stays an unfilled, unconverted array,
        // but the value table is still read below.
        if (altIDL == null) {
            this.loaded = false;
            otLogger.Instance().LogWarning("Failed to create compressor for B values");
        }
        else {
            // A term whose count lies in 1..altCount takes its parameter from the table at count -
            // 1, so with altCount 3 a count of 2 uses secondIDs[1]; any other count, including 0,
            // takes the next packed value in order.
            for (int i = 0; i < count; i++) {
                int id = ((IntStorage) this.header.listener).get(i);
                if (id <= altCount && id > 0) {
                    id = secondIDs[id - 1];
                }
                else {
                    id = altIDL.readNext();
                }
                ((IntStorage) this.secondaryIndexes).set(i, id);
            }
            this.secondaryIndexes = IntArrayBuffers.toIntBuffer((IntStorage) this.secondaryIndexes);
        }
        // The last section is a byte length followed by the encoded value lists that
        // collectMatches reaches through each term's start position.
        byteCount = ByteBufferStream.readInt32From(stream, tmpBuffer);
        GolombCoder valueTable = new GolombCoder();
        valueTable.loadBuffer(stream, byteCount);
        this.valueTable = valueTable;
    }

    /**
     * Concatenates the decoded value lists of the given term indexes into one array of exact size.
     * Negative ids are skipped, and so is an id equal to the one just before it, so only adjacent
     * repeats are dropped; dedupInput sorts the input with termBits before the scan.
     */
    public final IntArray collectMatches(IntArray inputList, boolean dedupInput, boolean sortResult) {
        int count = inputList.length;
        int[] entries = inputList.values;
        if (dedupInput) {
            ArrayUtil.sort(inputList, this.termBits);
        }
        // The first pass only sums counts to size the result exactly; the second pass must apply
        // the same skip rule, or the write index would drift from that size.
        int totalResults = 0;
        for (int i = 0; i < count; i++) {
            int entry = entries[i];
            if (entry >= 0 && (i <= 0 || entry != entries[i - 1])) {
                totalResults += ((IntStorage) this.header.listener).get(entry);
            }
        }
        IntArray results = new IntArray(totalResults);
        int[] resultArray = results.values;
        int outputIndex = 0;
        for (int i = 0; i < count; i++) {
            int entry = entries[i];
            if (entry >= 0 && (i <= 0 || entry != entries[i - 1])) {
                int n = ((IntStorage) this.header.listener).get(entry);
                // The seek, the parameter change and the reads must happen together under lock,
                // because valueTable is one shared reader.
                synchronized (this.lock) {
                    GolombCoder tempReader = this.valueTable;
                    int pos = ((IntStorage) this.firstIndexes).get(entry);
                    tempReader.getClass();
                    tempReader.bitPosition = pos;
                    this.valueTable.setParameter(((IntStorage) this.secondaryIndexes).get(entry));
                    // Each list is gap-coded from -1, so gaps 1, 2 and 4 decode to 0, 2 and 6;
                    // each term's list comes out in that order, but the concatenation may not be,
                    // hence the optional sort.
                    int current = -1;
                    for (int j = 0; j < n; j++) {
                        current += this.valueTable.readValue();
                        resultArray[outputIndex + j] = current;
                    }
                    outputIndex += n;
                }
            }
        }
        if (sortResult) {
            ArrayUtil.sort(results, this.termBits);
        }
        return results;
    }

    /**
     * The character tests below use 42 for '*' and 63 for '?'.
     */
    public final IntArray lookupPattern(int dataset, TextString value) {
        String utf16 = value.value;
        MutableOTString mutablePat = new MutableOTString(utf16);
        // '?' is moved ahead of each adjacent '*', and runs of '*' are then collapsed, each
        // repeating until nothing changes; for example a*?*b becomes a?**b and then a?*b.
        while (mutablePat.replaceAllPattern("*?", "?*", false)) {
        }
        while (mutablePat.replaceAllPattern("**", "*", false)) {
        }
        // For dataset 1 with two or more characters, a pattern starting with a character at or
        // below 255 that is not a wildcard, or with '?' followed by such a character, is prefixed
        // with "*[", so ab becomes *[ab; otherwise "]*" is appended if it ends with a character
        // above 255, or with '?' right after one.
        if (dataset == 1) {
            int charLength = mutablePat.buffer.length();
            if (charLength >= 2) {
                boolean done;
                if (mutablePat.getCharAt(0) <= 255) {
                    if (mutablePat.getCharAt(0) == 63 && mutablePat.getCharAt(1) <= 255 && mutablePat.getCharAt(1) != 63 && mutablePat.getCharAt(1) != 42) {
                        mutablePat.buffer.insert(0, "*[");
                        mutablePat.cachedText = null;
                        done = true;
                    }
                    else if (mutablePat.getCharAt(0) == 63 || mutablePat.getCharAt(0) == 42) {
                        done = false;
                    }
                    else {
                        mutablePat.buffer.insert(0, "*[");
                        mutablePat.cachedText = null;
                        done = true;
                    }
                }
                else {
                    done = false;
                }
                if (!done && mutablePat.getCharAt(mutablePat.buffer.length() - 1) > 255) {
                    mutablePat.appendString("]*");
                }
                else if (!done && mutablePat.getCharAt(mutablePat.buffer.length() - 1) == 63 && mutablePat.getCharAt(mutablePat.buffer.length() - 2) > 255) {
                    mutablePat.appendString("]*");
                }
            }
            else if (mutablePat.buffer.length() == 1) {
                // A single-character pattern instead gets "*[" appended when it is at or below 255
                // and not '*', or "]*" when it is above 255.
                if (mutablePat.getCharAt(0) <= 255 && mutablePat.getCharAt(0) != 42) {
                    mutablePat.appendString("*[");
                }
                else if (mutablePat.getCharAt(0) > 255) {
                    mutablePat.appendString("]*");
                }
            }
        }
        String pattern = mutablePat.buffer.toString();
        int charLength2 = pattern.length();
        ItemList wildPos = new ItemList(Integer.class);
        int wildcards = 0;
        // At most 100 wildcard positions are recorded, and the cases below work only from these
        // recorded positions.
        for (int i = 0; i < charLength2 && wildcards < 100; i++) {
            char c = pattern.charAt(i);
            if (c == 42 || c == 63) {
                wildcards++;
                wildPos.add(i);
            }
        }
        switch (wildPos.items.size()) {
            case 0:
                // With no wildcard, the search is exact, with no length bounds.
                return this.header.searchIndices(pattern, false, false, false, 0, 0);
            case 1: {
                int start = (Integer) wildPos.get(0L);
                MutableOTString term = new MutableOTString(pattern);
                int n = pattern.length();
                boolean leadingSearch;
                boolean trailingSearch;
                // A leading or trailing wildcard sets one search flag; one in the middle rotates
                // the term so the part after it comes first, joined by '$', so ab*cd becomes cd$ab
                // with both flags set.
                if (start == 0) {
                    PathBuilderUtils.reportLength(term.buffer, 1, term, 1);
                    trailingSearch = false;
                    leadingSearch = true;
                }
                else if (start == n - 1) {
                    PathBuilderUtils.reportLength(term.buffer, 1, term, 0);
                    leadingSearch = false;
                    trailingSearch = true;
                }
                else {
                    term.setSubstring(start + 1, n - (start + 1));
                    term.appendChar('$');
                    term.appendSubstring(0, start, pattern);
                    leadingSearch = true;
                    trailingSearch = true;
                }
                String qString = term.buffer.toString();
                // A '?' matches exactly one character, so the minimum and maximum both become the
                // pattern length, e.g. 3 for ab?; with '*' both stay 0.
                boolean followedByWild = pattern.charAt(start) == 63;
                int consecutive = followedByWild ? n : 0;
                return this.header.searchIndices(qString, leadingSearch, trailingSearch, followedByWild, consecutive, consecutive);
            }
            case 2: {
                int n = pattern.length();
                int pos0 = ((Integer) wildPos.get(0L)).intValue();
                int pos1 = ((Integer) wildPos.get(1L)).intValue();
                // Wildcards at both ends that are both '*' reduce to searching the inner text with
                // both flags, so *ab* becomes ab.
                if (pos0 == 0 && pos1 == n - 1 && pattern.charAt(pos0) == 42 && pattern.charAt(pos1) == 42) {
                    MutableOTString term = new MutableOTString(pattern);
                    term.setSubstring(1, n - 2);
                    String qString = term.buffer.toString();
                    return this.header.searchIndices(qString, true, true, false, 0, 0);
                }
                // For two adjacent wildcards, '??' fixes the length at n, while '?*'
                // (normalization leaves no '*?' or '**') sets a minimum of n - 1 and no maximum,
                // so ab?* needs at least 3 characters.
                if (pos1 == pos0 + 1) {
                    MutableOTString term = new MutableOTString(pattern);
                    int size;
                    int consecutive;
                    if (pattern.charAt(pos1) == 63) {
                        size = n;
                        consecutive = size;
                    }
                    else {
                        size = n - 1;
                        consecutive = Integer.MAX_VALUE;
                    }
                    boolean leadingSearch;
                    boolean trailingSearch;
                    if (pos0 == 0) {
                        PathBuilderUtils.reportLength(term.buffer, 2, term, 2);
                        trailingSearch = false;
                        leadingSearch = true;
                    }
                    else if (pos0 == n - 2) {
                        PathBuilderUtils.reportLength(term.buffer, 2, term, 0);
                        leadingSearch = false;
                        trailingSearch = true;
                    }
                    else {
                        term.setSubstring(pos0 + 2, n - (pos0 + 2));
                        term.appendChar('$');
                        term.appendSubstring(0, pos0, pattern);
                        leadingSearch = true;
                        trailingSearch = true;
                    }
                    String qString = term.buffer.toString();
                    return this.header.searchIndices(qString, leadingSearch, trailingSearch, true, size, consecutive);
                }
                // Two wildcards that are not adjacent go to fallbackSearch.
                return this.fallbackSearch(pattern, wildPos);
            }
            default: {
                int size2 = wildPos.items.size();
                // Three or more wildcards are searched directly only when they form one contiguous
                // run; any gap sends the pattern to fallbackSearch.
                for (int i = 1; i < size2; i++) {
                    if (((Integer) wildPos.get(i)).intValue() != ((Integer) wildPos.get(i - 1)).intValue() + 1) {
                        return this.fallbackSearch(pattern, wildPos);
                    }
                }
                int wildLength = pattern.length();
                MutableOTString term = new MutableOTString(pattern);
                int minSize;
                int maxSize;
                // A run ending in '?' fixes the length at the pattern length; a run ending in '*'
                // sets a minimum one shorter and no maximum, so a??* needs at least 3 characters.
                if (pattern.charAt(((Integer) wildPos.get(size2 - 1)).intValue()) == 63) {
                    minSize = wildLength;
                    maxSize = minSize;
                }
                else {
                    minSize = wildLength - 1;
                    maxSize = Integer.MAX_VALUE;
                }
                boolean leadingSearch;
                boolean trailingSearch;
                // The run is stripped from the front or the back, or the term is rotated around it
                // as in the single-wildcard case, using the run length size2.
                if (((Integer) wildPos.get(0L)).intValue() == 0) {
                    PathBuilderUtils.reportLength(term.buffer, size2, term, size2);
                    trailingSearch = false;
                    leadingSearch = true;
                }
                else if (((Integer) wildPos.get(0L)).intValue() == wildLength - size2) {
                    PathBuilderUtils.reportLength(term.buffer, size2, term, 0);
                    leadingSearch = false;
                    trailingSearch = true;
                }
                else {
                    term.setSubstring(((Integer) wildPos.get(0L)).intValue() + size2, wildLength - (((Integer) wildPos.get(0L)).intValue() + size2));
                    term.appendChar('$');
                    term.appendSubstring(0, (Integer) wildPos.get(0L), pattern);
                    leadingSearch = true;
                    trailingSearch = true;
                }
                String qString = term.buffer.toString();
                return this.header.searchIndices(qString, leadingSearch, trailingSearch, true, minSize, maxSize);
            }
        }
    }

    /**
     * Narrows candidates with the literal pieces of the pattern, then checks each candidate's text
     * against the whole pattern. Example: ab*c?d*e has wildcards at 2, 4 and 6, which gives the
     * pieces c and d plus the rotated outer piece e$ab.
     */
    public final IntArray fallbackSearch(String pattern, ItemList wildPos) {
        int count = wildPos.items.size();
        int len = pattern.length();
        ItemList subPatterns = new ItemList(String.class);
        TextString pat = new TextString(pattern);
        // Only text strictly between consecutive wildcards is kept, and empty gaps between
        // adjacent wildcards add nothing.
        for (int i = 1; i < count; i++) {
            int start = ((Integer) wildPos.get((long) i - 1)).intValue() + 1;
            int end = (Integer) wildPos.get(i);
            if (start != end) {
                subPatterns.add(pat.substringOf(start, end).value);
            }
        }
        // Unless the pattern both starts and ends with a wildcard, its outer literal text is added
        // as one rotated piece: the tail after the last wildcard, then '$', then the head before
        // the first.
        if (((Integer) wildPos.get(0L)).intValue() != 0 || ((Integer) wildPos.get((long) count - 1)).intValue() != len - 1) {
            MutableOTString search = new MutableOTString(len);
            long last = count - 1;
            if (((Integer) wildPos.get(last)).intValue() != len - 1) {
                search.appendSubstring(((Integer) wildPos.get(last)).intValue() + 1, len - (((Integer) wildPos.get(last)).intValue() + 1), pattern);
            }
            search.appendChar((char) 36);
            if (((Integer) wildPos.get(0L)).intValue() != 0) {
                search.appendSubstring(0, (Integer) wildPos.get(0L), pattern);
            }
            subPatterns.add(search.buffer.toString());
        }
        count = subPatterns.items.size();
        IntArray active = null;
        for (int i = 0; i < count; i++) {
            String current = (String) subPatterns.get((long) i);
            // A null from any piece makes the whole search return null, and so does having no
            // pieces at all; otherwise the shortest result list, possibly empty, becomes the
            // candidate set.
            IntArray newActive = this.header.searchIndices(current, true, true, false, 0, 0);
            if (newActive == null) {
                active = null;
                break;
            }
            if (active == null || newActive.length < active.length) {
                active = newActive;
            }
        }
        if (active == null) {
            return null;
        }
        ItemList matches = new ItemList(Integer.class);
        for (int i = 0; i < active.length; i++) {
            int current = active.values[i];
            // Each candidate's text is fetched from the header and kept only if it matches the
            // whole pattern, starting from position 0 of both strings.
            String text = this.header.getTextAt(current);
            this.termMap.getClass();
            if (WildcardMatcher.matchWildcard(0, 0, text, pattern)) {
                matches.add(current);
            }
        }
        return new IntArray(matches);
    }
}
