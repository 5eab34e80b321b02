/*
 * Lets the user pick a verse range that starts at a given book location, then copy, share,
 * highlight, note or bookmark it. The range begins as one verse; the forward button moves the end
 * verse on and the back button moves it back, with verse_count tracking the size and the reference
 * text updated on each step. The document and its Bible info are held through Retain and
 * mRetainCount only while verses are read: the constructor releases them after building the view,
 * resetBibleinfo takes them again from the current range before each step that touches verses, and
 * dismiss releases them. The main button runs the chosen action on the range and then dismisses.
 */
package quabevio.melvovio.dialogs;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.activities.QuabeVioActivity;
import quabevio.melvovio.activities.QuabeVioMainActivity;
import quabevio.melvovio.activities.OTFragmentActivity;
import quabevio.melvovio.fragments.AnnotationEditFragment;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.LocalizedString;
import quabevio.melvovio.util.Trace;

import core.otBook.annotations.otAnnotationContextManager;
import core.otBook.annotations.otManagedAnnotation;
import core.otBook.bibleInfo.otBibleInfo;
import core.otBook.library.otDocument;
import core.otBook.library.LibraryData;
import core.otBook.util.otBCV;
import core.otBook.util.otBookLocation;
import core.otBook.util.otVerseRange;
import core.otFoundation.util.otString;
import core.otReader.textRendering.TextEngine;
import core.otReader.textRendering.TextEngineManager;

public class CopyVerseRangeDlg extends PopupWindow {
    protected Context mContext = null;
    protected ImageButton back_main    = null;
    protected ImageButton forward_main = null;
    protected Button copy_verses       = null;
    protected TextView verse_ref_view  = null;
    protected TextView title           = null;

    /**
     * Size of the range, never below 1; the back button only shrinks it while it is above 1.
     */
    protected int verse_count   = 1;
    protected String verse_text = null;

    protected otBCV first_verse     = null;
    protected otBCV second_verse    = null;
    protected otBibleInfo bibleinfo = null;
    protected TextEngine mEngine    = null;
    protected otVerseRange vr       = null;
    /**
     * One of the five action constants below; it picks the wording in Build and the branch taken
     * by the main button.
     */
    protected int mAction           = COPY_TO_CLIPBOARD;
    protected String action_text    = null;
    protected otString book_title   = null;
    protected otDocument doc        = null;
    protected otBookLocation mLoc   = null;
    /**
     * When false the back and forward buttons are hidden, so the range stays a single verse.
     */
    private boolean more_than_one_verse_allowed = true;
    private View mButton            = null;

    public static final int COPY_TO_CLIPBOARD = 0;
    public static final int SHARE_DATA = 1;
    public static final int HIGHLIGHT = 2;
    public static final int NOTE = 3;
    public static final int BOOKMARK = 4;

    /**
     * loc gives both ends of the starting one-verse range, engine is used to fetch verse text, and
     * button is the view the tablet highlight popup is anchored to.
     */
    public CopyVerseRangeDlg(Context context, otBookLocation loc, TextEngine engine, int action, View button) {
        super(context);

        mAction = action;
        mEngine = engine;
        mContext = context;
        mButton = button;

        verse_text = new String();
        doc = otDocument.GetExistingDocumentFromDocId(loc.GetDocId());
        // This Retain and the mRetainCount increment below are undone by releaseBibleInfo at the
        // end of the constructor.
        doc.Retain();
        bibleinfo = doc.GetPdbFile().GetDatabase().GetBibleInfo();
        bibleinfo.mRetainCount++;
        first_verse = new otBCV(loc, bibleinfo);
        second_verse = new otBCV(loc, bibleinfo);
        mLoc = new otBookLocation();
        // Multi-verse selection is allowed only when the Bible has 70 books or fewer: with 66
        // books it is true, with 73 it is false.
        more_than_one_verse_allowed = bibleinfo.Number_Of_Books_In_Bible() > 70 ? false : true;
        vr = new otVerseRange(first_verse, second_verse);
        Build();
        // After this, doc, bibleinfo and both verse fields are null; only vr and mLoc remain, so
        // later steps must call resetBibleinfo before reading verses.
        releaseBibleInfo();
    }

    /**
     * The null checks make a repeated call harmless: once doc and bibleinfo are null, neither is
     * released again.
     */
    private void releaseBibleInfo() {
        if (doc != null) {
            doc.Release();
        }
        if (bibleinfo != null) {
            bibleinfo.mRetainCount--;
        }
        doc = null;
        bibleinfo = null;
        first_verse = null;
        first_verse = null;
        second_verse = null;
    }

