/*
 * Collects search results across the library and packages them as displayable groups of links,
 * entities and hits. A lazily created singleton keeps a small cache of per-document SearchEngine
 * objects keyed by document id. DoSearchInDocument and SearchAutocompleteList both get their
 * engines through GetSearchEngineForDocument, which also binds a shared text engine on every call.
 * SearchAll runs a fixed sequence of steps: entities, open books, related locations, annotations,
 * tags, titles, authors, then each library category. After each step it raises a progress counter
 * and posts a notification, and listeners can read the fraction through SearchProgress.
 * SearchAutocompleteList builds grouped suggestions from book names, the document's inverted
 * index, entity titles and lemma forms.
 */
package core.otBook.search;

import core.otBook.annotations.otAnnotationContextManager;
import core.otBook.annotations.otManagedUserTag;
import core.otBook.library.ILibraryDocumentsCollection;
import core.otBook.library.otAuthor;
import core.otBook.library.otDocument;
import core.otBook.library.otLibrary;
import core.otBook.parsingInfo.otLemmaLookup;
import core.otBook.search.util.WordAndNumOccurrences;
import core.otBook.util.otBookLocation;
import core.otBook.util.otSearchParam;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.image.otImage;
import core.otFoundation.object.otAutoReleasePool;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otDictionary;
import core.otFoundation.util.otDictionaryCache;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;
import core.otReader.textRendering.TextEngine;
import core.otReader.textRendering.TextEngineManager;
import core.otRelatedContent.RCRelatedContent;
import core.otRelatedContent.displayable.RCBookLink;
import core.otRelatedContent.displayable.RCDisplayableGroup;
import core.otRelatedContent.displayable.RCLookupLink;
import core.otRelatedContent.displayable.RCMoreLink;
import core.otRelatedContent.displayable.RCMoreSearchDocumentCountHits;
import core.otRelatedContent.displayable.RCSearchHitsInDocumentLink;
import core.otRelatedContent.entity.RCEntity;
import core.otRelatedContent.entity.RCEntityDatabase;
import core.otRelatedContent.location.RCSearchHit;

public class SearchAllEngine extends otObject {
	/**
	 * Holds the one instance that Instance creates on its first call; it stays null until then.
	 */
	static SearchAllEngine mInstance = null;
	/**
	 * Read only in the constructor, where it sizes the engine cache, so it fixes how many
	 * per-document engines stay cached at once.
	 */
	private int mMaxNumberCachedSearchEngines;
	/**
	 * Number of SearchAll steps finished so far; SearchAll resets it to 0 at the start of each
	 * call and adds 1 after each step.
	 */
	private float mSearchProgresss;
	/**
	 * Total steps expected for the running SearchAll: seven fixed steps plus one per library
	 * category.
	 */
	private float mMaxSearchProgress;
	/**
	 * Maps a document id to its SearchEngine, holding at most mMaxNumberCachedSearchEngines
	 * entries.
	 */
	private otDictionaryCache mCachedSearchEngines;

	/**
	 * Returns the class name as a char array ending in a '\0' terminator, the same NUL-terminated
	 * form used for every string literal in this class.
	 */
	public static char[] ClassName() {
		return ("SearchAllEngine" + '\000').toCharArray();
	}

	/**
	 * Gives the same NUL-terminated name as ClassName, for callers that hold an instance.
	 */
	@Override
	public char[] GetClassName() {
		return ("SearchAllEngine" + '\000').toCharArray();
	}

	/**
	 * Sets up the cache of SearchEngines, keyed by document id and holding at
	 * most mMaxNumberCachedSearchEngines entries.
	 */
	public SearchAllEngine() {
		super();
		mMaxNumberCachedSearchEngines = 3;
		// mMaxSearchProgress keeps Java's default of 0.0f here, so SearchProgress reports 0 until
		// SearchAll first sets a maximum.
		mSearchProgresss = 0.0f;
		mCachedSearchEngines = new otDictionaryCache(
				mMaxNumberCachedSearchEngines);
	}

	/**
	 * Creates the shared engine on the first call and returns that same object on every later
	 * call.
	 */
	public static SearchAllEngine Instance() { 
		if (mInstance == null) { 
			mInstance = new SearchAllEngine();
		} 
		return mInstance; 
	}

	/**
	 * Returns the search progress as a fraction of the maximum progress, or 0
	 * if no maximum is set.
	 */
	public float SearchProgress() {
		// For example, with 4 categories the maximum is 11; after the entity and open-book steps
		// the counter is 2, giving about 0.18.
		return (mMaxSearchProgress != 0.0f ? (mSearchProgresss / mMaxSearchProgress) : 0.0f);
	}

