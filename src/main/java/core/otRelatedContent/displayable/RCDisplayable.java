/*
 * Base for the items in the related-content list. It holds title, subtitle, caption and note as
 * plain strings, plus an icon, a cover-image flag and the owning group. Getters wrap the strings
 * in a new TextString on each call, and SetTitle and SetSubtitle unescape HTML entities before
 * storing. GetDataStringForContentTab writes the text fields as "Key:value" pairs joined by "|",
 * and InitFromDataDictionary reads values under the same key names. Subclasses add their own keys
 * and call these base methods.
 */
package core.otRelatedContent.displayable;

import core.otFoundation.image.otImage;

import unnamed.TextUtils2;
import unnamed.OTBaseObject;
import unnamed.OTTextSequence;
import unnamed.MutableOTString;
import unnamed.TextString;
import unnamed.ObjectHashMap;

public class RCDisplayable extends OTBaseObject
{
    protected String mTitle;
    protected String mNote;
    protected String mCaption;
    protected otImage mIcon;
    protected boolean mIsIconACoverImg;
    protected String mSubtitle;

    /**
     * The group holding this item, assigned by RCDisplayableGroup when it adds or prepends the
     * item.
     */
    protected RCDisplayableGroup mParentGroup;

    public RCDisplayable()
    {
        super();

        mTitle = null;
        mNote = null;
        mCaption = null;
        mIcon = null;
        mIsIconACoverImg = false;
        mSubtitle = null;
        mParentGroup = null;
    }

    public TextString GetTitle()
    {
        return TextString.fromString(mTitle);
    }
    public void SetTitle(String str)
    {
        mTitle = null;
        mTitle = TextUtils2.unescapeHtml(str, null);
    }

    public TextString GetSubtitle() { return TextString.fromString(mSubtitle); }
    public void SetSubtitle(String s)
    {
        mSubtitle = null;
        mSubtitle = TextUtils2.unescapeHtml(s, null);
    }

    public TextString GetCaption() {return TextString.fromString(mCaption);}

    public TextString GetNote()
    {
        return TextString.fromString(mNote);
    }

    public void SetIcon(otImage icon, boolean isCoverImage)
    {
        // Passing the image already held leaves the cover flag unchanged, even if isCoverImage
        // differs.
        if(this.mIcon!=icon)
        {
            this.mIcon = null;
            this.mIcon = icon;
            this.mIsIconACoverImg = isCoverImage;
        }
    }
    public boolean IsIconACoverImg()
    {
        return mIsIconACoverImg;
    }
    public otImage GetIcon()
    {
        return mIcon;
    }

    public RCDisplayableGroup GetParentGroup() {return mParentGroup;}
    public void SetParentGroup(RCDisplayableGroup parentGroup) {mParentGroup = parentGroup;}

    public MutableOTString GetDataStringForContentTab()
    {
        // The title key is written on every call; subtitle, caption and note keys only when their
        // value is non-null. For example, title "Genesis" with subtitle "Intro" gives
        // "RCDisplayableTitle:Genesis|RCDisplayableSubtitle:Intro".
        MutableOTString dataStr = new MutableOTString("RCDisplayableTitle:");
        dataStr.appendString(mTitle);

        if(mSubtitle != null)
        {
            dataStr.appendString("|RCDisplayableSubtitle:");
            dataStr.appendString(mSubtitle);
        }

        if(mCaption != null)
        {
            dataStr.appendString("|RCDisplayableCaption:");
            dataStr.appendString(mCaption);
        }

        if(mNote != null)
        {
            dataStr.appendString("|RCDisplayableNote:");
            dataStr.appendString(mNote);
        }

        return dataStr;
    }

    public void InitFromDataDictionary(ObjectHashMap contentTabInfo)
    {

        OTTextSequence disp = OTBaseObject.asType(contentTabInfo.getByString("RCDisplayableTitle"), OTTextSequence.class);
        OTTextSequence sub = OTBaseObject.asType(contentTabInfo.getByString("RCDisplayableSubtitle"), OTTextSequence.class);
        OTTextSequence cap = OTBaseObject.asType(contentTabInfo.getByString("RCDisplayableCaption"), OTTextSequence.class);
        OTTextSequence note = OTBaseObject.asType(contentTabInfo.getByString("RCDisplayableNote"), OTTextSequence.class);

        // Title and subtitle pass through the unescaping setters and keep their old values when
        // their keys are missing. Note and caption are stored raw and cleared when missing.
        if(disp != null) SetTitle(disp.toJavaString());
        if(sub != null) SetSubtitle(sub.toJavaString());

        mNote = null;
        if(note != null) mNote = note.toJavaString();
        mCaption = null;
        if(cap != null) mCaption = cap.toJavaString();

    }
}
