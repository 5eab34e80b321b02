/*
 * Section for the user's own notes: the constructor writes title "My Notes", section type 4, then
 * saves.
 */
package core.otRelatedContent.sections;

/**
 * Generic User Notes Section
 */
public class RCContentUserNoteSection extends RCContentSection {

	public RCContentUserNoteSection(long n, RCUserSectionDataManager mgr) {
		super(n, mgr);

		SetTitle("My Notes");
		SetSectionType(RCContentSection.CONTENT_SECTION_USER_NOTE_TYPE);

		Save();
	}
}
