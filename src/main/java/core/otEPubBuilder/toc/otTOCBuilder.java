/*
 * Builds a SQLite table-of-contents index for an EPUB. BuildTOCFromEPub creates toc_index and
 * reads the TOC from the first nav document that has a usable ol list, or otherwise from the NCX
 * file, then passes the resulting tree through the other methods in a fixed order.
 * AddTocLocationsFromControllerToIndex inserts the entries depth first, resolving each href to a
 * file index and a block and word position through the anchor and plain text indexes.
 * SetTOCChildrenCounts and ComputeTOCLengths then fill num_children and word_count from those
 * rows, and AddPageNumbers writes the page list into page_numbers. Word counts are zeroed when the
 * top-level total disagrees with the plain text, and the TOC database is closed when the build
 * ends.
 */
package core.otEPubBuilder.toc;

import core.otBook.location.otEPubLocation;
import core.otBook.location.otEPubWordLocation;
import core.otEPubBuilder.builder.otEPubBuilderException;
import core.otEPubBuilder.builder.otPubBuilder;
import core.otFoundation.xml.dom2.otDomParser;
import core.otFoundation.xml.dom2.otDomTree;
import core.otFoundation.xml.sax2.nodes.otXmlElement;
import core.otFoundation.xml.sax2.nodes.otXmlNode;
import core.otFoundation.xml.sax2.nodes.otXmlTextNode;

import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;

import unnamed.NavDocumentParser;
import unnamed.KeyedStore;
import unnamed.VersionedItem;
import unnamed.ValueArray;
import unnamed.StringPair;
import unnamed.ValueDictionary;
import unnamed.SqliteDataContext;
import unnamed.ProductContext;
import unnamed.Database;
import unnamed.BlockQueries;
import unnamed.MetadataStore;
import unnamed.ObjectArray;
import unnamed.DatabaseAccess;
import unnamed.ResourceItem;
import unnamed.ItemList;
import unnamed.TableOfContentsNode;
import unnamed.OTBaseObject;
import unnamed.LibraryLocationNode;
import unnamed.BuilderUtils;
import unnamed.SqliteRowCursor;
import unnamed.LocatedTitledItem;
import unnamed.PublicationContainer;
import unnamed.ObjectList;
import unnamed.ByteStream2;
import unnamed.TextString;
import unnamed.TextUtils3;

/**
 * Has only static methods and no fields, so each call works solely on the databases and context
 * passed in.
 */
public class otTOCBuilder {
	/**
	 * Writes one page_numbers row per page-list pair whose anchor resolves to a word location;
	 * pairs that do not resolve are skipped without error.
	 */
	public static void AddPageNumbers(LibraryLocationNode params, ProductContext context, Database tocIndex, Database anchorIndex, Database plainTextIndex) {
		if (params.IsLocked()) {
			// The table is only created, and pages only recorded, when IsLocked returns true;
			// otherwise the method does nothing.
			tocIndex.ExecuteSQL("CREATE TABLE page_numbers (id INTEGER PRIMARY KEY, file_index INTEGER, anchor_id VARCHAR, page_num VARCHAR, block_id INTEGER, word_id INTEGER);");
			PublicationContainer book = context.getBook();
			Iterator pageTargets = params.GetParent().iterator();
			while (pageTargets.hasNext())
			{
				// The key holds the page's href as given in the TOC document and the value holds
				// the page label, for example "12" or "xiv".
				StringPair pageTarget = (StringPair) pageTargets.next();
				String src = pageTarget.key;
				// For example, a key of "ch1.xhtml#p12" becomes "/OEBPS/ch1.xhtml#p12".
				TextString href = TextString.format("/OEBPS/%1$s", new TextString(src).value);
				// The word location and the spine item are both looked up with the full href, so
				// the fragment must not be cut off until after these calls.
				otEPubWordLocation wLoc = otPubBuilder.WordLocationForAnchor(href, book, anchorIndex, plainTextIndex);
				int num8 = href.indexOfFrom('#', 0);
				VersionedItem item = otPubBuilder.SpineItemForAnchor(href, book);
				if (wLoc == null) {
					continue;
				}
				// With "/OEBPS/ch1.xhtml#p12", num8 points at '#' and anchor_id becomes "p12"; an
				// href without '#' keeps the whole prefixed path as anchor_id.
				if (num8 >= 0) {
					href = href.substringOf(num8 + 1, href.value.length());
				}
				ValueDictionary values = new ValueDictionary();
				if ((href != null) && (href.value.length() > 0)) {
					values.putText("anchor_id", href);
				}
				// Uses the same getTimestamp value that toc_index stores as file_index, so both
				// tables share one file numbering.
				values.putLong(item.getTimestamp(), "file_index");
				values.putString("page_num", pageTarget.value);
				// block_id is taken from the word location's getSpineItemId, and word_id from its
				// word offset.
				values.putLong(wLoc.getSpineItemId(), "block_id");
				values.putLong(wLoc.wordOffset, "word_id");
				tocIndex.Insert("page_numbers", values);
			}
		}
	}

