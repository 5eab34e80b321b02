/*
 * Shows the interest-gathering Compose screen as a standalone fragment, with the host toolbar
 * hidden. The screen is backed by a view model that lives on the main activity, so its state is
 * shared beyond this fragment. Skipping records a "maybe later" choice before popping the
 * fragment, and the other exit callbacks only pop it. Once the view exists, the repository is told
 * the screen was shown today.
 */
package quabevio.melvovio.firstRun

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.WindowHeightSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.lifecycleScope

import quabevio.melvovio.activities.OTFragmentActivity
import quabevio.melvovio.firstRun.repos.FirstRunRepo
import quabevio.melvovio.firstRun.repos.GatherInterestRepo
import quabevio.melvovio.firstRun.viewModels.GatherInterestViewModel
import quabevio.melvovio.firstRun.viewModels.GatherInterestViewModelFactory
import quabevio.melvovio.firstRun.views.GatherInterestScreen
import quabevio.melvovio.fragments.OTFragment
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.ActivityManager

import kotlinx.coroutines.launch

class GatherInterestStandaloneFragment : OTFragment() {

    // The view model is scoped to the main activity, not to this fragment.
    private val gatherInterestViewModel: GatherInterestViewModel by ActivityManager.Instance().GetAsQuabeVioMainActivity<androidx.activity.ComponentActivity>().viewModels {
        // The factory runs only if no instance of this view model exists yet in the main
        // activity's store; later lookups reuse that instance.
        GatherInterestViewModelFactory(FirstRunRepo())
    }


    override fun onBackPressed() {
        // `container` here is the class-level member, not the `onCreateView` parameter of the same
        // name.
        container.pop(this)
    }

    override fun getOverrideToolBar(): RelativeLayout? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    @OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        (activity as? OTFragmentActivity)?.hideToolbar()

        // The safe cast above means a host that is not an `OTFragmentActivity` keeps its toolbar.
        return ComposeView(requireContext()).apply {
            // The choice is recorded before popping so the view model still gets a live context.
            val onSkipInterestScreen: () -> Unit = {
                gatherInterestViewModel.maybeLaterSelected(context)
                onBackPressed()
            }

            this.setContent {
                QuabeVioTheme {
                    val windowSizeClass = calculateWindowSizeClass(requireActivity())
                    // A full-size surface with the library background is added only when neither
                    // width nor height is Compact, for example a tablet. Otherwise the screen is
                    // drawn directly, with the same arguments in both branches.
                    when (windowSizeClass.widthSizeClass != WindowWidthSizeClass.Compact &&
                            windowSizeClass.heightSizeClass != WindowHeightSizeClass.Compact) {
                        true -> Surface(
                            modifier = Modifier.fillMaxSize(),
                            color = QuabeVioTheme.colors.otLibraryBackground
                        ) {
                            GatherInterestScreen(
                                gatherInterestViewModel,
                                ::onBackPressed,
                                onSkipInterestScreen,
                                true,
                                ::onBackPressed
                            )
                        }
                        false -> GatherInterestScreen(
                            gatherInterestViewModel,
                            ::onBackPressed,
                            onSkipInterestScreen,
                            true,
                            ::onBackPressed
                        )
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The write runs in the view's lifecycle scope, so it is cancelled if the view is
        // destroyed before it finishes.
        viewLifecycleOwner.lifecycleScope.launch {
            GatherInterestRepo.setShownToday(requireContext())
        }
    }

    override fun reset() {
        return
    }
}
