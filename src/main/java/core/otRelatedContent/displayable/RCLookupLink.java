/*
 * Lookup entry that carries the text to look up and uses that same text as its title. A flag tells
 * the caller whether to also check for entity matches.
 */
package core.otRelatedContent.displayable;

import unnamed.TextString;

public class RCLookupLink extends RCDisplayable
{
    protected TextString mText;

    /**
     * Starts false, since neither constructor sets it.
     */
    protected boolean mCheckForEntityMatches;

    public RCLookupLink(TextString text)
    {
        super();

        mText = text;

        this.SetTitle(mText.value);
    }

    public RCLookupLink(String text)
    {
        super();

        mText = TextString.fromString(text);

        SetTitle(mText.value);
    }

    public TextString GetLookupText() { return mText; }

    public boolean GetCheckForEntityMatches() { return mCheckForEntityMatches; }

    public void SetCheckForEntityMatches(boolean checkForEntityMatches) { mCheckForEntityMatches = checkForEntityMatches; }
}
