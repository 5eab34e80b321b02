/*
 * Binds fifteen views from a layout into the fields of an OfferingFragment_Page_One, and can clear
 * them again. inject resolves each id against source through the Finder. It fails with
 * IllegalStateException on the first id it cannot find, and otherwise casts the view to its
 * field's type. reset nulls the same fifteen fields, so the target stops pointing at those views.
 */
package quabevio.melvovio.fragments.updatedfirstrun;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quabevio.melvovio.R;

import butterknife.Views;

public class OfferingFragment_Page_One$$ViewInjector
{
    /**
     * The lookups run in a fixed order and share one local variable. If one fails, the fields
     * bound before it keep their new values and the later fields are left as they were. A view of
     * the wrong type makes the cast throw ClassCastException instead.
     */
    public static void inject(Views.Finder finder, final OfferingFragment_Page_One target, Object source)
    {
        View view;
        view = finder.findById(source, R.id.back);
        // Each binding here is required: a null result means the searched hierarchy has no view
        // with this id, and inject stops at once.
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131296373' for field 'mBack' was not found. If this field binding is optional add '@Optional'.");
        }
        target.mBack = (FrameLayout) view;

        view = finder.findById(source, R.id.header_spanish);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131296738' for field 'mHeaderSpanish' was not found. If this field binding is optional add '@Optional'.");
        }
        target.mHeaderSpanish = (TextView) view;

        view = finder.findById(source, R.id.rvr60);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131297103' for field 'mRvr60' was not found. If this field binding is optional add '@Optional'.");
        }
        target.mRvr60 = (RelativeLayout) view;

        view = finder.findById(source, R.id.header_portuguese);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131296737' for field 'mHeaderPortuguese' was not found. If this field binding is optional add '@Optional'.");
        }
        target.mHeaderPortuguese = (TextView) view;

        view = finder.findById(source, R.id.ra);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131297064' for field 'mAra' was not found. If this field binding is optional add '@Optional'.");
        }
        target.mAra = (RelativeLayout) view;

        view = finder.findById(source, R.id.header_english);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131296736' for field 'mHeaderEnglish' was not found. If this field binding is optional add '@Optional'.");
        }
        target.mHeaderEnglish = (TextView) view;

        view = finder.findById(source, R.id.niv);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131296954' for field 'mNiv' was not found. If this field binding is optional add '@Optional'.");
        }
        target.mNiv = (RelativeLayout) view;

        view = finder.findById(source, R.id.nkjv);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131296955' for field 'mNkjv' was not found. If this field binding is optional add '@Optional'.");
        }
        target.mNkjv = (RelativeLayout) view;

        view = finder.findById(source, R.id.esv);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131296681' for field 'mEsv' was not found. If this field binding is optional add '@Optional'.");
        }
        target.mEsv = (RelativeLayout) view;

        view = finder.findById(source, R.id.kjv);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131296806' for field 'mKjv' was not found. If this field binding is optional add '@Optional'.");
        }
        target.mKjv = (RelativeLayout) view;

        view = finder.findById(source, R.id.skip);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131297175' for field 'mSkipButton' was not found. If this field binding is optional add '@Optional'.");
        }
        target.mSkipButton = (Button) view;

        view = finder.findById(source, R.id.separator);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131297160' for field 'mSeparator' was not found. If this field binding is optional add '@Optional'.");
        }
        // mSeparator is typed as plain View, so no cast is made and any kind of view is accepted
        // here, the same as for mProgress below.
        target.mSeparator = view;

        view = finder.findById(source, R.id.button_progress);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131296444' for field 'mProgress' was not found. If this field binding is optional add '@Optional'.");
        }
        target.mProgress = view;

        view = finder.findById(source, R.id.Continue);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131296259' for field 'mContinueButton' was not found. If this field binding is optional add '@Optional'.");
        }
        // mSkipButton and mContinueButton both need a Button, so a layout that uses some other
        // view for either id fails its cast.
        target.mContinueButton = (Button) view;

        view = finder.findById(source, R.id.textinfo);
        if (view == null) {
            throw new IllegalStateException("Required view with id '2131297295' for field 'mInformationText' was not found. If this field binding is optional add '@Optional'.");
        }
        target.mInformationText = (TextView) view;
    }

    /**
     * Takes no Finder or source because it only clears fields. It nulls exactly the fields that
     * inject sets, so after this call every one of them is null, whether or not an earlier inject
     * finished.
     */
    public static void reset(OfferingFragment_Page_One target)
    {
        target.mBack = null;
        target.mHeaderSpanish = null;
        target.mRvr60 = null;
        target.mHeaderPortuguese = null;
        target.mAra = null;
        target.mHeaderEnglish = null;
        target.mNiv = null;
        target.mNkjv = null;
        target.mEsv = null;
        target.mKjv = null;
        target.mSkipButton = null;
        target.mSeparator = null;
        target.mProgress = null;
        target.mContinueButton = null;
        target.mInformationText = null;
    }
}
