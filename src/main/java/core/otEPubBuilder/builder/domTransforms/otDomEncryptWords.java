package core.otEPubBuilder.builder.domTransforms;

import core.otEPubBuilder.builder.otPubBuilder;
import core.otEPubBuilder.docBuilder.BuildMessageLog;
import core.otEPubBuilder.docBuilder.WordAndOccurrences;
import core.otFoundation.xml.dom2.otDomTree;
import core.otFoundation.xml.sax2.nodes.otXmlElement;
import core.otFoundation.xml.sax2.nodes.otXmlNode;
import core.otFoundation.xml.sax2.nodes.otXmlTextNode;

import unnamed.ByteStream;
import unnamed.KeyedStore;
import unnamed.TaggedMediaItem;
import unnamed.Directory;
import unnamed.FileEntry;
import unnamed.FileDirectory;
import unnamed.WordTagger;
import unnamed.JsonArray;
import unnamed.WordParseListener;
import unnamed.MutableOTString;
import unnamed.ObjectHashMap;
import unnamed.ResourceItem;
import unnamed.QueryResult2;
import unnamed.OTBaseObject;
import unnamed.ByteBuffer2;
import unnamed.ObjectList;
import unnamed.DictionaryBuilder;
import unnamed.EncryptedOutputStream;
import unnamed.TextString;
import unnamed.ShortTable;
import unnamed.AbstractFileAccess;
import unnamed.TextUtils3;

/**
 * Rewrites the text of a body so each word becomes a dictionary id between markers. A first pass
 * collects every distinct word and adds them to the dictionary in sorted order. A second pass runs
 * the word tagger over each text node, and the callbacks below rebuild that node's text piece by
 * piece.
 */
public class otDomEncryptWords extends OTBaseObject implements WordParseListener
{
	/**
	 * Flushes the last pending part of a word. A word in one part is written as "|#<id>#|", for
	 * example "|#7#|" for id 7. The last part of a word split into several parts is written as
	 * "|#@@<id>#|". Nothing is written when no text or node is pending.
	 */
	@Override
	public void DidEndWordAtOffsetInString(WordTagger sender, TextString inText, int inChar, TextString word, JsonArray token)
	{
		// end the current word in the current text node
		if(mDRMCurrentText.buffer.length() > 0 && mDRMCurrentNodeForCurrentText != null)
		{
			// The node text was cleared before parsing, so it holds only what the callbacks have
			// appended so far, and the marker goes after it.
			MutableOTString nodeText = new MutableOTString(mDRMCurrentNodeForCurrentText.GetText());
			
			int encryptedWordId = mDictionaryBuilder.addWord(mDRMCurrentText.buffer.toString());
			TextString encryptedWordIdStr = TextUtils3.toTextString(encryptedWordId);
			
			if(mDRMStartedWord)
				nodeText.appendString("|#@@");	// multiword
			else
			{
				nodeText.appendString("|#");
				mDRMStartedWord = true;
			}
			
			nodeText.appendOTString(encryptedWordIdStr);	// the word's dictionary id
			nodeText.appendString("#|");

			mDRMCurrentNodeForCurrentText.SetText(nodeText.buffer.toString());
		}

		// clear the current drm info
		mDRMCurrentNodeForCurrentText = null;
		// Relies on DidStartWordAtOffsetInString having created mDRMCurrentText. Dropping the node
		// means a second end without new text writes nothing.
		mDRMCurrentText.Clear();
	}
	
	@Override
	public void DidFindPunctuationAtOffsetInString(WordTagger sender,
			TextString inText, int inChar, TextString punctuation, ObjectHashMap userInfo)
	{
		// Punctuation and whitespace are copied into the node unchanged; only word parts are
		// replaced by ids.
		otXmlTextNode currNode = (otXmlTextNode) asType(userInfo.getByString("node"), otXmlTextNode.class);

		MutableOTString nodeText = new MutableOTString(currNode.GetText());
		nodeText.appendOTString(punctuation);

		// update the text in the node and append any future words to this node
		currNode.SetText(nodeText.buffer.toString());
	}
	
