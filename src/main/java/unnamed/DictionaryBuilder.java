/*
 * Assigns integer indices to distinct words and packs them into a binary dictionary image. addWord
 * stores each new word in both lookup maps, appends it to the newest dictionary and records its
 * starting offset in the newest jump table, opening new dictionaries or tables as limits are
 * reached. serialize then lays out, in order, a jump-table header, the main header with one record
 * per dictionary and the first jump table, any later jump tables, and the word text. addWord reads
 * the last element of dictionaries and jumpTables, so both lists must already hold an entry before
 * the first call.
 */
package unnamed;

import core.otEPubBuilder.docBuilder.BuildMessageLog;
import core.otFoundation.exception.otException;

public final class DictionaryBuilder extends OTBaseObject {

    /**
     * Minimum number of 24-byte dictionary record slots in the header; more are written when there
     * are more dictionaries.
     */
    public int maxTableCount;
    public int maxDictionaries;
    public int maxWordsPerDict;
    /**
     * Next index to hand out. addWord treats a stored value of zero or below as absent, so
     * handed-out indices must stay above zero.
     */
    public int nextIndex;
    public ShortTable header;
    public JsonArray jumpTables;
    public KeyedStore wordToIndex;
    public KeyedStore indexToWord;
    public JsonArray dictionaries;
    public BuildMessageLog log;
    /**
     * Set once, when the index range switch in addWord has happened, so that switch never repeats.
     */
    public boolean overflowed;

    public final int addWord(final String s) {
        final JsonArray jumpTables = this.jumpTables;
        final KeyedStore wordToIndex = this.wordToIndex;
        final int existingIndex = (int) wordToIndex.getValue(s);
        // A repeated word returns its first index without touching any dictionary or jump table.
        if (existingIndex > 0) {
            return existingIndex;
        }
        final int nextIndex = this.nextIndex;
        ++this.nextIndex;
        wordToIndex.putValue(s, nextIndex);
        this.indexToWord.putValue(nextIndex, s);
        final int length = s.length();
        final QueryResult2 dictionaries = this.dictionaries;
        PageState pageState = (PageState) dictionaries.get(dictionaries.items.size() - 1);
        // pageCount counts 16-bit units, and each word takes its length plus one for the length
        // prefix that serialize writes. For example, pageCount 29990 and a 9-letter word give
        // 29990 + 10 = 30000, which reaches the limit and opens a new dictionary.
        if (pageState.pageCount + length + 1 >= 30000) {
            pageState = this.newDictionary();
        }
        JsonArray jsonArray = (JsonArray) jumpTables.get(jumpTables.items.size() - 1);
        // A full jump table starts a new one. The new table also forces a new dictionary unless
        // the current one is still empty, so that table's entries begin in a fresh dictionary.
        if (jsonArray.items.size() >= this.maxWordsPerDict) {
            // Returning 0 signals failure, since valid indices are above zero.
            if (jumpTables.items.size() + 1 >= 20) {
                this.log.AddErrorMsg("The dictionary jump table is too big. 8 is the limit right now!", 0, null);
                return 0;
            }
            jsonArray = new JsonArray();
            jumpTables.addItem(jsonArray);
            if (pageState.pageCount > 0) {
                pageState = this.newDictionary();
            }
        }
        // The entry is the word's offset within its dictionary before the word is added, in 16-bit
        // units.
        jsonArray.addItem(new IntValue(pageState.pageCount));
        final int tableIndex = jumpTables.items.size() - 1;
        final JsonArray words = pageState.items;
        if (words.items.size() == 0) {
            // A dictionary remembers the jump table that was current when it received its first
            // word.
            pageState.pageIndex = tableIndex;
        }
        final WordEntry wordEntry = new WordEntry();
        wordEntry.index = nextIndex;
        wordEntry.word = s;
        words.addItem(wordEntry);
        pageState.pageCount = length + 1 + pageState.pageCount;
        // Once this index is reached, start a new jump table and dictionary and move to a new index range
        if (!this.overflowed && nextIndex >= 58990) {
            this.overflowed = true;
            jumpTables.addItem(new JsonArray());
            this.newDictionary();
            this.nextIndex = 1879048193;
        }
        return nextIndex;
    }

