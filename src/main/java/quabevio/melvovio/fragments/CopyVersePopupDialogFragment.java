/*
 * Shows a dialog for a verse range taken from a text engine's current selection, lets the user
 * move the end of the range with two buttons, and copies the range's text to the clipboard.
 * showCopyDialog has to open it, because it stores the engine and the start and end locations read
 * from the engine's selection before the dialog is shown. onCreateDialog builds the view and the
 * initial title, and onClick moves mEndLocation and rebuilds the title from both locations. The
 * copy button turns the range into plain text through SelectedFragment and places it on the
 * clipboard, and dismissing the dialog clears the engine's selection.
 */
package quabevio.melvovio.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import quabevio.melvovio.R;
import quabevio.melvovio.fragments.textEngine.WebTextEngineFragment;

import core.otBook.location.otVerseLocation;

import unnamed.DocumentProduct;
import unnamed.ReaderSettings;
import unnamed.SelectedFragment;
import unnamed.TextString;
import unnamed.XmlStringBuilder;

public class CopyVersePopupDialogFragment extends DialogFragment implements View.OnClickListener {
    private static final String TAG = CopyVersePopupDialogFragment.class.getSimpleName();

    private View body;
    private Button copy;
    private ImageButton down;
    private otVerseLocation mEndLocation;
    /**
     * Start of the range; only mEndLocation is moved after the dialog opens.
     */
    private otVerseLocation mStartLocation;
    /**
     * Set only by showCopyDialog and not written to the saved state, so a dialog recreated by the
     * system finds it null.
     */
    private WebTextEngineFragment mTextEngineFragment;
    private ImageButton up;

    /**
     * The only place in this class where the engine and both locations are set; each location
     * comes from getVerseLocation on the engine's selected start and end positions.
     */
    public static void showCopyDialog(FragmentActivity fragmentActivity, WebTextEngineFragment _textEngineFragment) {
        CopyVersePopupDialogFragment copyVersePopupDialogFragment = new CopyVersePopupDialogFragment();
        copyVersePopupDialogFragment.mTextEngineFragment = _textEngineFragment;
        copyVersePopupDialogFragment.mStartLocation = copyVersePopupDialogFragment.mTextEngineFragment.GetSelectedStartPosition().getVerseLocation();
        copyVersePopupDialogFragment.mEndLocation = copyVersePopupDialogFragment.mTextEngineFragment.GetSelectedEndPosition().getVerseLocation();
        // show commits the new transaction, with the fragment tagged "copy".
        copyVersePopupDialogFragment.show(fragmentActivity.getSupportFragmentManager().beginTransaction(), "copy");

    }

    /**
     * Builds an AlertDialog whose title is computed once here; later range changes update it
     * through getDialog().setTitle.
     */
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Made again by the fragment manager when the activity was recreated: the text engine and
        // the selection it was opened on are not kept, so the dialog closes instead of showing.
        if (this.mTextEngineFragment == null) {
            // Stops the fragment from displaying the placeholder dialog returned by super before
            // dismiss takes effect.
            setShowsDialog(false);
            dismiss();
            return super.onCreateDialog(savedInstanceState);
        }
        // Inflated with no parent because AlertDialog attaches the view itself through setView.
        this.body = getActivity().getLayoutInflater().inflate(R.layout.copy_dialog, null);
        this.up = (ImageButton) this.body.findViewById(R.id.up);
        this.down = (ImageButton) this.body.findViewById(R.id.down);
        this.copy = (Button) this.body.findViewById(R.id.copy);
        this.up.setOnClickListener(this);
        this.down.setOnClickListener(this);
        this.copy.setOnClickListener(this);
        return new AlertDialog.Builder(getActivity()).setTitle(createTitle()).setView(this.body).create();
    }

    /**
     * Runs on cancel as well as after copy, so the copy path clears the selection twice: once in
     * onClick and once here.
     */
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        this.mTextEngineFragment.ClearSelection();
    }

    /**
     * A one-verse range gives toDisplayString(true) of the start; otherwise both ends use
     * toDisplayString(false), joined by an em dash with a space on each side.
     */
    private String createTitle() {
        if (!this.mStartLocation.IsEqual(this.mEndLocation)) {
            return String.format("%s \u2014 %s", new Object[]{this.mStartLocation.toDisplayString(false).toString(), this.mEndLocation.toDisplayString(false).toString()});
        }
        return this.mStartLocation.toDisplayString(true).toString();
    }

    private CharSequence getSelectedText() {
        // The mark is a newline followed by the range text from XmlStringBuilder, handed to
        // SelectedFragment with the document's object id and both locations.
        String _mark = String.format("\n%s", new Object[]{XmlStringBuilder.getVerseRangeText(this.mStartLocation, this.mEndLocation)});
        DocumentProduct _doc = this.mTextEngineFragment.getWebTextView().GetDocument();
        // Reader settings are created without options, and the resulting text string is converted
        // to a plain String for the clip.
        return String.valueOf(new SelectedFragment(_doc.GetObjectId(), TextString.fromString(_mark).value, this.mStartLocation, this.mEndLocation, ReaderSettings.createWithoutOptions()).toTextString());
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.copy:
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // A plain-text clip replaces whatever the primary clip held before.
                clipboard.setPrimaryClip(ClipData.newPlainText("Copied from Bible+", getSelectedText()));
                this.mTextEngineFragment.ClearSelection();
                dismiss();
                return;
            case R.id.down:
                // Steps the end back only while it differs from the start, so a one-verse range is
                // left as it is.
                if (!this.mStartLocation.IsEqual(this.mEndLocation)) {
                    // The title is rebuilt from mEndLocation next, so this call is relied on to
                    // change that object in place.
                    this.mEndLocation.previous();
                    getDialog().setTitle(createTitle());
                    return;
                }
                return;
            case R.id.up:
                // Moves the end one step forward through next and refreshes the title; no bound is
                // checked here.
                this.mEndLocation.next();
                getDialog().setTitle(createTitle());
                return;
            default:
                return;
        }
    }
}