	@Override
	public boolean DidFindTextInWordAtOffsetInString(WordTagger sender, TextString inText, int inChar, TextString textInWord, ObjectHashMap userInfo)
	{
		// A pending part is flushed here only when another part of the same word follows, so these
		// markers carry one more "@" than the ones written at the end of a word. The first part
		// gets "|#@<id>#|" and a middle part gets "|#@@@<id>#|". For example, a word split as "ab"
		// then "cd" writes "|#@<id of ab>#|" and then "|#@@<id of cd>#|".
		otXmlTextNode currNode = (otXmlTextNode) asType(userInfo.getByString("node"), otXmlTextNode.class);

		// end the current word in the current text node
		if(mDRMCurrentText.buffer.length() > 0 && mDRMCurrentNodeForCurrentText != null)
		{
			MutableOTString nodeText = new MutableOTString(mDRMCurrentNodeForCurrentText.GetText());
			
			int encryptedWordId = mDictionaryBuilder.addWord(mDRMCurrentText.buffer.toString());
			TextString encryptedWordIdStr = TextUtils3.toTextString(encryptedWordId);
			
			if(mDRMStartedWord)
				nodeText.appendString("|#@@@");	// multiword
			else
			{
				nodeText.appendString("|#@");
				mDRMStartedWord = true;
			}
			
			nodeText.appendOTString(encryptedWordIdStr);	// the word's dictionary id
			nodeText.appendString("#|");

			mDRMCurrentNodeForCurrentText.SetText(nodeText.buffer.toString());
		}

		// store the text of this part of the word, it is written to the node later
		mDRMCurrentText.setFromOTString(textInWord);
		// The pending part stays tied to the node it came from, so its marker lands in that node
		// even when it is flushed while a later node is parsed.
		if(mDRMCurrentNodeForCurrentText != currNode)
		{
			mDRMCurrentNodeForCurrentText = currNode;
		}
		
		return true;	// we handled it, don't do anything final with the word
	}
	
	@Override
	public void DidFindWhitespaceAtOffsetInString(WordTagger sender,
			TextString inText, int inChar, TextString whitespace, ObjectHashMap userInfo)
	{
		otXmlTextNode currNode = (otXmlTextNode) asType(userInfo.getByString("node"), otXmlTextNode.class);

		MutableOTString nodeText = new MutableOTString(currNode.GetText());
		nodeText.appendOTString(whitespace);

		// update the text in the node and append any future words to this node
		currNode.SetText(nodeText.buffer.toString());
	}

	/**
	 * Resetting mDRMStartedWord makes the first flushed part of the new word use the first-part
	 * marker.
	 */
	@Override
	public void DidStartWordAtOffsetInString(WordTagger sender, int offset, TextString the_text, ObjectHashMap userInfo)
	{
		// clear out the current word and start tracking again
		mDRMCurrentText = null;
		mDRMCurrentText = new MutableOTString();
		mDRMStartedWord = false;
		mDRMCurrentNodeForCurrentText = null;
	}

	/**
	 * Sets up an empty dictionary with one dictionary and one empty jump table, then starts the
	 * tagger with this object as its listener.
	 */
	public otDomEncryptWords(BuildMessageLog log)
	{
		DictionaryBuilder dict = new DictionaryBuilder();
		dict.maxTableCount = 20;
		dict.maxDictionaries = 120;
		dict.maxWordsPerDict = 28830;

		dict.wordToIndex = new KeyedStore(Integer.class);
		dict.indexToWord = new KeyedStore(String.class);
		dict.dictionaries = new JsonArray();
		dict.newDictionary();

		dict.jumpTables = new JsonArray();
		dict.jumpTables.addItem(new JsonArray());

		dict.log = log;
		dict.overflowed = false;

		dict.header = new ShortTable();
		dict.nextIndex = 0;

		mDictionaryBuilder = dict;

		mWordTagger = new WordTagger(true);
		mWordTagger.listener = this;
		mWordTagger.start();

		mDRMCurrentText = null;
		mDRMStartedWord = false;
		mDRMCurrentNodeForCurrentText = null;
	}
	
