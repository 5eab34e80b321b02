/*
 * Section for tags: the constructor writes title "Tags", section type 5, then saves.
 */
package core.otRelatedContent.sections;

/**
 * Section for tags
 */
public class RCContentTagSection extends RCContentSection {
	
	public RCContentTagSection(long n, RCUserSectionDataManager mgr) {
		super(n, mgr);

		SetTitle("Tags");
		SetSectionType(RCContentSection.CONTENT_SECTION_TAG_TYPE);

		Save();
	}
}
