/*
 * Shows the sleep timer options of one product as a Compose screen, and stores a tapped option as
 * the sleep timer mode. The product id from PRODUCT_ID_ARG_KEY seeds the view model's factory, and
 * the view model's state flow drives the SleepTimer composable. Its back action and the option
 * handler both close the screen through onBackPressed.
 */
package quabevio.melvovio.fragments.audio

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.compose.ui.platform.ComposeView
import androidx.core.util.Pair
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import quabevio.melvovio.audioV2.sleep.SleepTimerMode
import quabevio.melvovio.audioV2.sleep.SleepTimerPreferences
import quabevio.melvovio.audioV2.viewModel.SleepTimerViewModel
import quabevio.melvovio.audioV2.viewModel.SleepTimerViewModelFactory
import quabevio.melvovio.audioV2.views.SleepTimer
import quabevio.melvovio.fragments.OTFragment
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * The old player's sleep timer screen: the sleep timer options of the product in
 * PRODUCT_ID_ARG_KEY; the chosen option is stored for the player's sleep timer.
 */
class SleepTimerFragment : OTFragment() {

    /**
     * Closing pops this fragment from its container, whether it comes from the composable's back
     * action or from an option tap.
     */
    override fun onBackPressed() {
        container.pop(this)
    }

    override fun getOverrideToolBar(): RelativeLayout? {
        return null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A missing id falls back to -1L. requireArguments throws when no arguments bundle was
        // set, so newInstance must be given one.
        val productId = requireArguments().getLong(PRODUCT_ID_ARG_KEY, -1L)
        // The view model is scoped to this fragment. The factory runs only when no view model
        // exists yet, and the same instance outlives a recreated view.
        val viewModel = ViewModelProvider(
            this,
            SleepTimerViewModelFactory(requireContext().applicationContext as Application, productId)
        )[SleepTimerViewModel::class.java]
        return ComposeView(requireContext()).apply {
            setContent {
                QuabeVioTheme {
                    SleepTimer(
                        stateModel = viewModel.stateModel.collectAsStateWithLifecycle().value,
                        onBack = { onBackPressed() }
                    )
                }
            }
        }
    }

    companion object {
        const val PRODUCT_ID_ARG_KEY = "PRODUCT_ID_ARG_KEY"

        @JvmStatic
        fun newInstance(args: Bundle): SleepTimerFragment {
            return SleepTimerFragment().apply { arguments = args }
        }

        /**
         * An option row was tapped: the option's stored value (the pair's first) becomes the
         * sleep timer mode, and the screen closes.
         */
        @JvmStatic
        fun onTimerOptionClicked(fragment: SleepTimerFragment, option: Pair<*, *>, view: View) {
            // The option's first value must be an Int. The mode is saved before the screen closes.
            SleepTimerPreferences.setMode(view.context, SleepTimerMode.fromStoredValue(option.first as Int))
            fragment.onBackPressed()
        }
    }
}
