/*
 * Splits an XHTML body into reading blocks. It stores one row per block in a block_index table and
 * later fills in each block's location and word counts. Transform walks the body with
 * _identifyBlocks, which feeds text to a WordTagger whose end-of-word callback fills
 * mWordCollectorForHashing, and marks each block's first element with a placeholder id, a text
 * hash and the spine id; _assignBlockIds then swaps each placeholder for a real row id.
 * SaveBlocksLocations is a second pass over an otPubDomNode tree that carries those ids: it
 * records each block's DOM path and packed position and counts the words between consecutive block
 * starts. The collectors, flags and mPrevBlockId are instance state shared by these passes.
 */
package core.otEPubBuilder.builder.domTransforms;

import core.otBook.location.otEPubLocation;
import core.otEPubBuilder.builder.otPubBuilder;
import core.otEPubBuilder.builder.util.otPubDomNode;
import core.otFoundation.exception.otException;
import core.otFoundation.xml.dom2.otDomTree;
import core.otFoundation.xml.sax2.nodes.otXmlElement;
import core.otFoundation.xml.sax2.nodes.otXmlNode;
import core.otFoundation.xml.sax2.nodes.otXmlTextNode;

import org.apache.commons.lang3.StringUtils;

import unnamed.ComposeHelpers;
import unnamed.Database;
import unnamed.Disposable;
import unnamed.JsonArray;
import unnamed.MutableOTString;
import unnamed.ObjectHashMap;
import unnamed.ObjectList;
import unnamed.OTBaseObject;
import unnamed.QueryResult2;
import unnamed.SqliteRowCursor;
import unnamed.TextString;
import unnamed.TextUtils3;
import unnamed.TimestampId;
import unnamed.ValueArray;
import unnamed.ValueDictionary;
import unnamed.WordParseListener;
import unnamed.WordTagger;

/**
 * Acts as its own WordTagger listener; only the end-of-word callback does any work.
 */
public class otDomAssignBlockIds extends OTBaseObject implements WordParseListener {
    private Database mDb;

    // Words found in the current block; a block ends once it holds enough of them
    private JsonArray mWordCollectorForHashing;
    private MutableOTString mTextContentInBlockCollector; // the text content of the current block
    private WordTagger mWordTagger;

    /**
     * Row id of the first block inserted by the latest Transform, or -1 if that call inserted
     * none.
     */
    private long mFirstBlockIdInFile;
    /**
     * Block whose word count is still pending during SaveBlocksLocations; 0 means no block has
     * been seen yet.
     */
    private long mPrevBlockId;
    /**
     * Writes word_count as num_words_in_block of row mPrevBlockId and sets its
     * num_words_before_block to the running total from the row just before it.
     */
    public void _updatePrevBlockWordCount(long word_count) {
        ValueDictionary d = ComposeHelpers.createNamedValue(word_count, "num_words_in_block");
        long prev_words_before = 0;
        // Because id is an INTEGER PRIMARY KEY it is the SQLite rowid, so this picks the nearest
        // earlier row, whose before and in counts sum to this block's before count: 120 before
        // plus 45 in gives 165. The query has no spine_id filter, so the total runs on across rows
        // from earlier files; with no earlier row the total stays 0.
        String sql = String.format("SELECT num_words_before_block, num_words_in_block " +
                "FROM block_index " +
                "WHERE id < %1$d " +
                "ORDER BY rowid DESC " +
                "LIMIT 1",
                mPrevBlockId);
        Disposable c = mDb.query(sql, null);
        try
        {
            if (c != null)
            {
                SqliteRowCursor c1 = (SqliteRowCursor)c;
                if (c1.isReadable()) {
                    // This relies on the earlier row's counts already being written;
                    // SaveBlocksLocations updates blocks in tree order, so this holds when ids
                    // were assigned in that same order.
                    prev_words_before = c1.readLong(0) + c1.readLong(1);
                }
            }
        }
        finally
        {
            if (c != null)
            {
                // Disposing in finally releases the cursor even when a read throws.
                c.Dispose();
            }
        }
        d.putLong(prev_words_before, "num_words_before_block");
        ValueArray args = new ValueArray();
        args.addLong(mPrevBlockId);
        mDb.update("block_index", d, "WHERE id = ?", args);
    }

