/*
 * Answers a lookup query for a text with result sections, built once and cached. MakeSections
 * first tries entity matches on several spellings, and the first spelling with any hit decides the
 * result. Otherwise it gathers dictionary articles from the usable books of the configured lookup
 * section, then adds a notes section and, when allowed, a store link. Subclasses tune this through
 * the protected flags or by overriding MakeSections.
 */
package core.otRelatedContent.items;

import core.otRelatedContent.config.RCUserQueryProvider;
import core.otRelatedContent.entity.RCEntity;
import core.otRelatedContent.entity.RCEntityDatabase;
import core.otRelatedContent.query.IRCQuery;
import core.otRelatedContent.query.IRCQueryBook;
import core.otRelatedContent.query.IRCQuerySection;
import core.otRelatedContent.results.IRCSection;
import core.otRelatedContent.results.RCItemsSection;
import core.otRelatedContent.results.RCNotesQuerySection;

import org.apache.commons.lang3.StringUtils;

import unnamed.CancellationToken;
import unnamed.DictionaryWordRepository;
import unnamed.ItemList;
import unnamed.JsonSet;
import unnamed.LocalizerHolder;
import unnamed.MappingDictionary;
import unnamed.ObjectArray;
import unnamed.OTBaseObject;
import unnamed.ProductContext;
import unnamed.PubDictionaryContent;
import unnamed.ReadableSource;
import unnamed.RegexMatcher;
import unnamed.StringHelper;
import unnamed.TextString;
import unnamed.TextUtils3;

public class RCLookupItem extends OTBaseObject implements IRCQuery
{
	protected ObjectArray mSections;
	/**
	 * Guards the lazy build so only one caller builds the sections; later calls get the same
	 * cached array whatever token they pass.
	 */
	protected Object mLock = new Object();
	
	/**
	 * When false, MakeSections goes straight to articles, notes and store sections.
	 */
	protected boolean mTryEntityMatches = true;
	protected boolean mIncludeStoreLinks = true;
	protected boolean mIncludeAddNote = true;
	
	protected String mText;

	public RCLookupItem(String text)
	{
		// Null becomes empty, so the identifier, title and string work in MakeSections never see
		// null.
		mText = (text == null ? "" : text);
	}
	
	@Override
	public String GetItemIdentifier() 
	{
		return StringHelper.concatStrings("RCLookupItem_", mText);
	}
	
	@Override
	public ObjectArray GetSections(CancellationToken cancelToken)
	{	
		synchronized (mLock)
		{
			if (mSections == null)
			{
				mSections = MakeSections(cancelToken, mText);
			}
			
			return mSections;
		}
	}
	
	@Override
	public String GetSubtitle() 
	{
		return null;
	}

	public String GetText()
	{
		return mText;
	}
	
	@Override
	public String GetTitle() 
	{
		return mText;
	}
	
