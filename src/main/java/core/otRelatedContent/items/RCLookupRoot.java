/*
 * Handles a top-level lookup. A query of two or more space-separated tokens becomes one section
 * listing a lookup item for the whole query, then one item per token. A token is replaced by its
 * lemmas when the mapping dictionary has any. A single-token query falls back to the normal
 * RCLookupItem sections.
 */
package core.otRelatedContent.items;

import core.otRelatedContent.results.IRCSection;
import core.otRelatedContent.results.RCItemsSection;

import unnamed.CancellationToken;
import unnamed.ItemList;
import unnamed.LocalizerHolder;
import unnamed.MappingDictionary;
import unnamed.MutableOTString;
import unnamed.ObjectArray;
import unnamed.QueryResult2;
import unnamed.TextString;

public class RCLookupRoot extends RCLookupItem
{
	public RCLookupRoot(String text)
	{
		super(text);
	}
	
	public ObjectArray MakeLookupItems(CancellationToken cancelToken, String query)
	{
		MutableOTString tokenizer = new MutableOTString(query);
		tokenizer.trimWhitespace();
		tokenizer.trimPunctuation();
		tokenizer.normalizeLigatures();
		tokenizer.encodeInPlace(true);
		
		QueryResult2 tokensin = tokenizer.splitOnChar(' ');
		
		// Null marks a query of at most one token, and MakeSections then takes the inherited path.
		if (tokensin.items.size() <= 1)
		{
			return null;
		}
		
		if (MappingDictionary.instance == null)
		{
			MappingDictionary.instance = new MappingDictionary();
		}
		
		MappingDictionary lemmatizer = MappingDictionary.instance;
		ItemList items = new ItemList(String.class);
		
		// The raw query goes in here, not the trimmed and encoded tokenizer text.
		items.add(query); // pre-add whole query first
		
		for (Object v : tokensin.items)
		{
			TextString token = (TextString)v;
			MutableOTString clean = new MutableOTString(token);
			clean.trimPunctuation();
			
			ObjectArray lemmas = lemmatizer.lookupLemmas(clean.buffer.toString());
			
			// E.g. if "running" maps to the lemma "run", the list gets "run" in place of
			// "running"; the token itself is not added too.
			if (lemmas.length > 0)
			{
				for (Object lemma : lemmas)
				{
					items.add((String)lemma);
				}
				continue;
			}
			
			items.add(clean.buffer.toString());
		}
		
		RCItemsSection lookupSection = new RCItemsSection(LocalizerHolder.localizer.getStringResource("lookup"));
		
		for (Object item : items.items)
		{
			lookupSection.Append(new RCLookupItem((String)item));
		}
		
		return new ObjectArray(IRCSection.class, new IRCSection[] { lookupSection }, 1, false);
	}
	
	@Override
	public ObjectArray MakeSections(CancellationToken cancelToken, String query)
	{
		ObjectArray tokens = MakeLookupItems(cancelToken, query);
		
		if (tokens == null)
		{
			return super.MakeSections(cancelToken, query);
		}
		
		return tokens;
	}
}