    /**
     * Element that starts the block being collected, or null between blocks; it is the element
     * that receives the block attributes.
     */
    private otXmlElement mCurrentBlockTag;
    /**
     * Makes the database writable and creates block_index and its four indexes in one transaction.
     * The CREATE statements have no IF NOT EXISTS, so the table must not exist yet.
     */
    public static otDomAssignBlockIds CreateBuilder(Database db) {
        db.readOnly = false;
        db.beginTransaction();
        // Only id, key and spine_id are filled at insert; dom and file_io_location come from
        // SaveBlocksLocations and the two word counts from _updatePrevBlockWordCount.
        db.ExecuteSQL("CREATE TABLE block_index(id INTEGER PRIMARY KEY, key VARCHAR, dom VARCHAR, column_break INTEGER,                                                                                                                           file_io_location INTEGER, num_words_in_block INTEGER, num_words_before_block INTEGER, spine_id VARCHAR, num_search_words_in_block INTEGER)");
        db.ExecuteSQL("CREATE INDEX location_index ON block_index (file_io_location)");
        db.ExecuteSQL("CREATE INDEX key_index ON block_index (key)");
        db.ExecuteSQL("CREATE INDEX spine_index ON block_index (spine_id)");
        db.ExecuteSQL("CREATE INDEX spine_words_before_index ON block_index (spine_id, num_words_before_block)");
        db.endTransaction();

        otDomAssignBlockIds instance = new otDomAssignBlockIds(db);
        return instance;
    }

    public otDomAssignBlockIds(Database db) {
        mDb = db;
        mPrevBlockId = 0;

        mWordCollectorForHashing = new JsonArray();
        mTextContentInBlockCollector = new MutableOTString();
        mWordTagger = new WordTagger();
        // The tagger reports words back through this object's callbacks; boundaries end the
        // current word by calling finish then start.
        mWordTagger.listener = this;
        mWordTagger.start();
    }

    public void CloseDatabase() {
        // Nulling the field after closing makes repeat calls do nothing.
        if (mDb != null) {
            mDb.Close();
            mDb = null;
        }
    }

    public void Transform(otDomTree domTree, String spineId) {
        otXmlElement domRoot = domTree.GetBodyElement();
        if (domRoot == null) {
            return;
        }
        mCurrentBlockTag = null;
        // The first block of each file is started at the first boundary found, whatever its word
        // count.
        mForceBlockIdForNextBlockTag = true;

        mFirstBlockIdInFile = -1;

        this._identifyBlocks(domRoot, null, domTree.GetRootElement(), spineId);

        mWordTagger.finish();

        // The last open block has no later boundary to close it, so its attributes are written
        // here.
        if (mCurrentBlockTag != null)
        {
            _setBlockData(mCurrentBlockTag, spineId);
            mCurrentBlockTag = null;
        }

        mDb.beginTransaction();
        // Rows are inserted only after the whole walk because block attributes are written as
        // blocks close; all inserts for one file share one transaction.
        _assignBlockIds(domRoot);
        mDb.endTransaction();
    }

    /**
     * Depth-first, children in order, so row ids follow document order. Descendants of a marked
     * element are not visited.
     */
    public void _assignBlockIds(otXmlElement elem)
    {
        if (elem.GetAttr("data-block_id") != null)
        {
            String hash = elem.GetAttr("data-ot-wordhash");
            if (hash == null)
            {
                // _setBlockData writes the id and the hash together, so a mark without a hash
                // aborts with otException.
                throw new otException("ERROR: Encountered a block without a hash!");
            }
            ValueDictionary d = new ValueDictionary();
            d.putString("key", hash);
            d.putString("spine_id", elem.GetAttr("data-ot-spine"));
            // The returned row id replaces the placeholder "1", and the temporary hash and spine
            // attributes are removed once stored in the row.
            long new_id = mDb.Insert("block_index", d);
            ((otXmlElement)elem).SetAttr("data-block_id", TextString.fromLong(new_id).value);
            if (mFirstBlockIdInFile < 0) mFirstBlockIdInFile = new_id;
            ((otXmlElement)elem).RemoveAttr("data-ot-wordhash");
            ((otXmlElement)elem).RemoveAttr("data-ot-spine");
        }
        else
        {
            ObjectList children = elem.GetChildren();
            int key = children.Length();
            for (int i = 0; i < key; i++)
            {
                otXmlElement e = asType(children.get(i), otXmlElement.class);
                if (e != null)
                {
                    _assignBlockIds(e);
                }
            }
        }
    }

