package quabevio.melvovio.activities.annotations

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import quabevio.melvovio.fragments.OTFragment
import quabevio.melvovio.fragments.help.viewModels.AnnotationUpdaterViewModel
import quabevio.melvovio.fragments.help.views.AnnotationUpdaterScreen
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * My Stuff's annotation updater page: how many annotations are left to update and whether the
 * updater is working on them now. Back pops it from its container.
 */
class AnnotationUpdaterFragment : OTFragment() {

    private val updaterViewModel: AnnotationUpdaterViewModel by viewModels()

    override fun onBackPressed() {
        container.pop(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            setContent {
                QuabeVioTheme {
                    val state = updaterViewModel.updateStateModel.collectAsStateWithLifecycle().value
                    AnnotationUpdaterScreen(updaterStateModel = state, onBack = { onBackPressed() })
                }
            }
        }
    }
}
