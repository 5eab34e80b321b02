/*
 * Collects one LocationInfo per word occurrence and writes them as a compact table. add tracks the
 * largest book, chapter, verse, record and offset seen, and writeToFile uses those maxima to
 * choose a fixed bit width for each column. writeToFile emits the entry count, the caller-set
 * maximum word occurrence number, a Golomb coded stream of gaps between consecutive word
 * occurrence numbers, and then five packed columns, each preceded by its bit width. Entries keep
 * insertion order, so gap i and row i of every column describe the same entry.
 */
package core.otEPubBuilder.docBuilder;

import core.otFoundation.math.otMath;

import unnamed.ByteStream;
import unnamed.BitBuffer2;
import unnamed.ByteBufferStream;
import unnamed.GolombCoder;
import unnamed.JsonArray;
import unnamed.LocationInfo;
import unnamed.OTBaseObject;
import unnamed.QueryResult2;

public class OccurrenceNumbersAndBookChapterVerseConvertorBuilder extends OTBaseObject {
    private BuildMessageLog buildMessageLog;

    private JsonArray collection = new JsonArray(10000);

    private int maxBook = 0;
    private int maxChapter = 0;
    private int maxVerse = 0;
    /**
     * These two have no initializer, so like the other maxima they start at 0.
     */
    private int maxOffset;
    private int maxRecord;
    private int maxWordOccurrenceNumber = 0;

    /**
     * Book, chapter and verse maxima use the values as given, while a negative record or offset is
     * normalized before it is compared.
     */
    public void add(LocationInfo locationInfo) {
        this.collection.addItem(locationInfo);

        if (locationInfo.book > this.maxBook)
            this.maxBook = locationInfo.book;
        if (locationInfo.chapter > this.maxChapter)
            this.maxChapter = locationInfo.chapter;
        if (locationInfo.verse > this.maxVerse)
            this.maxVerse = locationInfo.verse;
        if (locationInfo.record < 0) {
            locationInfo.normalize();
        }
        if (locationInfo.record > this.maxRecord) {
            if (locationInfo.record < 0) {
                locationInfo.normalize();
            }
            this.maxRecord = locationInfo.record;
        }
        if (locationInfo.offset < 0) {
            locationInfo.normalize();
        }
        if (locationInfo.offset > this.maxOffset) {
            if (locationInfo.offset < 0) {
                locationInfo.normalize();
            }
            this.maxOffset = locationInfo.offset;
        }

        return;
    }

    public void setBuildMessageLog(BuildMessageLog buildMessageLog) {
        this.buildMessageLog = buildMessageLog;
    }