    /**
     * Marks mCurrentBlockTag with the placeholder id "1", the hash of the text collected for the
     * block and the spine id; every caller passes that same element.
     */
    public void _setBlockData(otXmlElement blockTagRef, String spineId) {

        mCurrentBlockTag.SetAttr("data-block_id", "1");

        // hash of the text content collected for this block
        mCurrentBlockTag.SetAttr("data-ot-wordhash", mTextContentInBlockCollector.computeHash().value.toString());
        mCurrentBlockTag.SetAttr("data-ot-spine", spineId);
    }

    /**
     * True means the next boundary must start a new block regardless of word count; it is cleared
     * once a block is started.
     */
    private boolean mForceBlockIdForNextBlockTag;
    /**
     * blockParentElem is the element chosen to hold a block for this subtree and is passed down by
     * value, so a choice made here affects only descendants. Each node decides whether it is a
     * boundary (forceBoundary) and whether that boundary must start a new block below 50 words
     * (reset); then its children are walked.
     */
    public void _identifyBlocks(otXmlNode node, otXmlElement blockParentElem, otXmlElement domRoot, String spineId) {
        boolean forceBoundary = false;
        boolean reset = false;
        otXmlElement currNode = asType(node, otXmlElement.class);

        if (currNode != null)
        {
            // A word break element will always end a word
            if (otPubBuilder.IsWordBreakElement(currNode)) {
                mWordTagger.finish();
                mWordTagger.start();
            }

            ObjectList children;
            // Look for a block element
            // If we find it ensure it doesn't have any child block elements
            // (ahead of its first non-blank text) that would throw off our grouping.
            if (mCurrentBlockTag == null &&
                    otPubBuilder.IsBlockElement(currNode)) {
                // For <div><p>text</p></div> the div meets a block child before any text, so it is
                // not chosen and the p is chosen when visited. For <p>Hi <div/></p> the text comes
                // first, so the p holds the block.
                children = currNode.GetChildren();
                boolean b = false;
                for (Object o : children) {
                    otXmlNode item = (otXmlNode)o;
                    otXmlTextNode t = asType(item, otXmlTextNode.class);
                    otXmlElement c = asType(item, otXmlElement.class);
                    if (t != null && !TextUtils3.isBlank(new TextString(t.GetText()))) {
                        break;
                    }
                    if (c != null && otPubBuilder.IsBlockElement(c)) {
                        b = true;
                        break;
                    }
                }
                if (!b) {
                    blockParentElem = currNode;
                }
                forceBoundary = !b;
            }
            else if (currNode.GetAttr("data-verse") != null)
            {
                // Put the next block inside this verse # span
                if (mForceBlockIdForNextBlockTag || otPubBuilder.IsBlockElement(currNode))
                {
                    forceBoundary = true;
                    if (mForceBlockIdForNextBlockTag)
                    {
                        mForceBlockIdForNextBlockTag = false;
                        reset = true;
                        blockParentElem = currNode;
                    }
                    else
                    {
                        blockParentElem = currNode;
                    }
                }
            }
            else if (otPubBuilder.IsBlockElement(currNode))
            {
                boolean is_block = false;

                // Reached only while a block is open. A block element with no nested block
                // elements, or any block element when a block is forced, becomes the holder;
                // data-force-block="true" in any case makes it start a new block even under 50
                // words.
                if (mForceBlockIdForNextBlockTag || !_containsBlockTag(currNode))
                {
                    blockParentElem = currNode;
                    forceBoundary = true;
                    if ((currNode.GetAttr("data-force-block") != null) && ((currNode.GetAttr("data-force-block") == "true") ||
                            StringUtils.equalsIgnoreCase(currNode.GetAttr("data-force-block"), "true")))
                    {
                        is_block = true;
                    }
                    if (mForceBlockIdForNextBlockTag || is_block)
                    {
                        reset = true;
                        mForceBlockIdForNextBlockTag = false; // mark that we've used this flag
                    }
                }
                else
                {
                    // A block element that holds other block elements is not a holder; its
                    // descendants see none until a nested block element is chosen.
                    blockParentElem = null;
                }
            }
            else if (this.mForceBlockIdForNextBlockTag && (currNode.GetChildren().Length() == 0))
            {
                reset = true;
                mForceBlockIdForNextBlockTag = false;
                forceBoundary = true;
            }
        }
        else if (node instanceof otXmlTextNode)
        {
            // Add text to the current block, or the top level of the doc
            // if we're not currently in a block.
            otXmlTextNode text_node = (otXmlTextNode)node;
            TextString ts = new TextString(text_node.GetText());

            // Every text node goes to the tagger, blank or not, so the 50-word check counts all
            // words since the last block start.
            mWordTagger.parseText(ts, null);

            if (!TextUtils3.isBlank(ts)) {

                // Text with no holder: a span whose only child is this text becomes the holder;
                // any other parent gets a new span put in the text's place with the text moved
                // inside, so the block attributes have an element to sit on.
                if (blockParentElem == null && this.mCurrentBlockTag == null)
                {
                    otXmlElement parent = node.GetParent();
                    if (parent != null && (parent.GetName() == "span" || StringUtils.equalsIgnoreCase(parent.GetName(), "span"))
                            && parent.GetChildren().Length() == 1)
                    {
                        mTextContentInBlockCollector.appendString(node.GetText());
                        blockParentElem = parent;
                        forceBoundary = true;
                    }
                    else if (parent != null)
                    {
                        // Wrap the loose text in a span that can carry the block data
                        blockParentElem = new otXmlElement("span", null);
                        // With currNode set to the new span, the child loop below walks into it
                        // and visits the text again, now under a holder.
                        currNode = blockParentElem;
                        parent.InsertBefore(blockParentElem, node);
                        blockParentElem.AppendChild(node);
                        forceBoundary = true;
                        // Unless a block is being forced, the span starts a block only once 50
                        // words have gathered.
                        reset = false;
                        if (mForceBlockIdForNextBlockTag)
                        {
                            mForceBlockIdForNextBlockTag = false;
                            reset = true;
                        }
                    }
                } else {
                    // Text inside a holder or an open block is the block's content and feeds its
                    // hash.
                    mTextContentInBlockCollector.appendOTString(ts);
                }
            }
        }

        if (forceBoundary) {
            mWordTagger.finish();
            mWordTagger.start();

            // When we hit a block boundary for our current block
            // create block data attributes.
            // However, if this node is in the current area
            // then allow things to grow.
            boolean nodeIsInCurrent = mCurrentBlockTag != null && mCurrentBlockTag.IsParentOf(node);
            // If the open block has 30 words, a following element outside it does not start a new
            // block; its text joins the open one until 50 words are collected, so one block may
            // span several elements. Nodes inside mCurrentBlockTag never split it.
            if (nodeIsInCurrent == false && (reset || mForceBlockIdForNextBlockTag || mWordCollectorForHashing.items.size() >= 50))
            {
                mForceBlockIdForNextBlockTag = false;
                if (mCurrentBlockTag != null)
                {
                    _setBlockData(mCurrentBlockTag, spineId);
                }
                mCurrentBlockTag = null;
                // A text-node boundary has no element of its own, so its holder becomes the block
                // element.
                if (currNode != null)
                {
                    mCurrentBlockTag = currNode;
                }
                else
                {
                    mCurrentBlockTag = blockParentElem;
                }
                // Both collectors restart for the new block.
                mWordCollectorForHashing.Clear();
                mTextContentInBlockCollector.Clear();
            }
        }
        if (currNode != null)
        {
            // Children are walked with the holder chosen at this node; the length is read once
            // before the loop.
            ObjectList children = (ObjectList)currNode.GetChildren();
            int length = children.Length();
            for (int i = 0; i < length; i++)
            {
                otXmlNode item = (otXmlNode)children.get(i);
                _identifyBlocks(item, blockParentElem, domRoot, spineId);
            }
        }
    }

