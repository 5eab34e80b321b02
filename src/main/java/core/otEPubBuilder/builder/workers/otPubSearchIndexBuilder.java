/*
 * Builds per-spine search indexes by walking the body of an EPUB spine document and recording a
 * word count for each block. Text nodes go through a WordTagger that calls back into this class as
 * its listener. Each finished word gets any pending Strong's, lemma or parse extras and the
 * current verse and block position, then goes to the InvertedIndexSearchFileBuilder stored under
 * the current spine id. Every element with an integer data-block_id starts a new block, and the
 * previous block's word count is written to the block_index table inside one transaction per
 * spine. AddWordsFromDom runs once per spine, after that spine's builder is in the store, and
 * WriteFiles runs once all spines are done.
 */
package core.otEPubBuilder.builder.workers;

import core.otBook.location.otVerseLocation;
import core.otEPubBuilder.builder.otEPubBuilderDelegate;
import core.otEPubBuilder.builder.otEPubBuilderException;
import core.otEPubBuilder.builder.otPubBuilder;
import core.otEPubBuilder.builder.util.otPubDomNode;
import core.otEPubBuilder.docBuilder.InvertedIndexSearchFileBuilder;
import core.otFoundation.xml.sax2.nodes.otXmlElement;
import core.otFoundation.xml.sax2.nodes.otXmlNode;
import core.otFoundation.xml.sax2.nodes.otXmlTextNode;

import unnamed.KeyedStore;
import unnamed.OTTextSequence;
import unnamed.StringFormatUtils;
import unnamed.Database;
import unnamed.WordTagger;
import unnamed.JsonArray;
import java.util.Iterator;
import unnamed.JsonValues;
import unnamed.WordParseListener;
import unnamed.MutableOTString;
import unnamed.ObjectHashMap;
import unnamed.QueryResult2;
import unnamed.ItemList;
import unnamed.OTBaseObject;
import unnamed.ObjectList;
import unnamed.DictionaryBuilder;
import unnamed.TextString;
import unnamed.Fragment2;
import unnamed.TextUtils3;