	/**
	 * Inserts the children of controller into toc_index and recurses into each child, so the whole
	 * tree is written depth first with every parent row inserted before its children.
	 */
	public static void AddTocLocationsFromControllerToIndex(ProductContext context, LibraryLocationNode controller, long parentTocIndexID, Database tocIndex, Database anchorIndex, Database plainTextIndex) {
		ObjectArray locked = controller.sections;
		if (locked != null) {
			int length = locked.length;
			if (length != 0) {
				PublicationContainer book = context.getBook();
				for (int i = 0; i < length; i++) {
					ValueDictionary values;
					LibraryLocationNode child = (LibraryLocationNode)((locked.elements)[i]);
					values = new ValueDictionary();
					// The root call passes -1, which stores NULL; later queries use "parent_id is
					// null" to find top-level entries.
					if (parentTocIndexID > 0L) {
						values.putLong(parentTocIndexID, "parent_id");
					}
					else {
						values.putNull("parent_id");
					}
					String title = child.title;
					values.putString("title", title);
					String href = child.key;
					// An entry without an href is still inserted, but only with parent_id and
					// title, and it leaves every position column NULL.
					if (href != null) {
						TextString hrefLocation = TextUtils3.normalize(new TextString(href));
						String rootFilePath = book.resolveHref(hrefLocation.value.toString());
						if (rootFilePath == null) {
							// An unresolvable href aborts the whole build; the exception leaves
							// BuildTOCFromEPub through its finally block, which ends the
							// transaction and closes the database.
							throw new otEPubBuilderException(BuilderUtils.concat3("Failed to resolve root path for '", hrefLocation.value.toString(), "'"));
						}
						VersionedItem spineItem = book.getOrLoadItem(rootFilePath);
						if (spineItem == null) {
							throw new otEPubBuilderException(BuilderUtils.concat5Strings("Failed to resolve spine item for root path '", rootFilePath, "', src '", hrefLocation.value.toString(), "'"));
						}
						// Skip TOC entries that point at a nav document
						ResourceItem item = book.getItem(spineItem.getKey());
						if ((item != null) && item.isSupportedMediaType("nav")) {
							// Because continue skips both the insert and the recursive call, every
							// entry below a nav-document entry is dropped as well.
							continue;
						}

						long fileIdx = spineItem.getTimestamp();
						values.putLong(fileIdx, "file_index");
						// With a fragment, the position comes from the anchor index; without one,
						// the entry points to the first block of the file.
						if (hrefLocation.indexOfFrom('#', 0) >= 0) {
							long wordOffset = 0L;
							long fileOffset = 0L;
							long blockIndex = 0L;
							TextString anchor = hrefLocation.substringOf(hrefLocation.indexOfFrom('#', 0) + 1, hrefLocation.value.length());
							ValueArray params = ValueArray.fromLong(spineItem.getTimestamp());
							params.addString(anchor.value);
							SqliteRowCursor reader1 = (SqliteRowCursor) anchorIndex.query("SELECT file_offset, block_id, word_id FROM anchor_index WHERE file_index=? AND anchor_id=?", params);
							try {
								if ((reader1 != null) && reader1.hasRow()) {
									fileOffset = reader1.readLong(0);
									blockIndex = reader1.readLong(1);
									wordOffset = reader1.readLong(2);
									values.putLong(fileOffset, "file_offset");
									values.putLong(blockIndex, "block_id");
									values.putLong(wordOffset, "word_id");
									values.putString("anchor", anchor.value);
								}
								else {
									// A fragment that is missing from the anchor index is fatal
									// rather than skipped.
									throw new otEPubBuilderException((("TOC builder: failed to find anchor '" + anchor.value) + "' referenced by TOC item '") + title + "' in anchor index");
								}
							}
							finally {
								if (reader1 != null) {
									reader1.Dispose();
								}
							}
						}
						else {
							long spinePredicate = fileIdx;
							// Selects the block with the lowest file_io_location inside this
							// file's range, which is the start of the file.
							String query = String.format("SELECT id, file_io_location FROM block_index WHERE %1$s" +
									"                                                 ORDER BY file_io_location LIMIT 1", (Object)(BlockIndexPredicateForFileIndex(spinePredicate)));
							SqliteRowCursor reader = (SqliteRowCursor) plainTextIndex.query(query, null);
							try {
								long bookLoc;
								if ((reader != null) && reader.hasRow()) {
									values.putLong(reader.readLong(0), "block_id");
									bookLoc = reader.readLong(1);
									// The high word of bookLoc, masked to 31 bits, is passed as
									// the file index and its low 28 bits as the third argument;
									// the resulting spineItemOffset is stored as file_offset. If
									// no block matches, block_id, file_offset and word_id stay
									// unset.
									values.putLong(new otEPubLocation(0L, (bookLoc & 0x7fffffff00000000L) >> 32 & 0x7fffffffL, bookLoc & 0xfffffffL).spineItemOffset, "file_offset");
									values.putLong(0L, "word_id");
								}
							}
							finally {
								if (reader != null) {
									reader.Dispose();
								}
							}
						}
					}
					// Insert returns the new row id, which becomes parent_id for the child's own
					// entries in the recursive call.
					long curTocSectionID = tocIndex.Insert("toc_index", values);
					AddTocLocationsFromControllerToIndex(context, child, curTocSectionID, tocIndex, anchorIndex, plainTextIndex);
				}
			}
		}
	}

