package core.otFoundation.atom;

import android.util.Xml;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Makes the Atom entries of the store's pages (feed XML to otAtomFeed, otAtomEntry and otAtomLink)
 * and keeps each loaded page by its URL, so that a page shown again is not asked for again. A
 * LowMemory notification empties it.
 */
public class otAtomEntryPool extends otObject
{
	/** Link types: an Atom page, an HTML page, anything else. */
	public static final int LINK_TYPE_OTHER = 0;
	public static final int LINK_TYPE_ATOM = 1;
	public static final int LINK_TYPE_HTML = 2;

	/** Link relationships: another page, a purchase, a file to download, an outside web page. */
	public static final int RELATIONSHIP_PAGE = 0;
	public static final int RELATIONSHIP_PURCHASE = 1;
	public static final int RELATIONSHIP_DOWNLOAD = 2;
	public static final int RELATIONSHIP_WEB = 3;

	private static otAtomEntryPool sInstance;

	private final HashMap<String, otAtomFeed> mFeeds = new HashMap<String, otAtomFeed>();

	public static synchronized otAtomEntryPool Instance()
	{
		if (sInstance == null)
			sInstance = new otAtomEntryPool();
		return sInstance;
	}

	public static char[] ClassName() { return "otAtomEntryPool\0".toCharArray(); }

	public char[] GetClassName() { return ClassName(); }

	public synchronized otAtomFeed GetFeedForURL(String url) { return mFeeds.get(url); }

	public synchronized void AddFeedForURL(String url, otAtomFeed feed) { mFeeds.put(url, feed); }

	@Override
	public void HandleNotification(otObject sender, char[] notificationName, otObject notificationData)
	{
		if (notificationName != null && new otString(notificationName).Equals("LowMemory"))
		{
			synchronized (this)
			{
				mFeeds.clear();
			}
		}
	}

	/**
	 * The feed of an Atom document: its title, its entries (title, author name, content or summary,
	 * links) and, as sections, the feeds nested in it. Throws when the XML can't be read.
	 */
	public otAtomFeed ParseFeed(InputStream in) throws Exception
	{
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
		parser.setInput(in, null);
		int event = parser.next();
		while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT)
			event = parser.next();
		otAtomFeed feed = new otAtomFeed(true);
		if (event == XmlPullParser.START_TAG)
			ReadEntry(parser, feed);
		return feed;
	}

	/** Reads the element the parser stands on into entry, up to its end tag. */
	private void ReadEntry(XmlPullParser parser, otAtomEntry entry) throws Exception
	{
		int depth = parser.getDepth();
		int event;
		while ((event = parser.next()) != XmlPullParser.END_DOCUMENT)
		{
			if (event == XmlPullParser.END_TAG && parser.getDepth() == depth)
				return;
			if (event != XmlPullParser.START_TAG)
				continue;
			String name = LocalName(parser.getName());
			if (name.equals("feed") || name.equals("entry"))
			{
				otAtomEntry child = name.equals("feed") ? new otAtomFeed(false) : new otAtomEntry();
				ReadEntry(parser, child);
				if (entry instanceof otAtomFeed)
					((otAtomFeed) entry).AppendEntry(child);
			}
			else if (name.equals("title"))
				entry.SetTitle((parser.nextText() + "\0").toCharArray());
			else if (name.equals("name") && entry.mAuthor == null)
				entry.mAuthor = new otString(parser.nextText());
			else if ((name.equals("content") || name.equals("summary")) && entry.mContent == null)
				entry.mContent = new otString(parser.nextText());
			else if (name.equals("link"))
				entry.AddLink(ReadLink(parser));
		}
	}

	private otAtomLink ReadLink(XmlPullParser parser)
	{
		otAtomLink link = new otAtomLink();
		String href = parser.getAttributeValue(null, "href");
		String rel = parser.getAttributeValue(null, "rel");
		String type = parser.getAttributeValue(null, "type");
		String title = parser.getAttributeValue(null, "title");
		link.SetURL(new otString(href == null ? "" : href));
		if (title != null)
			link.mLinkText = new otString(title);
		if (type != null && type.contains("atom"))
			link.SetType(LINK_TYPE_ATOM);
		else if (type != null && type.contains("html"))
			link.SetType(LINK_TYPE_HTML);
		else
			link.SetType(LINK_TYPE_OTHER);
		if (rel == null)
			link.SetRelationship(RELATIONSHIP_PAGE);
		else if (rel.contains("buy") || rel.contains("purchase"))
			link.SetRelationship(RELATIONSHIP_PURCHASE);
		else if (rel.contains("acquisition") || rel.equals("enclosure"))
			link.SetRelationship(RELATIONSHIP_DOWNLOAD);
		else if (rel.equals("external") || rel.equals("related"))
			link.SetRelationship(RELATIONSHIP_WEB);
		else
			link.SetRelationship(RELATIONSHIP_PAGE);
		return link;
	}

	private static String LocalName(String name)
	{
		int colon = name.indexOf(':');
		return colon < 0 ? name : name.substring(colon + 1);
	}
}
