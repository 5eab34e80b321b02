/*
 * Base fragment for the verse chooser. onCreate reads its window and product ids from the fragment
 * arguments. Back presses go first to an optional nav controller and then fall back to the
 * fragment's container.
 */
package quabevio.melvovio.common.verseChooser

import android.os.Bundle
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavHostController
import quabevio.melvovio.fragments.OTFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class VerseChooserFragment : OTFragment() {

    var _navController: NavHostController? = null
    var _windowId: Int = 0
    private var _closeSize: IntArray = intArrayOf(0, 0)
    private var _closePosition: IntArray = intArrayOf(0, 0)
    var _productId: Long = 0

    override fun getOverrideToolBar(): RelativeLayout? = null

    override fun reset() {
        TODO("Not yet implemented")
    }

    fun onVerseNodeChosen() {

    }

    override fun onBackPressed() {
        // This runs on the main dispatcher. If the controller is null or has nothing to pop,
        // popBackStack does not yield true, and the container is popped instead.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            if (_navController?.popBackStack() != true) {
                container.pop()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both ids are read before super.onCreate and default to -1 when absent. requireArguments
        // throws if the fragment has no arguments.
        _windowId = requireArguments().getInt(WINDOW_ID_KEY, -1)
        _productId = requireArguments().getLong(PRODUCT_ID_KEY, -1)
        super.onCreate(savedInstanceState)
    }
    
    companion object {
        val WINDOW_ID_KEY: String = "WindowID"
        val PRODUCT_ID_KEY: String = "ProductId"
    }
}