	/**
	 * Returns the entity hits and the search hits within the document of
	 * openEngine for the search term searchTerm.
	 */
	public otArray<otObject> SearchResultsForStringInTextEngine(
			otString searchTerm, TextEngine openEngine, boolean topLevelLink) {
		// Delegates with a null filter, so SetSearchFilter is never called on the search param.
		return SearchResultsForStringInTextEngine(searchTerm, null, openEngine,
				topLevelLink);
	}

	/**
	 * Returns the entity hits and the search hits within the document of
	 * openEngine for the search term searchTerm. If topLevelLink is true, the
	 * search hits link back to openEngine.
	 */
	public otArray<otObject> SearchResultsForStringInTextEngine(
			otString searchTerm, otManagedSearchFilter searchFilter,
			TextEngine openEngine, boolean topLevelLink) {
		otArray<otObject> searchResultSet;
		searchTerm.TrimWhitespace();
		otMutableArray<otObject> allSearchResults = new otMutableArray<otObject>();

		// Search the entity database for entities that match the search term
		AddEntityHits(searchTerm, allSearchResults);

		// A single search param carries the text and the optional filter into the document search.
		otSearchParam searchStruct = new otSearchParam();
		char[] wcStr = searchTerm.GetWCHARPtr();
		searchStruct.SetSearchText(wcStr);

		if (searchFilter != null) { 
			searchStruct.SetSearchFilter(searchFilter);
		}

		// Search the document of the given engine
		otDocument searchDoc = openEngine.GetDocument();
		// DoSearchInDocument returns null when access is blocked or nothing matches, and then only
		// the entity groups are returned.
		RCSearchHitsInDocumentLink docLink = DoSearchInDocument(searchStruct,
				searchDoc);
		if (docLink != null) {
			otArray<otObject> bookSearchResults;
			// With topLevelLink each RCSearchHit receives openEngine; otherwise it is given null.
			if (topLevelLink) {
				bookSearchResults = GetSearchHits(docLink, openEngine);
			} else {
				bookSearchResults = GetSearchHits(docLink, null);
			}
			// The section groups are appended after the entity groups, so entity results always
			// come first in the returned array.
			allSearchResults.AppendArrayContents(bookSearchResults);
		}

		searchResultSet = allSearchResults;
		return searchResultSet;
	}

	/**
	 * Searches the whole otLibrary. Returns an otArray of RCDisplayableGroups.
	 */
	public otArray<otObject> SearchAll(otString searchTerm) {
		return SearchAll(searchTerm, null);
	}