public class otPubSearchIndexBuilder
extends OTBaseObject implements WordParseListener
{

	/**
	 * Maps a spine id to the InvertedIndexSearchFileBuilder that receives that spine's words.
	 */
	private KeyedStore mSearchIndexes;	//	InvertedIndexSearchFileBuilder
	private Database mBlocksDb;
	private DictionaryBuilder mDictionaryBuilder;
	private WordTagger mWordTagger;
	private boolean mBreakUpAtLeftJustifiedPoints;
	private boolean mShouldBuildEnhancedSearch;
	/**
	 * Extras from data-parse attributes, held until the next word takes them as bracketed suffixes
	 * and clears them.
	 */
	private JsonArray mCurrentExtraInfoForSearchIndex;
	private otEPubBuilderDelegate mDelegate;
	/**
	 * Most recent element with an integer data-block_id; its word count is saved when the next
	 * such element appears or when the spine ends.
	 */
	private otXmlElement mLastSeenBlockElement;
	/**
	 * Words ended since the current block began; it is both the position of the next word and the
	 * count saved for the block.
	 */
	private long mCurrentWordCount;
	/**
	 * Block id and word position of the first word in the current verse or chunk, where -1 means
	 * the next word sets them; every word in the chunk is indexed at this one anchor.
	 */
	private long mBlockIDForCurrentVerse;
	private long mWordCountForCurrentVerse;
	private otVerseLocation mCurrentVerseForSearchIndex;
	private boolean mCurrentBlockHasSearchWords;
	private String mCurrentSpineId;
	
	//	====================================================================================================================
	//	MARK: - Constructor
	//	====================================================================================================================
	public otPubSearchIndexBuilder(boolean breakUpAtLeftJustifiedPoints, boolean shouldBuildEnhancedSearch, Database blocksDb, KeyedStore searchIndexes, DictionaryBuilder dictionaryBuilder, otEPubBuilderDelegate delegate)
	{
		super();
		
		mBlocksDb = blocksDb;
		mSearchIndexes = searchIndexes;
		mDictionaryBuilder = dictionaryBuilder;
		mWordTagger = null;
		mBreakUpAtLeftJustifiedPoints = breakUpAtLeftJustifiedPoints;
		mShouldBuildEnhancedSearch = shouldBuildEnhancedSearch;
		mCurrentExtraInfoForSearchIndex = null;
		mDelegate = delegate; //	may be null
		mLastSeenBlockElement = null;
		mCurrentWordCount = 0L;
		// -1 is the "no anchor yet" marker that AddWordAtLocationToSearchIndex tests.
		mBlockIDForCurrentVerse = -1;
		mWordCountForCurrentVerse = -1;
		mCurrentVerseForSearchIndex = null;
		mCurrentBlockHasSearchWords = false;
		mCurrentSpineId = null;
	}
	
	//	====================================================================================================================
	//	MARK: - Public Methods
	//	====================================================================================================================
	public void AddStringToSearchIndex(String str)
	{
		TextString textStr = new TextString(str);
		
		// Empty strings are dropped and neither index a word nor flag the block.
		if(textStr.value.length() > 0)
		{
			//	"|#...#|" wraps a word number from the dictionary
			if(textStr.value.length() > 4 && (textStr.startsWithIgnoreCase("|#") && textStr.endsWithOption("#|", true)))
			{
				int substringIndex = 2;
				
				//	check for third character not being a digit [0-9]
				char currentChar = textStr.getCharAt(2);
				
				// A non-digit third character is skipped as a one-character prefix before the
				// number.
				if (!(currentChar >= '0' && currentChar <= '9'))
				{
					substringIndex = 3;
				}
				
				// The parsed number is used as an index into the dictionary's indexToWord list.
				int wordNumber = TextUtils3.parseInt(textStr.substringOf(substringIndex, textStr.value.length() - substringIndex));
				
				// We've got a numeric code... look it up!
				String possibleWord = (String) mDictionaryBuilder.indexToWord.objectAt(wordNumber);
				
				// An unknown number stops the build rather than indexing the raw code text.
				if (possibleWord == null) {
					throw new otEPubBuilderException("Could not look up word number in dictionary while building the search index");
				}
				
				str = possibleWord;
				
			} // else not a valid conversion string, proceed as normal
			
			mCurrentBlockHasSearchWords = true;
			
			// Relies on a block element having been seen before any word, because the block id
			// comes from mLastSeenBlockElement.
			String blockIdString = this.mLastSeenBlockElement.GetAttr("data-block_id");
			
			// parseLeadingLong reads the leading digits of the attribute as the block id.
			long blockId = StringFormatUtils.parseLeadingLong(new TextString(blockIdString).value);
			
			AddWordAtLocationToSearchIndex(str, blockId, this.mCurrentWordCount);
		}
	}
	
	public void AddWordAtLocationToSearchIndex(String word, long blockID, long wordCount)
	{
		// Words before any data-verse element in the spine are indexed as book, chapter and verse
		// 0.
		int thisBook = 0;
		int thisChapter = 0;
		int thisVerse = 0;
		
		if(mCurrentVerseForSearchIndex != null) {
			
			thisBook = mCurrentVerseForSearchIndex.book;
			thisChapter = mCurrentVerseForSearchIndex.chapter;
			thisVerse = mCurrentVerseForSearchIndex.verse;
		}
		
		// Only the first word after a reset fixes the anchor, so words 0, 1 and 2 of a verse
		// starting at block 40 are all sent with block 40 and word 0.
		if(mBlockIDForCurrentVerse < 0 || mWordCountForCurrentVerse < 0)
		{
			//	First word for this verse; track the data for the verse itself
			mBlockIDForCurrentVerse = blockID;
			mWordCountForCurrentVerse = wordCount;
		}
		
		MutableOTString mutableWord = new MutableOTString(word);
		mutableWord.trimPunctuation();
		
		//	append the extra information (if we have any) to the word
		boolean hasExtras = false;
		
		// For example, "logos" with extras G3056 and logos becomes "logos[G3056][logos]"; clearing
		// afterwards ties the extras to this one word.
		if(mCurrentExtraInfoForSearchIndex != null && mCurrentExtraInfoForSearchIndex.items.size() > 0)
		{
			mutableWord = new MutableOTString(mutableWord);
			
			for(int i = 0; i < mCurrentExtraInfoForSearchIndex.items.size(); i++)
			{
				MutableOTString item = (MutableOTString) mCurrentExtraInfoForSearchIndex.get(i);
				mutableWord.appendChar('[');
				mutableWord.appendBuffer(item);
				mutableWord.appendChar(']');
			}
			
			mCurrentExtraInfoForSearchIndex.Clear();
			hasExtras = true;
			
		} else if(mShouldBuildEnhancedSearch)
		{
			// With enhanced search on but no extras, the word still gets an opening bracket, for
			// example "word[", and is flagged as having extras.
			mutableWord = MutableOTString.format("%1$s[", mutableWord.buffer.toString());
			hasExtras = true;
		}
		
		mutableWord.encodeInPlace(false);
		
		// mCurrentSpineId is set only while AddWordsFromDom runs, so words must arrive during that
		// call.
		Object inner = mSearchIndexes.getValue(mCurrentSpineId);
		InvertedIndexSearchFileBuilder builder = asType(inner, InvertedIndexSearchFileBuilder.class);
		
		if(builder != null)
		{
			builder.setNextSearchWord(mutableWord, hasExtras, thisBook, thisChapter, thisVerse, (int) mBlockIDForCurrentVerse, (int) mWordCountForCurrentVerse, false);
			
			if (mDelegate != null) {
				// The delegate is optional and hears about each word only after the builder has
				// accepted it.
				mDelegate.DidAddWordToSearchIndex(mutableWord);
			}
			
		}
		else
		{
			throw new otEPubBuilderException("InvertedIndexSearchFileBuilder for spine wasn't found in the dictionary. It should have been created by this point.");
		}
	}
	
	public void AddWordsFromDom(otPubDomNode dom, String spineId)
	{
		// Verse, anchor and word state are reset for each spine; the word count stays -1 until the
		// first block element sets it to 0.
		this.mCurrentSpineId = spineId;
		this.mWordTagger = null;
		this.mWordTagger = new WordTagger();
		this.mWordTagger.listener = this;
		this.mWordTagger.start();
		this.mCurrentVerseForSearchIndex = null;
		this.mCurrentWordCount = -1;
		this.mBlockIDForCurrentVerse = -1;
		this.mWordCountForCurrentVerse = -1;
		
		//	batch
		this.mBlocksDb.beginTransaction();
		// The walk starts at the body child of the root element with headword depth 0.
		this._addWords( otXmlElement.GetFirstChildWithName(asType(dom.GetNode(), otXmlElement.class), "body"), 0);
		
		if(this.mLastSeenBlockElement != null) //	save last seen block that may not have been saved yet
		{
			// No later block element will trigger a save for the last block, so the tagger is
			// flushed first to count its final word, and then the block is saved.
			this.mWordTagger.finish();	//	flush trailing bits, if any
			this._saveBlockElement(this.mLastSeenBlockElement);
			this.mLastSeenBlockElement = null;
		}
		
		//	done batch
		this.mBlocksDb.endTransaction();
		
		this.mCurrentSpineId = null;
	}
	
	//	--------------------------------------------------------------------------------------------------------------------
	//	MARK: - Delegate Methods
	//	--------------------------------------------------------------------------------------------------------------------
	@Override
	public void DidStartWordAtOffsetInString(WordTagger wordTagger, int wordBeginOffset, TextString currentWord, ObjectHashMap context)
	{
	}
	
	/**
	 * A word is counted only after it is added, so the first word in a block is indexed at
	 * position 0.
	 */
	@Override
	public void DidEndWordAtOffsetInString(WordTagger wordTagger, TextString currentWord, int wordEndOffset, TextString context, JsonArray attributes)
	{
		//	skip empty words that carry attributes
		if(attributes != null && attributes.items.size() != 0 && currentWord.value.length() <= 0)
		{
			// An empty word returned here also leaves the word count unchanged.
			return;
		}
		
		AddStringToSearchIndex(currentWord.value);
		
		this.mCurrentWordCount++;
	}
	
	@Override
	public boolean DidFindTextInWordAtOffsetInString(WordTagger wordTagger, TextString textFragment, int wordId, TextString currentWord, ObjectHashMap context)
	{
		// Returns true only when no context map was passed, which _addWords does for text outside
		// footnote, vnum and chapter-num elements.
		return context == null;
	}
	
	@Override
	public void DidFindWhitespaceAtOffsetInString(WordTagger wordTagger, TextString whitespaceChars, int blockId, TextString textFragment, ObjectHashMap context)
	{
	}
	
	@Override
	public void DidFindPunctuationAtOffsetInString(WordTagger wordTagger, TextString hyphenOrDash, int wordId, TextString currentWord, ObjectHashMap context)
	{
	}
	
	@Override
	public String TextForDecryptWordId(WordTagger wordTagger, int wordId, TextString currentWord, ObjectHashMap context)
	{
		// Word ids are resolved through the same dictionary that AddStringToSearchIndex uses for
		// "|#...#|" codes.
		return (String) this.mDictionaryBuilder.indexToWord.objectAt(wordId);
	}
	
	//	--------------------------------------------------------------------------------------------------------------------
	//	MARK: - Input / Output Methods
	//	--------------------------------------------------------------------------------------------------------------------
	public ObjectList WriteFiles()
	{
		ItemList listOfSparseSearchFiles = new ItemList(String.class);
		
		if (mSearchIndexes.map.size() != 0)
		{
			Iterator it = mSearchIndexes.keySet().iterator();
			
			while(it.hasNext())
			{
				String key = (String) it.next();
				InvertedIndexSearchFileBuilder builder = ((InvertedIndexSearchFileBuilder) mSearchIndexes.getValue(key));
				
				// Spines with 5 or fewer words get no search file. Their keys are returned so the
				// caller can handle them.
				if(builder.getNumWords() > 5)
				{
					// For example, a spine with 6 words gets a file, while one with 5 is only
					// listed.
					builder.writeSearchFile(false, null);
					
				} else
				{
					listOfSparseSearchFiles.add(key);
					//	No file handle to close: the builder opens its output file only in writeSearchFile
				}
			}
		}

		// When the store is empty, the list comes back empty.
		return listOfSparseSearchFiles;
	}
	
	//	--------------------------------------------------------------------------------------------------------------------
	//	MARK: - Private Methods
	//	--------------------------------------------------------------------------------------------------------------------	
	public void _addWords(otXmlNode node, int headwordDataDepth)
	{
		// Text nodes are not elements, so they skip the element steps and are only handed to the
		// tagger below.
		otXmlElement currentElement = asType(node, otXmlElement.class);
		
		if (currentElement != null)
		{
			//	==========
			//	Start Processing of Current Node
			//	==========
			
			//	If this is a word break, pass that to the word tagger
			if (otPubBuilder.IsWordBreakElement(currentElement))
			{
				//	This is a word boundary. Flush the current word and start over.
				mWordTagger.finish();
				mWordTagger.start();
			}
			
			// With the option on, each left-justified point clears the anchor, so the words after
			// it form a new chunk inside the same verse.
			if (mBreakUpAtLeftJustifiedPoints && (mBlockIDForCurrentVerse < 0 || otPubBuilder.IsLeftJustifiedPoint(currentElement)))
			{
				//	Force the next word to start a new chunk.
				mBlockIDForCurrentVerse = -1;
				mWordCountForCurrentVerse = -1;
			}
			
			if (currentElement.GetAttr("data-verse") != null)
			{
				String verseStr = currentElement.GetAttr("data-verse");	//	e.g. 1.2.5 (book.chapter.verse)
				
				// A new verse always clears the anchor, so its first word sets a fresh block and
				// word position.
				mCurrentVerseForSearchIndex = null;
				mCurrentVerseForSearchIndex = otVerseLocation.parse(new TextString(verseStr));
				this.mBlockIDForCurrentVerse = -1;
				this.mWordCountForCurrentVerse = -1;
			}
			
			if (currentElement.GetAttr("data-parse") != null)
			{
				String pd_json = currentElement.GetAttr("data-parse");
				
				// Each entry may hold strongs, lemma and parse, and lemma and parse may each be a
				// single sequence or a list.
				QueryResult2 parseItems = Fragment2.parseEntries(JsonValues.parse(pd_json).getNode());
				
				for (int i = 0; i < parseItems.items.size(); i++)
				{
					ObjectHashMap entry = (ObjectHashMap) parseItems.get(i);
					OTTextSequence strongsForEntry = asType(entry.getByString("strongs"), OTTextSequence.class);
					OTBaseObject temp = entry.getByString("lemma");
					JsonArray lemmasForEntry = asType(temp, JsonArray.class);
					
					if (lemmasForEntry == null && temp instanceof OTTextSequence) {
						//	a single lemma instead of a list
						lemmasForEntry = new JsonArray();
						lemmasForEntry.addItem(temp);
					}
					
					temp = entry.getByString("parse");
					JsonArray parsesForEntry = asType(temp, JsonArray.class);
					
					if (parsesForEntry == null && temp instanceof OTTextSequence) {
						//	a single parse instead of a list
						parsesForEntry = new JsonArray();
						parsesForEntry.addItem(temp);
					}
					
					// Extras from several data-parse elements build up here until the next word
					// consumes them.
					if (this.mCurrentExtraInfoForSearchIndex == null) {
						this.mCurrentExtraInfoForSearchIndex = new JsonArray();
					}
					
					if(strongsForEntry != null)
					{
						// The attributes of each sequence are what later appear inside the
						// brackets, with strongs first, then lemmas, then parses.
						mCurrentExtraInfoForSearchIndex.addItem(strongsForEntry.getAttributes());
					}
					
					if(lemmasForEntry != null)
					{
						for (int j = 0; j < lemmasForEntry.items.size(); j++)
						{
							OTTextSequence lemmaData = asType(lemmasForEntry.get(j), OTTextSequence.class);
							mCurrentExtraInfoForSearchIndex.addItem(lemmaData.getAttributes());
						}
					}
					
					if(parsesForEntry != null)
					{
						for (int j = 0; j < parsesForEntry.items.size(); j++)
						{
							OTTextSequence parseData = asType(parsesForEntry.get(j), OTTextSequence.class);
							mCurrentExtraInfoForSearchIndex.addItem(parseData.getAttributes());
						}
					}
					
				}

			}
			
			//	Cache the most recently-seen data-block_id
			String blockIdString = currentElement.GetAttr("data-block_id");	//	null if not set
			
			// Only an integer id starts a new block; the previous block is saved with its count
			// before the counter resets.
			if (new TextString(blockIdString).toOtLong() != null)	//	null if not set or if not an integer
			{
				//	First, save down the data block
				if (this.mLastSeenBlockElement != null)
				{
					this._saveBlockElement(this.mLastSeenBlockElement);
				}
				this.mCurrentWordCount = 0;
				
				this.mLastSeenBlockElement = currentElement; //	save away the last seen block_id
			}
			
		}
		
		if(node instanceof otXmlTextNode)
		{
			
			//	==========
			//	Process the Contents of the Current Text Node
			//	==========
			TextString rawNodeText = new TextString(node.GetText());
			// A non-null map marks text that sits inside a footnote, vnum or chapter-num element
			// at any depth.
			ObjectHashMap attributesOfCurrentNode = (headwordDataDepth != 0 ? new ObjectHashMap() : null);
			
			this.mWordTagger.parseText(rawNodeText, attributesOfCurrentNode);
		}
	
		if(currentElement != null)
		{
			int nextHeadwordDataDepth = headwordDataDepth;

			//	text inside footnotes, verse numbers and chapter numbers is tagged with a context
			if(currentElement.HasClass("footnote") || currentElement.HasClass("vnum") || currentElement.HasClass("chapter-num"))
			{
				nextHeadwordDataDepth += 1;
			}
			
			ObjectList elementChildren = currentElement.GetChildren();
			
			// An element with no child list is treated as having no children.
			int count = (elementChildren != null ? elementChildren.Length() : 0);
			
			for(int i = 0; i < count; i++)
			{
				Object entryObj = elementChildren.get(i);
				otXmlNode nextChild = ((otXmlNode) entryObj);
				
				this._addWords(nextChild, nextHeadwordDataDepth);
			}
		}
	}
	
	public void _saveBlockElement(otXmlElement closingBlockElement)
	{
		String regEx = "data-block_id";
		String blockId_s = closingBlockElement.GetAttr(regEx);
		
		long blockId_i = StringFormatUtils.parseLeadingLong(new TextString(blockId_s).value);
		
		// For example, 12 words in block 40 produce an update that sets num_search_words_in_block
		// to 12 where id is 40, so this must run before mCurrentWordCount is reset.
		String sqlUpdateNumWordsInBlock = TextString.format("        UPDATE block_index         SET num_search_words_in_block=%1$d         WHERE id=%2$d", mCurrentWordCount, blockId_i).value;
		
		this.mBlocksDb.ExecuteSQL(sqlUpdateNumWordsInBlock, null);
	}

}
