/*
 * The static open method builds a reader in one pass: it opens the database file directly, or
 * through a DecryptingStream when a key is given, then reads in sequence a 4-byte prefix, the rest
 * of the header with the jump table offsets, and a dic_len-byte block holding the dictionary
 * positions and the first jump table, before seeking to each further jump table. Everything read
 * lands in the public fields, and the stream stays open in reader until Dispose(true) releases it.
 * If any step throws a RuntimeException, open disposes the reader itself and rethrows.
 */
package unnamed;

import core.otFoundation.exception.otException;

/**
 * Reads the header, dictionary positions and jump tables of a dictionary file.
 */
public final class DictionaryReader extends DisposableBase {
    public Object lock;

    /**
     * Holds the dictionary count read from the dictionary block, checked to lie between 1 and 100.
     */
    public ShortValueBox header;

    public KeyedStore stringCache;

    /**
     * Slot 0 holds the table embedded after the dictionary positions; slots 1 to count-1 hold
     * tables read from their own file offsets.
     */
    public ObjectArray jumpTable;

    /**
     * Stays null when open returns early on a header it does not accept.
     */
    public ObjectArray dictionaries;

    /**
     * Either the plain file access or the decrypting stream wrapped around it; every read in open
     * goes through it.
     */
    public DisposableBase reader;

    public static DictionaryReader open(DatabaseFile databaseFile, ByteBuffer2 _key) {
        int i;
        DictionaryReader _dic = new DictionaryReader();

        _dic.lock = new Object();
        _dic.stringCache = new KeyedStore(String.class);
        _dic.header = new ShortValueBox ();
        _dic.jumpTable = new ObjectArray(IntStorage.class, 20);
        _dic.dictionaries = null;

        var hdr = AbstractFileAccess.CreateInstance();

        hdr.SetFileReference(databaseFile);

        if (_key != null) {
            var dec = new DecryptingStream(hdr, _key);
            dec.OpenReadonly();
            _dic.reader = dec;
        }
        else {
            hdr.OpenReadonly();
            _dic.reader = hdr;
        }

        try {
        byte[] buf = new byte[4];
        ((ByteStream2) (_dic.reader)).Read(buf, 4);
        var ds = new ByteBufferStream(buf);

        // The first four bytes are two 16-bit values: the version and the total header length in
        // bytes, which counts these four.
        int ver = ds.readUInt16();
        int hdr_len = ds.readUInt16();

        // An unsupported version or header length returns the reader as it is, with no
        // dictionaries or jump tables loaded and the stream left open.
        if ((ver != 1 && ver != 2)
                || hdr_len < 10
                || hdr_len >= 1000) {
            return _dic;
        }

        // For example, hdr_len 16 leaves 12 more header bytes to read.
        var len = hdr_len - 4;
        buf = new byte[len];
        ((ByteStream2) (_dic.reader)).Read(buf, len);
        ds = new ByteBufferStream(buf);

        /*
         * First value is skipped.
         */
        ds.readUInt16();
        // dic_len is the byte size of the block read after the header; the positions, the padding
        // and the embedded table must all fit in it.
        int dic_len = ds.readUInt16();
        // count is the number of jump tables, including the one embedded in the dictionary block.
        int count = ds.readUInt16();

        if (ver == 1 && count > 2) {
            throw new otException("Invalid OT Dictionary Header. This otPub needs to be rebuilt.  Version 1 of the header only supports 2 jump tables.");
        }
        if (count < 1) {
            throw new otException("Invalid OT Dictionary Header. The header must list at least 1 jump table.");
        }

        // Pull out the offsets to the jump tables.
        int[] offsets = new int[count];
        int[] lengths = new int[count];
        // Index 0 has no offset or length of its own, since that table comes from the dictionary
        // block; -1 marks it.
        offsets[0] = -1;
        lengths[0] = -1;
        for (i = 1; i < count; i++) {
            // Version 1 stores offsets as 16-bit values and version 2 as 32-bit, so each entry
            // takes 4 or 6 header bytes together with its 16-bit length.
            if (ver == 1)
                offsets[i] = ds.readUInt16();
            else
                offsets[i] = ds.readInt32();
            lengths[i] = ds.readUInt16();
        }

        // Load and cache the actual dictionary.
        buf = new byte[dic_len];
        ((ByteStream2) (_dic.reader)).Read(buf, dic_len);
        ds = new ByteBufferStream(buf);

        /*
         * First value is skipped.
         */
        ds.readUInt16();

        // Cast to short before the range check, so a stored value above 32767 turns negative and
        // fails the lower bound.
        _dic.header.shortValue = (short) ds.readUInt16();
        if (_dic.header.shortValue > 100 || _dic.header.shortValue < 1)
            throw new otException("Error: Invalid number of dictionaries!");

        ds.position += (20 * 20);  // Skip 400 bytes

        //This is an array of TextPosition structs
        _dic.dictionaries = new ObjectArray(TextPosition.class, _dic.header.shortValue);
        for (i = 0; i < _dic.header.shortValue; ++i) {
            var position = new TextPosition();
            // Each entry is six 32-bit values, 24 bytes; the third and sixth are read and
            // discarded.
            position.bookIndex = ds.readInt32();
            position.chapterIndex = ds.readInt32();
            ds.readInt32();
            position.verseIndex = ds.readInt32();
            position.wordIndex = ds.readInt32();
            ds.readInt32();

            _dic.dictionaries.setElement(i, position);
        }

        // Skip 24 bytes for each unused slot up to 20; nothing is skipped when there are more dictionaries
        for (int slot = _dic.header.shortValue; slot < 20; slot++) {
            ds.position += 24;
        }

        // Load this jumptable data directly.
        int em_len = (dic_len - ds.position) / 2;  //The remainder is an array of 2 byte values
        // Negative when the entries and padding run past dic_len; for example, dic_len 500 and
        // position 510 give (500 - 510) / 2 = -5.
        if (em_len < 0)
            throw new otException("Error: Invalid dictionary length!");
        var table = new IntArray(em_len);
        _dic.jumpTable.setElement(0L, table);

        for (i = 0; i < em_len; i++) {
            int x = ds.readUInt16();
            table.values[i] = x;
        }

        for (i = 1; i < count; i++) {
            len = lengths[i];
            if (offsets[i] < 0)
                throw new otException("Error reading dictionary jump table.  The table has an invalid offset!");
            buf = new byte[len];
            ((ByteStream2) (_dic.reader)).Seek(offsets[i], 0);
            ((ByteStream2) (_dic.reader)).Read(buf, len);
            if (len == 0)
                throw new otException("Error reading dictionary jump table.  The table has a zero size!");
            ds = new ByteBufferStream(buf);

            // An odd length drops its last byte: a length of 7 gives 3 entries.
            em_len = len / 2;  //The remainder is an array of 2 byte values
            table = new IntArray(em_len);
            _dic.jumpTable.setElement(i, table);

            for (int j = 0; j < em_len; j++) {
                int x = ds.readUInt16();
                table.values[j] = x;
            }
        }

        return _dic;
        } catch (RuntimeException e) {
            // Because otException is thrown without a throws clause it is unchecked, so the header
            // checks above also land here and close the stream before rethrowing.
            _dic.Dispose(true);
            throw e;
        }
    }


    @Override
    public final void Dispose(boolean bDisposing) {
        // Only the disposing path releases the reader; setting it to null keeps a second call from
        // disposing it again.
        if (bDisposing) {
            if (this.reader != null) {
                ((Disposable) this.reader).Dispose();
                this.reader = null;
            }
        }
    }
}
