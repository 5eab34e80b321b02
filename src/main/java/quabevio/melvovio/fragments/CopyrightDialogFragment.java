package quabevio.melvovio.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import core.otBook.library.otLibrary;
import quabevio.melvovio.R;
import unnamed.DocumentProduct;
import unnamed.MetadataStore;
import unnamed.ProductContext;

/**
 * Shows the copyright text of one library document, titled with the document's title.
 */
public class CopyrightDialogFragment extends DialogFragment {
    private static final String PRODUCT_ID = "product_id";

    public static CopyrightDialogFragment newInstance(final long productId) {
        final CopyrightDialogFragment fragment = new CopyrightDialogFragment();
        final Bundle args = new Bundle();
        args.putLong(PRODUCT_ID, productId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Expects the arguments set by newInstance; if getArguments() is null, this line throws.
        final long productId = getArguments().getLong(PRODUCT_ID);
        final DocumentProduct document = otLibrary.getInstance().getDocument(productId);
        String title = getString(R.string.copyright);
        String text = "";
        if (document != null) {
            if (document.getTitle() != null) {
                title = document.getTitle();
            }
            final ProductContext context = document.getProductContext();
            // A missing product context leaves info null, so the message stays empty.
            final MetadataStore info = context != null ? context.getProductInfo() : null;
            if (info != null && info.getCopyright() != null) {
                text = info.getCopyright();
            }
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
