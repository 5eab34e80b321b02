package quabevio.melvovio.firstRun.viewModels

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.navigation.NavBackStackEntry
import kotlinx.coroutines.flow.StateFlow
import quabevio.melvovio.firstRun.models.BuiltInFirstRunBible
import quabevio.melvovio.firstRun.models.IFirstRunBible
import quabevio.melvovio.firstRun.models.StoreFirstRunBible
import quabevio.melvovio.store.data.ProductFormEnum

/**
 * The Bible chooser of first run, as its screens see it; the first-run screen observes its host's
 * lifecycle through it.
 */
interface IBibleChooserViewModel : DefaultLifecycleObserver {

    val bibleChooserStateFlow: StateFlow<BibleChooserState>

    /** Starts the downloads of the chosen Bibles when online and one is missing. */
    fun checkChosenProducts(context: Context)

    /** Stores the chosen and removed Bibles (ESV when nothing is chosen) and checks downloads. */
    fun finishBibleSelection(context: Context)

    fun finishFirstRun(navBackStackEntry: NavBackStackEntry)

    fun getHelpMeChooseBibles(): List<BuiltInFirstRunBible>

    /** Loads the store's further Bibles, paid and more paid lists. */
    fun loadStoreItems()

    fun openProductPage(productId: Long, productFormEnum: ProductFormEnum, context: Context)

    /** Toggles the Bible's selection. */
    fun productSelected(item: IFirstRunBible)

    /** The same toggle under the names the chooser grid's item contents call it. */
    fun selectItem(item: IFirstRunBible) = productSelected(item)
    fun BibleChooserItemClick(item: IFirstRunBible) = productSelected(item)

    fun selectEsv()

    /** Makes the Bible the preferred (go-to) translation. */
    fun preferredTranslationChosen(item: IFirstRunBible)

    fun showMoreProductsForPurchase()

    /**
     * A list stays null until it is loaded.
     */
    data class BibleChooserState(
        val offeredBibles: List<IFirstRunBible>?,
        val moreItems: List<IFirstRunBible>?,
        val paid: List<StoreFirstRunBible>?,
        val morePaid: List<StoreFirstRunBible>?,
        val selectedBibles: List<IFirstRunBible>?,
        val atLeastOneProductSelected: Boolean,
        val allButtonsEnabled: Boolean,
        val isAwaitingPurchaseDecision: Boolean,
        /** The go-to Bible among the chosen text Bibles; null until one is picked. */
        val preferredTranslation: IFirstRunBible? = null,
        /** True once a chosen Bible is installed. */
        val validItemInstalled: Boolean = false
    ) {
        /** The chosen Bibles, under the name the download and go-to screens read. */
        val selectedProducts: List<IFirstRunBible>? get() = selectedBibles
    }
}
