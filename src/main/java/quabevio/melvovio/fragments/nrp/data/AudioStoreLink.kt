/*
 * Supplies a preferred-Bible list entry, labelled with a localized audio-Bible string, whose
 * showAudioStoreLink opens the store's product list for one category narrowed to audio products,
 * with navigation tabs hidden.
 */
package quabevio.melvovio.fragments.nrp.data

import android.content.Context
import androidx.fragment.app.FragmentActivity
import quabevio.melvovio.R
import quabevio.melvovio.store.StoreLauncher
import quabevio.melvovio.store.data.ProductDetailSourceEnum
import quabevio.melvovio.store.views.navigation.StoreScreenRoutes
import unnamed.ServiceUrls
import unnamed.concatStrings

class AudioStoreLink(context: Context) :
    PreferredBible(
        context.getString(R.string.dr_list_with_an_audio_bible),
        -1,
        false
    ) {
    fun showAudioStoreLink(activity: FragmentActivity) {
        var baseUrl = ServiceUrls.getCategoryUrl(262L)
        // The query string narrows the category listing to audio product forms; concatStrings
        // appends it to the URL that getCategoryUrl returned.
        baseUrl = concatStrings(baseUrl, "?productForms=audio")
        StoreLauncher.launchStore(
            activity, StoreScreenRoutes.StoreProductListPage.withArgs(
                baseUrl, false,
                ProductDetailSourceEnum.READING_PLAN_LISTEN_WITH_AUDIO.analyticName, null, null
            ), hideNavigationTabs = true,
            storeButtonSource = "reading_plan_translations_list"
        )
    }
}
