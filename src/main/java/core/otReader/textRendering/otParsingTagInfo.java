package core.otReader.textRendering;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

/**
 * The morphology tag of a word as the text engine reads it from a book: the dictionary word ids of
 * its Strong's number, lemma, inflected form, parsing, gloss and GK number (with their
 * transliterations), the document and anchor it links to, and the words themselves.
 */
public class otParsingTagInfo extends otObject
{
	public int strongsId;
	public int lemmaId;
	public int lemmaTransId;
	public int inflectedId;
	public int inflectedTransId;
	public int parsingId;
	public int glossId;
	public int gkId;
	public long displayDocId;
	public int displayAnchorId;

	public otString strongs = new otString();
	public otString lemma = new otString();
	public otString lemmaTrans = new otString();
	public otString inflected = new otString();
	public otString inflectedTrans = new otString();
	public otString parsing = new otString();
	public otString gloss = new otString();
	public otString gk = new otString();
	public otString displayAnchor = new otString();

	public static char[] ClassName() { return "otParsingTagInfo\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }
}