    /**
     * Rebuilds both ends of vr from the locations vr holds now, releasing any earlier hold first
     * so each dialog keeps at most one Retain on the document and one count on its Bible info.
     * mLoc is scratch space: it is copied from the first verse, used, then overwritten with the
     * last verse's location. The verse fields are then fresh objects the back and forward handlers
     * can change.
     */
    private void resetBibleinfo() {
        releaseBibleInfo();
        mLoc.Copy(vr.First.GetLocation());
        doc = otDocument.GetExistingDocumentFromDocId(mLoc.GetDocId());
        bibleinfo = doc.GetPdbFile().GetDatabase().GetBibleInfo();
        doc.Retain();
        bibleinfo.mRetainCount++;
        first_verse = new otBCV(mLoc, bibleinfo);

        mLoc.Copy(vr.Last.GetLocation());
        second_verse = new otBCV(mLoc, bibleinfo);
        vr = new otVerseRange(first_verse, second_verse);
    }


    @Override
    public void dismiss() {
        super.dismiss();
        releaseBibleInfo();
    }


    protected void Build() {
        setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The default branch covers HIGHLIGHT, NOTE and BOOKMARK, which all use the "Select "
        // wording.
        switch (mAction) {

            case COPY_TO_CLIPBOARD:
                action_text   = LocalizedString.Get("Copy ");
                break;

            case SHARE_DATA:
                action_text = LocalizedString.Get("Share ");
                break;

            default:
                action_text = LocalizedString.Get("Select ");
                break;
        }

        View layout = inflater.inflate(R.layout.verse_range, null);

        verse_ref_view = (TextView) layout.findViewById(R.id.verse_ref);
        verse_ref_view.setText(vr.AsString(true).toString());

        title = (TextView) layout.findViewById(R.id.verseRangeTitle);
        // The title joins the action word with a plural suffix when ranges are allowed, or a
        // single-verse question otherwise.
        if (more_than_one_verse_allowed) {
            title.setText(action_text + LocalizedString.Get(" Verses"));
        } else {
            title.setText(action_text + LocalizedString.Get(" Verse?"));
        }

        back_main = (ImageButton) layout.findViewById(R.id.back_btn);
        back_main.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The reset comes first because the verse objects were released; then the end
                // verse moves back one and vr is rebuilt so the shown reference matches. At a
                // count of 1 nothing changes, so the end never moves before the start.
                if (verse_count > 1) {
                    resetBibleinfo();
                    verse_count--;
                    second_verse.Decrement();
                    vr = new otVerseRange(first_verse, second_verse);
                    verse_ref_view.setText(vr.AsString(true).toString());
                }

                // The label is refreshed even when nothing changed; going from 3 to 2, for
                // example, shows the action word, 2 and the plural suffix.
                if (verse_count == 1) {
                    copy_verses.setText(action_text + verse_count + LocalizedString.Get(" Verse"));
                } else {
                    copy_verses.setText(action_text + verse_count + LocalizedString.Get(" Verses"));
                }

                UpdateButtons();
            }
        });

        if (more_than_one_verse_allowed) {
            back_main.setVisibility(View.VISIBLE);
        } else {
            back_main.setVisibility(View.GONE);
        }

        forward_main = (ImageButton) layout.findViewById(R.id.forward_btn);
        forward_main.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                resetBibleinfo();

                // The count and label change only when Increment reports success, so if the end
                // verse cannot advance verse_count stays the same; vr and the reference text are
                // rebuilt either way.
                if (second_verse.Increment()) {
                    copy_verses.setText(action_text + (++verse_count) + LocalizedString.Get(" Verses"));
                }

                vr = new otVerseRange(first_verse, second_verse);
                verse_ref_view.setText(vr.AsString(true).toString());
                UpdateButtons();
            }
        });

        if (more_than_one_verse_allowed) {
            forward_main.setVisibility(View.VISIBLE);
        } else {
            forward_main.setVisibility(View.GONE);
        }

        copy_verses = (Button) layout.findViewById(R.id.copy_verses_btn);
        // The first label matches verse_count's starting value of 1.
        copy_verses.setText(action_text + "1" + LocalizedString.Get(" Verse"));
        copy_verses.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                QuabeVioMainActivity ba = ActivityManager.Instance().GetAsQuabeVioActivity();
                // The range text and both end locations are taken before the switch for the
                // highlight, note and bookmark branches.
                otString vRangeText = vr.AsString(true);
                otBookLocation firstloc = vr.First.GetLocation();
                otBookLocation lastloc = vr.Last.GetLocation();
                // Both locations have their record offsets set to -1, keeping their document ids,
                // before they are passed on.
                firstloc.SetAbsoluteRecordOffset(-1,-1, firstloc.GetDocId());
                lastloc.SetAbsoluteRecordOffset(-1,-1, lastloc.GetDocId());

                switch (mAction) {
                    case COPY_TO_CLIPBOARD:
                        if (ba != null) {
                            // getString runs resetBibleinfo, which also sets doc, so the
                            // GetAbbreviatedTitle call below depends on this call coming first.
                            verse_text = getString();
                            String without_link = verse_text.substring(0, verse_text.lastIndexOf("http://"));
                            otString book_title = doc.GetAbbreviatedTitle();
                            without_link += "(" + book_title.toString() + ")";
                            ba.copyToClipBoard(without_link);
                            Trace.Instance().logLocation(without_link);
                        }

                        break;

                    case SHARE_DATA:
                        // Unlike the copy branch, shared text keeps the link, and it is also put
                        // on the clipboard before the chooser opens.
                        verse_text = getString();
                        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Bible Verse");

                        Trace.Instance().logLocation(verse_text);

                        intent.putExtra(Intent.EXTRA_TEXT, verse_text);
                        ba.copyToClipBoard(verse_text);
                        ba.startActivity(Intent.createChooser(intent, "Share Verse"));
                        break;

                    case HIGHLIGHT:
                       // No annotation is created here: the editor gets the range and an
                       // AnnotationId of -1, while the note and bookmark branches create the
                       // annotation first and pass its id.
                       Bundle args = new Bundle();
                       args.putLong("DocID", firstloc.GetDocId());
                       args.putLong("AnnotationId", -1);
                       args.putString("AnnotationType", "Highlight");
                       args.putString("StartVerse", firstloc.GetFormattedString().toString());
                       args.putString("EndVerse", lastloc.GetFormattedString().toString());
                       args.putString("vRangeText", vRangeText.toString());
                       args.putInt("StartBookNum", firstloc.GetBook());
                       args.putInt("EndBookNum", lastloc.GetBook());

                        // On tablets the editor opens as a popup anchored to mButton; elsewhere it
                        // opens in its own activity.
                        if (QuabeVioApplication.isTablet()) {
                            args.putInt("WindowID", 2);
                            ActivityManager.Instance().<QuabeVioMainActivity>GetAsQuabeVioActivity().getPopupWindowOverlay().attachPopupToView(ActivityManager.Instance().GetAsQuabeVioActivity(), AnnotationEditFragment.class, null,
                                    args, mButton, "", true);
                        } else {
                            OTFragmentActivity.launch(ba, AnnotationEditFragment.class, args);
                        }
                        break;

                    case NOTE:
                        otManagedAnnotation nt = otAnnotationContextManager.Instance().AddNoteAt(
                                        firstloc,
                                        lastloc,
                                        true);
                        args = new Bundle();
                        args.putLong("AnnotationId", nt.getObjectId());
                        OTFragmentActivity.launch(ba, AnnotationEditFragment.class, args);
                        break;

                    case BOOKMARK:
                        // This local doc hides the field; it is looked up through LibraryData from
                        // the first location's document id and becomes the bookmark's referencing
                        // document, with the range text as its title.
                        otDocument doc = LibraryData.Instance().GetDocumentFromDocId((int)firstloc.GetDocId());

                        otManagedAnnotation bkmk
                                = otAnnotationContextManager.Instance().AddBookmarkAtLocationWithTitleInReferencingDocument(
                                firstloc,
                                lastloc,
                                vRangeText,
                                otAnnotationContextManager.Instance().GetRootCategory(), doc);
                        args = new Bundle();
                        args.putLong("AnnotationId", bkmk.getObjectId());
                        OTFragmentActivity.launch(ba, AnnotationEditFragment.class, args);
                        break;
                }
                
                // This runs for every action, so the hold from getString or from any button's
                // resetBibleinfo is released.
                dismiss();
            }
        });

        setContentView(layout);
        setWidth(LayoutParams.WRAP_CONTENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);

        Drawable foreground = mContext.getResources().getDrawable(R.drawable.button);

        setBackgroundDrawable(foreground);

        UpdateButtons();
        setAnimationStyle(R.style.Animations_PopDownMenu_Center);
    }

    /**
     * Builds the range reference, a newline, the engine's text for the range, then a newline and
     * the first verse's short URL. It calls resetBibleinfo first so vr's verses are backed by a
     * retained document, and afterwards asks DisplayMapping to render the engine again.
     */
    protected String getString() {
        resetBibleinfo();
        otString copyStr = TextEngineManager.Instance().GetRangeTextForTextEngine(mEngine,
                vr.First.GetLocation(),
                vr.Last.GetLocation(),
                true,
                false,
                true,
                true,
                true);

        otString temp = new otString(vr.AsString(true));
        temp.Append('\n');

        copyStr.InsertAt(0, temp);
        String s = copyStr.toString();
        s += "\n" + vr.First.GetLocation().GetShortURL(true);
        DisplayMapping.Instance().forceRender((int) TextEngineManager.Instance().GetIdForTextEngine(mEngine));
        return s;
    }

    /**
     * Back is enabled only when verse_count is above 1; the visibility lines repeat the rule from
     * Build, so both arrows stay hidden when only one verse may be chosen.
     */
    protected void UpdateButtons() {
        boolean w1_back = verse_count > 1 ? true : false;
        back_main.setEnabled(w1_back);

        if (more_than_one_verse_allowed) {
            back_main.setVisibility(View.VISIBLE);
        } else {
            back_main.setVisibility(View.GONE);
        }

        if (more_than_one_verse_allowed) {
            forward_main.setVisibility(View.VISIBLE);
        } else {
            forward_main.setVisibility(View.GONE);
        }
    }
}
