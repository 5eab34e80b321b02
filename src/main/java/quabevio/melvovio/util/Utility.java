package quabevio.melvovio.util;

import android.util.Pair;

import java.util.ArrayList;

import core.otBook.bookDatabase.Database11;
import core.otBook.library.otDocument;

/**
 * Small helpers the reading views share: a document title made fit for a title bar, and the
 * Strong's / lemma words a document's dictionary holds under the word ids of its Strong's and
 * morphology tags.
 */
public class Utility {
	private static Utility sInstance;

	public static synchronized Utility Instance() {
		if (sInstance == null)
			sInstance = new Utility();
		return sInstance;
	}

	/** The elements of an engine list (ObjectArray, otArray, ...) in a java.util list. */
	public static ArrayList<Object> getRealArrayList(Iterable<?> items) {
		ArrayList<Object> list = new ArrayList<Object>();
		if (items != null) {
			for (Object item : items)
				list.add(item);
		}
		return list;
	}

	/** The title up to its terminating NUL, on one line, without outer blanks. */
	public String cleanUpTitle(String title) {
		if (title == null)
			return "";
		int end = title.indexOf('\0');
		if (end >= 0)
			title = title.substring(0, end);
		return title.replaceAll("\\s+", " ").trim();
	}

	/**
	 * The Strong's entry of a word id in the document sourceId: its number (the text before '@')
	 * and its lemma (the text after '@', null when the entry has none).
	 */
	public Pair<String, String> lookupStrongsFromID(int id, long sourceId) {
		String entry = lookupWord(id, sourceId);
		if (entry == null)
			return new Pair<String, String>("", null);
		int at = entry.indexOf('@');
		if (at < 0)
			return new Pair<String, String>(entry, null);
		String lemma = entry.substring(at + 1);
		return new Pair<String, String>(entry.substring(0, at), lemma.length() > 0 ? lemma : null);
	}

	/** The lemma a morphology tag names by word id in the document sourceId. */
	public String lookupLemmaFromID(int id, long sourceId) {
		String lemma = lookupWord(id, sourceId);
		return lemma != null ? lemma : "";
	}

	private String lookupWord(int id, long sourceId) {
		otDocument doc = otDocument.GetExistingDocumentFromDocId(sourceId);
		if (doc == null)
			return null;
		Database11 db = doc.GetDatabase();
		if (db == null)
			return null;
		char[] word = db.GetWord(id, false);
		if (word == null)
			return null;
		int len = 0;
		while (len < word.length && word[len] != '\0')
			len++;
		return new String(word, 0, len);
	}
}
