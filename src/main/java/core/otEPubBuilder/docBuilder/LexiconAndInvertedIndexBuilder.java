/*
 * Builds a compressed lexicon and inverted index from words and their occurrence positions.
 * Callers add WordAndOccurrences entries, then call expandLexicon, which fills the sorted rotation
 * list that writeToFile reads; writeToFile dereferences that list, so it must come second.
 * writeToFile emits, in order, the word and rotation counts, the coded occurrence counts, the word
 * id of each sorted rotation, the front-coded UTF-8 words, the rotation amounts, and Golomb coded
 * occurrence gaps with per-word bit offsets and parameters. A word's id is its position in
 * insertion order.
 */
package core.otEPubBuilder.docBuilder;

import core.otFoundation.math.otMath;
import core.otFoundation.text.otEncoding;

import unnamed.BitBuffer;
import unnamed.BitBuffer2;
import unnamed.ByteBufferStream;
import unnamed.ByteSource3;
import unnamed.ByteStream;
import unnamed.DefaultRecord;
import unnamed.GolombCoder;
import unnamed.JsonArray;
import unnamed.MutableOTString;
import unnamed.OTBaseObject;
import unnamed.SettingsBase2;

public class LexiconAndInvertedIndexBuilder extends OTBaseObject{
	/**
	 * Sits between the suffix and the prefix of each rotation, so the split point of the original
	 * word stays visible in every rotation.
	 */
	private static final char endOfWordMarker = '$';

	private BuildMessageLog buildMessageLog;

	/**
	 * Words in insertion order; an entry's index is its lexicon word id in expandLexicon and in
	 * every per-word section written by writeToFile.
	 */
	private JsonArray wordAndOccurrencesCollection = new JsonArray(10000);

	/**
	 * Null until expandLexicon runs; afterwards it holds length+1 rotations per word, sorted.
	 */
	private JsonArray expandedLexiconCollection = null;

