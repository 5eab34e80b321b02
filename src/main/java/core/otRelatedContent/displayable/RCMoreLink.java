/*
 * "More" entry tied to a content section and titled from the localized "rg_more" resource. It
 * reports that it cannot query for more content, and its query method does nothing.
 */
package core.otRelatedContent.displayable;

import core.otFoundation.application.android.IoC;
import core.otReader.localization.ILocalizer;
import core.otRelatedContent.sections.RCContentSection;

public class RCMoreLink extends RCDisplayable
{
    protected RCContentSection mContentSection;

    public RCMoreLink(RCContentSection section)
    {
        super();

        mContentSection = section;

        // The title is assigned directly, so it does not go through SetTitle's HTML unescaping.
        mTitle = null;
        mTitle = ((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_more");	
    }


    public RCContentSection GetSection() {return mContentSection;}

    public boolean CanQueryForMoreContent() {return false;}
    public void QueryForMoreContentInGroup(RCDisplayableGroup group) {}

}