	/**
	 * Searches entities, open books, related content, annotations, user tags,
	 * book titles, authors and every document of each library category, posting
	 * a progress notification after each step. Returns an otArray of
	 * RCDisplayableGroups.
	 */
	public otArray<otObject> SearchAll(otString searchTerm, otManagedSearchFilter searchFilter) {
		otLibrary library = otLibrary.Instance();

		// The categories are fetched first because their count sets mMaxSearchProgress before any
		// searching starts.
		otArray<otObject> collections = library.GetCategories();
		otNotificationCenter nc = otNotificationCenter.Instance();
		mSearchProgresss = 0.0f;
		// The 7 covers entities, open books, related content, annotations, tags, titles and
		// authors; with 3 categories, for example, the maximum becomes 10.
		mMaxSearchProgress = collections.Length() + 7;
		// Posted once with progress at 0, before any work is done.
		nc.PostNotification(this, otNotificationCenter.SearchProgressUpdate);

		searchTerm.TrimWhitespace();
		otMutableArray<otObject> allSearchResults = new otMutableArray<otObject>();

		// Search for entities
		AddEntityHits(searchTerm, allSearchResults);
		mSearchProgresss += 1.0f;
		nc.PostNotification(this, otNotificationCenter.SearchProgressUpdate);

		otSearchParam searchStruct = new otSearchParam();
		char[] wcStr = searchTerm.GetWCHARPtr(); 
		searchStruct.SetSearchText(wcStr);

		if (searchFilter != null) { 
			searchStruct.SetSearchFilter(searchFilter);
		}

		// Search each open book once; bookInSearch skips duplicates
		TextEngineManager tem = TextEngineManager.Instance();
		int textEngineCount = tem.GetNumberOfTextEngines();
		if (textEngineCount > 0) {
			// Keyed by document id, so a document open in several text engines is searched only
			// once.
			otDictionary bookInSearch = new otDictionary();

			RCDisplayableGroup openBookHitCountGroup = new RCDisplayableGroup(
					("Search results in Open Books" + '\000').toCharArray());
			for (int i = 0; i < textEngineCount; i++) {
				TextEngine tce = tem.GetTextEngineAt(i);
				if (tce != null) {
					// Engines that are not open are skipped, even though they are part of
					// textEngineCount.
					if (tce.IsOpen() == true) {
						// Add in the hits for this book
						otDocument openDoc = tce.GetDocument();
						boolean searchThisDoc = true;
						if (searchThisDoc && bookInSearch.ContainsKey(openDoc.GetDocId()) == false) {

							RCSearchHitsInDocumentLink openDocHit = DoSearchInDocument(searchStruct, openDoc);
							if (openDocHit != null) {
								openBookHitCountGroup.AddItem(openDocHit);
							}
							// Recorded whether or not the search found hits, so a second engine on
							// the same document skips even a search that found nothing.
							bookInSearch.AddObjectForKey(openDoc,
									openDoc.GetDocId());

						}
					}
				}
			}

			int openBooksHitCountNumber = openBookHitCountGroup
					.GetNumberInGroup();
			// The open-books group is added only if at least one open document had hits.
			if (openBooksHitCountNumber > 0) {
				allSearchResults.Append(openBookHitCountGroup);
			}
		}
		mSearchProgresss += 1.0f;
		nc.PostNotification(this, otNotificationCenter.SearchProgressUpdate);

		// Search the related content locations for the search term
		otArray<RCDisplayableGroup> relatedTopicsArray = RCRelatedContent.Instance().GetContentLocationDatabase()
				.GetLocationsForWord(searchTerm, false, false, false);
		if (relatedTopicsArray.Length() > 0) {
			// Only the first returned group is used; any further groups in relatedTopicsArray are
			// ignored.
			RCDisplayableGroup entitiesGroup = relatedTopicsArray.GetAt(0);
			int numberOfEntitiesInGroup = entitiesGroup.GetNumberInGroup();
			if (numberOfEntitiesInGroup > 0) {
				allSearchResults.Append(entitiesGroup);
			}
		}
		mSearchProgresss += 1.0f;
		nc.PostNotification(this, otNotificationCenter.SearchProgressUpdate);

		// Search our ANNOTATIONS for the search term
		RCDisplayableGroup annotationsGroup = new RCDisplayableGroup(
				("Search results in my notes, bookmarks, and highlights" + '\000').toCharArray());
		// Matching annotations are added straight into annotationsGroup, which is then appended
		// only if that left it non-empty.
		RCRelatedContent.Instance().GetContentLocationDatabase().
			AddAnnotationsToDisplayableGroupForEntityOrWord(
				annotationsGroup, null, searchTerm, false);
		int annotationSearchHits = annotationsGroup.GetNumberInGroup();
		if (annotationSearchHits > 0) {
			allSearchResults.Append(annotationsGroup);
		}
		mSearchProgresss += 1.0f;
		nc.PostNotification(this, otNotificationCenter.SearchProgressUpdate);

		// Search our USER TAGS for the search term
		otAnnotationContextManager acm = otAnnotationContextManager.Instance();
		otArray<otManagedUserTag> managedUserTags = acm.GetTagsFromText(
				searchTerm, false);
		if (managedUserTags != null && managedUserTags.Length() > 0) {
			RCDisplayableGroup userTagGroup = new RCDisplayableGroup(
					("Search results in my tags" + '\000').toCharArray());
			// The tag group is appended before it is filled; the list holds this same object, so
			// the items added below show up in the results.
			allSearchResults.Append(userTagGroup);

			for (int n = 0; n < managedUserTags.Length(); n++) {
				otManagedUserTag mut = null;
				{
					Object mutObj = managedUserTags.GetAt(n);
					if (mutObj instanceof otManagedUserTag) {
						mut = (otManagedUserTag) mutObj;
					}
					mutObj = null;
				}
				// check if it has a linked entity
				RCEntity linkedEntity = mut.GetLinkedEntity();
				if (linkedEntity != null) {
					userTagGroup.AddItem(linkedEntity);
				} else {
					// add a lookup search link to this
					otImage tagsImage = otImage
							.GetNamedImage(new otString(
									("resource_guide_tags_icon.png" + '\000')
											.toCharArray()));
					RCLookupLink notesLink = new RCLookupLink(mut.GetName());
					notesLink.SetIcon(tagsImage, false);
					notesLink.SetTitle(mut.GetName().GetWCHARPtr());
					userTagGroup.AddItem(notesLink);
				}
			}
		}
		mSearchProgresss += 1.0f;
		nc.PostNotification(this, otNotificationCenter.SearchProgressUpdate);

		// Search for book titles
		RCDisplayableGroup bookTitleHits = SearchForBookTitleHitsInLibrary(searchTerm);
		if (bookTitleHits != null) {
			allSearchResults.Append(bookTitleHits);
		}
		mSearchProgresss += 1.0f;
		nc.PostNotification(this, otNotificationCenter.SearchProgressUpdate);

		// Search for authors as well
		RCDisplayableGroup authorHits = SearchForAuthorHitsInLibrary(searchTerm);
		if (authorHits != null) {
			allSearchResults.Append(authorHits);
		}
		mSearchProgresss += 1.0f;
		nc.PostNotification(this, otNotificationCenter.SearchProgressUpdate);

		// attempt to search each book
		for (int i = 0; i < collections.Length(); i++) {
			ILibraryDocumentsCollection isdc = null; 
			{ 
				Object libraryObjectsItem = collections.GetAt(i);
				if (libraryObjectsItem instanceof ILibraryDocumentsCollection) { 
					isdc = (ILibraryDocumentsCollection)libraryObjectsItem;
				}
				libraryObjectsItem = null; 
			}
			if (isdc != null) {
				otArray<otDocument> books = isdc.GetDocuments(false);
				if (books != null) {
					// For a collection titled X the group title becomes "Search results in X";
					// with a null collection title it stays "Search results in ".
					otString hitGroupTitle = new otString(
							("Search results in " + '\000').toCharArray());
					if (isdc.GetCollectionTitle() != null) {
						char[] isdcTitle = isdc.GetCollectionTitle()
								.GetWCHARPtr();
						hitGroupTitle.Append(isdcTitle);
					}
					RCDisplayableGroup dg = new RCDisplayableGroup(
							hitGroupTitle.GetWCHARPtr());

					// moreLink is tied back to dg and registered as the group's show-more item
					// after five items.
					RCMoreLink moreLink = new RCMoreSearchDocumentCountHits();
					moreLink.SetParentGroup(dg);

					// The same 5 is the threshold the loop below uses to decide whether a document
					// is searched now or only linked.
					dg.SeMaxNumberOfItemsToShowBeforeShowingMore(5, moreLink);
					dg.SetShowMoreIfApplicable(true);

					for (int b = 0; b < books.Length(); b++) {
						otAutoReleasePool arp = new otAutoReleasePool();
						Object bookObject = null;
						bookObject = books.GetAt(b);
						otDocument doc = null;
						if (bookObject instanceof otDocument) {
							doc = (otDocument) bookObject;
						}
						bookObject = null;
						if (doc != null) {

							// Past the first five items, add unsearched links
							if (dg.GetNumberInGroup() >= 5) {
								// This link gets only the param and the document, so no search
								// runs here. Only documents with hits count toward the five, so
								// searching goes on until five such documents are in dg. Every
								// later document then gets a link whether or not it has hits.
								RCSearchHitsInDocumentLink rcsHit = new RCSearchHitsInDocumentLink(
										searchStruct, doc);
								if (rcsHit != null) {
									dg.AddItem(rcsHit);
								}
							} else {
								RCSearchHitsInDocumentLink rcsHit = DoSearchInDocument(
										searchStruct, doc);
								if (rcsHit != null) {
									dg.AddItem(rcsHit);
								}
							}
						}
						arp = null;
					}

					int searchHitsInCategoryCount = dg.GetNumberInGroup();
					if (searchHitsInCategoryCount > 0) {
						allSearchResults.Append(dg);
					}
					// Progress rises only for categories that gave a document list, once per
					// category.
					mSearchProgresss += 1.0f;
					nc.PostNotification(this, otNotificationCenter.SearchProgressUpdate);
				}
			}
		}

		return allSearchResults;
	}