    /**
     * True when any descendant element at any depth is a block element; the loop stops at the
     * first one.
     */
    public static boolean _containsBlockTag(otXmlElement elem) {
        ObjectList children = elem.GetChildren();
        boolean result = false;
        int key = children.Length();
        for (int i = 0; !result && i < key; i++)
        {
            otXmlElement e = asType(children.get(i), otXmlElement.class);
            if (e != null)
            {
                result = otPubBuilder.IsBlockElement(e) || _containsBlockTag(e);
            }
        }
        return result;
    }

    public long GetFirstBlockId()
    {
        return mFirstBlockIdInFile;
    }

    public Database GetDatabase()
    {
        return mDb;
    }

    /**
     * Only word ends matter for block sizing, so the start, text, whitespace and punctuation
     * callbacks do nothing.
     */
    @Override
    public void DidStartWordAtOffsetInString(WordTagger parser, int offset, TextString word, ObjectHashMap tokens) {

    }

    @Override
    public void DidEndWordAtOffsetInString(WordTagger parser, TextString i_word, int offset, TextString nss, JsonArray properties) {
        // These words serve only the 50-word block size check; the hash comes from
        // mTextContentInBlockCollector.
        mWordCollectorForHashing.addItem(i_word);
    }

    @Override
    public boolean DidFindTextInWordAtOffsetInString(WordTagger parser, TextString haystack, int offset, TextString nss, ObjectHashMap properties) {

        return true;
    }

