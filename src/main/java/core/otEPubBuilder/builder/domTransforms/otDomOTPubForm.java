/*
 * Rewrites the body of one document tree in place as one recursive walk over its elements, run
 * through Transform. The walk numbers sections and dictionary entries, and checks and skips
 * cross-reference groups. It turns data-strongs into data-parse JSON and fills in missing lemmas
 * from a Strong's-to-lemma table held in a SQLite asset. It also wraps images that are not already
 * inside a link in an anchor. The two numbering counters live on the instance and Transform does
 * not reset them, so numbers keep rising across documents that go through the same instance; only
 * the cross-reference tracking starts fresh for each document.
 */
package core.otEPubBuilder.builder.domTransforms;

import core.otEPubBuilder.builder.otEPubBuilderException;
import core.otEPubBuilder.builder.otPubBuilder;
import core.otEPubBuilder.builder.workers.otPubRCContentBuilder;
import core.otFoundation.xml.dom2.otDomTree;
import core.otFoundation.xml.sax2.nodes.otXmlElement;
import core.otFoundation.xml.sax2.nodes.otXmlNode;

import java.util.Iterator;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import unnamed.KeyedStore;
import unnamed.DatabaseFile;
import unnamed.OTTextSequence;
import unnamed.FileDirectory;
import unnamed.ProductContext;
import unnamed.Database;
import unnamed.JsonArray;
import unnamed.JsonValues;
import unnamed.ItemList;
import unnamed.MutableOTString;
import unnamed.AppServices;
import unnamed.ObjectArray;
import unnamed.ObjectHashMap;
import unnamed.JsonArrayValue;
import unnamed.ResourceItem;
import unnamed.QueryResult2;
import unnamed.OTBaseObject;
import unnamed.SqliteRowCursor;
import unnamed.VerseRangePair;
import unnamed.PublicationContainer;
import unnamed.Disposable;
import unnamed.ObjectList;
import unnamed.LazyValue;
import unnamed.TextString;
import unnamed.Fragment2;
import unnamed.TextUtils3;
import unnamed.SchemaProvider2;

public class otDomOTPubForm extends OTBaseObject
{
	/**
	 * Supplies the book that image hrefs are resolved against and looked up in.
	 */
	private ProductContext mResource;
	
	public otDomOTPubForm(ProductContext resource)
	{
		mResource = resource;
		mLastCrossRefGroupWithoutCaptionVerseRange = null;
	}
	
	
	public static KeyedStore createLemmaMap()
	{
		return loadLemmaMap();
	}

	
	/**
	 * The lookup ignores case, because the keys are lowercased when the table is loaded; it
	 * returns null when a code has no entry.
	 */
	static public String GetLemmaForStrongs(String useStrongs_mixedCase)
	{
		MutableOTString theStrongs = new MutableOTString(useStrongs_mixedCase);
		theStrongs.toLowerCaseInPlace();
		
		KeyedStore assocArrayMap = (KeyedStore) mStrongToLemmaDict.getValue();
		return (String) assocArrayMap.getValue(theStrongs.buffer.toString());
	}

	
	private static KeyedStore loadLemmaMap()
	{
		KeyedStore map = new KeyedStore(String.class);	// convert string to string
		
		// The table is read from assets/strongs_to_lemma.sqlite under the install folder; a
		// non-zero result from Open aborts the build.
		FileDirectory d = (FileDirectory) AppServices.getApplicationData().GetInstallFolder();
		DatabaseFile db = d.getDirectory("assets").getFile("strongs_to_lemma.sqlite");
		
		Database data = new Database();
		int res_open = data.Open(db, 1);
		if(res_open != 0)
		{
			throw new otEPubBuilderException("Could not open strongs_to_lemma.sqlite");
		}
		else
		{
			Disposable results = data.query("SELECT strongs, lemma  FROM strongs_to_lemma", null);
			try
			{
				SqliteRowCursor rs = (SqliteRowCursor) results;
				while(rs.hasRow())
				{
					MutableOTString strongs = MutableOTString.fromOTString(rs.readString(0));
					TextString lemma = rs.readString(1);
					// Rows with a null lemma never enter the map, so their codes later produce no
					// lemma.
					if(lemma == null)
						continue;	// no lemma for this entry, skip it
					
					// Lowercasing here pairs with the lowercasing in GetLemmaForStrongs, so "G25"
					// and "g25" find the same row.
					strongs.toLowerCaseInPlace();
					map.putValue(strongs.buffer.toString(), lemma.value);
				}
			}
			finally
			{
				if(results != null) results.Dispose();
			}
			
			data.Close();
		}
		
		return map;
	}