	/**
	 * Returns an RCDisplayableGroup of RCBookLink objects for the visible books
	 * whose title or abbreviated title contains the search term, or null if
	 * there are none.
	 */
	public RCDisplayableGroup SearchForBookTitleHitsInLibrary(
			otString searchTerm) {
		otLibrary library = otLibrary.Instance();
		otArray<otDocument> allBooks = library.GetAllVisibleDocuments(false);
		
		RCDisplayableGroup bookTitleHits = null;

		for (int b = 0; b < allBooks.Length(); b++) {
			otDocument doc = allBooks.GetAt(b);
			// Since && binds tighter than ||, a book matches if its non-null title or its non-null
			// abbreviated title contains the term at any position, that is, at an index of 0 or
			// more.
			if (doc.GetTitle() != null
					&& doc.GetTitle().IndexOfSubstring(0,
							searchTerm.GetWCHARPtr(), false) >= 0
					|| doc.GetAbbreviatedTitle() != null
					&& doc.GetAbbreviatedTitle().IndexOfSubstring(0,
							searchTerm.GetWCHARPtr(), false) >= 0) {

				// The group is created on the first match, so null is returned when no book
				// matches.
				if (bookTitleHits == null) {
					bookTitleHits = new RCDisplayableGroup(
							("Search results in book titles" + '\000')
							.toCharArray());
				}

				RCBookLink bookLink = new RCBookLink(doc, null);
				bookTitleHits.AddItem(bookLink);
			}
		}

		return bookTitleHits;
	}