	/**
	 * Places the file index in the high 32 bits and covers every low-word value; for fileIdx 3
	 * this gives "file_io_location BETWEEN 12884901888 AND 17179869183".
	 */
	public static String BlockIndexPredicateForFileIndex(long fileIdx) {
		return String.format("file_io_location BETWEEN %1$d AND %2$d", ((0x7fffffff00000000L & (fileIdx << 0x20L))), ((0x7fffffffffffffffL & (fileIdx << 0x20L)) | 0xffffffffL));
	}

	/**
	 * Returns true when toc_index ends up with at least one row; tocDb is always closed before
	 * returning, even when an exception is thrown, so the caller cannot reuse it.
	 */
	public static boolean BuildTOCFromEPub(ProductContext context, Database tocDb, Database anchorIndex, Database plainTextIndex) {
		tocDb.autoCommit = false;
		tocDb.beginTransaction();
		try {
		// toc_index and parent_index are created unconditionally, so tocDb is expected to start
		// without them.
		tocDb.ExecuteSQL("CREATE TABLE toc_index(id INTEGER PRIMARY KEY, parent_id INTEGER, title VARCHAR, file_index INTEGER, file_offset INTEGER, num_children INTEGER, anchor TEXT, block_id INTEGER, word_id INTEGER, word_count INTEGER)");
		// parent_id is queried repeatedly by the children-count, word-count and next-entry
		// lookups, so it is indexed.
		tocDb.ExecuteSQL("CREATE INDEX parent_index ON toc_index (parent_id)");
		PublicationContainer book = context.getBook();
		MetadataStore metadata = book.store;
		boolean hasEntries = false;
		TableOfContentsNode controller = null;
		{
			// Parse and load toc -- should be enough to find out if there is anything in there :)
			{
				// parse nav toc
				{
					KeyedStore items = book.getItems();
					Object[] itemKeys = items.keySet().elements;
					// Items are tried in key order, and the first nav item that contains a toc ol
					// list supplies the controller.
					for (int itemIndex = 0; itemIndex < itemKeys.length; itemIndex++) {
						ResourceItem item = (ResourceItem)items.getValue((String) itemKeys[itemIndex]);
						if (!item.isSupportedMediaType("nav")) {
							continue;
						}
						String folderPath = null;
						String itemPath = item.getHref();
						TextString itemPathString = new TextString(itemPath);
						int lastSlashIndex = itemPathString.value.lastIndexOf('/');
						// An href of "OEBPS/nav.xhtml" gives folderPath "OEBPS"; an href with no
						// slash, or one that starts with its only slash, leaves folderPath null so
						// links are not rebased.
						if (lastSlashIndex > 0) {
							folderPath = itemPathString.substringOf(0, lastSlashIndex).value;
						}
						// An unreadable nav document ends the nav search and falls back to the NCX
						ByteStream2 stream = context.openContentStream(item);
						if (stream == null) {
							break;
						}
						otDomTree dom;
						try {
							dom = otDomParser.CreateDOMFromStream(stream);
						}
						finally {
							stream.Dispose();
						}
						otXmlElement root;
						root = dom.GetRootElement();
						// A missing root or toc nav also ends the nav search with break, rather
						// than moving on to the next nav item.
						if (root == null) {
							break;
						}
						otXmlElement tocNav = NavDocumentParser.findTocNav(root);
						if (tocNav == null) {
							break;
						}
						ObjectList tocNavChildren = tocNav.GetChildren();
						otXmlElement elementToc = null;

						// Only the first ol child of the toc nav is used as the list of entries.
						for (int i = 0; elementToc == null && i < tocNavChildren.Length(); i++) {
							otXmlElement tocNavChild = OTBaseObject.asType(tocNavChildren.get(i), otXmlElement.class);
							if (tocNavChild == null) {
								continue;
							}
							// The identity test is just a shortcut; equalsIgnoreCase decides the
							// match, so "OL" is accepted too.
							if (tocNavChild.GetName() == "ol" || StringUtils.equalsIgnoreCase(tocNavChild.GetName(), "ol")) {
								elementToc = tocNavChild;
								break;
							}
						}

						// The nav page list is read as ol, then li, then a elements, and any child
						// that is not one of these tags is ignored.
						otXmlElement pageListNav = NavDocumentParser.findPageListNav(root);
						ItemList pageList = null;
						if (pageListNav != null) {
							context.GetProductId();
							Iterator pageListNavOrders = pageListNav.GetChildren().iterator();
							while (pageListNavOrders.hasNext()) {
								otXmlElement pageListNavOrder = OTBaseObject.asType((otXmlNode) pageListNavOrders.next(), otXmlElement.class);
								if ((pageListNavOrder == null) || !pageListNavOrder.IsTagNamed("ol")) {
									continue;
								}
								Iterator pageListNavOrderItems = pageListNavOrder.GetChildren().iterator();
								while (pageListNavOrderItems.hasNext()) {
									otXmlElement pageListNavOrderItem = OTBaseObject.asType((otXmlNode) pageListNavOrderItems.next(), otXmlElement.class);
									if ((pageListNavOrderItem == null) || !pageListNavOrderItem.IsTagNamed("li")) {
										continue;
									}
									Iterator pageListNavOrderSubItems = pageListNavOrderItem.GetChildren().iterator();
									while (pageListNavOrderSubItems.hasNext()) {
										otXmlElement pageListNavOrderItemAnchor = OTBaseObject.asType((otXmlNode) pageListNavOrderSubItems.next(), otXmlElement.class);
										if ((pageListNavOrderItemAnchor == null) || !pageListNavOrderItemAnchor.IsTagNamed("a")) {
											continue;
										}
										TextString document = null;
										String hrefValue = pageListNavOrderItemAnchor.GetAttr("href");
										// Only the first text node of the anchor holds the page number
										Iterator pageListAnchors = pageListNavOrderItemAnchor.GetChildren().iterator();
										while (pageListAnchors.hasNext()) {
											otXmlTextNode pageRefNode = OTBaseObject.asType((otXmlNode) pageListAnchors.next(), otXmlTextNode.class);
											if (pageRefNode == null) continue;
											document = new TextString(pageRefNode.GetText());
											break;
										}
										// Anchors with an empty href or no text label add no page.
										if (hrefValue == null || hrefValue.length() <= 0 || document == null || document.value.length() <= 0) {
											continue;
										}
										if (folderPath != null) {
											hrefValue = NavDocumentParser.resolveHref(hrefValue, folderPath);
										}
										// Only labels that are numeric or Roman numerals become
										// pages, so a label such as "Cover" is dropped.
										if (!TextUtils3.isNumeric(document) && !document.isRomanNumeral()) {
											continue;
										}
										// Created lazily, so pageList stays null when no anchor
										// qualifies.
										if (pageList == null) pageList = new ItemList(StringPair.class);
										pageList.add(new StringPair(hrefValue, document.value));
									}
								}
							}
						}
						// A nav document without a toc ol is skipped in favour of the next nav
						// item, unlike the failures above, which end the search.
						if (elementToc == null) {
							continue;
						}

						ObjectArray sections = NavDocumentParser.parsePageList(elementToc, metadata.GetProductId(), folderPath);
						// Setting controller and breaking ensures the NCX branch below is skipped.
						controller = new NavDocumentParser(sections, context, pageList);
						break;
					}
				}
				// The NCX file is used only when no nav document produced a controller.
				if (controller == null) {
					// parse NCX toc
					ResourceItem item;
					String tocItemId = metadata.getTocItemId();
					if ((tocItemId != null) && ((item = book.getItem(tocItemId)) != null)) {
						String folderPath = null;
						TextString itemPathString = new TextString(item.getHref());
						int lastSlashIndex = itemPathString.value.lastIndexOf('/');
						if (lastSlashIndex > 0) {
							folderPath = itemPathString.substringOf(0, lastSlashIndex).value;
						}
						ByteStream2 stream = context.openContentStream(item);
						if (stream != null) {
							otDomTree dom;
							try {
								dom = otDomParser.CreateDOMFromStream(stream);
							}
							finally {
								stream.Dispose();
							}
							otXmlElement root = dom.GetRootElement();
							otXmlElement navMap;
							// Without a root or a navMap, controller stays null and the build
							// inserts no entries.
							if ((root != null) && ((navMap = TableOfContentsNode.findNavMap(root)) != null)) {
								long productId = metadata.GetProductId();
								ObjectList navMapChildren = navMap.GetChildren();
								ObjectArray sections;
								if (navMapChildren == null) {
									sections = null;
								}
								else {
									ItemList navPoints = new ItemList(LocatedTitledItem.class);
									for (int i = 0; i < navMapChildren.Length(); i++) {
										otXmlElement navPoint = OTBaseObject.asType(navMapChildren.get(i), otXmlElement.class);
										// Only direct children of navMap whose name matches
										// "navpoint" without regard to case become top-level
										// sections.
										if ((navPoint != null) && (navPoint.GetName() == "navpoint" || StringUtils.equalsIgnoreCase(navPoint.GetName(), "navpoint"))) {
											navPoints.add(TableOfContentsNode.parseNavPoint(navPoint, productId, folderPath));
										}
									}
									sections = navPoints.toTypedArray();
								}
								otXmlElement pageListElement = TableOfContentsNode.findPageList(root);
								ItemList pageList = null;
								if (pageListElement != null) {
									context.GetProductId();
									ObjectList pageTargets = pageListElement.GetChildren();
									// The list is created whenever the pageList element has any
									// children, so it can end up empty rather than null.
									if (pageTargets.Length() > 0) {
										pageList = new ItemList(StringPair.class);
										Iterator pageTargetNodes = pageTargets.iterator();
										while (pageTargetNodes.hasNext()) {
											otXmlElement pageTarget = OTBaseObject.asType((otXmlNode) pageTargetNodes.next(), otXmlElement.class);
											if ((pageTarget == null) || !pageTarget.IsTagNamed("pageTarget")) {
												continue;
											}
											String pageValue = pageTarget.GetAttr("value");
											String pageType = pageTarget.GetAttr("type");
											// Only page targets of type "normal" are recorded.
											if ((pageType != null) && (pageType == "normal" || StringUtils.equals(pageType, "normal"))) {
												Iterator pageTargetParts = pageTarget.GetChildren().iterator();
												TextString label = null;
												TextString src = null;
												while (pageTargetParts.hasNext()) {
													otXmlElement part = OTBaseObject.asType((otXmlNode) pageTargetParts.next(), otXmlElement.class);
													if (part == null) {
														continue;
													}
													if (part.IsTagNamed("navLabel")) {
														ObjectList labelChildren = part.GetChildren();
														// The search stops after the first text element that
														// yields a label; inside that element each text node
														// overwrites label, so the last one wins.
														for (int i = 0; label == null && i < labelChildren.Length(); i++) {
															otXmlElement textElement = OTBaseObject.asType(labelChildren.get(i), otXmlElement.class);
															if ((textElement != null) && textElement.IsTagNamed("text")) {
																Iterator textNodes = textElement.GetChildren().iterator();
																while (textNodes.hasNext()) {
																	otXmlTextNode textNode = OTBaseObject.asType((otXmlNode) textNodes.next(), otXmlTextNode.class);
																	if (textNode != null) {
																		label = new TextString(textNode.GetText());
																	}
																}
															}
														}
														continue;
													}
													if (part.IsTagNamed("content")) {
														src = new TextString(part.GetAttr("src"));
													}
												}
												// Fall back to the value attribute when the label is not a page number
												if (label == null || label.value.length() == 0 || !TextUtils3.isNumeric(label) && !label.isRomanNumeral()) {
													label = new TextString(pageValue);
												}
												String pageNumber = label.value;
												if (src != null) {
													String srcValue = src.value;
													// The fallback value must also be numeric or Roman;
													// for example, a label of "Cover" with value="3"
													// records page "3".
													if (srcValue.length() > 0 && pageNumber.length() > 0 && (TextUtils3.isNumeric(label) || label.isRomanNumeral())) {
														pageList.add(new StringPair(srcValue, pageNumber));
													}
												}
											}
										}
									}
									if (pageList != null) {
										pageList.Length();
									}
								}
								controller = new TableOfContentsNode(sections, context, pageList);
							}
						}
					}
				}
			}
			// Order matters: rows must exist before child counts and word counts are derived from
			// them, and page numbers are added last into their own table.
			if (controller != null) {
				AddTocLocationsFromControllerToIndex(context, controller, -1L, tocDb, anchorIndex, plainTextIndex);
				SetTOCChildrenCounts(tocDb);
				ComputeTOCLengths(tocDb, context, plainTextIndex);
				AddPageNumbers(controller, context, tocDb, anchorIndex, plainTextIndex);
			}
		}
    // Reset word counts when the top-level sum does not match the plain text total
    {
      // -1 marks a sum that could not be read, and any -1 forces the reset below.
      long countSum = -1;
      SqliteRowCursor countReader = (SqliteRowCursor) tocDb.query(TextString.format("SELECT SUM(word_count) FROM toc_index WHERE parent_id is null").value, null);
      try {
        if ((countReader != null) && countReader.hasRow()) {
          countSum = countReader.readLong(0);
        }
      } finally {
        if (countReader != null) {
          countReader.Dispose();
        }
      }
      long firstStartBlock = 0;
      long firstOffset = 0;
      long wordCountSum = -1;
      // The top-level entry with the lowest block_id gives the point where the TOC starts counting
      // words.
      countReader = (SqliteRowCursor) tocDb.query(TextString.format("SELECT block_id, word_id FROM toc_index WHERE parent_id is null ORDER BY block_id ASC LIMIT 1").value, null);
      if (countReader != null) {
        try {
          if (countReader.hasRow()) {
            firstStartBlock = countReader.readLong(0);
            firstOffset = countReader.readLong(1);
          }

          // Total wordcount in entire plain text
          SqliteRowCursor sumReader = (SqliteRowCursor) plainTextIndex.query(TextString.format("SELECT SUM(num_words_in_block) FROM block_index WHERE spine_id = 'main' AND id >= %d", firstStartBlock).value, null);
          try {
            if ((sumReader != null) && sumReader.hasRow()) {
              // For example, if the first entry is at block 5 word 20 and the main blocks from 5
              // onwards hold 10000 words, the top-level word_count values must sum to exactly
              // 9980.
              wordCountSum = sumReader.readLong(0) - firstOffset;
            }
          } finally {
            if (sumReader != null) {
              sumReader.Dispose();
            }
          }
        } finally {
          countReader.Dispose();
        }
      }
      // On a mismatch or a missing sum, every row's word_count is zeroed, nested entries included.
      if (wordCountSum == -1 || countSum == -1 || wordCountSum != countSum) {
        tocDb.ExecuteSQL("UPDATE toc_index SET word_count = 0", null);
      }
    }

    // Runs whether or not a controller was found, so an EPUB without a usable TOC returns false.
    SqliteRowCursor reader = (SqliteRowCursor) tocDb.query("select count(*) from toc_index", null);
		try {
			if ((reader != null) && reader.hasRow()) {
				if (reader.readLong(0) > 0L) {
					hasEntries = true;
				}
			}
		}
		finally {
			if (reader != null) {
				reader.Dispose();
			}
		}
		return hasEntries;
		}
		finally {
			// Ends the transaction and closes tocDb on every path, including exceptions thrown by
			// the helpers.
			tocDb.endTransaction();
			tocDb.Close();
		}
	}

