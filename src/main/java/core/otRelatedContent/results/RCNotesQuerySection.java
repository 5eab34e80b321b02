/*
 * Builds a "my notes" related-content section either for one entity or for a set of search words.
 * The entity constructor stores a NotesQuerySectionSupplier built with selector 0, and the terms
 * constructor stores one built with selector 1. LoadData runs that stored query and turns plain
 * notes into RCAnnotation items. It gathers highlights and bookmarks into two titled
 * AnnotationCrossReferences groups, then appends the add-note item and any non-empty groups after
 * the notes. Each AnnotationReference defers its label and location through LazyValue and
 * AnnotationReferenceAccessor.
 */
package core.otRelatedContent.results;

import core.otBook.location.otVerseLocation;
import core.otBook.util.otLocationRange;
import core.otFoundation.exception.otArgumentNullException;
import core.otReader.localization.ILocalizer;
import core.otRelatedContent.entity.ICrossReference;
import core.otRelatedContent.entity.ICrossReferencesGroup;
import core.otRelatedContent.entity.RCEntity;
import core.otRelatedContent.items.IRCItem;
import core.otRelatedContent.items.RCAddNoteItem;
import core.otRelatedContent.items.RCAnnotation;

import unnamed.AnnotationManager;
import unnamed.AnnotationLocationRecord;
import unnamed.AnnotationRecord;
import unnamed.CallbackB;
import unnamed.CancellationToken;
import unnamed.ItemList;
import unnamed.JsonSet;
import unnamed.LazyValue;
import unnamed.LocalizerHolder;
import unnamed.NotesQuerySectionSupplier;
import unnamed.ObjectArray;
import unnamed.OTBaseObject;
import unnamed.TaskListener;
import unnamed.TextString;
import unnamed.BookLocation;