	/**
	 * Returns the books of the otLibrary authors that match a search term.
	 */
	public RCDisplayableGroup SearchForAuthorHitsInLibrary(otString searchTerm) {
		otLibrary library = otLibrary.Instance();
		otArray<otAuthor> allAuthors = library.GetAuthors();

		RCDisplayableGroup dg = null;
		for (int a = 0; a < allAuthors.Length(); a++) {
			otAuthor author = allAuthors.GetAt(a);
			// Each matching author adds every one of their documents, not only those whose titles
			// contain the term.
			if (author.GetName(true).IndexOfSubstring(0,
					searchTerm.GetWCHARPtr(), false) >= 0) {
				// Created on the first matching author, so null comes back when no author name
				// contains the term.
				if (dg == null) {
					dg = new RCDisplayableGroup(
							("Search results in authors" + '\000').toCharArray());
				}

				otArray<otDocument> booksForAuthor = author.GetDocuments();
				if (booksForAuthor != null) {
					for (int j = 0; j < booksForAuthor.Length(); j++) {
						otDocument doc = booksForAuthor.GetAt(j);
						RCBookLink bookLink = new RCBookLink(doc, null);
						dg.AddItem(bookLink);
					}
				}

			}
		}
		return dg;
	}

	/**
	 * Appends to allSearchResults the entities matching the search term,
	 * grouped into people, places, topics, things and events.
	 */
	public void AddEntityHits(otString searchTerm,
			otMutableArray<otObject> allSearchResults) {

		// Search our database for all entities that match the search term
		RCEntityDatabase ed = RCRelatedContent.Instance().GetEntityDatabase();
		otArray<RCEntity> entitiesArray = ed.GetEntitiesForWord(searchTerm);
		// A null or empty entity list leaves allSearchResults unchanged.
		if (entitiesArray != null && entitiesArray.Length() > 0) {
			RCDisplayableGroup entitiesGroupPeople = null;
			RCDisplayableGroup entitiesGroupPlaces = null;
			RCDisplayableGroup entitiesGroupTopics = null;
			RCDisplayableGroup entitiesGroupThings = null;
			RCDisplayableGroup entitiesGroupEvents = null;

			for (int eoo = 0; eoo < entitiesArray.Length(); eoo++) {
				Object entityObj = entitiesArray.GetAt(eoo);
				RCEntity entity = null;
				if (entityObj instanceof RCEntity) {
					entity = (RCEntity) entityObj;
				}
				// Type identifier 1 goes to People, 2 to Places, 5 to Topics, 3 to Things and 4 to
				// Events; an entity with any other identifier joins no group.
				if (entity.GetType().GetIntIdentifier() == 1) {
					if (entitiesGroupPeople == null) {
						entitiesGroupPeople = new RCDisplayableGroup(
								("Search results in People" + '\000').toCharArray());
					}
					entitiesGroupPeople.AddItem(entity);
				} else if (entity.GetType().GetIntIdentifier() == 2) {
					if (entitiesGroupPlaces == null) {
						entitiesGroupPlaces = new RCDisplayableGroup(
								("Search results in Places" + '\000')
										.toCharArray());
					}

					entitiesGroupPlaces.AddItem(entity);
				} else if (entity.GetType().GetIntIdentifier() == 5) {
					if (entitiesGroupTopics == null) {
						entitiesGroupTopics = new RCDisplayableGroup(
								("Search results in Topics" + '\000')
										.toCharArray());
					}
					entitiesGroupTopics.AddItem(entity);
				} else if (entity.GetType().GetIntIdentifier() == 3) {
					if (entitiesGroupThings == null) {
						entitiesGroupThings = new RCDisplayableGroup(
								("Search results in Things" + '\000').toCharArray());
					}
					entitiesGroupThings.AddItem(entity);
				} else if (entity.GetType().GetIntIdentifier() == 4) {
					if (entitiesGroupEvents == null) {
						entitiesGroupEvents = new RCDisplayableGroup(
								("Search results in Events" + '\000').toCharArray());
					}
					entitiesGroupEvents.AddItem(entity);
				}

			}
			// Groups are appended in the fixed order People, Places, Topics, Things, Events,
			// whatever order the entities came in, and categories with no entities add nothing.
			if (entitiesGroupPeople != null) {
				allSearchResults.Append(entitiesGroupPeople);
			}
			if (entitiesGroupPlaces != null) {
				allSearchResults.Append(entitiesGroupPlaces);
			}
			if (entitiesGroupTopics != null) {
				allSearchResults.Append(entitiesGroupTopics);
			}
			if (entitiesGroupThings != null) {
				allSearchResults.Append(entitiesGroupThings);
			}
			if (entitiesGroupEvents != null) {
				allSearchResults.Append(entitiesGroupEvents);
			}
		}
	}