	/**
	 * Fills word_count bottom-up: leaves first, then each entry whose children are all counted,
	 * repeating until no such entry is left.
	 */
	public static void ComputeTOCLengths(Database toc, ProductContext context, Database plainTextIndex) {
		// Selects leaf entries, which have no rows naming them as parent.
		String query1 = "SELECT id FROM toc_index t1 WHERE NOT EXISTS (SELECT id FROM toc_index WHERE parent_id = t1.id)";
		SqliteRowCursor entryReader1 = (SqliteRowCursor) toc.query(query1, null);
		try {
			for (; (entryReader1 != null) && entryReader1.hasRow();) {
				long tocEntryID = entryReader1.readLong(0);
				// A leaf's count is just the words from its own position to the next entry's
				// position.
				toc.ExecuteSQL(TextString.formatToText("UPDATE toc_index SET word_count = %1$lli WHERE id = %2$lli", (long)( _getWordCountToNextEntry(tocEntryID, toc, context, plainTextIndex)),tocEntryID).value, null);
			}
		}
		finally {
			if (entryReader1 != null) {
				entryReader1.Dispose();
			}
		}
		// Matches uncounted entries none of whose children is uncounted, which becomes true for a
		// parent only after all of its children have been counted.
		String query2 = "SELECT id FROM toc_index t1 WHERE word_count IS NULL" +
				"                                                         AND NOT EXISTS (SELECT * FROM toc_index WHERE parent_id = t1.id AND word_count IS NULL)";
		// Repeat until no entry is left whose children all have a word count
		entryReader1 = (SqliteRowCursor) toc.query(query2, null);
		// hasRow advances the cursor here; a fresh query is needed after each batch because the
		// updates make new parents eligible, so a tree three levels deep takes two rounds after
		// the leaf pass.
		while (entryReader1.hasRow())
		{
			do {
				long wordCount = 0;
				long tocEntryID = entryReader1.readLong(0);
				wordCount += _getWordCountToNextEntry(tocEntryID, toc, context, plainTextIndex);
				// Adds the children's totals to the entry's own words up to its next entry.
				SqliteRowCursor sumReader = (SqliteRowCursor) toc.query(TextString.format("SELECT SUM(word_count) FROM toc_index WHERE parent_id = %1$d", (Object)tocEntryID).value, null);
				try {
					if ((sumReader != null) && sumReader.isReadable()) {
						wordCount += sumReader.readLong(0);
					}
				}
				finally {
					if (sumReader != null) {
						sumReader.Dispose();
					}
				}
				// For example, 30 words of its own plus children counted at 120 and 80 stores 230.
				toc.ExecuteSQL(TextString.formatToText("UPDATE toc_index SET word_count = %1$lli WHERE id = %2$lli", wordCount, tocEntryID).value, null);
			} while (entryReader1.hasRow());
			entryReader1.Dispose();
			entryReader1 = (SqliteRowCursor) toc.query(query2, null);
		}
		entryReader1.Dispose();
	}