	private DictionaryBuilder mDictionaryBuilder;
	private WordTagger mWordTagger;
	private MutableOTString mDRMCurrentText;
	private boolean mDRMStartedWord;
	private otXmlTextNode mDRMCurrentNodeForCurrentText;

	public DictionaryBuilder GetDictionaryBuilder()
	{
		return mDictionaryBuilder;
	}
	

	/**
	 * Looks the word up in indexToWord by inChar; decryptWordId is not read.
	 */
	@Override
	public String TextForDecryptWordId(WordTagger sender, int inChar, TextString decryptWordId, ObjectHashMap userInfo)
	{
		return (String) mDictionaryBuilder.indexToWord.getValue(inChar);
	}
	

	/*
	Replaces the words in the text of the body with their ids in the dictionary,
	each wrapped in markers such as "|#<id>#|"
	 */
	public void Transform(otDomTree dom)
	{
		otXmlElement body = dom.GetBodyElement();
		// Without a body nothing is rewritten and the dictionary gets no words.
		if(body == null)
			return;

		// Collecting first puts every word into the dictionary, in sorted order, before any id is
		// written into the text.
		_collectWords(body);	// recursive function
		
		// _collectWords ends the tagger, so it is started again for the replacing pass.
		mWordTagger.start();
		
		_replaceWords(body);
		
		mWordTagger.finish();
	}
	
	
	/**
	 * Writes the dictionary to OEBPS/indexes/dictionary.otd and returns its manifest item with
	 * href "/OEBPS/indexes/dictionary.otd". Write errors propagate after both streams are
	 * disposed.
	 */
	public ResourceItem WriteDictionaryToFile(Directory contentDir, boolean useEncryptedWrite, ByteBuffer2 bookEncryptionKey)
	{
		FileEntry indexFile = ((FileDirectory) contentDir).createDirectory(3, "OEBPS/indexes/").openFile(2, "dictionary.otd");
		String dictionaryResourceHref = String.format("/%1$sdictionary.otd", "OEBPS/indexes/");
		TaggedMediaItem dictionaryResource = new TaggedMediaItem("otIndex_wordDictionary", dictionaryResourceHref, "application/otd");
		AbstractFileAccess writeTo = AbstractFileAccess.CreateInstance();
		try
		{
			writeTo.SetFileReference(indexFile);
			
			ByteStream rawToWriteTo;
			// The encrypting stream wraps writeTo, so it is disposed first and writeTo after it.
			if(useEncryptedWrite)
				rawToWriteTo = new EncryptedOutputStream(writeTo, bookEncryptionKey, 1);
			else
				rawToWriteTo = writeTo;

			try
			{
				rawToWriteTo.OpenWriteOnly();
				
				// The header size is passed to serialize as the amount to skip before the
				// dictionary data, and the whole returned buffer is written.
				int skipBufferBeforeWritingActualData = AbstractFileAccess.MelvoVioBinaryHeaderSize();
				ByteBuffer2 serializedDictionary = mDictionaryBuilder.serialize(skipBufferBeforeWritingActualData);
				rawToWriteTo.Write(serializedDictionary.buffer, serializedDictionary.length);
			}
			finally
			{
				rawToWriteTo.Dispose();
			}
		}
		finally
		{
			if(writeTo != null)
				writeTo.Dispose();
		}
		return dictionaryResource;
	}
	
	
	public void _collectWords(otXmlNode inNode)
	{
		ObjectHashMap ioCollection = new ObjectHashMap();
		mWordTagger.start();
		_collectWords(inNode, ioCollection);
		mWordTagger.finish();

		// The order of this array decides the order in which the words reach addWord.
		JsonArray array = (JsonArray)asType(ioCollection.valueSet(), JsonArray.class);
		array.sortNatural();
		
		// add the collected words to the dictionary in sorted order
		for(int i=0; i<array.items.size(); i++)
		{
			WordAndOccurrences wordAndOccurence = (WordAndOccurrences) asType(array.elementAt(i), WordAndOccurrences.class);
			String oneWord = wordAndOccurence.getWord().value;
			mDictionaryBuilder.addWord(oneWord);
		}
	}
	

	
	public void _replaceWords(otXmlNode inNode)
	{
		// break up and parse this text
		otXmlTextNode currNode = (otXmlTextNode) asType(inNode, otXmlTextNode.class);
		if(currNode != null && inNode.GetText().length() > 0)
		{
			// The text is read before the node is cleared because the tagger callbacks append the
			// rewritten text to this same node.
			String text = inNode.GetText();
			
			// clear out the existing value
			currNode.SetText("");
			
			// store the current node so we can update the text
			ObjectHashMap userInfo = new ObjectHashMap();
			// The callbacks find the node to append to under the key "node".
			userInfo.putString("node", inNode);
			
			// current drm text
			TextString what = new TextString(text);
			mWordTagger.parseText(what, userInfo);
			
			return;	// next node to process
		}
		else
		{
			if(inNode instanceof otXmlElement)
			{
				otXmlElement currElement = (otXmlElement) asType(inNode, otXmlElement.class);
				// Ending and restarting the tagger flushes any pending word, so no word is carried
				// across this element.
				if(otPubBuilder.IsWordBreakElement(currElement))
				{
					mWordTagger.finish();
					mWordTagger.start();
				}

				// continue digging through the nodes
				ObjectList subNodes = currElement.GetChildren();
				for(int p = 0, sz = subNodes.Length(); p < sz; p++)
				{
					otXmlNode subNode = (otXmlNode)subNodes.get(p);
		
					// process this child node and its children
					_replaceWords(subNode);
				}
			}
		}
	}