	/**
	 * Gets the SearchEngine for doc, sets the given search param to it and
	 * searches. Returns the result set in an RCSearchHitsInDocumentLink, or null
	 * if access is blocked or there are no hits.
	 */
	public RCSearchHitsInDocumentLink DoSearchInDocument(otSearchParam searchStruct, otDocument doc) {
		// search within this book
		RCSearchHitsInDocumentLink rcsHit = null;
		// Blocked documents return null without touching the engine cache.
		if (doc.ShouldBlockAccess() == false) {
			{
				// The engine may come from the cache and be shared with earlier calls for the same
				// document id, so its param is set again before every Search.
				SearchEngine searchEngine = GetSearchEngineForDocument(doc);
				searchEngine.SetSearchParam(searchStruct);
				searchEngine.Search();
				otSearchResultSet rs = searchEngine.GetSearchResultSet();
				int numHits = rs.GetNumHits();
				if (numHits > 0) {
					// Add in our search result link
					rcsHit = new RCSearchHitsInDocumentLink(rs, searchStruct, searchEngine);
				}
			}
		}
		return rcsHit;
	}

	/**
	 * Returns one RCDisplayableGroup per section of the search results in
	 * docLink, each holding an RCSearchHit for every hit with a location.
	 */
	public otArray<otObject> GetSearchHits(RCSearchHitsInDocumentLink docLink, TextEngine openEngine) {
		otMutableArray<otObject> searchHits = new otMutableArray<otObject>();

		otSearchResultSet rs = docLink.GetSearchResults();
		int numSections = rs.GetNumSections();
		for (int sectionNum = 0; sectionNum < numSections; sectionNum++) {
			otSearchResultSection rsSection = rs.GetSectionAtIndex(sectionNum);
			char[] title = rsSection.GetTitle().GetWCHARPtr();
			RCDisplayableGroup group = new RCDisplayableGroup(title);
			searchHits.Append(group);

			int numHitsInSection = rsSection.GetNumHits();
			// The section count is the full hit count, including hits skipped below for having no
			// location, so it can exceed the number of items in the group.
			group.SetSectionCount(numHitsInSection);
			// for each hit in group, add it in as a link
			for (int hitNum = 0; hitNum < numHitsInSection; hitNum++) {
				otSearchHit searchHitStruct = rsSection.GetHitAtIndex(hitNum);
				if (searchHitStruct != null) {
					// A hit without a location adds no item to its section group.
					if (searchHitStruct.mLocation != null) {
						RCSearchHit rsHit = new RCSearchHit(searchHitStruct, docLink, openEngine);
						group.AddItem(rsHit);
					}
				}
			}
		}
		return searchHits;
	}

	/**
	 * Returns the cached SearchEngine for doc, creating and caching one if
	 * needed, with a shared text engine of doc as its source text engine.
	 * Returns null if doc is null or access to it is blocked.
	 */
	public SearchEngine GetSearchEngineForDocument(otDocument doc) {
		SearchEngine searchEngine = null;

		// A null or blocked document leaves the cache untouched and makes the method return null.
		if (doc != null && doc.ShouldBlockAccess() == false) {
			{
				Object engineObj = mCachedSearchEngines.GetObjectForKey(
						doc.GetDocId());
				if (engineObj instanceof SearchEngine) {
					searchEngine = (SearchEngine) engineObj;
				} else {
					searchEngine = null;
				}
				engineObj = null;
			}
			if (searchEngine == null) {
				SearchEngine se = new SearchEngine();
				searchEngine = se;
				se = null;
				// Keyed by document id, so two otDocument objects with the same id share one
				// engine.
				mCachedSearchEngines.AddObjectForKey(searchEngine,
						doc.GetDocId());
			}

			TextEngineManager tem = TextEngineManager
					.Instance();
			// This runs on cache hits too, so every lookup binds the engine again to the shared
			// text engine of doc registered under "search_engine".
			TextEngine te = tem.GetSharedTextEngineForDocument(doc,
					("search_engine" + '\000').toCharArray());
			searchEngine.SetSourceTextEngine(te);
		}

		return searchEngine;
	}