	/**
	 * Returns the number of words from the entry's block and word position to the next TOC
	 * position, or to the end of its spine when no later entry exists; it returns -1 if the entry
	 * row is not found.
	 */
	public static long _getWordCountToNextEntry(long tocEntryID, Database toc, ProductContext context, Database plainTextIndex) {
		long wordCount = -1L;
		SqliteDataContext dataManager = new SqliteDataContext(plainTextIndex.databasePath);
		dataManager.Open(1);
		SqliteRowCursor reader = (SqliteRowCursor) toc.query(TextString.format("SELECT id, parent_id, block_id, word_id FROM toc_index WHERE id = %1$d", (Object)tocEntryID).value, null);
		try {
			if ((reader != null) && reader.isReadable()) {
				// Column 0 is the entry's own id despite the variable name; the query below uses
				// it for the id comparisons and the own-children test.
				long blockIndex = reader.readLong(0);
				long parentID = reader.readLong(1);
				long block_id = reader.readLong(2);
				long word_id = reader.readLong(3);
				otEPubWordLocation startLocation = otEPubWordLocation.create(context.GetProductId(), block_id, word_id);
				// Takes the earliest later position: a child or later sibling at the same block
				// and word, then a later word in the same block, then any later block, breaking
				// ties by id; ifnull maps a NULL parent to 0 for the sibling test.
				TextString query = TextString.format("SELECT block_id, word_id FROM toc_index                                                     WHERE (block_id = %d AND word_id = %d AND ifnull(parent_id, 0) = %d AND id > %d)                                                    OR (block_id = %d AND word_id = %d AND ifnull(parent_id, 0) = %d AND id > %d)                                                    OR (block_id = %d AND word_id > %d)                                                    OR block_id > %d                                                     ORDER BY block_id ASC, word_id ASC, id ASC LIMIT 1", block_id, word_id, blockIndex, blockIndex, block_id, word_id, parentID, blockIndex, block_id, word_id, block_id);
				SqliteRowCursor reader2 = (SqliteRowCursor) toc.query(query.value, null);
				try {
					if ((reader2 != null) && reader2.isReadable()) {
						long next_block_id = reader2.readLong(0);
						long next_word_id = reader2.readLong(1);
						otEPubWordLocation endLocation = otEPubWordLocation.create(context.GetProductId(), next_block_id, next_word_id);
						wordCount = BlockQueries.sumWordCount(dataManager, "block_index", "num_words_in_block", startLocation, endLocation);
						// The sum between the two locations is reduced by one before it is
						// returned.
						wordCount--;
					}
					else {
						// No later entry exists, so the count runs to the end of the spine that
						// holds the start block.
						long spineItemId = startLocation.getSpineItemId();
						{
							String spine_id = (String)OTBaseObject.asType(dataManager, DatabaseAccess.class).Query(String.format("select spine_id from block_index where id = %d", spineItemId), SqliteDataContext.ScalarText);
							ValueArray sumParams = ValueArray.fromLong(startLocation.getSpineItemId());
							sumParams.addString(spine_id);
							// Subtracts the word offset from the starting block only; for example,
							// a start at block 40 word 15, with blocks 40 to 42 holding 100, 50
							// and 30 words, gives 85 + 50 + 30 = 165.
							SqliteRowCursor reader3 = (SqliteRowCursor) plainTextIndex.query(String.format("select sum(case rowid when %1$d then %2$s - %3$d else %2$s end)                                                 from %4$s where rowid >= ? and %5$s = ?", startLocation.getSpineItemId(), "num_words_in_block", startLocation.wordOffset, "block_index", "spine_id"), sumParams);
							try {
								if ((reader3 != null) && reader3.hasRow()) {
									wordCount = reader3.readLong(0);
								}
							}
							finally {
								if (reader3 != null) {
									reader3.Dispose();
								}
							}
						}
					}
				}
				finally {
					if (reader2 != null) {
						reader2.Dispose();
					}
				}
			}
		}
		finally {
			if (reader != null) {
				reader.Dispose();
			}
		}
		// The extra connection opened on the plain text index for sumWordCount and the spine
		// lookup is closed here.
		dataManager.Close();
		return wordCount;
	}