    /**
     * n is the absolute position where the image will start, and every offset written into it
     * counts from n. The result holds the jump header, main header, extra jump tables and text, in
     * that order.
     */
    public final ByteBuffer2 serialize(final int n) {
        final IntValue offset = new IntValue(n);
        final QueryResult2 dictionaries = this.dictionaries;
        final QueryResult2 jumpTables = this.jumpTables;
        final int tableCount = jumpTables.items.size();
        final int headerSize = this.computeHeaderSize();
        final int dataStart = offset.value + headerSize;
        // Five 16-bit fields take 10 bytes. With several tables, each extra one adds a 4-byte
        // offset and a 2-byte size, so three tables give 2 * 6 + 10 = 22 bytes and format version
        // 2.
        int jumpHeaderSize = (tableCount - 1) * 4 + 10;
        int formatVersion;
        if (tableCount > 1) {
            jumpHeaderSize = (tableCount - 1) * 6 + 10;
            formatVersion = 2;
        }
        else {
            formatVersion = 1;
        }
        // Extra jump tables sit after both headers, so the first one starts at n plus the main
        // header size plus the jump header size.
        int tableOffset = dataStart + jumpHeaderSize;
        final byte[] jumpHeaderBytes = new byte[jumpHeaderSize];
        final ByteBufferStream byteBufferStream = new ByteBufferStream(jumpHeaderBytes);
        byteBufferStream.writeUInt16(formatVersion);
        byteBufferStream.writeUInt16(jumpHeaderSize);
        byteBufferStream.writeUInt16(jumpHeaderSize);
        byteBufferStream.writeUInt16(headerSize);
        byteBufferStream.writeUInt16(tableCount);
        // Offset and byte size of every jump table after the first one
        for (int i = 1; i < tableCount; ++i) {
            final int tableBytes = ((JsonArray) jumpTables.get(i)).items.size() * 2;
            byteBufferStream.writeInt32(tableOffset);
            byteBufferStream.writeUInt16(tableBytes);
            tableOffset += tableBytes;
        }
        final ByteBuffer2 jumpHeader = new ByteBuffer2(jumpHeaderBytes, jumpHeaderSize, true);
        // After the loop, tableOffset points just past the last extra table, which is where the
        // word text begins.
        offset.setValue(tableOffset);
        final int jumpHeaderLength = jumpHeader.length;
        int entryCount = this.maxTableCount;
        int textOffset = offset.value;
        final int headerSize2 = this.computeHeaderSize();
        final byte[] headerBytes = new byte[headerSize2];
        final ByteBufferStream headerStream = new ByteBufferStream(headerBytes);
        final ShortTable header = this.header;
        headerStream.writeUInt16(header.version);
        headerStream.writeUInt16(dictionaries.items.size());
        // The 2-byte version, the 2-byte count and these 200 two-byte entries make up the 404
        // fixed bytes counted by computeHeaderSize.
        for (int j = 0; j < 200; ++j) {
            headerStream.writeUInt16(header.table[j]);
        }
        if (dictionaries.items.size() > entryCount) {
            entryCount = dictionaries.items.size();
        }
        // One 24-byte record per dictionary; slots without a dictionary are skipped
        for (int k = 0; k < entryCount; ++k) {
            if (k >= dictionaries.items.size()) {
                // Skipped slots stay zero because a new Java byte array is zero-filled.
                headerStream.position += 24;
            }
            else {
                final PageState pageState = (PageState) dictionaries.get(k);
                final QueryResult2 words = pageState.items;
                // Record fields are the first and last word index (0 for an empty dictionary), the
                // 1-based dictionary number, the jump table index, the absolute text offset and
                // the text byte size.
                headerStream.writeInt32(words.items.size() > 0 ? ((WordEntry) words.get(0L)).index : 0);
                final QueryResult2 words2 = pageState.items;
                headerStream.writeInt32(words2.items.size() > 0 ? ((WordEntry) words2.get(words2.items.size() - 1)).index : 0);
                headerStream.writeInt32(k + 1);
                headerStream.writeInt32(pageState.pageIndex);
                headerStream.writeInt32(textOffset);
                // The byte size is pageCount * 2 because every unit is written as one UInt16. A
                // dictionary holding "in" and "the" has pageCount 3 + 4 = 7 and takes 14 bytes.
                final int recordTextBytes = pageState.pageCount * 2;
                headerStream.writeInt32(recordTextBytes);
                textOffset = recordTextBytes + textOffset;
            }
        }
        final QueryResult2 firstTable = (QueryResult2) jumpTables.get(0L);
        final int firstTableSize = firstTable.items.size();
        for (int l = 0; l < firstTableSize; ++l) {
            // The first jump table is embedded in the main header, and only the tables after it go
            // into the separate block.
            headerStream.writeUInt16(((IntValue) firstTable.get(l)).value);
        }
        final ByteBuffer2 headerBuffer = new ByteBuffer2(headerBytes, headerSize2, true);
        offset.setValue(textOffset);
        final int lengthSoFar = jumpHeaderLength + headerBuffer.length;
        ByteBuffer2 extraTables;
        if (jumpTables.items.size() <= 1) {
            extraTables = null;
        }
        else {
            int entryTotal = 0;
            for (int m = 1; m < jumpTables.items.size(); ++m) {
                entryTotal += ((QueryResult2) jumpTables.get(m)).items.size();
            }
            final int extraSize = entryTotal * 2;
            final byte[] extraBytes = new byte[extraSize];
            final ByteBufferStream extraStream = new ByteBufferStream(extraBytes);
            for (int t = 1; t < jumpTables.items.size(); ++t) {
                final QueryResult2 table = (QueryResult2) jumpTables.get(t);
                final int size = table.items.size();
                for (int e = 0; e < size; ++e) {
                    extraStream.writeUInt16(((IntValue) table.get(e)).value);
                }
            }
            extraTables = new ByteBuffer2(extraBytes, extraSize, true);
        }
        final int lengthWithTables = lengthSoFar + (extraTables != null ? extraTables.length : 0);
        int charTotal = 0;
        for (int d = 0; d < dictionaries.items.size(); ++d) {
            charTotal += ((PageState) dictionaries.get(d)).pageCount;
        }
        // charTotal sums pageCount, which already includes each word's length prefix, so the
        // buffer size matches exactly what the loop below writes.
        final int textSize = charTotal * 2;
        final byte[] textBytes = new byte[textSize];
        final ByteBufferStream textStream = new ByteBufferStream(textBytes);
        // Each word is stored as its length followed by its characters, two bytes each
        for (int d = 0; d < dictionaries.items.size(); ++d) {
            final QueryResult2 words = ((PageState) dictionaries.get(d)).items;
            final int wordCount = words.items.size();
            for (int w = 0; w < wordCount; ++w) {
                final String word = ((WordEntry) words.get(w)).word;
                final int length = word.length();
                textStream.writeUInt16(length);
                for (int ch = 0; ch < length; ++ch) {
                    textStream.writeUInt16(word.charAt(ch));
                }
            }
        }
        final ByteBuffer2 textBuffer = new ByteBuffer2(textBytes, textSize, true);
        final int totalLength = lengthWithTables + textBuffer.length;
        final byte[] array = new byte[totalLength];
        // The copy order must match the offsets computed above, which assume both headers and then
        // the extra tables come before the text.
        OTBaseObject.arrcpy(array, 0, jumpHeader.buffer, 0, jumpHeader.length);
        final int afterJumpHeader = jumpHeader.length;
        OTBaseObject.arrcpy(array, afterJumpHeader, headerBuffer.buffer, 0, headerBuffer.length);
        int position = afterJumpHeader + headerBuffer.length;
        if (extraTables != null) {
            OTBaseObject.arrcpy(array, position, extraTables.buffer, 0, extraTables.length);
            position += extraTables.length;
        }
        OTBaseObject.arrcpy(array, position, textBuffer.buffer, 0, textBuffer.length);
        return new ByteBuffer2(array, totalLength, true);
    }

    /**
     * Size in bytes of the main header: 24 per record slot (at least maxTableCount of them), 404
     * fixed bytes, and 2 per entry of the first jump table. For example, 10 slots and a 50-entry
     * first table give 240 + 404 + 100 = 744.
     */
    public final int computeHeaderSize() {
        final int maxTableCount = this.maxTableCount;
        final QueryResult2 dictionaries = this.dictionaries;
        int tableCount;
        if (dictionaries.items.size() > maxTableCount) {
            tableCount = dictionaries.items.size();
        }
        else {
            tableCount = maxTableCount;
        }
        return tableCount * 24 + 404 + ((JsonArray) this.jumpTables.get(0L)).items.size() * 2;
    }

    public final PageState newDictionary() {
        final JsonArray dictionaries = this.dictionaries;
        // The check uses size + 1, so at most maxDictionaries - 1 dictionaries can exist. Reaching
        // that limit throws otException, which addWord lets propagate.
        if (dictionaries.items.size() + 1 >= this.maxDictionaries) {
            throw new otException("Too many dictionaries. MaxNumberDictionaries too small -- TODO: add support for dictionary sections");
        }
        final PageState pageState = new PageState();
        dictionaries.addItem(pageState);
        return pageState;
    }
}
