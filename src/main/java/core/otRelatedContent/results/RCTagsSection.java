/*
 * Builds the tags section, whose items come from a LazyValue that LoadData reads. The verse-range
 * constructor backs that value with a CallbackAdapter on this section. createItems asks the
 * AnnotationManager for the tags on the section's verse ranges and turns each tag into its linked
 * RCEntity when the tag names one, or into an RCUserTag otherwise. The terms constructor stores
 * the terms, leaves the verse ranges empty and backs the value with a MultiCallback instead.
 */
package core.otRelatedContent.results;

import core.otFoundation.exception.otArgumentNullException;
import core.otRelatedContent.entity.RCEntity;
import core.otRelatedContent.entity.RCEntityDatabase;
import core.otRelatedContent.items.IRCItem;
import core.otRelatedContent.items.RCUserTag;

import unnamed.AnnotationManager;
import unnamed.CallbackAdapter;
import unnamed.CancellationToken;
import unnamed.LazyValue;
import unnamed.LocalizerHolder;
import unnamed.MultiCallback;
import unnamed.ObjectArray;
import unnamed.TaskListener;
import unnamed.TextString;
import unnamed.UserTagsTable;

public class RCTagsSection
extends RCSection
{
	private TaskListener mProvider;

	/**
	 * The lazy results
	 */
	private LazyValue mItems;

	/**
	 * The search terms.
	 */
	private ObjectArray mTerms;

	// statics

	public static ObjectArray buildEmptyItems() {
		return emptyItems();
	}

	private static ObjectArray emptyItems() {
		Class type = IRCItem.class;
		return new ObjectArray(type,0);
	}

	/**
	 * Static entry point that runs createItems on the given instance.
	 */
	public static ObjectArray buildItems(RCTagsSection instance) {
		return instance.createItems();
	}

	private ObjectArray createItems() {
		Class type = IRCItem.class;

		// load all related objects at once

		AnnotationManager am =
			(AnnotationManager)this.mProvider;
		ObjectArray verseRanges =
			this.GetVerseRanges();
		ObjectArray tags = 
			am.getTagsForRanges(verseRanges);
		int len = tags.length;

		// One slot per tag, in tag order; the loop fills every slot with either an entity or a tag
		// item.
		ObjectArray result = 
			new ObjectArray(type,len);
		
		if (len > 0) {
			int i;
			String identifier;
			TextString ts;
			UserTagsTable tag;
			RCEntity entity;
			String column = "entity_identifier";
			for (i = 0; i < len; i++) {
				tag = (UserTagsTable)tags.elements[i];

				/* resolve tag to its entity */
	
				ts = tag.getStringAtColumnNamed(column);
				entity = null;
				// An identifier is looked up only when the column holds a non-empty value other
				// than "NULL". For example, a tag whose column reads "NULL" becomes an RCUserTag.
				if ((ts != null)
				&&	((identifier = ts.value).length() > 0)
				&&	!ts.equalsString("NULL", false)
				) {
					entity = RCEntityDatabase.Instance().
						GetEntity(identifier);
				}
	
				/* insert an entity or tag item */
	
				if (entity != null) {
					// If the entity database finds nothing for the identifier, entity stays null
					// and the raw tag is wrapped instead.
					result.setElement(i, entity);
				}
				else {
					result.setElement(i, new RCUserTag(tag));
				}
			}
		}

		return result;
	}

	// ctors

	public RCTagsSection(String... terms)
	{
		this(AnnotationManager.getInstance(), terms);
	}

	public RCTagsSection(
		TaskListener provider, 
		String... terms)
	{
		super(		
			LocalizerHolder.localizer.getStringResource("annotations_tags"), null);
		
		// The localized title is read in super before this check runs.
		if (provider == null) throw new otArgumentNullException("provider");
		this.mProvider = provider;

		this.mTerms = new ObjectArray(String.class, terms);
		this.mItems = new LazyValue(new MultiCallback(15));
	}

	// RCTagsSection

	public RCTagsSection(ObjectArray verseRanges) 
	{
		this(AnnotationManager.getInstance(), verseRanges);
	}

	public RCTagsSection(
		TaskListener provider, 
		ObjectArray verseRanges
	) {
		super(		
			LocalizerHolder.localizer.getStringResource("annotations_tags"), verseRanges);
		
		if (provider == null) throw new otArgumentNullException("provider");
		this.mProvider = provider;

		this.mItems = new LazyValue(new CallbackAdapter(this, 4));
	}
 
	// IRCSection

	@Override
	public ObjectArray LoadData(final int maxItems, CancellationToken token)
	{
		// maxItems and token play no part here; the result is whatever the LazyValue yields.
		return (ObjectArray)this.mItems.getValue();
	}


}
