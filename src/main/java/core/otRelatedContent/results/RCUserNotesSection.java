/*
 * Loads the user's notes within this section's verse ranges as RCAnnotation items, limited by
 * maxItems. It collects up to maxItems+2 annotations so it can tell whether more exist. When that
 * cap is reached, the tail becomes an RCMoreItem that reloads through LoadData(token) and resumes
 * from index maxItems. When all results fit within maxItems, an add-note item for the first
 * range's start verse is appended. Cancellation returns an empty array.
 */
package core.otRelatedContent.results;

import core.otBook.location.otVerseLocation;
import core.otBook.util.otLocationRange;
import core.otFoundation.exception.otArgumentNullException;
import core.otRelatedContent.items.IRCItem;
import core.otRelatedContent.items.RCAddNoteItem;
import core.otRelatedContent.items.RCAnnotation;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.AnnotationManager;
import unnamed.AnnotationRecord;
import unnamed.BookLocation;
import unnamed.CancellationToken;
import unnamed.ItemList;
import unnamed.LocalizerHolder;
import unnamed.ManagedObject;
import unnamed.ObjectArray;
import unnamed.TaskListener;

public class 
RCUserNotesSection
extends RCSection
{
	private TaskListener mProvider;

	public RCUserNotesSection(TaskListener provider, ObjectArray verseRanges)
	{
		super(		
			LocalizerHolder.localizer.getStringResource("annotations_my_notes"), verseRanges);
		
		if (provider == null) throw new otArgumentNullException("provider");		
		this.mProvider = provider;	
	}

	// RCSection
 
	@Override
	public ObjectArray LoadData(final int maxItems, CancellationToken token) 
	{ 

		ArrayList<IRCItem> items;
		// With maxItems 5, up to 7 notes are collected. At 7, the result is 5 notes plus a More
		// item; at 6, it is 6 notes with no More and no add-note; at 5 or fewer, the notes are
		// followed by an add-note item.
		int stopSize = maxItems + 2;
		ItemList items2 = new ItemList(IRCItem.class);
		items = items2.items;

		/* create annotations */

		AnnotationManager am = (AnnotationManager)this.mProvider;
		ObjectArray verseRanges = this.GetVerseRanges();
		ObjectArray annotations = 
			am.queryAnnotationsInRanges(
				1L,
				verseRanges, 7
			);
		RCAnnotation item2;

		ManagedObject note2;
		Iterator iter = 
			annotations.iterator();
		while (iter.hasNext()) {
			note2 = (AnnotationRecord)iter.next();
			// The check runs before each add, so the loop stops as soon as stopSize items exist,
			// or when cancellation is requested.
			if (token.cancelRequested.get() || (items.size() == stopSize)) {
				break;
			}
			item2 = new RCAnnotation(this.mProvider, 
				note2.GetObjectId());
			items2.add(item2);
		}

		/* handle more and no more */

		if (token.cancelRequested.get()) {
			return new ObjectArray(IRCItem.class, 0);
		}
		int len = items.size();
		if (len == (maxItems + 2)) {
			// The extra item at maxItems is replaced by the More item, and the one after it is
			// removed, which leaves maxItems notes plus More.
			items.set(maxItems, new RCMoreItem(this, maxItems));
			items2.removeAt(maxItems + 1);
		}
		else if (len <= maxItems) {

			/* no more */
			otLocationRange range = (verseRanges.length == 0) ? null :
				(otLocationRange)verseRanges.elements[0];
			BookLocation location = (range == null) ? null :
				BookLocation.convertLocation(range.start);
			otVerseLocation verseLoc = (location == null) ? null :
				location.getVerseLocation2();
			if (verseLoc != null) {
				items2.add(RCAddNoteItem.Make(verseLoc));
			}

		}

		return items2.toTypedArray();
	}


}