    /**
     * The value is only stored and written to the header; it plays no part in the coding.
     */
    public void setMaxWordOccurrenceNumber(int num) {
        this.maxWordOccurrenceNumber = num;
    }
    /**
     * At least one entry must have been added, since the first and last entries are read. The
     * return value accumulates byte counts as the sections are written.
     */
    public int writeToFile(ByteStream stream) {
        int i;
        int bw;
        int bytes;
        int totalBytes;
        int len;
        int wordOccurrenceNumber;

        LocationInfo locationInfo;

        byte[] bj4 = new byte[4];

        ////  Part 1 - Record number of elements

        ByteBufferStream.writeInt32To(bj4, 0, this.collection.items.size());
        stream.Write(bj4, 4);

        //// Part 2 - Record the maximum wordOccurrenceNumber

        ByteBufferStream.writeInt32To(bj4, 0, this.maxWordOccurrenceNumber);
        stream.Write(bj4, 4);

        //// Part 3 - Write Golomb coded gaps between wordOccurrenceNumber's

        len = otMath.max(this.collection.items.size() * 4, 1000);

        // len is a byte figure, at least 4 per entry and never under 1000, multiplied by 8 for the
        // coder's size.
        GolombCoder gc = new GolombCoder(len * 8);

        QueryResult2 collection = this.collection;
        int size = collection.items.size();
        int lastWordOccurrenceNumber = ((LocationInfo) collection.get(size - 1)).wordOccurrenceNumber;
        // Density is entries per occurrence number up to the last one: 1000 entries with a last
        // number of 4000 give 0.25. A last number of 0 would divide by zero, so 0.1 is used
        // instead.
        gc.setParameter(GolombCoder.optimalParameter(lastWordOccurrenceNumber == 0 ? 0.1 : (double) this.collection.items.size() / lastWordOccurrenceNumber));

        locationInfo = (LocationInfo) this.collection.get(0L);
        // The first value is coded as its number plus one, so occurrence number 0 becomes 1; later
        // values are differences from the previous entry, which are positive only if entries were
        // added in increasing order.
        wordOccurrenceNumber = 1 + locationInfo.wordOccurrenceNumber;

        gc.writeValue(wordOccurrenceNumber);

        for (i = 1; i < this.collection.items.size(); ++i) {
            locationInfo = (LocationInfo) this.collection.get(i);
            wordOccurrenceNumber = locationInfo.wordOccurrenceNumber - ((LocationInfo) this.collection.get(i - 1)).wordOccurrenceNumber;
            gc.writeValue(wordOccurrenceNumber);
        }

        bytes = (int) Math.ceil(gc.bitPosition / 8.0);
        totalBytes = bytes + 28;

        ByteBufferStream.writeInt32To(bj4, 0, gc.rangeSize);
        stream.Write(bj4, 4);

        ByteBufferStream.writeInt32To(bj4, 0, bytes);
        stream.Write(bj4, 4);

        stream.Write(gc.buffer.getBytes(), bytes);

        //// Part 4 - Write book/chapter/verse/record/offset

        bw = (int) Math.ceil(Math.log(this.maxBook + 1.0) / Math.log(2.0));
        if (bw < 1) bw = 1;
        BitBuffer2 obsBook = new BitBuffer2(this.collection.items.size() * bw, bw);

        bw = (int) Math.ceil(Math.log(this.maxChapter + 1.0) / Math.log(2.0));
        if (bw < 1) bw = 1;
        BitBuffer2 obsChapter = new BitBuffer2(this.collection.items.size() * bw, bw);

        bw = (int) Math.ceil(Math.log(this.maxVerse + 1.0) / Math.log(2.0));
        if (bw < 1) bw = 1;
        BitBuffer2 obsVerse = new BitBuffer2(this.collection.items.size() * bw, bw);

        bw = (int) Math.ceil(Math.log(this.maxRecord + 1.0) / Math.log(2.0));
        if (bw < 1) bw = 1;
        BitBuffer2 obsRecord = new BitBuffer2(this.collection.items.size() * bw, bw);

        bw = (int) Math.ceil(Math.log(this.maxOffset + 1.0) / Math.log(2.0));
        if (bw < 1) bw = 1;
        BitBuffer2 obsOffset = new BitBuffer2(this.collection.items.size() * bw, bw);

        for (i = 0; i < this.collection.items.size(); ++i) {
            locationInfo = ((LocationInfo) this.collection.get(i));
            obsBook.writeBits(locationInfo.book);
            obsChapter.writeBits(locationInfo.chapter);
            obsVerse.writeBits(locationInfo.verse);
            // A negative record or offset is normalized again before packing, so the field
            // receives the normalized value.
            if (locationInfo.record < 0) {
                locationInfo.normalize();
            }
            obsRecord.writeBits(locationInfo.record);
            if (locationInfo.offset < 0) {
                locationInfo.normalize();
            }
            obsOffset.writeBits(locationInfo.offset);
        }

        bw = obsBook.bitWidth;
        // The byte length comes from entry count times width, not from the buffer's position: 10
        // entries at 3 bits are 30 bits, so 4 bytes.
        bytes = (int) Math.ceil((double)(this.collection.items.size() * bw) / 8.0);

        ByteBufferStream.writeInt32To(bj4, 0, obsBook.bitWidth);
        stream.Write(bj4, 4);
        stream.Write(obsBook.buffer.getBytes(), bytes);
        totalBytes = totalBytes + bytes;

        bw = obsChapter.bitWidth;
        bytes = (int) Math.ceil((double)(this.collection.items.size() * bw) / 8.0);

        ByteBufferStream.writeInt32To(bj4, 0, obsChapter.bitWidth);
        stream.Write(bj4, 4);
        stream.Write(obsChapter.buffer.getBytes(), bytes);
        totalBytes = totalBytes + bytes;

        bw = obsVerse.bitWidth;
        bytes = (int) Math.ceil((double)(this.collection.items.size() * bw) / 8.0);

        ByteBufferStream.writeInt32To(bj4, 0, obsVerse.bitWidth);
        stream.Write(bj4, 4);
        stream.Write(obsVerse.buffer.getBytes(), bytes);
        totalBytes = totalBytes + bytes;

        bw = obsRecord.bitWidth;
        bytes = (int) Math.ceil((double)(this.collection.items.size() * bw) / 8.0);

        ByteBufferStream.writeInt32To(bj4, 0, obsRecord.bitWidth);
        stream.Write(bj4, 4);
        stream.Write(obsRecord.buffer.getBytes(), bytes);
        totalBytes = totalBytes + bytes;

        bw = obsOffset.bitWidth;
        bytes = (int) Math.ceil((double)(this.collection.items.size() * bw) / 8.0);

        ByteBufferStream.writeInt32To(bj4, 0, obsOffset.bitWidth);
        stream.Write(bj4, 4);
        stream.Write(obsOffset.buffer.getBytes(), bytes);
        totalBytes = totalBytes + bytes;

        return totalBytes;
    }

}
