/*
 * Builds a popup action menu for a tapped verse or a text selection in a reading view, and runs
 * the chosen action. The constructor takes a verse location from the hyperlink context and builds
 * action items. Each item's listener first closes the menu through GoodBy, then copies, shares,
 * highlights, annotates, jumps, searches or looks up. The is_a_text_selection flag picks which
 * items are added and which branch a shared item takes. Text for selections is read between the
 * context's start and end record/offset pairs through TextEngineManager. The static last field
 * lets kill() close the newest menu from anywhere.
 */
package quabevio.melvovio.quickaction;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.activities.QuabeVioActivity;
import quabevio.melvovio.activities.QuabeVioMainActivity;
import quabevio.melvovio.activities.OTFragmentActivity;
import quabevio.melvovio.dialogs.CopyVerseRangeDlg;
import quabevio.melvovio.fragments.AnnotationEditFragment;
import quabevio.melvovio.fragments.WiktionaryDialogFragment;
import quabevio.melvovio.fragments.search.SearchFragment;
import quabevio.melvovio.fragments.textEngine.TextEngineScrollFragment;
import quabevio.melvovio.fragments.textEngine.iTextEngineFragment;
import quabevio.melvovio.relatedcontent.RelatedContent;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.FragmentData;
import quabevio.melvovio.util.FragmentStackManager;
import quabevio.melvovio.util.LocalizedString;
import quabevio.melvovio.views.overlay.PopupFragmentOverlay;
import quabevio.melvovio.views.overlay.PopupWindowOverlay;

import core.otBook.library.otDocument;
import core.otBook.util.otBookLocation;
import core.otFoundation.util.otString;
import core.otReader.textRendering.HyperlinkContext;
import core.otReader.textRendering.TextEngine;
import core.otReader.textRendering.TextEngineManager;

public class VerseQuickAction extends QuickAction {
    // Most recently created instance, dismissed by kill()
    static VerseQuickAction last = null;

    /**
     * Engine whose document id tags every location built here; it also supplies range text and
     * performs the Move To Top jump.
     */
    TextEngine mEngine = null;
    /**
     * Handler whose every message calls dismiss() rather than GoodBy, so this path does not hide
     * mAssociatedView.
     */
    DismissHandler dismiss_handler = new DismissHandler();
    /**
     * Source of both the tapped verse (book, chapter, verse) and the selection bounds (start/end
     * record and offset).
     */
    HyperlinkContext hyperlinkcontext = null;
    /**
     * View that tablet popups and the highlight dialog are attached to.
     */
    View            mAnchor           = null;
    iTextEngineFragment fragment;

