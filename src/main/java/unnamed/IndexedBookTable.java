/*
 * Loads a per-verse lookup table from a file stream and answers lookups on it under one lock. The
 * constructor reads a header and decodes Golomb-coded gaps into a running list of bit-packed
 * starting offsets. It then reads five fixed-width tables of book, chapter, verse, record and
 * offset values, with one entry per verse. findIndex maps an offset to the entry whose range holds
 * it, getIndexValue and getRangeEnd give that range's inclusive bounds, and fillRecord copies the
 * entry's five table values into a LocationInfo.
 */
package unnamed;

import core.otFoundation.exception.otException;
import core.otFoundation.math.otMath;

public final class IndexedBookTable extends OTBaseObject
{
    /**
     * Guards every read of the packed tables; all four accessors synchronize on it.
     */
    public final Object lock = new Object();
    /**
     * Number of entries in each table, read first from the stream; it sizes the bit buffers and
     * bounds the searches.
     */
    public int verseCount;
    /**
     * Largest offset, read second from the stream; it fixes the bit width of bookIndex and is the
     * end of the last range.
     */
    public int maxOffset;
    public BitBuffer2 bookIndex;
    public BitBuffer2 bookStarts;
    public BitBuffer2 chapterStarts;
    public BitBuffer2 verseStarts;
    public BitBuffer2 recordStarts;
    public BitBuffer2 offsetStarts;
    /**
     * Cleared when one of the five trailing tables cannot be created; the failing table and every
     * table after it then stay null.
     */
    public boolean valid;

    public IndexedBookTable(AbstractFileAccess reader)
    {
        this.valid = true;
        this.verseCount = 0;
        this.maxOffset = 0;
        bookIndex = null;
        bookStarts = null;
        verseStarts = null;
        recordStarts = null;
        offsetStarts = null;

        byte[] sizeBuffer = new byte[4];
        int bitLength = 0;

        // Header order is fixed: entry count, largest offset, Golomb parameter and payload byte
        // count, each a 32-bit value read through the same 4-byte scratch buffer.
        this.verseCount = ByteBufferStream.readInt32From(reader, sizeBuffer);
        this.maxOffset = ByteBufferStream.readInt32From(reader, sizeBuffer);
        // Each offset gets just enough bits to hold maxOffset; for example, maxOffset 1000 gives a
        // width of 10 bits, since 2^10 is 1024.
        int bitWidth = otMath.logBase2Ceiling(this.maxOffset);

        int parameter = ByteBufferStream.readInt32From(reader, sizeBuffer);
        int dataSize = ByteBufferStream.readInt32From(reader, sizeBuffer);

        ByteArrayBuffer payload = new ByteArrayBuffer(dataSize);
        reader.Read(payload.data, dataSize);

        GolombCoder coder = new GolombCoder();
        coder.setBuffer(payload, dataSize);
        coder.setParameter(parameter);

        // Offsets are stored as deltas; accumulate them into the bit-packed index.
        this.bookIndex = new BitBuffer2(bitWidth * this.verseCount, bitWidth);
        // Starting the sum at -1 means a first gap of 1 puts the first entry at 0, so gaps 1, 10,
        // 10 store 0, 10, 20.
        for (int i = 0, offset = -1; i < this.verseCount; ++i)
        {
            offset += coder.readValue();
            this.bookIndex.writeBits(offset);
        }

        // Copy the packed bytes into a fresh buffer with the same bit width.
        BitBuffer2 packed = this.bookIndex;
        ByteSource3 store = packed.buffer;
        byte[] bytes = store.getBytes();
        int byteCount = store.Length();
        ByteBuffer2 copy = new ByteBuffer2(byteCount, 1);
        for (int i = 0; i < byteCount; ++i)
        {
            copy.appendByte(bytes[i]);
        }
        // The width has to be copied by hand, since setBuffer receives only the bytes.
        BitBuffer2 restored = new BitBuffer2();
        restored.bitWidth = packed.bitWidth;
        restored.setBuffer(copy, store.Length());
        this.bookIndex = restored;

        try
        {
            // Each table is prefixed by its own bit width and occupies ceiling(verseCount * width
            // / 8) bytes; 100 entries at 7 bits take 700 bits, which is 88 bytes.
            bitLength = ByteBufferStream.readInt32From(reader, sizeBuffer);
            this.bookStarts = BitBuffer2.create(reader, otMath.ceiling((double)(this.verseCount * bitLength) / 8), bitLength);
            // A null result throws otException, so the catch below clears valid and the remaining
            // table reads are skipped.
            if (this.bookStarts == null) throw new otException("Failed to create books");

            bitLength = ByteBufferStream.readInt32From(reader, sizeBuffer);
            this.chapterStarts = BitBuffer2.create(reader, otMath.ceiling((double)(this.verseCount * bitLength) / 8), bitLength);
            if (this.chapterStarts == null) throw new otException("Failed to create chapters");

            bitLength = ByteBufferStream.readInt32From(reader, sizeBuffer);
            this.verseStarts = BitBuffer2.create(reader, otMath.ceiling((double)(this.verseCount * bitLength) / 8), bitLength);
            if (this.verseStarts == null) throw new otException("Failed to create verses");

            bitLength = ByteBufferStream.readInt32From(reader, sizeBuffer);
            this.recordStarts = BitBuffer2.create(reader, otMath.ceiling((double)(this.verseCount * bitLength) / 8), bitLength);
            if (this.recordStarts == null) throw new otException("Failed to create records");

            bitLength = ByteBufferStream.readInt32From(reader, sizeBuffer);
            this.offsetStarts = BitBuffer2.create(reader, otMath.ceiling((double)(this.verseCount * bitLength) / 8), bitLength);
            if (this.offsetStarts == null) throw new otException("Failed to create offsets");
        } catch (otException ex)
        {
            // Only failures inside the try are absorbed, and only as otException; errors from the
            // header and bookIndex steps propagate out of the constructor.
            this.valid = false;
        }
    }