	public void add(WordAndOccurrences wordInfo)
	{
		this.wordAndOccurrencesCollection.addItem(wordInfo);

		return;
	}
	public void expandLexicon()
	{
		int i;
		String s;
		int ii;
		int iii;
		int n;

		RotatedWordInfo rwi;
		JsonArray expLex;

		this.expandedLexiconCollection = null;

		// Initial capacity only, sized for about ten rotations per word.
		n = this.wordAndOccurrencesCollection.items.size()*10;

		expLex = new JsonArray(n);
		this.expandedLexiconCollection = expLex;

		// Every rotation of every word, with the end-of-word marker between the suffix and the prefix
		for (i = 0; i < this.wordAndOccurrencesCollection.items.size(); ++i)
		{
			ii = i;
			s = ((WordAndOccurrences)this.wordAndOccurrencesCollection.get(i)).getWord().value;
			// iii runs up to s.length() inclusive, so a word of k characters yields k+1 rotations;
			// for "ab" they are "ab$", "b$a" and "$ab", with numRotations 0, 1 and 2.
			for (iii = 0; iii <= s.length(); ++iii)
			{
				MutableOTString temp = new MutableOTString(s.length() + 1);
				temp.appendSubstring(iii, s.length() - iii, s);
				temp.appendChar(LexiconAndInvertedIndexBuilder.endOfWordMarker);
				temp.appendSubstring(0, iii, s);
				rwi = new RotatedWordInfo();
				rwi.setRotatedWord(temp);
				rwi.setLexiconWordID(ii);
				rwi.setNumRotations(iii);
				expLex.addItem(rwi);
			}
		}

		// After sorting, rotations that begin with the same text sit next to each other.
		expLex.sortNatural();
		return;
	}
	public JsonArray getWordAndOccurrencesCollection()
	{
		return this.wordAndOccurrencesCollection;
	}
	public void setBuildMessageLog(BuildMessageLog buildMessageLog)
	{
		this.buildMessageLog = buildMessageLog;
	}
	/**
	 * Converts each word's occurrence array into gaps in place, so a second call on the same data
	 * would encode gaps of gaps.
	 */
	public void writeToFile( ByteStream stream)
	{
		int i, x;
		int n;
		int wl;
		int wc;
		int total;
		int max;
		int nn;
		int nLen;
		int zImp;
		int prevWl;
		int maxPrefixLen, maxSuffixLen;
		String word;
		byte[] bbb;
		byte[] buf4;

		GolombCoder gc;

		// parameters
		int[] p;
		// bit offsets of each word's occurrence list
		int[] o;

		buf4 = new byte[4];
		ByteBufferStream.writeInt32To(buf4, 0, this.wordAndOccurrencesCollection.items.size());
		stream.Write(buf4, 4);

		ByteBufferStream.writeInt32To(buf4, 0, this.expandedLexiconCollection.items.size());
		stream.Write(buf4, 4);

		max = otMath.max(1000, this.wordAndOccurrencesCollection.items.size()*32);
		SettingsBase2 sb = new SettingsBase2(max);
		sb.store = new DefaultRecord();

		// Each count is coded as y+1 in a self-delimiting form, followed by the y bits below its
		// top bit, much like an Elias delta code. With bitMasks[i] as bit i, wc=5 gives y=2 and
		// z=1; n=3 gives len=1 and remainder=1, so the bits are 1,0,1, then z in two bits 0,1,
		// giving 10101.
		for (x = 0; x < this.wordAndOccurrencesCollection.items.size(); ++x)
		{
			wc = ((WordAndOccurrences)this.wordAndOccurrencesCollection.get(x)).getNumOccurrences();
			BitBuffer store = sb.store;

			// Find the highest set bit of wc; its index is the number of remainder bits.
			int y = -1;
			int z = -1;
			boolean found = false;
			// The scan starts at bit 5, 9 or 31, which is the top possible bit for values below
			// 64, values below 1024, and all others; a count of 0 matches no mask and writes no
			// bits.
			for (i = (wc < 64 ? 5 : wc < 1024 ? 9 : 31); !found && i >= 0; --i)
				if ( (wc & sb.bitMasks[i])!= 0)
				{
					found = true;
					z = wc - sb.bitMasks[i];
					y = i;
				}

			if (found)
			{
				// y+1 is written through the store as a unary length followed by its remainder bits
				store.setBuffer(sb.buffer, otMath.ceiling(sb.bitLength / 8.0));
				store.bitPosition = sb.bitPosition;
				boolean foundOne = false;
				int len = -1, remainder = -1;
				n = y + 1;
				for (i = (n < 64 ? 5 : n < 1024 ? 9 : 31); !foundOne && i >= 0; --i)
				{
					if ( (n & store.bitMasks[i])!= 0 )
					{
						foundOne = true;
						remainder = n - store.bitMasks[i];
						len = i;
					}
				}
				if (foundOne)
				{
					// len ones, then a zero, then the len remainder bits
					int end = store.bitPosition + len;
					for (i = store.bitPosition; i < end; ++i)
						store.setBit(i, true);
					store.setBit(store.bitPosition + len, false);
					store.bitPosition = len + 1 + store.bitPosition;
					for (i = 0; i < len; ++i)
					{
						if ( (remainder & store.bitMasks[len - i - 1])!= 0)
						{
							store.setBit(store.bitPosition+i, true);
						}
						else
						{
							store.setBit(store.bitPosition+i, false);
						}
					}
					store.bitPosition += len;
				}
				sb.bitPosition = store.bitPosition;
				// Most significant bit first: output bit i takes mask y-i-1 of z.
				for (i = 0; i < y; ++i)
					if ( (sb.bitMasks[y - i - 1] & z)!= 0)
					{
						sb.setBit(sb.bitPosition+i, true);
					}
					else
					{
						sb.setBit(sb.bitPosition+i, false);
					}
				sb.bitPosition += y;
			}
		}

		// Only the whole bytes that cover the written bits are copied out, not the buffer's full
		// capacity.
		nLen = otMath.ceiling(sb.bitPosition / 8.0);
		ByteBufferStream.writeInt32To(buf4, 0, nLen);
		stream.Write(buf4, 4);
		bbb = new byte[nLen];
		byte[] bData = sb.buffer.getBytes();
		for (i = 0; i < nLen; ++i)
		{
			bbb[i] = bData[i];
		}
		stream.Write(bbb, nLen);

		// Lexicon word id of every rotation
		wl = otMath.logBase2Ceiling(this.wordAndOccurrencesCollection.items.size());
		BitBuffer2 obs = new BitBuffer2(this.expandedLexiconCollection.items.size() * wl, wl);
		for (i = 0; i < this.expandedLexiconCollection.items.size(); ++i)
		{
			obs.writeBits( ((RotatedWordInfo)this.expandedLexiconCollection.get(i)).getLexiconWordID());
		}
		zImp = otMath.ceiling(obs.bitPosition / 8.0);
		stream.Write(obs.buffer.getBytes(), zImp);

		// Front coding: length shared with the previous word, and the rest
		prevWl = 0;
		maxPrefixLen = 0;
		maxSuffixLen = 0;

		int l;
		int[] prefixes = new int[wordAndOccurrencesCollection.items.size()];
		int[] suffixes = new int[wordAndOccurrencesCollection.items.size()];
		byte[][] words = new byte[wordAndOccurrencesCollection.items.size()] [];

		for (i = 0; i < wordAndOccurrencesCollection.items.size(); ++i)
		{
			word = ((WordAndOccurrences)this.wordAndOccurrencesCollection.get(i)).getWord().value;
			// Shared prefixes are measured in UTF-8 bytes, not characters, so a shared run may end
			// inside a multi-byte character.
			ByteSource3 bs = otEncoding.Utf8().GetBytes(word);
			l = bs.Length();
			words[i] = new byte[l];
			arrcpy(words[i], bs.getBytes(), bs.Length());
			prefixes[i] = 0;
			if (i > 0)
			{
				// The loop is bounded by both the current and the previous length; "grace"
				// followed by "grain" stops at 3, giving prefix 3 and suffix 2.
				while (prefixes[i] < l && prefixes[i]<prevWl && words[i][prefixes[i]] == words[i - 1][prefixes[i]])
					prefixes[i]++;
				suffixes[i] = l - prefixes[i];
				if (prefixes[i] > maxPrefixLen)
						maxPrefixLen = prefixes[i];
				if (suffixes[i] > maxSuffixLen)
						maxSuffixLen = suffixes[i];
			}
			else
			{
				prefixes[i] = 0;
				suffixes[i] = l;
				maxSuffixLen = l;
			}
			prevWl = l;
		}

		// Writing the prefixes
		wl = otMath.logBase2Ceiling(maxPrefixLen+1);
		obs = new BitBuffer2(wordAndOccurrencesCollection.items.size()*wl, wl);
		n = wordAndOccurrencesCollection.items.size();
		for (i = 0; i < n; ++i)
			obs.writeBits(prefixes[i]);

		zImp = otMath.ceiling(obs.bitPosition/8.0);
		ByteBufferStream.writeInt32To(buf4, 0, wl);
		stream.Write(buf4, 4);
		stream.Write(obs.buffer.getBytes(), zImp);

		// Writing the suffixes
		wl = otMath.logBase2Ceiling(maxSuffixLen+1);
		obs = new BitBuffer2(wordAndOccurrencesCollection.items.size()*wl, wl);
		n = wordAndOccurrencesCollection.items.size();
		for (i = 0; i < n; ++i)
			obs.writeBits(suffixes[i]);

		zImp = otMath.ceiling(obs.bitPosition/8.0);
		ByteBufferStream.writeInt32To(buf4, 0, wl);
		stream.Write(buf4, 4);
		stream.Write(obs.buffer.getBytes(), zImp);

		// Writing the number of rotations of every rotated word
		nn = -1;
		for (i=0;i < this.expandedLexiconCollection.items.size(); ++i)
			if ( ((RotatedWordInfo)this.expandedLexiconCollection.get(i)).getNumRotations() > nn)
				nn = ((RotatedWordInfo)this.expandedLexiconCollection.get(i)).getNumRotations();

		wl = otMath.logBase2Ceiling(nn+1);
		obs = new BitBuffer2(this.expandedLexiconCollection.items.size()*wl, wl);

		for (i=0;i < this.expandedLexiconCollection.items.size(); ++i)
			obs.writeBits( ((RotatedWordInfo)this.expandedLexiconCollection.get(i)).getNumRotations());

		zImp = otMath.ceiling(obs.bitPosition/8.0);
		ByteBufferStream.writeInt32To(buf4, 0, wl);
		stream.Write(buf4, 4);
		stream.Write(obs.buffer.getBytes(), zImp);

		// Writing the suffix bytes of every word
		zImp = 0;

		for (i=0;i < this.wordAndOccurrencesCollection.items.size(); ++i)
		{
			zImp = zImp + (prefixes[i] + suffixes[i]);
		}

		ByteBufferStream.writeInt32To(buf4, 0, zImp);
		stream.Write(buf4, 4);

		// Only the bytes after each shared prefix are written, back to back with no separators;
		// the suffix lengths written above delimit them.
		for (i=0;i < this.wordAndOccurrencesCollection.items.size(); ++i)
		{
			byte[] bytes = new byte[suffixes[i]];
			arrcpy(bytes, 0, words[i], prefixes[i], suffixes[i]);
			stream.Write( bytes, suffixes[i]);
		}

		// Inverted index: Golomb coded gaps between occurrences of each word
		total = 0;
		for (i=0;i < this.wordAndOccurrencesCollection.items.size(); ++i)
			total = total + ((WordAndOccurrences)this.wordAndOccurrencesCollection.get(i)).getNumOccurrences();

		max = otMath.max(total * 32, 1000);
		gc = new GolombCoder(max);

		// o holds the bit at which each word's gap list starts in gc, and p holds that word's
		// Golomb parameter.
		o = new int[wordAndOccurrencesCollection.items.size()];
		p = new int[wordAndOccurrencesCollection.items.size()];

		// WordParamFlags: parameters of words with more than 50 occurrences are stored per word
		boolean[] wpf = new boolean[wordAndOccurrencesCollection.items.size()];

		// parameters of words with up to 50 occurrences, by number of occurrences
		int[] tempWP = new int[50];

		nn = 1;
		for (x=0; x < wordAndOccurrencesCollection.items.size();++x)
		{
			o[x] = gc.bitPosition;
			WordAndOccurrences wordAndOccurrences = (WordAndOccurrences)this.wordAndOccurrencesCollection.get(x);
			int[] occurrences = wordAndOccurrences.getOccurrences();
			// Runs backwards so each subtraction still sees the previous original position: 3, 7,
			// 12 become 3, 4, 5. The first value is then raised by one, as o[0] is below, so a
			// position of 0 is coded as 1.
			for (i = wordAndOccurrences.getNumOccurrences() - 1; i >= 1; --i)
				occurrences[i] -= occurrences[i - 1];
			occurrences[0]++;
			// The parameter depends only on this word's share of all occurrences, so words with
			// equal counts always get equal parameters; that is why a table indexed by count can
			// serve every word with up to 50 occurrences.
			gc.setParameter(p[x] = GolombCoder.optimalParameter((double) wordAndOccurrences.getNumOccurrences() / total));
			if ( wordAndOccurrences.getNumOccurrences() <= 50)
			{
				// Count 1 maps to slot 0 and count 50 to slot 49.
				tempWP[wordAndOccurrences.getNumOccurrences()-1] = p[x];
				wpf[x] = false;
			}
			else
			{
				wpf[x] = true;
				// nn tracks the largest per-word parameter, starting from 1, to size the packed
				// parameter field.
				if (p[x] > nn)
					nn = p[x];
			}
			n = wordAndOccurrences.getNumOccurrences();
			for (i=0;i < n;++i)
				gc.writeValue(occurrences[i]);
		}

		// Gaps between the bit offsets of the occurrence lists
		max = otMath.max(wordAndOccurrencesCollection.items.size() * 32, 1000);
		GolombCoder gcOffsets = new GolombCoder(max);
		int offsetParameter = GolombCoder.optimalParameter((double) wordAndOccurrencesCollection.items.size() / total);
		gcOffsets.setParameter(offsetParameter);
		gcOffsets.writeValue(o[0] + 1);
		for (i = 1; i < wordAndOccurrencesCollection.items.size(); ++i)
			gcOffsets.writeValue(o[i] - o[i - 1]);
		zImp = otMath.ceiling(gcOffsets.bitPosition / 8.0);
		if (zImp >= 0)
		{
			ByteBufferStream.writeInt32To(buf4, 0, offsetParameter);
			stream.Write(buf4, 4);
			ByteBufferStream.writeInt32To(buf4, 0, zImp);
			stream.Write(buf4, 4);
			stream.Write(gcOffsets.buffer.getBytes(), zImp);
		}

		// The table size comes first, then all 50 slots; a slot for a count that no word has stays
		// 0.
		ByteBufferStream.writeInt32To(buf4, 0, 50);
		stream.Write(buf4, 4);
		for (i = 0; i < 50; ++i)
		{
			ByteBufferStream.writeInt32To(buf4, 0, tempWP[i]);
			stream.Write(buf4, 4);
		}

		wl = otMath.logBase2Ceiling(nn+1);
		// Only words flagged in wpf get an entry, in lexicon order, so entry k belongs to the k-th
		// word with more than 50 occurrences.
		BitBuffer2 bitBuf0 = new BitBuffer2(wordAndOccurrencesCollection.items.size()*wl, wl);

		for (x = 0; x < wordAndOccurrencesCollection.items.size();++x)
			if ( wpf[x] )
				bitBuf0.writeBits(p[x]);

		zImp = otMath.ceiling(bitBuf0.bitPosition / 8.0);
		ByteBufferStream.writeInt32To(buf4, 0, wl);
		stream.Write(buf4, 4);
		ByteBufferStream.writeInt32To(buf4, 0, zImp);
		stream.Write(buf4, 4);
		stream.Write(bitBuf0.buffer.getBytes(), zImp);

		// The occurrence gap stream goes last, after its byte count; each word's list starts at
		// the bit offset coded in gcOffsets.
		zImp = otMath.ceiling(gc.bitPosition / 8.0);
		ByteBufferStream.writeInt32To(buf4, 0, zImp);
		stream.Write(buf4, 4);
		stream.Write(gc.buffer.getBytes(), zImp);
	}

}