public class RCNotesQuerySection
extends RCSection
{
	/**
	 * Declared as TaskListener, but both query methods cast it to AnnotationManager, so the
	 * provider must be an AnnotationManager by the time LoadData runs.
	 */
	private TaskListener mProvider;

	private RCEntity mEntity;
	private JsonSet mWords;
	private String mLabel;
	private IRCItem mAddNoteItem;
	private CallbackB mQuery;
	/**
	 * Starts true, so the add-note item is appended to LoadData's result unless
	 * SetIncludeAddNote(false) is called first.
	 */
	private boolean mIncludeAddNote = true;

	public void SetIncludeAddNote(boolean value)
	{
		this.mIncludeAddNote = value;
	}

	public RCNotesQuerySection(RCEntity entity) 
	{
		// Uses the shared AnnotationManager instance as the provider.
		this(AnnotationManager.getInstance(), entity);
	}

	public RCNotesQuerySection(TaskListener provider, RCEntity entity)
	{
		this(provider);

		this.mEntity = entity;
		// The entity must be non-null because its title is read at once; that title becomes the
		// label placed in the bookmark and highlight group titles.
		this.mLabel = this.mEntity.GetTitle();
		this.mAddNoteItem = RCAddNoteItem.Make(this.mEntity);
		this.mQuery = new NotesQuerySectionSupplier(this,0);
	}

	public RCNotesQuerySection(String... terms) 
	{
		this(AnnotationManager.getInstance(), terms);
	}

	public RCNotesQuerySection(TaskListener provider, String... terms)
	{
		this(provider);

		// The first term becomes the label and seeds the add-note item, while every term is added
		// to mWords. For example, ("grace", "faith") gives the label "grace", and no terms at all
		// gives the empty string.
		this.mWords = new JsonSet(new String[0]);
		String firstString = null;
		for (String term : terms) {
			if (firstString == null) {
				firstString = term;
			}
			this.mWords.add(term);	
		}
		if (firstString == null) {
			firstString = "";
		}
		
		this.mLabel = firstString;
		this.mAddNoteItem = RCAddNoteItem.Make(firstString);
		this.mQuery = new NotesQuerySectionSupplier(this,1);
	}

	public RCNotesQuerySection(TaskListener provider)
	{
		// super runs before the null check, so the localized title is read even when the provider
		// is null; RCSection turns the null ranges into an empty array.
		super(		
			LocalizerHolder.localizer.getStringResource("rg_my_notes_etc"), null);
		
		if (provider == null) throw new otArgumentNullException("provider");		
		this.mProvider = provider;
	}

	/**
	 * Static entry points that reach the private per-mode queries from outside the instance.
	 */
	public static ObjectArray loadEntityAnnotations(RCNotesQuerySection section)
	{
		return section.queryEntityAnnotations();
	}

	public static ObjectArray loadWordAnnotations(RCNotesQuerySection section)
	{
		return section.queryWordAnnotations();
	}

	private ObjectArray queryEntityAnnotations()
	{
		return ((AnnotationManager)this.mProvider).findAnnotationsForEntity(this.mEntity);
	}

	private ObjectArray queryWordAnnotations()
	{
		return ((AnnotationManager)this.mProvider).findAnnotationsForEntities(this.mWords);
	}

	// RCSection
 
	@Override
	public ObjectArray LoadData(final int maxItems, CancellationToken token) 
	{ 
		// The result must be non-null, because its length is read in the loop below.
		ObjectArray data = (ObjectArray)mQuery.invoke_2();

		/* segregate annotations by type */
		ItemList items = new ItemList(IRCItem.class);
		AnnotationRecord note;

		ILocalizer localizer = LocalizerHolder.localizer;
		// Each group title is the label substituted into a localized template, and that title also
		// serves as the group's item identifier.
		final String bookmarks = TextString.formatPlaceholders(
			localizer.getStringResource("rg_my_bookmarks_on_XSX"), this.mLabel);
		AnnotationCrossReferences bookmarkReferences = 
			new AnnotationCrossReferences(bookmarks);
		final String highlights = TextString.formatPlaceholders(
			localizer.getStringResource("rg_my_highlights_on_XSX"), this.mLabel);
		AnnotationCrossReferences highlightReferences = 
			new AnnotationCrossReferences(highlights);

		for (int i = 0; i < data.length; i++) {
			note = (AnnotationRecord)data.elements[i];
			int noteTypeId = note.getAnnotationTypeId();
			// Any type id not listed here reaches the default branch, so the record is skipped and
			// produces no item.
			switch (noteTypeId){
				// note
				case 1:
					items.add(new RCAnnotation(this.mProvider, note.GetObjectId()));
					break;
				// highlight
				case 16:
					highlightReferences.Append(note);
					break;
				// bookmark types
				case 256:
				case 4096:
					bookmarkReferences.Append(note);
					break;					
				default: continue;
			}
		}

		// Output order is notes in query order, then the add-note item, then bookmarks, then
		// highlights, with empty groups left out. For example, two notes and one highlight give
		// [note, note, add-note, highlights group].
		if (mIncludeAddNote) {
			items.add(mAddNoteItem);
		}
		if (bookmarkReferences.CountReferences() > 0) {
			items.add(bookmarkReferences);
		}
		if (highlightReferences.CountReferences() > 0) {
			items.add(highlightReferences);
		}


		return items.toTypedArray();
	}

	/**
	 * A cross-reference group whose title also acts as its identifier; it has no source location
	 * and no subtitle.
	 */
	public static class AnnotationCrossReferences
	extends OTBaseObject
	implements ICrossReferencesGroup
	{
		private String _title;
		private ItemList _references;

		public AnnotationCrossReferences(String title)
		{
			_title = title;
			_references = new ItemList(ICrossReference.class);
		}

		public void Append(AnnotationRecord annotation)
		{
			// Only the wrapper is created here, and the reference computes its label and location
			// later through its LazyValues.
			AnnotationReference ar = 
				new AnnotationReference(annotation);
			_references.add(ar);
		}

		@Override
		public long CountReferences()
		{
			return _references.items.size();
		}
		@Override
		public String GetItemIdentifier()
		{
			return _title;
		}
		@Override
		public ObjectArray GetReferences()
		{
			return _references.toTypedArray();
		}
		@Override
		public otVerseLocation GetSourceLocation()
		{
			return null;
		}
		@Override
		public String GetSubtitle()
		{
			return null;
		}
		@Override
		public String GetTitle()
		{
			return _title;
		}
	}

	public static class AnnotationReference
	extends OTBaseObject
	implements ICrossReference
	{
		private AnnotationRecord _annotation;

		private LazyValue _location;
		private LazyValue _label;

		public AnnotationReference(AnnotationRecord annotation)
		{
			this._annotation = annotation;
			// Accessor selector 0 supplies the label through getLabel, and selector 1 supplies the
			// location through getLocation.
			this._label = new LazyValue(
				new AnnotationReferenceAccessor(this,0));
			this._location = new LazyValue(
				new AnnotationReferenceAccessor(this,1));
		}

		public static String getLabel(AnnotationReference ar)
		{
			return ar.computeLabel();
		}

		private String computeLabel()
		{
			String result = null;
			TextString titleTs = this._annotation.getTitle();
			if (titleTs != null) {
				String titleStr = titleTs.value;
				// A non-empty title wins. A missing or empty title falls back to the text of the
				// range between the start and end locations.
				if (titleStr.length() > 0) {
					result = titleStr;
				}
			}
			if (result == null) {
				BookLocation beg = this.GetStart();
				BookLocation end = this.GetEnd();
				otLocationRange range = new otLocationRange(beg,end);
				TextString ts = range.toTextString(false);
				result = ts.value;
			}
			return result;
		}

		public static AnnotationLocationRecord getLocation(AnnotationReference ar)
		{
			return ar.computeLocation();
		}

		private AnnotationLocationRecord computeLocation()
		{
			return this._annotation.findPrimaryLocationObject();
		}
		@Override
		public BookLocation GetEnd()
		{
			// Returns null when the annotation has no primary location record; GetStart follows
			// the same rule.
			AnnotationLocationRecord alr = 
				(AnnotationLocationRecord)this._location.getValue();
			if (alr == null) {
				return null;
			}
			return alr.buildEndLocation();
		}
		@Override
		public String GetItemIdentifier()
		{
			// For example, an annotation with object id 42 yields "AnnotationReference_42".
			return String.format("AnnotationReference_%d", this._annotation.GetObjectId());
		}
		@Override
		public BookLocation GetStart()
		{
			AnnotationLocationRecord alr = 
				(AnnotationLocationRecord)this._location.getValue();
			if (alr == null) {
				return null;
			}
			return alr.buildBeginLocation();
		}
		@Override
		public String GetSubtitle()
		{
			return null;
		}
		@Override
		public String GetTitle()
		{
			return (String)this._label.getValue();
		}
	}


}