	public void _collectWords(otXmlNode inNode, ObjectHashMap ioCollection)
	{
		// break up and parse this text
		otXmlTextNode currNode = (otXmlTextNode) asType(inNode, otXmlTextNode.class);
		TextString inputText = null;
		if(currNode != null)
		{
			String text = currNode.GetText();
			inputText = new TextString(text);
		}
		
		// Empty and blank text nodes add no words, and only elements are descended into.
		if(inputText != null && inputText.value.length() > 0 && !TextUtils3.isBlankText(inputText))
		{
			// split the text into words and count each one
			QueryResult2 components = WordTagger.splitWords(inputText, true);
			for(int i = 0; i < components.items.size(); i++)
			{
				TextString word = (TextString)components.get(i);
				
				// Words are keyed by their text, so a repeat only raises the count of the existing
				// entry.
				WordAndOccurrences next = (WordAndOccurrences)asType(ioCollection.getValue(word), WordAndOccurrences.class);
				if(next == null)
				{
					next = new WordAndOccurrences();
					next.setWord(word);
					next.setNumOccurrences(1);
					
					ioCollection.put(word, next);
				}
				else
				{
					next.setNumOccurrences(1 + next.getNumOccurrences());
				}
			}
		}
		else
		{
			if(inNode instanceof otXmlElement)
			{
				otXmlElement currElement = (otXmlElement) asType(inNode, otXmlElement.class);
				if(currElement != null)
				{
					// continue digging through the nodes
					ObjectList subNodes = currElement.GetChildren();
					for(int p = 0, sz = subNodes.Length(); p < sz; p++)
					{
						otXmlNode subNode = (otXmlNode)subNodes.get(p);
			
						// collect the words of this child node and its children
						_collectWords(subNode, ioCollection);
					}
				}
			}
		}
	}
}
