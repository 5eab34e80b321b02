/*
 * Shows a storage error dialog whose contact-support button opens the help activity on its email
 * support screen, with diagnostics enabled and core-data fetching turned off.
 */
package quabevio.melvovio.fragments

import androidx.fragment.app.DialogFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import quabevio.melvovio.R
import quabevio.melvovio.fragments.help.HelpLauncher
import quabevio.melvovio.fragments.help.views.navigation.HelpScreenNavKey

class StorageErrorDialogFragment : DialogFragment() {

    companion object {
        /**
         * Attaches the given bundle as this dialog's arguments; the dialog itself never reads
         * them.
         */
        fun newInstance(args: Bundle) = StorageErrorDialogFragment().apply {
            arguments = args
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.storage_error_dialog_fragment, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The safe call skips wiring the click listener if the layout has no
        // contact_support_button.
        view.findViewById<Button>(R.id.contact_support_button)?.apply {
            setOnClickListener {
                HelpLauncher.launchHelpActivity(
                    startNavKey = HelpScreenNavKey.EmailSupportScreen(
                        canFetchCoreData = false,
                        sendDiagnostics = true
                    ),
                    context = this@StorageErrorDialogFragment.requireContext(),
                )
            }
        }
    }
}
