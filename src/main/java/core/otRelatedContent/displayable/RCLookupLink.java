package core.otRelatedContent.displayable;

import unnamed.ph;

/**
 * mCheckForEntityMatches stays false until set. Both constructors use the text as the title.
 */
public class RCLookupLink extends RCDisplayable
{
    protected ph mText;

    protected boolean mCheckForEntityMatches;

    /**
     * text must be non-null because its value becomes the title.
     */
    public RCLookupLink(ph text)
    {
        super();

        mText = text;

        this.SetTitle(mText.a_4());
    }

    public RCLookupLink(String text)
    {
        super();

        mText = ph.a_8(text);

        SetTitle(mText.a_4());
    }

    public ph GetLookupText() { return mText; }

    public boolean GetCheckForEntityMatches() { return mCheckForEntityMatches; }

    public void SetCheckForEntityMatches(boolean checkForEntityMatches) { mCheckForEntityMatches = checkForEntityMatches; }
}