    /**
     * Fields are set before the items are built; the listeners read them only when clicked, but
     * the is_a_text_selection checks at the end decide which items are added.
     */
    public VerseQuickAction(View anchor, TextEngine engine, HyperlinkContext _hyperlinkcontext, View associated_view, boolean ts, iTextEngineFragment f)
    {
        super(anchor);
        // Overwrites any earlier instance, so kill() only reaches the newest menu.
        last = this;

        is_a_text_selection = ts;

        mAssociatedView = associated_view;


        mEngine = engine;
        hyperlinkcontext = _hyperlinkcontext;

        // Verse-level location shared by the verse-mode actions; it gets the engine's doc id so it
        // refers to the document being read.
        final otBookLocation loc = new otBookLocation(_hyperlinkcontext.GetBibleHyperlinkBook(), _hyperlinkcontext.GetBibleHyperlinkChapter(), _hyperlinkcontext.GetBibleHyperlinkVerse());
        loc.SetDocId(engine.GetDocId());
        mAnchor = anchor;

        fragment = f;

        final ActionItem copy = new ActionItem();
        copy.setTitle(LocalizedString.Get("Copy"));
        copy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every action closes the menu before opening its own dialog, screen or popup.
                GoodBy();
                QuabeVioMainActivity ba = ActivityManager.Instance().GetAsQuabeVioActivity();
                if(ba != null)
                {
                    // A selection copies exactly the selected text; a verse tap opens a dialog
                    // where the range is chosen.
                    if(is_a_text_selection)
                    {
                        otBookLocation sloc = otBookLocation.CreateFromPool();
                        sloc.SetAbsoluteRecordRelativeOffset(hyperlinkcontext.GetStartRecord(), hyperlinkcontext.GetStartOffset(),mEngine.GetDocId());

                        otBookLocation eloc = otBookLocation.CreateFromPool();
                        eloc.SetAbsoluteRecordRelativeOffset(hyperlinkcontext.GetEndRecord(), hyperlinkcontext.GetEndOffset(),mEngine.GetDocId());

                        String text = getRecOffsetString( sloc, eloc );
                        ba.copyToClipBoard(text);
                    }
                    else
                    {
                        // The dialog takes mode 0 here, 1 from Share and 2 from Highlight, and is
                        // centred over the main activity layout.
                        CopyVerseRangeDlg dlg = new CopyVerseRangeDlg(ba, loc, mEngine, 0, null);
                        dlg.showAtLocation(ActivityManager.Instance().<QuabeVioMainActivity>GetAsQuabeVioActivity().getLayout(), Gravity.CENTER, 0, 0);
                    }
                }
            }
        });

        final ActionItem highlight = new ActionItem();
        highlight.setTitle(LocalizedString.Get("Highlight"));
        highlight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodBy();
                View button = mAnchor;
                // Unlike Copy and Share, this uses the anchor's context and passes the anchor into
                // the dialog.
                CopyVerseRangeDlg dlg = new CopyVerseRangeDlg(mAnchor.getContext(), loc, mEngine, 2, button);
                dlg.showAtLocation(ActivityManager.Instance().<QuabeVioMainActivity>GetAsQuabeVioActivity().getLayout(), Gravity.CENTER, 0, 0);
            }
        });

        final ActionItem define = new ActionItem();
        define.setTitle("Define");
        define.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                GoodBy();

                otBookLocation sloc = otBookLocation.CreateFromPool();
                sloc.SetAbsoluteRecordRelativeOffset(hyperlinkcontext.GetStartRecord(), hyperlinkcontext.GetStartOffset(),mEngine.GetDocId());

                otBookLocation eloc = otBookLocation.CreateFromPool();
                eloc.SetAbsoluteRecordRelativeOffset(hyperlinkcontext.GetEndRecord(), hyperlinkcontext.GetEndOffset(),mEngine.GetDocId());

                // Only the second flag is true here, unlike the all-but-first pattern in
                // getRecOffsetString; the trimmed result is passed to the word dialog.
                otString copyStr = TextEngineManager.Instance().GetRangeTextForTextEngine(mEngine, sloc, eloc, false, true, false, false, false);
                String text = copyStr.toString();
                DialogFragment dialog = WiktionaryDialogFragment.newInstance(text.trim());

                QuabeVioMainActivity activity = ActivityManager.Instance().GetAsQuabeVioActivity();
                dialog.show(activity.getSupportFragmentManager().beginTransaction(), "dialog");
            }
        });

        ActionItem note = new ActionItem();
        note.setTitle(LocalizedString.Get("Note"));
        note.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodBy();
                Bundle args = new Bundle();
                // Id -1 is passed, and start and end are both the tapped verse, so the editor
                // receives a single-verse range.
                args.putLong("AnnotationId", -1);
                args.putString("AnnotationType", "Note");
                args.putInt("StartBookNum", loc.GetBook());
                args.putInt("EndBookNum", loc.GetBook());

                args.putString("StartVerse", loc.GetFormattedString().toString());
                args.putString("EndVerse", loc.GetFormattedString().toString());
                // Tablets show the editor as a popup over the anchor in window 2; other devices
                // open it in a separate fragment activity.
                if (QuabeVioApplication.isTablet()) {
                    args.putInt("WindowID", 2);
                    View button = mAnchor;
                    ActivityManager.Instance().<QuabeVioMainActivity>GetAsQuabeVioActivity().getPopupWindowOverlay().attachPopupToView(ActivityManager.Instance().GetAsQuabeVioActivity(), AnnotationEditFragment.class, null, args,button,"",true);
                }
                else
                {
                    OTFragmentActivity.launch(ActivityManager.Instance().GetAsQuabeVioActivity(), AnnotationEditFragment.class, args);
                }
            }
        });

        ActionItem bookmark = new ActionItem();
        bookmark.setTitle(LocalizedString.Get("Bookmark"));
        bookmark.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                GoodBy();
                Bundle args = new Bundle();
                args.putLong("AnnotationId", -1);
                // Same arguments as Note plus the document id and a Bookmark type.
                args.putLong("DocID", loc.GetDocId());
                args.putString("AnnotationType", "Bookmark");
                args.putInt("StartBookNum", loc.GetBook());
                args.putInt("EndBookNum", loc.GetBook());

                args.putString("StartVerse", loc.GetFormattedString().toString());
                args.putString("EndVerse", loc.GetFormattedString().toString());

                QuabeVioMainActivity activity = ActivityManager.Instance().GetAsQuabeVioActivity();
                QuabeVioApplication application = (QuabeVioApplication) activity.getApplication();
                if (QuabeVioApplication.isTablet()) {
                    args.putInt("WindowID", 2);
                    View button = mAnchor;
                    ActivityManager.Instance().<QuabeVioMainActivity>GetAsQuabeVioActivity().getPopupWindowOverlay().attachPopupToView(ActivityManager.Instance().GetAsQuabeVioActivity(), AnnotationEditFragment.class, null, args,button,"",true);
                }
                else
                {
                    OTFragmentActivity.launch(ActivityManager.Instance().GetAsQuabeVioActivity(), AnnotationEditFragment.class, args);
                }
            }
        });

        final ActionItem toTop = new ActionItem();
        toTop.setTitle(LocalizedString.Get("Move To Top"));
        toTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodBy();
                // The current spot is pushed onto history before moving, so back navigation can
                // return to it.
                mEngine.AddCurrentLocationToHistoryAndBackForwardHistory();
                mEngine.bAddHistoryEventOnPaint = true;
                // A selection jumps to its start location, built from the start record and offset;
                // a verse tap jumps to the verse.
                if(is_a_text_selection)
                {
                    otBookLocation sloc = otBookLocation.CreateFromPool();
                    sloc.SetAbsoluteRecordRelativeOffset(hyperlinkcontext.GetStartRecord(), hyperlinkcontext.GetStartOffset(),mEngine.GetDocId());
                    mEngine.ChangeLocation(sloc);
                }
                else
                {
                    mEngine.ChangeLocation(loc);
                }
            }
        });

        final ActionItem share = new ActionItem();
        share.setTitle(LocalizedString.Get("Share"));
        share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodBy();
                QuabeVioMainActivity ba = ActivityManager.Instance().GetAsQuabeVioActivity();
                // In selection mode the text is put on the clipboard and also offered through the
                // system share chooser as plain text.
                if (is_a_text_selection) {
                    otBookLocation sloc = otBookLocation.CreateFromPool();
                    sloc.SetAbsoluteRecordRelativeOffset(hyperlinkcontext.GetStartRecord(), hyperlinkcontext.GetStartOffset(), mEngine.GetDocId());

                    otBookLocation eloc = otBookLocation.CreateFromPool();
                    eloc.SetAbsoluteRecordRelativeOffset(hyperlinkcontext.GetEndRecord(), hyperlinkcontext.GetEndOffset(), mEngine.GetDocId());

                    String text = getRecOffsetString(sloc, eloc);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Bible Verse");
                    intent.putExtra(Intent.EXTRA_TEXT, text);

                    ba.copyToClipBoard(text);
                    ba.startActivity(Intent.createChooser(intent, "Share Verse"));
                } else {
                    // In verse mode a centred range dialog opens with mode 1.
                    if (ba != null) {
                        CopyVerseRangeDlg dlg = new CopyVerseRangeDlg(ba, loc, mEngine, 1, null);
                        dlg.showAtLocation(ActivityManager.Instance().<QuabeVioMainActivity>GetAsQuabeVioActivity().getLayout(), Gravity.CENTER, 0, 0);
                    }
                }
            }
        });

        final ActionItem search = new ActionItem();
        search.setTitle(LocalizedString.Get("Search"));
        search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodBy();
                otBookLocation sloc = otBookLocation.CreateFromPool();
                sloc.SetAbsoluteRecordRelativeOffset(hyperlinkcontext.GetStartRecord(), hyperlinkcontext.GetStartOffset(),mEngine.GetDocId());

                otBookLocation eloc = otBookLocation.CreateFromPool();
                eloc.SetAbsoluteRecordRelativeOffset(hyperlinkcontext.GetEndRecord(), hyperlinkcontext.GetEndOffset(),mEngine.GetDocId());

                // The plain range text is used, without the title suffix, so the query holds only
                // the selected words before it is trimmed.
                String text = getRecOffsetStringWithoutCopyright( sloc, eloc );
                text = text.trim();
                otString search_text = new otString(text);
                search_text.TrimPunctuation();
                text = search_text.toString();

                QuabeVioMainActivity activity = ActivityManager.Instance().GetAsQuabeVioActivity();
                QuabeVioApplication application = (QuabeVioApplication) activity.getApplication();
                // Tablets push the search screen onto the shared fragment stack in window 2; other
                // devices launch it in window 1, with source window 1 in both cases.
                if (QuabeVioApplication.isTablet()) {
                    Bundle args = new Bundle();
                    args.putInt("WindowID", 2);
                    args.putInt("SourceWindowID", 1);

                    args.putString("query", text);
                    FragmentStackManager.Instance().push(SearchFragment.class, args, null);
                }
                else
                {
                    Bundle args = new Bundle();
                    args.putInt("WindowID", 1);
                    args.putInt("SourceWindowID", 1);
                    args.putString("query", text);
                    OTFragmentActivity.launch(ActivityManager.Instance().GetAsQuabeVioActivity(), SearchFragment.class,args);
                }
            }
        });
        final ActionItem lookup = new ActionItem();
        lookup.setTitle(LocalizedString.Get("Lookup"));
        lookup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodBy();
                otBookLocation sloc = otBookLocation.CreateFromPool();
                sloc.SetAbsoluteRecordRelativeOffset(hyperlinkcontext.GetStartRecord(), hyperlinkcontext.GetStartOffset(),mEngine.GetDocId());

                otBookLocation eloc = otBookLocation.CreateFromPool();
                eloc.SetAbsoluteRecordRelativeOffset(hyperlinkcontext.GetEndRecord(), hyperlinkcontext.GetEndOffset(),mEngine.GetDocId());

                // The topic is normalised in order: lookup index form, unpointed shin, then
                // whitespace and punctuation trimming.
                String topic =getRecOffsetStringWithoutCopyright( sloc, eloc );
                otString search_text = new otString(topic);
                search_text.ConvertStringToLookupIndexForm();
                search_text.ConvertePointedPresentationFormShinToUnpointedShin();
                search_text.TrimWhitespace();
                search_text.TrimPunctuation();

                topic = search_text.toString();

                QuabeVioMainActivity act = ActivityManager.Instance().GetAsQuabeVioActivity();

                final PopupWindowOverlay popup_overlay = act.getPopupWindowOverlay();
                // Each lookup popup gets a fresh id from the application.
                long uid = ((QuabeVioApplication) act.getApplication()).createUID();
                QuabeVioApplication application = (QuabeVioApplication) act.getApplication();
                // Tablets attach the related-content popup to the main activity's overlay in
                // window 20.
                if (QuabeVioApplication.isTablet()) {
                    Bundle args = new Bundle();
                    args.putLong("UID", uid);
                    args.putInt("WindowID", 20);
                    args.putString("TOPIC", topic);
                    args.putBoolean("popup",true);
                    args.putBoolean("rc",true);
                    popup_overlay.attachPopupToView(act, RelatedContent.class, null, args,mAnchor);

                }
                else
                {
                    // On other devices, if a fragment stack exists its top must be a
                    // TextEngineScrollFragment, whose own overlay hosts the popup; a different top
                    // fragment leaves nothing shown.
                    if(OTFragmentActivity.getTopStack() != null) {
                        FragmentData fragment_data = OTFragmentActivity.getTopStack();

                        if (fragment_data.getfragment() instanceof TextEngineScrollFragment) {
                            PopupFragmentOverlay overlay = ((TextEngineScrollFragment) fragment_data.getfragment()).getPopupOverlay();

                            Bundle args = new Bundle();
                            args.putLong("UID", uid);
                            args.putInt("WindowID", 2);
                            args.putInt("SourceWindowID", 2);
                            args.putBoolean("popup", true);
                            args.putBoolean("rc", true);
                            args.putString("TOPIC", topic);
                            overlay.attachPopupToView(fragment_data.getfragment().getActivity(), RelatedContent.class, null, args, mAnchor);
                        }

                    }
                    else
                    {
                        Bundle args = new Bundle();
                        args.putLong("UID", uid);
                        args.putInt("WindowID", 2);
                        args.putInt("SourceWindowID", 2);
                        args.putBoolean("popup", true);
                        args.putBoolean("rc", true);
                        args.putString("TOPIC", topic);
                        popup_overlay.attachPopupToView(act, RelatedContent.class, null, args, mAnchor);
                    }
                }
            }
        });

        // For a verse tap the order is Copy, Bookmark, Highlight, Note, Move To Top and Share (six
        // items). For a selection it is Copy, Move To Top, Share, Search and Lookup (five items).
        addActionItem(copy);
        if(!is_a_text_selection)
        {
            addActionItem(bookmark);

            addActionItem(highlight);
            addActionItem(note);
        }
        addActionItem(toTop);
        addActionItem(share);
        if(is_a_text_selection)
        {
            addActionItem(search);

            addActionItem(lookup);
        }
    }

    /**
     * Closes the newest menu, if any, and clears the reference; with no instance it only clears.
     */
    public static void kill() {

        if(last != null)
            last.GoodBy();

        last = null;

    }

    /**
     * Reads the text between the two locations and appends the document's abbreviated title in
     * brackets. For example, text "Jesus wept." and title "ABC" give "Jesus wept. (ABC)". The
     * document is looked up from sloc's doc id, which each caller sets to the engine's doc id.
     */
    protected String getRecOffsetString(otBookLocation sloc, otBookLocation eloc )
    {
        otString copyStr = TextEngineManager.Instance().GetRangeTextForTextEngine(mEngine, sloc, eloc, false, true, true, true, true);

        // Append the document's abbreviated title to the copied text
        otDocument doc = otDocument.GetExistingDocumentFromDocId(sloc.GetDocId());
        otString book_title = doc.GetAbbreviatedTitle();

        String s = copyStr.toString();
        return s + " (" + book_title.toString() + ")";
    }
    /**
     * Uses the same range flags as getRecOffsetString but returns the text without the bracketed
     * title.
     */
    protected String getRecOffsetStringWithoutCopyright(otBookLocation sloc, otBookLocation eloc )
    {
        otString copyStr = TextEngineManager.Instance().GetRangeTextForTextEngine(mEngine, sloc, eloc, false, true, true, true, true);
        return copyStr.toString();
    }

    /**
     * Closes the popup window held by QuickAction, then hides the associated view when one was
     * given.
     */
    protected void GoodBy(){
        window.dismiss();
        if (mAssociatedView != null) {
            mAssociatedView.setVisibility(View.GONE);
        }

    }

    /**
     * True when the menu was opened for a text selection. It picks the items added and the
     * branches in Copy, Move To Top and Share.
     */
    boolean is_a_text_selection;
    /**
     * Optional companion view; it may be null, and GoodBy sets it to GONE when the menu closes.
     */
    View mAssociatedView;

    /**
     * Runs dismiss() for any message it receives, whatever the message content.
     */
    private class DismissHandler extends Handler {
        @Override
        public void handleMessage(final Message msg) {
            dismiss();
        }
    }

}