    /**
     * Binary search over entries 0 to verseCount-1 (the last verse too). It returns an exact match,
     * otherwise the last entry below offset. With 0, 10, 20 and offset 15 it returns 1; below the
     * first entry it returns -1.
     */
    public final int findIndex(int offset)
    {
        synchronized (lock)
        {
            BitBuffer2 bits = this.bookIndex;
            int low = 0;
            // An empty table gives high -1, so the loop is skipped and the result is -1.
            int high = this.verseCount - 1;

            while (low <= high)
            {
                int mid = (low + high) >> 1;
                int value = bits.readAt(mid);
                int result = Integer.compare(value,offset);

                if (result < 0) {
                    low = mid + 1;
                } else if (result > 0) {
                    high = mid - 1;
                } else {
                    return mid;
                }
            }

            // Not found: step back to the entry preceding the insertion point.
            int position = -(low + 1);

            // low is never negative, so the result is low - 1; offset 25 over 0, 10, 20 ends with
            // low 3 and returns 2.
            return  (position < 0) ? (- position) - 2 : position;
        }
    }

    /**
     * Reads the starting offset of entry index with no range check; callers pass a value from 0 to
     * verseCount-1, such as a findIndex result that is not -1.
     */
    public final int getIndexValue(int index)
    {
        synchronized (lock)
        {
            return this.bookIndex.readAt(index);
        }
    }

    /**
     * Pairs with getIndexValue to give the inclusive span of an entry; with entries 0, 10, 20 and
     * maxOffset 29, entry 2 spans 20 to 29.
     */
    public final int getRangeEnd(int index)
    {
        synchronized (lock)
        {
            // A range ends one before the next entry starts, e.g. entries 0 and 10 make entry 0
            // end at 9. The last entry, index verseCount-1, and index verseCount end at maxOffset.
            return index >= this.verseCount - 1 ? this.maxOffset : this.bookIndex.readAt(index + 1) - 1;
        }
    }

    /**
     * Copies the five table values at index into info and resets its word fields to -1; it needs a
     * table built with valid true, because a failed load leaves some tables null.
     */
    public final void fillRecord(int index, LocationInfo info)
    {
        synchronized (this.lock) {

            int book  = this.bookStarts.readAt(index);
            int chapter = this.chapterStarts.readAt(index);
            int verse = this.verseStarts.readAt(index);

            info.book = book;
            info.chapter = chapter;
            info.verse = verse;

            int record = this.recordStarts.readAt(index);
            int offset = this.offsetStarts.readAt(index);

            info.wordIndex = -1;
            info.wordOffset = -1;

            info.record = record;
            info.offset = offset;
        }
    }
}
