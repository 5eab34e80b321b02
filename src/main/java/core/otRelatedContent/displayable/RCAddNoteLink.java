/*
 * Builds a related-content entry offering to add a note on one of three targets: a verse location,
 * an entity or a word. Each constructor fills only its own target field and leaves the other two
 * null, so a caller learns which kind of note is wanted by checking which of the three getters
 * returns non-null. The title comes from one localized template with the target's display text
 * substituted and HTML entities unescaped.
 */
package core.otRelatedContent.displayable;

import core.otBook.location.otVerseLocation;
import core.otFoundation.application.android.IoC;
import core.otFoundation.image.otImage;
import core.otReader.localization.ILocalizer;
import core.otRelatedContent.entity.RCEntity;

import unnamed.TextUtils2;
import unnamed.MutableOTString;
import unnamed.TextString;

public class RCAddNoteLink extends RCDisplayable
{
    //Info about the note itself
    protected otVerseLocation mLocation;
    protected RCEntity mEntity;
    protected TextString mWord;

    public RCAddNoteLink(otVerseLocation location)
    {
        super();

        // Stores a copy, so later changes to the caller's location object do not move the note
        // target.
        mLocation = otVerseLocation.copyOf(location);
        mEntity = null;
        mWord = null;

        // The formatted template is unescaped here and then again inside SetTitle.
        SetTitle(TextUtils2.unescapeHtml(TextString.formatToText(((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_add_note_on_quot_XSX_quot"), new Object[]{location.toDisplayString(true).value}), null).value);
    }

    public RCAddNoteLink(RCEntity entity)
    {
        super();

        mEntity = entity;
        mLocation = null;
        mWord = null;

        // With a null entity no title is set and GetTitle wraps a null string.
        if(mEntity != null)
            SetTitle(TextUtils2.unescapeHtml(TextString.formatToText(((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_add_note_on_quot_XSX_quot"), new Object[]{mEntity.GetTitle()}), null).value);
    }

    public RCAddNoteLink(TextString word)
    {
        super();

        mWord = word;
        mLocation = null;
        mEntity = null;

        SetTitle(TextUtils2.unescapeHtml(TextString.formatToText(((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_add_note_on_quot_XSX_quot"), new Object[]{word.value}), null).value);
    }

    public otVerseLocation GetLocationForNewNote() {return mLocation;}

    public RCEntity GetEntityForNewNote() {return mEntity;}

    public TextString GetWordForNewNote() {return mWord;}

    @Override
    public otImage GetIcon()
    {
        return otImage.GetNamedImage(new MutableOTString("Annotation_Inline_Default_Note_Icon.png"));
    }
}