    @Override
    public String TextForDecryptWordId(WordTagger parser, int offset, TextString nss, ObjectHashMap properties) {
        return null;
    }

    @Override
    public void DidFindWhitespaceAtOffsetInString(WordTagger parser, TextString haystack, int offset, TextString nss, ObjectHashMap properties) {

    }

    @Override
    public void DidFindPunctuationAtOffsetInString(WordTagger i_wordTagger, TextString i_text, int i_offset, TextString i_punctuation, ObjectHashMap i_tokens) {

    }

    /**
     * Each block's word count covers the text from its element up to the next block element in
     * document order. The last block has no next block, so it is counted after the walk.
     */
    public void SaveBlocksLocations(otPubDomNode domTree) {
        mPrevBlockId = 0;
        mTextContentInBlockCollector.Clear();
        mDb.beginTransaction();
        this._saveBlocksLocations(domTree);
        if (mPrevBlockId > 0)
        {
            TextString ts = new TextString(mTextContentInBlockCollector);
            // splitWords on "Hello world" yields two items, so a count of 2 would be stored.
            long wc = WordTagger.splitWords(ts, false).items.size();
            _updatePrevBlockWordCount(wc);
        }
        mDb.endTransaction();
    }

    public void _saveBlocksLocations(otPubDomNode domNode) {
        QueryResult2 children;
        otXmlNode node = domNode.GetNode();
        otXmlElement element = asType(node, otXmlElement.class);
        otXmlTextNode txtNode = asType(node, otXmlTextNode.class);
        if (element != null && otPubBuilder.IsWordBreakElement(element))
        {
            // The space keeps words on either side of a break apart: "end" and "start" count as
            // two words, not "endstart".
            mTextContentInBlockCollector.appendString(" ");
        }
        if (txtNode != null)
        {
            mTextContentInBlockCollector.appendString(txtNode.GetText());
        }
        if (element != null)
        {
            TimestampId blockIdAttr = domNode.GetNumericAttribute("data-block_id");
            if (blockIdAttr != null)
            {
                otEPubLocation loc = domNode.GetLocation().asEPubLocation();
                ValueDictionary values = new ValueDictionary();
                // The row is found by the numeric data-block_id and given this element's DOM path
                // and packed position.
                values.putString("dom", element.GetDOMPathToThisElement(true, true));
                values.putLong(loc.packedPosition(), "file_io_location");
                ValueArray vals = new ValueArray();
                vals.addLong(blockIdAttr.value);
                mDb.update("block_index", values, "WHERE id = ?", vals);
                // Text gathered so far belongs to the previous block, so its count is written
                // before this block takes over.
                if (mPrevBlockId > 0)
                {
                    TextString ts = new TextString(mTextContentInBlockCollector);
                    long wc = WordTagger.splitWords(ts, false).items.size();
                    _updatePrevBlockWordCount(wc);
                }
                mPrevBlockId = blockIdAttr.value;
                mTextContentInBlockCollector.Clear();
            }
            children = domNode.GetChildren();
            // A null child list counts as no children; only elements are descended into.
            int length = (children != null) ? children.items.size() : 0;
            for (int i = 0; i < length; i++)
            {
                otPubDomNode kid = (otPubDomNode)children.get(i);
                _saveBlocksLocations(kid);
            }
        }

    }
}