	/**
	 * Returns an otArray of otSearchAutocompleteGroup entries, which contain
	 * otSearchAutocompleteHit entries:
	 * 1. "Go To Verse": book names that start with the string
	 * 2. "Search Suggestions:": word completions from the document's search index
	 * 3. "Research This:": entity titles from the RCEntityDatabase
	 * 4. "Lemma (TODO!):": word forms with the string as prefix
	 */
	public otArray<otObject> SearchAutocompleteList(otString strToBeCompleted, TextEngine openEngine, int numHitsPerCategory) {
		otMutableArray<otObject> searchAutocompleteList = new otMutableArray<otObject>();

		// A null string or engine gives an empty list rather than null.
		if (strToBeCompleted == null || openEngine == null) {
			return searchAutocompleteList;
		}

		otDocument doc = openEngine.GetDocument();
		if (doc == null) { 
			return searchAutocompleteList;
		}

		// A string that starts with a digit gets no suggestions at all, not even from the later
		// groups.
		char firstChar = strToBeCompleted.CharAt(0);
		if (firstChar >= '0' && firstChar <= '9') {
			return searchAutocompleteList;
		}

		// The copy is lowercased and later gets '*' appended and removed, and the caller's string
		// is never passed to those calls.
		otString searchStrNoAsterisk = new otString();
		searchStrNoAsterisk.Append(strToBeCompleted);
		searchStrNoAsterisk.ToLowerCase();

		SearchEngine searchEngine = GetSearchEngineForDocument(doc);
		// Prepares the inverted index from openEngine's database, which AttemptAutoCompleteWord
		// uses below.
		searchEngine.InitializeInvertedSearchIndex(
				openEngine.GetDatabase(), 0);
		
		otBookLocation bookLocation = new otBookLocation();
		otString someBookTitle = new otString();
		otString someBookFormalTitle = new otString(); 
		otString someBookAbbreviatedTitle = new otString();
		otString newBibleSearchGroupTitle = new otString( 
				("Go To Verse" + '\000').toCharArray());

		otSearchAutocompleteGroup newBibleSearchGroup = 
				new otSearchAutocompleteGroup(newBibleSearchGroupTitle, 
						doc.GetTitle(), null); 
		boolean complete = false;
		int bookIndex = 40;

		// Books 40 to 66 first, then 1 to 39, then 67 to 85
		while (!complete) {
			// Each book adds at most one hit: the first form that matches, checked as full name,
			// then short name, then first abbreviation, then each comma-separated alternative
			// name.
			otString someBookTitleToAdd = null;
			someBookTitle.Strcpy(bookLocation.GetFullBookName(bookIndex));
			if (someBookTitle.StartsWithIgnoreCase(searchStrNoAsterisk) == true) {
				someBookTitleToAdd = someBookTitle;
			} else {
				someBookFormalTitle.Strcpy(bookLocation
						.GetShortBookName(bookIndex));
				if (someBookFormalTitle
						.StartsWithIgnoreCase(searchStrNoAsterisk) == true) {
					someBookTitleToAdd = someBookFormalTitle;
				} else {
					someBookAbbreviatedTitle.Strcpy(bookLocation
							.GetAbbr01BookName(bookIndex));
					if (someBookAbbreviatedTitle
							.StartsWithIgnoreCase(searchStrNoAsterisk) == true) {
						someBookTitleToAdd = someBookAbbreviatedTitle;
					} else {

						char[] tempWCharPtr = bookLocation
								.GetAllBookNames(bookIndex);
						otString someBookTitleChecker = new otString();
						someBookTitleChecker.Strcpy(tempWCharPtr);
						// GetAllBookNames gives one comma-separated string, which is split here so
						// each alternative is tested as a prefix match on its own.
						otArray<otString> allAltNames = someBookTitleChecker
								.Explode(',');
						for (int alt = 0; alt < allAltNames.Length(); alt++) {
							otString someAlt = allAltNames.GetAt(alt);
							if (someAlt.StartsWithIgnoreCase(searchStrNoAsterisk) == true) {
								someBookTitleToAdd = someAlt;
								break;
							}
						}
					}
				}
			}

			if (someBookTitleToAdd != null) {
				otSearchAutocompleteHit suggestionHit = 
						new otSearchAutocompleteHit(someBookTitleToAdd);
				newBibleSearchGroup.AddAutocompleteHit(suggestionHit);
				suggestionHit = null;
			}

			// Counting up from 40 reaches 67, which jumps to 1; counting on reaches 40, which
			// jumps to 67; 86 then ends the loop. That checks 27 + 39 + 19 = 85 books, each once.
			bookIndex++;
			if (bookIndex == 67) {
				bookIndex = 1;
			} else if (bookIndex == 40) {
				bookIndex = 67;
			} else if (bookIndex > 85) {
				complete = true;
			}
		}

		// The Go To Verse group is added only when at least one book name matched.
		int hitCount = newBibleSearchGroup.GetAutocompleteHits().Length();
		if (hitCount > 0) {
			searchAutocompleteList.Append(newBibleSearchGroup);
		}

		// -----------------------------------------
		// Add in search suggestions
		// -----------------------------------------

		char asterisk = 42;
		// Appending '*' turns the lowercase prefix into the pattern AttemptAutoCompleteWord
		// receives; for example "gen" becomes "gen*".
		searchStrNoAsterisk.Append(asterisk);

		otMutableArray<WordAndNumOccurrences> autocompleteWordList = 
				new otMutableArray<WordAndNumOccurrences>();
		boolean searchSuccessFlag = searchEngine.AttemptAutoCompleteWord(
				searchStrNoAsterisk,  autocompleteWordList);
		if (searchSuccessFlag) {
			// Word completions from the document's search index
			hitCount = autocompleteWordList.Length();
			if (hitCount > 0) {
				otString searchAutocompleteGroupTitle = new otString(
						("Search Suggestions:" + '\000').toCharArray());
				otSearchAutocompleteGroup searchAutocompleteGroup = 
						new otSearchAutocompleteGroup(
								searchAutocompleteGroupTitle, doc.GetTitle(), null);
				// Capped at numHitsPerCategory; for example, 12 completions with a cap of 5 add
				// only the first 5.
				for (int h = 0; h < hitCount && h < numHitsPerCategory; h++) {
					otString suggestionTitle = 
							autocompleteWordList.GetAt(h).getWord();
					otSearchAutocompleteHit suggestionHit = 
							new otSearchAutocompleteHit(suggestionTitle);
					searchAutocompleteGroup.AddAutocompleteHit(suggestionHit);
					suggestionHit = null;
				}

				searchAutocompleteList.Append(searchAutocompleteGroup);
				searchAutocompleteGroup = null;
			}
		}

		// Called whether or not the attempt succeeded, after any completions have been copied into
		// hits.
		searchEngine.CleanUpAutoCompleteMatches(autocompleteWordList);

		// -----------------------------------------
		// Research/Entity Autocompletions
		// -----------------------------------------
		
		// Remove the trailing '*' character
		searchStrNoAsterisk.RemoveCharAt(searchStrNoAsterisk.Length() - 1);
		// Get the completions from our embedded database
		RCEntityDatabase ed = RCRelatedContent.Instance().GetEntityDatabase();
		// The limit goes to the database query itself, so the loop below adds every returned title
		// without a cap of its own.
		otArray<otString> entityMatches = ed.GetEntityTitlesThatStartWith(
				searchStrNoAsterisk, numHitsPerCategory);
		if (entityMatches != null && entityMatches.Length() > 0) {
			otString searchAutocompleteGroupTitle = new otString(
					("Research This:" + '\000').toCharArray());
			otSearchAutocompleteGroup searchAutocompleteGroup = 
					new otSearchAutocompleteGroup(
							searchAutocompleteGroupTitle, null, null);
			for (int h = 0; h < entityMatches.Length(); h++) {
				otString entityTitle = entityMatches.GetAt(h);

				otSearchAutocompleteHit suggestionHit = 
						new otSearchAutocompleteHit(entityTitle);
				searchAutocompleteGroup.AddAutocompleteHit(suggestionHit);
				suggestionHit = null;
			}
			searchAutocompleteList.Append(searchAutocompleteGroup);
			searchAutocompleteGroup = null;
		}

		otLemmaLookup lemmaLookup = otLemmaLookup.Instance();
		// Uses the same lowercase prefix, now without the trailing '*'.
		otArray<otString> lemmasArray = lemmaLookup.GetListOfFormsWithPrefix(
				searchStrNoAsterisk);
		if (lemmasArray != null && lemmasArray.Length() > 0) {
			otString searchAutocompleteGroupTitle = new otString(
					("Lemma (TODO!):" + '\000').toCharArray());
			otSearchAutocompleteGroup searchAutocompleteGroup = 
					new otSearchAutocompleteGroup(
							searchAutocompleteGroupTitle, null, null);

			int lemmaCount = lemmasArray.Length();
			// Null entries are skipped but still use up one slot of the cap; for example, a cap of
			// 3 over [a, null, b, c] adds only a and b.
			for (int h = 0; h < lemmaCount && h < numHitsPerCategory; h++) {
				otString someMatch = lemmasArray.GetAt(h);
				if (someMatch != null) {
					otSearchAutocompleteHit suggestionHit = 
							new otSearchAutocompleteHit(someMatch);
					searchAutocompleteGroup.AddAutocompleteHit(suggestionHit);
				}
				someMatch = null;
			}

			searchAutocompleteList.Append(searchAutocompleteGroup);
			searchAutocompleteGroup = null;
		}

		return searchAutocompleteList;
	}
}