	static LazyValue mStrongToLemmaDict = new LazyValue(new SchemaProvider2(0));


	/**
	 * Shared by all sections in every document this instance transforms; each eligible data-type
	 * token takes the next value.
	 */
	private long mNextIDForResourceGuideLocations = 0;
	/**
	 * Dictionary ids start at 5, so the first section with data-dict or data-dict_alt gets
	 * data-dict-loc-id "5", the next "6".
	 */
	private long mCurrDictEntryId = 5;
	/**
	 * Range of the last cross_ref_group section that had no data-title, or null after a captioned
	 * group or at the start of each Transform.
	 */
	private VerseRangePair mLastCrossRefGroupWithoutCaptionVerseRange;
	
	
	public void Transform(otDomTree dom, ResourceItem resource)
	{
		otXmlElement body = dom.GetBodyElement();
		if(body == null)
			return;

		// reset the cross reference group tracking
		mLastCrossRefGroupWithoutCaptionVerseRange = null;
		
		_modify(body, resource);
	}
	
	
	/**
	 * Section handling runs first, then data-strongs is turned into data-parse, then data-parse is
	 * checked, then images are wrapped, and last the child elements are visited; the data-parse
	 * step must follow so it sees JSON made from data-strongs.
	 */
	public void _modify(otXmlElement inElement, ResourceItem resource)
	{
		// mods for section elements
		if(inElement.GetName() == "section" || StringUtils.equalsIgnoreCase(inElement.GetName(), "section"))
		{
			// tally up the section lists that we know how to handle
			if(inElement.GetAttr("data-type") != null)
			{
				// data-type may list several types, separated by commas, for example "map,
				// devotional".
				TextString contentParser = new TextString(inElement.GetAttr("data-type"));
				QueryResult2 contentTypes_unsorted = contentParser.splitBy(',');
				
				// 1 = plain content, 2 = content with an image source, 3 = cross reference group
 				long contentTypePossibilities = 0;
				
				// Every token sets the value to 1, 2 or 3, so every token passes the check below
				// unless a repeated caption-less cross-reference group skips it; each passing
				// token writes data-rgloc again and uses a new number, so "map, devotional" with
				// the counter at 4 leaves data-rgloc "5", an id "ot_rg_location_5" if none
				// existed, and the counter at 6.
				for(Object item : contentTypes_unsorted.items)
				{
					TextString type = (TextString) item;
					MutableOTString local_type = new MutableOTString(type);
					local_type.trimWhitespace();
					if(local_type.equalsText("map", true))
					{
						if(otPubBuilder.FindImageSource(inElement) != null)
							contentTypePossibilities = 2;
						else
							contentTypePossibilities = 1;
					}
					else if(local_type.equalsText("cross_ref_group", true))
						contentTypePossibilities = 3;
					else if(local_type.equalsText("chart", true))
					{
						if(otPubBuilder.FindImageSource(inElement) != null)
							contentTypePossibilities = 2;
						else
							contentTypePossibilities = 1;
					}
					else if(local_type.equalsText("image", true))
					{
						if(otPubBuilder.FindImageSource(inElement) != null)
							contentTypePossibilities = 2;
						else
							contentTypePossibilities = 1;
					}
					else
						contentTypePossibilities = 1;
					
				
					if(contentTypePossibilities == 1
							|| contentTypePossibilities == 2
							|| contentTypePossibilities == 3
							|| local_type.equalsText("devotional", true))
					{
						if(contentTypePossibilities == 3)
						{
							// A cross_ref_group section must carry a verse range; when none can be
							// read from the element, the build fails.
							VerseRangePair potentialRange = otPubRCContentBuilder.GetVerseRangeFromElement(inElement);

							if(potentialRange != null)
							{
								String caption = inElement.GetAttr("data-title");
								// When a caption-less group has the same start and end as the
								// previous caption-less group, this token is skipped and gets no
								// number.
								if(caption == null)
								{
									// skip a group without caption that has the same range as the last one
									if(mLastCrossRefGroupWithoutCaptionVerseRange != null 
											&& mLastCrossRefGroupWithoutCaptionVerseRange.start.matches(potentialRange.start) 
											&& mLastCrossRefGroupWithoutCaptionVerseRange.end.matches(potentialRange.end))
									{
										continue;
									}
								}
								
								
								// remember the range only for groups without caption
								if(caption == null)
									mLastCrossRefGroupWithoutCaptionVerseRange = potentialRange;
								else
									mLastCrossRefGroupWithoutCaptionVerseRange = null;
								
							} // end if(potentialRange)
							else
								throw new otEPubBuilderException("Missing data-vrange and data-verse on xref-group section tag");

						}
	
						// number the resource guide location of this section
						inElement.SetAttr("data-rgloc", String.format("%1$d", mNextIDForResourceGuideLocations));
						
						// see if we need to give it an id
						if(local_type.equalsText("devotional", true))
						{
							String anId = inElement.GetAttr("id");
							if(anId == null || anId.length() == 0)	// keep an existing id
								inElement.SetAttr("id", String.format("ot_rg_location_%d", mNextIDForResourceGuideLocations));
						}
						
						// increment for the next location
						mNextIDForResourceGuideLocations++;

					}
				}
			}
			
			
			// number the dictionary entries
			if(inElement.GetAttr("data-dict") != null || inElement.GetAttr("data-dict_alt") != null)
			{
				// The post-increment hands out the current id and then advances it.
				inElement.SetAttr("data-dict-loc-id", TextString.fromLong(mCurrDictEntryId++).value);
			}
			
		}
		
		// figure out the strong codes and convert them into parseable JSON when we
		// just have strong codes
		if(inElement.GetAttr("data-strongs") != null)
		{
			// Both attributes together are rejected, because data-parse would be overwritten from
			// data-strongs below.
			if(inElement.GetAttr("data-parse") != null)
				throw new otEPubBuilderException(String.format("ERROR: Tag has both data-strongs and data-parse attributes in it.  You can not have both a data-strong and data-parse attribute in a tag.  If you have a data-parse attribute in tag you need to include the data-strong data in the data-parse attribute. Tag: %1$s", inElement.GetName()));
			
			String gkTokens = inElement.GetAttr("data-strongs");
			TextString gkTokenStr = new TextString(gkTokens);
			
			// split by blanks, or as a final effort by commas
			QueryResult2 gkTokenArray = gkTokenStr.splitBy(' ');
			// A single item after splitting on spaces means there were no spaces, so commas are
			// tried instead: "G1,G2" becomes two tokens, while "G1 G2" is already two.
			if(gkTokenArray.items.size() == 1)
				gkTokenArray = gkTokenStr.splitBy(',');
			
			// convert to JSON
			JsonArray outParseJSON = new JsonArray();
			// Each token becomes an object with only a "strongs" key; the data-strongs attribute
			// itself stays on the element.
			for(Object token : gkTokenArray.items)
			{
				TextString strongs = (TextString) token;
				ObjectHashMap parseJsonEntry = new ObjectHashMap();
				parseJsonEntry.putString("strongs", strongs);
				outParseJSON.addItem(parseJsonEntry);
			}
			
			// add back in as data-parse
			JsonArrayValue arrayValOfParseInfo = (JsonArrayValue) outParseJSON.ToJsonValue();
			inElement.SetAttr("data-parse", arrayValOfParseInfo.array.toString());
		}
		
		// look for data-parse attribute and build up the lemma text for it
		if(inElement.GetAttr("data-parse") != null)
		{
			// parse the json data of data-parse into its individual items
			QueryResult2 parseEntries = Fragment2.parseEntries(JsonValues.parse(inElement.GetAttr("data-parse")).getNode());
		
			// Entries that have a strongs code but no lemma get a lemma from the table when one
			// exists; entries that already have a lemma keep it.
			for(Object entry : parseEntries.items)
			{
				ObjectHashMap parseEntry = (ObjectHashMap) entry;
				TextString strong = asType(parseEntry.getByString("strongs"), TextString.class);
				OTBaseObject lemma = parseEntry.getByString("lemma");
				
				if(strong != null && lemma == null)
				{
					// convert strongs to lemma, when available
					String useLemma = GetLemmaForStrongs(strong.value);
					if(useLemma != null)
					{
						parseEntry.put(new TextString("lemma"), new TextString(useLemma));
					}
				}
				
				// The keys are read from a copy taken after the lemma may have been added, so a
				// new lemma key is checked too.
				for(Object k : parseEntry.copyKeys().items)
				{
					OTTextSequence property = asType((OTBaseObject) k, OTTextSequence.class);	// keys should be strings
					if(property == null)
					{
						throw new otEPubBuilderException(String.format("data-parse contains a key that is not a string. %1$s", inElement.GetAttr("data-parse")));
					}
					// Any key not matching lemma, gk, lemma-id, parse or strongs fails the build
					// and names the offending key.
					if(!(property.containsText("lemma") 
							|| property.containsText("gk")
							|| property.containsText("lemma-id")
							|| property.containsText("parse")
							|| property.containsText("strongs")))
					{
						throw new otEPubBuilderException(String.format("data-parse contains a unknown key \"%1$s\" in %2$s", property.toJavaString(), inElement.GetAttr("data-parse")));
					}
				}
			}
			
			

			// give the data-parse array a new json string back
			JsonArrayValue arrayValOfParseInfo = (JsonArrayValue) parseEntries.ToJsonValue();
			// The entries, with any added lemmas, are written back as JSON text, replacing the old
			// attribute value.
			inElement.SetAttr("data-parse", arrayValOfParseInfo.array.toString());
		}
		
		// wrap images that are not inside a link in an anchor to the image
		if(inElement.IsTagNamed("img") || inElement.IsTagNamed("image"))
		{
			// Walks up through every ancestor; a link at any level, with its tag name matched
			// case-insensitively, counts as being inside an anchor.
			boolean withinAnchor = false;
			for(otXmlNode parent = inElement.GetParent(); parent != null && false == withinAnchor; parent = parent.GetParent())
			{
				if(parent.GetName() == "a" || StringUtils.equalsIgnoreCase(parent.GetName(), "a"))
					withinAnchor = true;
			}

			if(withinAnchor == false)
			{
				PublicationContainer book = mResource.getBook();

				// An svg image element carries its path in xlink:href instead of src.
				String originalHref = inElement.GetAttr("src");
				if(originalHref == null)
					originalHref = inElement.GetAttr("xlink:href");
				
				// resolve the image path against the path of the current resource
				MutableOTString imagePath = TextUtils3.toMutableString(new TextString(originalHref));
				TextString resolvedPath;
				// Paths starting with "/" are used as given; other paths are relative to the
				// directory of the current resource.
				if(imagePath.startsWithText("/"))
					resolvedPath = new TextString(imagePath);
				else
				{
					MutableOTString basePath = new MutableOTString(book.resolvePath(resource));
					// The base keeps everything up to and including its last "/"; with no slash at
					// all it becomes empty.
					int dirEnd = basePath.lastIndexOfChar('/') + 1;
					if(dirEnd > 0)
						basePath.removeRange(dirEnd, basePath.buffer.length() - dirEnd);
					else
						basePath.Clear();
					
					// each leading "../" drops one directory from the base path
					while(imagePath.startsWithText("../"))
					{
						imagePath.removeRange(0, 3);
						// Starting two characters before the end skips the base's own trailing
						// slash, so one directory is dropped: base "OEBPS/text/" and
						// "../images/a.png" give search position 9, slash at 5, base "OEBPS/", and
						// then "OEBPS/images/a.png".
						int searchFrom = basePath.buffer.length() - 2;
						int lastSlash;
						if(searchFrom > 0)
							lastSlash = basePath.asString().toLowerCase(Locale.ROOT).lastIndexOf("/", searchFrom);
						else
							lastSlash = -1;
						lastSlash++;
						basePath.keepRange(0, lastSlash);
					}
					basePath.appendMutableString(imagePath);
					resolvedPath = new TextString(basePath);
				}
				originalHref = resolvedPath.value;
				ResourceItem itemRef = book.findByHref(originalHref);
				
				// default to link unless the referenced item is marked "ot_nolink"
				boolean addLink = true;
				// Images not found in the book are still linked; only a found item with the
				// "ot_nolink" media type turns the link off.
				if(itemRef != null)
				{
					if(itemRef.isSupportedMediaType("ot_nolink"))
						addLink = false;
				}
				
				if(addLink)
				{
					otXmlNode derefRootNode = inElement;
					
					// svg image wrap handling
					if(inElement.IsTagNamed("image"))
					{
						// An image inside an svg element is wrapped together with that svg, so the
						// anchor encloses the whole svg.
						otXmlElement parent = inElement.GetParent();
						if(parent != null && parent.IsTagNamed("svg"))
						{
							derefRootNode = inElement.GetParent();
						}
					}
					
					// wrap the image in an anchor
					otXmlElement derefElement = derefRootNode.GetParent();
					// The anchor carries the resolved path in data-href, not href.
					otXmlElement anchorTag = new otXmlElement("a", null);
					anchorTag.SetAttr("data-href", originalHref);

					// The anchor goes where the wrapped node was, and then the node is appended
					// inside it.
					derefElement.InsertBefore(anchorTag, derefRootNode);
					anchorTag.AppendChild(derefRootNode);
				}
			}
		}
		
		// recursive 
		ItemList nodes = inElement.GetChildren();
		// Only element children are visited; text and other nodes are passed over.
		Iterator it = nodes.toTypedArray().iterator();
		while(it.hasNext())
		{
			otXmlElement element = asType((otXmlNode)it.next(), otXmlElement.class);
			if(element != null)
				_modify(element, resource);
		}
	}
}
