package core.otRelatedContent.displayable;

import core.otRelatedContent.sections.RCContentSection;

/**
 * A sub-type of {@link RCDisplayableGroup} which corresponds to a RCSection
 */
public class RCSectionGroup extends RCDisplayableGroup
	{
	/**
	 * Constructor which requires {@link RCContentSection}
	 * @param section The section the group is titled after
	 */
	public RCSectionGroup(RCContentSection section)
		{
		// The group title is the section's title when the group is built, and the section must not
		// be null.
		super(section.GetTitle().value);
		mSection = section;
		}
	
	/** The section that is being revealed */
	protected RCContentSection mSection;

	/** 
	 * Retrieves the section
	 * @return The {@link RCContentSection}
	* */
	public RCContentSection GetSection()
		{
		return mSection;
		}
	}