	/**
	 * Sets num_children for each row to the number of rows whose parent_id is its id, so leaves
	 * get 0, inside its own begin and end transaction calls.
	 */
	public static void SetTOCChildrenCounts(Database tocIndex) {
		TextString query1 = new TextString("SELECT id FROM toc_index");
		tocIndex.beginTransaction();
		SqliteRowCursor reader1 = (SqliteRowCursor) tocIndex.query(query1.value, null);
		try {
			for (; (reader1 != null) && reader1.hasRow();) {
				long tocEntryID = reader1.readLong(0);
				SqliteRowCursor reader2 = (SqliteRowCursor) tocIndex.query(TextString.format("SELECT COUNT(id) FROM toc_index WHERE parent_id = %1$d", (Object)tocEntryID).value, null);
				try {
					if ((reader2 != null) && reader2.hasRow()) {
						long numChildren = reader2.readLong(0);
						tocIndex.ExecuteSQL(TextString.format("UPDATE toc_index SET num_children = %1$d WHERE id = %2$d", numChildren, tocEntryID).value, null);
					}
				}
				finally {
					if (reader2 != null) {
						reader2.Dispose();
					}
				}
			}
		}
		finally {
			if (reader1 != null) {
				reader1.Dispose();
			}
		}
		tocIndex.endTransaction();
	}
}
