/*
 * Builds search suggestions for a query by matching it against the search index of each product's
 * main passage and merging the results. For each product id, the query is lowercased, trimmed and
 * given a trailing wildcard, then looked up, and each matched entry becomes a hit carrying its
 * text and occurrence count. Hits with equal text are merged across products in a keyed store,
 * sorted, and turned into suggestions with a localized count. The list is capped near maxItems
 * with the query itself placed first, and a cancel request at any checkpoint returns an empty
 * array.
 */
package unnamed;

import core.otBook.library.otLibrary;
import core.otRelatedContent.items.IRCItem;
import core.otRelatedContent.results.RCSection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;

public final class SearchSection extends RCSection {

	public String query;
	/**
	 * Its device field supplies the product ids to search and its host field the library that
	 * resolves them.
	 */
	public ManifestLoader libraryIds;

	@Override
	public final ObjectArray LoadData(int maxItems, CancellationToken token) {
		String searchText;
		ManifestLoader manifestLoader;
		KeyedStore hitsByAnchor;
		searchText = this.query;
		// A null or empty query, or a cancel already requested, returns an empty IRCItem array
		// before any product is read.
		if(searchText == null || searchText.length() == 0 || token.cancelRequested.get()) {
			return new ObjectArray(IRCItem.class, 0);
		}

		manifestLoader = this.libraryIds;
		hitsByAnchor = new KeyedStore(SearchHit.class);
		Iterator iterator = ((Iterable) manifestLoader.device).iterator();
		while(iterator.hasNext()) {
			long productId = (Long)iterator.next();
			ProductContext purchaseInfo = ((otLibrary)manifestLoader.host).getPurchaseInfo(productId);
			SearchIndex fileItem;
			if(purchaseInfo == null) {
				fileItem = null;
			}
			else {
				fileItem = purchaseInfo.getMainPassage();
			}

			if(fileItem == null) {
				continue;
			}

			// Cancelling here discards every hit gathered so far rather than returning partial
			// results.
			if(token.cancelRequested.get()) {
			return new ObjectArray(IRCItem.class, 0);
			}

			ResolverTask resolverTask = fileItem.data;
			ObjectArray fileHits;
			if(resolverTask == null) {
				fileHits = new ObjectArray(SearchHit.class, 0);
			}
			else {
				// The pattern is rebuilt from the raw query for each product, lowercased and
				// stripped of trailing spaces.
				MutableOTString pattern = new MutableOTString(searchText);
				pattern.toLowerCaseInPlace();
				pattern.trimTrailingChars(" ");
				int lastSpace = pattern.lastIndexOfChar(' ');
				// The helper is given the index just past the last space; a space at index 0 alone
				// does not trigger it.
				if(lastSpace > 0) {
					lastSpace++;
					PathBuilderUtils.reportLength(pattern.buffer, lastSpace, pattern, lastSpace);
				}

				// A lone '*' or '?' is no usable pattern
				if(pattern.buffer.length() <= 1 && (pattern.buffer.length() != 1 || pattern.getCharAt(0) == '*' || pattern.getCharAt(0) == '?')) {
				fileHits = new ObjectArray(SearchHit.class, 0);
				}
				else {
				// A pattern without a wildcard gets one appended, so 'grac' is looked up as
				// 'grac*'.
				if(pattern.indexOfChar('*', 0) < 0) {
					pattern.appendChar('*');
				}

				TextString patternText = new TextString(pattern);
				// The result holds entry positions in the header of the filter selected by the
				// task's current index.
				IntArray matches = resolverTask.filters[resolverTask.index].lookupPattern(resolverTask.indices[resolverTask.index], patternText);
				int matchCount = matches == null ? 0 : matches.length;
				if(matchCount != 0 && !token.cancelRequested.get()) {
				ItemList hitList = new ItemList(SearchHit.class);
				DailyReadingItem header = resolverTask.filters[resolverTask.index].header;
				for(int matchIndex = 0; matchIndex < matchCount && !token.cancelRequested.get() && hitList.items.size() < Integer.MAX_VALUE; ++matchIndex) {
				int entryIndex = matches.values[matchIndex];
				// The occurrence count is read from the header's integer store at the same entry
				// position, and the text is normalized before it becomes the anchor key.
				int occurrences = ((IntStorage) header.listener).get(entryIndex);
				String entryText = header.getTextAt(entryIndex);
				MutableOTString normalizedText = new MutableOTString(entryText);
				normalizedText.normalizeFinalForms();
				TextString anchor = new TextString(normalizedText);
				SearchHit searchHit = new SearchHit(0);
				searchHit.anchor = anchor;
				searchHit.count = occurrences;
				hitList.add(searchHit);
				}

				fileHits = hitList.toTypedArray();
				}
				else {
				fileHits = new ObjectArray(SearchHit.class, 0);
				}
				}
			}

			if(token.cancelRequested.get()) {
			return new ObjectArray(IRCItem.class, 0);
			}

			// Merge hits for the same anchor across all products
			Iterator hitIterator = fileHits.iterator();
			while(true) {
				ArrayIterator arrayIterator = (ArrayIterator)hitIterator;
				if(!arrayIterator.hasNext()) {
					break;
				}
				SearchHit hit = (SearchHit)arrayIterator.next();
				SearchHit existingHit = (SearchHit)hitsByAnchor.getValue(hit.anchor);
				// The first hit for an anchor is stored itself, and later hits add into its count:
				// 3 in one product and 5 in another leave one hit with 8.
				if(existingHit == null) {
				hitsByAnchor.putValue(hit.anchor, hit);
				continue;
				}

				existingHit.count = existingHit.count + hit.count;
			}
		}

		Class hitClass = SearchHit.class;
		int hitCount = hitsByAnchor.map.size();
		ItemList mergedHits = new ItemList(hitClass, hitCount);
		for(Object key: hitsByAnchor.keySet()) {
			mergedHits.add(((SearchHit)hitsByAnchor.getValue(((TextString)key))));
		}

		SchemaBuilder occurrenceOrder = new SchemaBuilder(22);
		ComparatorAdapter comparatorAdapter = new ComparatorAdapter();
		comparatorAdapter.comparator = occurrenceOrder;
		ArrayList sortedHits = mergedHits.items;
		// Sorting happens before the cut at maxItems, so only the front of this order survives.
		Collections.sort(sortedHits, comparatorAdapter);
		ItemList suggestions = new ItemList(IRCItem.class);
		int sortedCount = sortedHits.size();
		int hitIndex = 0;
		ArrayList suggestionItems;
		// The size test runs after each add, so if there is at least one hit, one entry is added
		// even when maxItems is zero. Otherwise the loop stops at maxItems or when the hits run
		// out.
		do {
			suggestionItems = suggestions.items;
			if(hitIndex >= sortedCount) {
				break;
			}
			Object[] args = new Object[1];
			SearchHit sortedHit = (SearchHit)sortedHits.get(hitIndex);
			hitIndex++;
			String anchorText = sortedHit.anchor.value;
			int occurrences = sortedHit.count;
			SuggestionItem suggestionItem = new SuggestionItem();
			suggestionItem.title = anchorText;
			String occurrencesFormat = LocalizerHolder.localizer.getStringResource("lc_occurrences");
			args[0] = occurrences;
			suggestionItem.subtitle = String.format(occurrencesFormat, args);
			suggestions.add(suggestionItem);
		}
		while(suggestionItems.size() < maxItems);

		// Offer the query itself first unless it already heads the list
		if(suggestionItems.size() == 0 || ((IRCItem)suggestions.get(0L)).GetTitle() != searchText && !StringUtils.equals(((IRCItem)suggestions.get(0L)).GetTitle(), searchText)) {
			String searchLabel = LocalizerHolder.localizer.getStringResource("search");
			SuggestionItem searchItem = new SuggestionItem();
			searchItem.title = searchText;
			searchItem.subtitle = searchLabel;
			suggestions.insert(0L, searchItem);
			// Inserting the query can push the list one past maxItems. Then the last entry is
			// dropped, so with 5 hits and maxItems 5 the result is the query plus the first 4
			// hits.
			if(suggestionItems.size() > maxItems) {
				suggestions.removeAt(suggestionItems.size() - 1);
			}
		}

		return suggestions.toTypedArray();
	}

	/**
	 * Query and libraryIds are assigned separately and must be set before LoadData reads them.
	 */
	public SearchSection(String title, ObjectArray items) {
		super(title, items);
	}
}