	public ObjectArray MakeSections(CancellationToken cancelToken, String query)
	{
		String textOriginal = query;
		String textNormalized = TextUtils3.normalizeText(query, true);
		// Drops one trailing lowercase s unless another s precedes it: "cats" gives "cat", "glass"
		// stays "glass".
		String textSingular = RegexMatcher.containsMatch(query, "(?<!s)s$") ? new TextString(query).substringOf(0, query.length() - 1).value : query;
		
		if (mTryEntityMatches)
		{
			String textSingularNormalized = TextUtils3.normalizeText(textSingular, true);
			ObjectArray entityLookup = TryEntityMatches(cancelToken, textNormalized, textOriginal, textSingularNormalized, textSingular);
			
			// Any entity hit returns early, so no article, notes or store sections are added.
			if (entityLookup.length > 0)
			{
				return entityLookup;
			}
		}
		
		ItemList sections = new ItemList(IRCSection.class);
		
		IRCQuerySection lookupSection = RCUserQueryProvider.Instance().GetLookupSection();
		
		if (lookupSection != null)
		{
			RCItemsSection articles = new RCItemsSection(LocalizerHolder.localizer.getStringResource("rg_articles"));
			
			// A book is skipped when disabled, without a resource, without a word repository or at
			// access level 0. Any resource that is not a ProductContext throws at the cast.
			for (IRCQueryBook book : (Iterable<IRCQueryBook>)lookupSection.GetBooks())
			{
				if (!book.IsEnabled())
				{
					continue;
				}
				
				ReadableSource resource = book.GetResource();
				
				if (resource == null)
				{
					continue;
				}
				
				DictionaryWordRepository repository = ((ProductContext)resource).getSearch();
				
				if (repository == null)
				{
					continue;
				}
				
				int accessLevel = book.AccessLevel();
				
				if (accessLevel == 0)
				{
					continue;
				}
				
				JsonSet words = new JsonSet(new String[0]);
				words.add(textSingular);
				words.add(query);
				words.add(textNormalized);
				words.add(TextUtils3.normalizeText(query, false));
				
				if (MappingDictionary.instance == null)
				{
					MappingDictionary.instance = new MappingDictionary();
				}
				
				for (Object lemma : MappingDictionary.instance.lookupLemmas(textNormalized))
				{
					words.add((String)lemma);
				}
				
				// also try without a leading or trailing numeric part
				if (RegexMatcher.containsMatch(query, "^[0-9]+?_"))
				{
					// E.g. "12_psalm" gives "psalm"; the lazy +? still removes every leading digit
					// because the underscore must follow them.
					String stripped = query.replaceAll("^[0-9]+?_", "");
					words.add(stripped);
					words.add(TextUtils3.normalizeText(stripped, true));
				}
				
				if (RegexMatcher.containsMatch(query, "_[0-9]+?$"))
				{
					// E.g. "psalm_23" gives "psalm", since the match must reach the end of the
					// text.
					String stripped = query.replaceAll("_[0-9]+?$", "");
					words.add(stripped);
					words.add(TextUtils3.normalizeText(stripped, true));
				}
				
				ObjectArray matches = repository.findByWords(words);
				
				// level 2 lists the matches, level 1 shows the book as expired
				if (accessLevel == 2)
				{
					for (Object match : matches)
					{
						articles.Append((PubDictionaryContent)match);
					}
					continue;
				}
				
				// Other levels, and level 1 with no matches, add nothing for this book; the
				// expired item carries the match count.
				if (accessLevel == 1 && matches.length > 0)
				{
					articles.Append(new RCExpiredBook(StringHelper.concatStrings("articles_", query), book.GetDocument(), matches.length));
				}
			}
			
			// The articles section is added even when empty, provided a lookup section is
			// configured.
			sections.add(articles);
		}
		
		{
			// The notes section is always added and searches both the raw and the normalized
			// query.
			RCNotesQuerySection scNotes = new RCNotesQuerySection(new String[] { query, textNormalized });
			scNotes.SetIncludeAddNote(mIncludeAddNote);
			sections.add(scNotes);
		
			if (mIncludeStoreLinks && RCUserQueryProvider.Instance().ShowStoreLinks())
			{
				// The store link uses the normalized text, which RCStoreItem.Make checks for Greek
				// or Hebrew script.
				RCItemsSection ssStore = new RCItemsSection("", new IRCItem[] { RCStoreItem.Make(textNormalized) });
	
				sections.add(ssStore);
			}
		}
		
		return sections.toTypedArray();
	}
	
	/**
	 * Tries the candidates in order, skipping repeats and those with no entity hits; the first
	 * candidate that hits decides the result. A single hit whose title equals the candidate,
	 * ignoring case, returns that entity's own sections. Otherwise all hits go into one untitled
	 * section, and a non-empty candidate matching no title gets a nested lookup item prepended.
	 * With no hits at all, the result is an empty array.
	 */
	public ObjectArray TryEntityMatches(CancellationToken cancelToken, String... candidates)
	{
		RCEntityDatabase entityDb = RCEntityDatabase.Instance();
		JsonSet history = new JsonSet(new String[0]);
		
		for (String candidate : candidates)
		{
			if (history.items.contains(candidate))
			{
				continue;
			}
			
			int candidateLength = candidate.length();
			history.add(candidate);
			
			ObjectArray entitiesData = entityDb.FindEntities(candidate);
			
			int entitiesCount = entitiesData.length;
			Object[] entities = entitiesData.elements;
		
			if (entitiesCount == 0)
			{
				continue;
			}
			
			for (Object item : entitiesData)
			{
				((RCEntity)item).SetQueryContext(1);
			}
			
			// E.g. candidate "moses" with one entity titled "Moses" returns that entity's
			// sections; a second hit sends it to the list branch.
			if (entitiesData.length == 1 && (candidate == ((RCEntity)entities[0]).GetTitle() 
					|| StringUtils.equalsIgnoreCase(candidate, ((RCEntity)entities[0]).GetTitle())))
			{
				return ((RCEntity)entities[0]).GetSections(cancelToken);
			}
			else
			{
				RCItemsSection lookupSection = new RCItemsSection("");
				boolean wrote = false;
				
				for (Object item : entitiesData)
				{
					RCEntity entity = (RCEntity)item;
					lookupSection.Append(entity);
					wrote |= (candidateLength > 0 && (candidate == entity.GetTitle()
							|| StringUtils.equalsIgnoreCase(candidate, entity.GetTitle())));
				}
				
				if (candidateLength > 0 && !wrote)
				{
					RCLookupItem lookupItem = new RCLookupItem(candidate);
					// With matching off, the nested item cannot resolve back into this same entity
					// list.
					lookupItem.mTryEntityMatches = false;
					
					lookupSection.Prepend(lookupItem);
				}
				
				return new ObjectArray(IRCSection.class, new IRCSection[] { lookupSection }, 1, false);
			}
		}
		
		return new ObjectArray(IRCSection.class, 0);
	}
}
