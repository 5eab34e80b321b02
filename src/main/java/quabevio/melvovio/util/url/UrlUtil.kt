package quabevio.melvovio.util.url

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.R
import quabevio.melvovio.UXControl.events.UXEventBus
import quabevio.melvovio.activities.QuabeVioMainActivity
import quabevio.melvovio.activities.NavActivity
import quabevio.melvovio.activities.OTFragmentActivity
import quabevio.melvovio.activities.OTFragmentDialog
import quabevio.melvovio.consent.firebase.CrashlyticsDelegate
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.annotations.AnnotationsLauncher
import quabevio.melvovio.fragments.annotations.views.navigation.AnnotationScreenNavKey
import quabevio.melvovio.fragments.drawer.CloseDrawerEvent
import quabevio.melvovio.fragments.drawer.OpenDrawerEvent2
import quabevio.melvovio.fragments.help.HelpLauncher
import quabevio.melvovio.fragments.help.views.navigation.HelpScreenNavKey
import quabevio.melvovio.fragments.nrp.util.NrpUtil
import quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo
import quabevio.melvovio.fragments.subscriptions.SubscriptionLauncher
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionFeedParser
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionUtil
import quabevio.melvovio.fragments.subscriptions.views.navigation.SubscriptionScreenRoutes
import quabevio.melvovio.fragments.util.FragmentTargetContainers
import quabevio.melvovio.fragments.vvotd.VOTDLauncher
import quabevio.melvovio.fragments.vvotd.navigation.VOTDScreenNavKey
import quabevio.melvovio.fragments.vvotd.repo.VOTDRepo
import quabevio.melvovio.fullscreenAd.repo.FullscreenAdRepo
import quabevio.melvovio.logging.CoreLogger
import quabevio.melvovio.relatedcontent.settings.RCSettings
import quabevio.melvovio.settings.SettingsLauncher
import quabevio.melvovio.settings.views.navigation.SettingsNavKey
import quabevio.melvovio.store.StoreLauncher
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.ProductPageTypeEnum
import quabevio.melvovio.store.views.navigation.StoreScreenRoutes
import quabevio.melvovio.store.views.navigation.StoreTabsEnum
import quabevio.melvovio.util.ActivityManager
import quabevio.melvovio.util.NavUtils
import quabevio.melvovio.util.ReadingModeThemeEnum
import quabevio.melvovio.util.ReadingModeUtils
import quabevio.melvovio.util.UIUtils
import quabevio.melvovio.views.tutorials.repo.TutorialRepo

import core.otBook.library.otLibrary
import core.otBook.location.otVerseLocation
import core.otFoundation.analytics.AnalyticsParam
import core.otFoundation.logging.otSessionStatus

import java.io.UnsupportedEncodingException
import java.lang.ref.WeakReference
import java.net.URLDecoder
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import unnamed.DefaultVersification
import unnamed.BookNameFormatter
import unnamed.DailyReadingTemplates
import unnamed.DoubleValue
import unnamed.InstallIdHolder
import unnamed.LinkRouter
import unnamed.MessagesManager
import unnamed.MutableOTString
import unnamed.OTBaseObject
import unnamed.OTTextSequence
import unnamed.ObjectHashMap
import unnamed.PaidFeaturesManager
import unnamed.ProductContext
import unnamed.ServiceUrls
import unnamed.SettingsManager
import unnamed.StringFormatUtils
import unnamed.TemplateDownloadManager
import unnamed.TextString
import unnamed.TextUtils3
import unnamed.TimestampId
import unnamed.VerseRangePair
import unnamed.VerseReference

class UrlUtil(cont : Context) {
    /**
     * Each handler reads this with get() and does not keep the result. A null result means the
     * Context was collected, and most handlers then return without navigating. handleBible,
     * handleChangeScrollSetting, handleMessage and handleVotd never read it.
     */
    var contextRef : WeakReference<Context> = WeakReference(cont)

    /**
     * Handles kind 13. The parser has already built VERSE_REFERENCE using the linked product's
     * versification and tagged it with that product's id. The reference still opens in the
     * library's default document. The drawer closes even when the value is not an otVerseLocation.
     */
    private fun handleBible(inAppUrl : LinkRouter) {
        // The deeplink type goes into session state first, so it is recorded even when the
        // reference can't be opened.
        otSessionStatus.Instance().LogStateForKeyAsString("session_last_handled_deeplink_type","bible_verse")
        val pn = inAppUrl.values.getByString("VERSE_REFERENCE")
        if (pn is otVerseLocation) {
            BibleWebViewRepo.openDocumentInMainWebView(otLibrary.getInstance().getDefaultDocument(), pn)
        }
        //close the drawer.
        UXEventBus.getDefault().post(CloseDrawerEvent())
    }

    /**
     * Handles kind 2, which the parser produces for change_setting/scroll/<value>. "horizontal"
     * writes true to setting 145 and "vertical" writes false, both compared without case. Any
     * other value, or a null one, does nothing and leaves the drawer open.
     */
    private fun handleChangeScrollSetting(inAppUrl: LinkRouter) {
        val s = inAppUrl.getText("SETTING_VALUE")
        if ("horizontal".equals(s, true)) {
            UXEventBus.getDefault().post(CloseDrawerEvent())
            SettingsManager.getInstance().setBoolean(145, true, true)
            return
        }
        if ("vertical".equals(s, true)) {
            UXEventBus.getDefault().post(CloseDrawerEvent())
            SettingsManager.getInstance().setBoolean(145, false, true)
            return
        }
    }

    /**
     * Handles kind 3 from change_setting/theme/<value>. "default" selects LIGHT_THEME and "dark"
     * selects NIGHT_THEME. Other values do nothing. A cleared Context also makes the whole call a
     * no-op.
     */
    private fun handleChangeThemeSetting(inAppUrl: LinkRouter) {
        var context: Context?
        context = contextRef.get()
        if (context != null) {
            val s = inAppUrl.getText("SETTING_VALUE")
            if ("default".equals(s, true)) {
                UXEventBus.getDefault().post(CloseDrawerEvent())
                ReadingModeUtils.getInstance().setReadingMode(ReadingModeThemeEnum.LIGHT_THEME)
                return
            }
            if ("dark".equals(s, true)) {
                UXEventBus.getDefault().post(CloseDrawerEvent())
                ReadingModeUtils.getInstance().setReadingMode(ReadingModeThemeEnum.NIGHT_THEME)
                return
            }
        }
    }

    /**
     * Handles kind 25. The parser produces it for a contact_support section without reading any
     * further path tokens.
     */
    private fun handleContactSupport() {
        val context = contextRef.get()?:return
        HelpLauncher.launchHelpActivity(HelpScreenNavKey.EmailSupportScreen(true, true), context)
    }

    /**
     * Handles kind 24 (messaging/funnel). The data comes from the query-string pairs, not the
     * path. The id/value pair is stored only when the current device is an InstallIdHolder. That
     * store does not depend on the Context. The toast needs both a message and a live Context.
     */
    private fun handleFunnel(inAppUrl: LinkRouter) {
        val data = MessagingOtUrlData.createDataFromParams(inAppUrl.parameters)
        if(data != null){
            val device = MessagesManager.getInstance().currentDevice
            if(device != null && device is InstallIdHolder) {
                device.funnels.putValue(data.id, data.value)

                val context = contextRef.get()
                if(data.message != null && context != null){
                    Toast.makeText(context, data.message, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Handles kind 17. The parser produces this kind for every library link, with or without a tab
     * token.
     */
    private fun handleLibrary() {
        val context = contextRef.get()?: return
        NavUtils.openLibrary(context)
    }

    /**
     * Handles kind 22. Only a LOGIN_TYPE of "new", in any case, marks the user as new. A missing
     * token or any other word opens the normal login.
     */
    private fun handleLogin(inAppUrl: LinkRouter) {
        val context = contextRef.get()?: return
        val loginType = inAppUrl.getText("LOGIN_TYPE")
        val isNewUser = loginType != null && loginType.equals("new", true)
        NavUtils.showLogin(context, isNewUser)
    }

    /**
     * Handles kind 18. The parser assigns this kind only when addIdParam reported that SEARCH_TERM
     * was added.
     */
    private fun handleLookup(inAppUrl: LinkRouter) {
        val context = contextRef.get()?: return
        NavUtils.openResourceGuideLookup(context, inAppUrl.getText("SEARCH_TERM"))
    }

    /**
     * A null id does nothing. handleMyStuffMessages checks for empty ids before calling this.
     */
    private fun handleMessage(msgId: String?) {
        if (msgId != null) {
            NavUtils.showMessageMatchingID(msgId)
        }
    }

    /**
     * Handles kind 15, which covers any mystuff item other than messages and readingplans. The
     * name is compared without case. A null or unknown name matches no branch, so nothing opens.
     */
    private fun handleMyStuffItem(inAppUrl: LinkRouter) {
        val context = contextRef.get()
        if(context != null) {
            val nextSubItem = inAppUrl.getText("MYSTUFF_ITEM")
            if (nextSubItem.equals("history", true)) {
                NavUtils.showHistory(context)
            } else if (nextSubItem.equals("notes", true)) {
                NavUtils.showNotes(context)
            } else if (nextSubItem.equals("highlights", true)) {
                NavUtils.showHighLights(context)
            } else if (nextSubItem.equals("ribbons", true)) {
                NavUtils.showRibbons(context)
            } else if (nextSubItem.equals("savedpassages", true)) {
                NavUtils.showSavedPassages(context)
            } else if (nextSubItem.equals("tags", true)) {
                NavUtils.showTags(context)
            } else if (nextSubItem.equals("help", true)) {
                NavUtils.showHelp(context)
            } else if (nextSubItem.equals("about", true)) {
                NavUtils.showAbout(context)
            } else if (nextSubItem.equals("synclog", true)) {
                NavUtils.showSyncLog(context)
            }
        }
    }

    /**
     * Handles kind 14. A non-empty MESSAGE_ID opens that one message. A null or empty id opens the
     * message list instead.
     */
    private fun handleMyStuffMessages(inAppUrl : LinkRouter) {
        val context = contextRef.get()
        if(context == null) return

        val msgId = inAppUrl.getText("MESSAGE_ID")
        if (msgId != null && msgId.length > 0) {
            handleMessage(msgId)
        } else {
            NavUtils.handleMessages()
        }
    }

    /**
     * Handles kind 1 (product/<id>). If the library has the document and it is available, it opens
     * in the main web view. Otherwise the store product page opens, carrying the link's query
     * pairs as a string. An id of 0 or below does nothing.
     */
    private fun handleProduct(inAppUrl: LinkRouter,  origin : String?, originId : String?, storeDetailSource : String?, storeDetailSourceId : String?) {
        val context = contextRef.get()
        if(context != null) {
            val prodId = inAppUrl.getLong("PRODUCT_ID")
            if (prodId > 0) {
                var doc = otLibrary.getInstance().getDocument(prodId)
                if (doc != null && doc.isAvailable()) {
                    BibleWebViewRepo.openDocumentInMainWebView(doc, null)
                } else {
                    val urlParams = convertOtDictionaryToUrlParams(inAppUrl.parameters)
                    StoreLauncher.launchStore(context, StoreScreenRoutes.StoreProductPage.withArgs(prodId, ProductFormEnum.UNKNOWN, ProductPageTypeEnum.DEFAULT, storeDetailSource ?: "", storeDetailSourceId, urlParams), storeButtonSource = origin, storeButtonSourceId = originId)
                }
            }
        }
    }

    /**
     * Handles kind 16. A missing READING_PLAN opens the plans screen. Otherwise the token is first
     * tried as a number, then matched by word. Words such as "featured" fail that parse, get
     * logged to Crashlytics and leave templateId at 0, and then match their tab index.
     */
    private fun handleReadingPlans(inAppUrl: LinkRouter) {
        val context = contextRef.get()
        if(context == null) return
        otSessionStatus.Instance().LogStateForKeyAsString("session_last_handled_deeplink_type","reading_plans")
        val nextSubItem = inAppUrl.getText("READING_PLAN")
        if(nextSubItem == null) {
            NavUtils.showMoreReadingPlans()
            return
        }
        var templateId : Long = 0

        try {
            templateId = nextSubItem.trim().toLong()
        } catch (e: NumberFormatException){
            e.printStackTrace()
            CrashlyticsDelegate.log("subkey: $nextSubItem")
            CrashlyticsDelegate.logException(e)
        }

        // The named tabs map to indexes as follows: featured is 0, myplans is 1 and categories is
        // 2. "more", and any token that is neither a tab word nor a positive number, opens the
        // plans screen without choosing a tab.
        if ("featured".equals(nextSubItem, true)) {
            NavUtils.showMoreReadingPlansAtTab(0)
        } else if ("myplans".equals(nextSubItem, true)) {
            NavUtils.showMoreReadingPlansAtTab(1)
        } else if ("categories".equals(nextSubItem, true)) {
            NavUtils.showMoreReadingPlansAtTab(2)
        } else if ("more".equals(nextSubItem, true)) {
            NavUtils.showMoreReadingPlans()
        } else if (templateId > 0) {
            try {
                val templateId2 = nextSubItem.toLong()
                // The fetch reports through a callback. The callback forwards the id and result to
                // openReadingPlanTemplate, which moves to the main thread on its own.
                DailyReadingTemplates.fetchTemplateDetails(0, templateId2) { templates ->
                    openReadingPlanTemplate(templateId2, templates as DailyReadingTemplates?)
                }
            } catch(e : NumberFormatException){
                CoreLogger.LogError("Could not parse string to long: $nextSubItem  for showing more reading plans", "READING_PLANS")
            }
        } else {
            NavUtils.showMoreReadingPlans()
        }
    }

    /**
     * Handles kind 26. The work runs in a main-thread coroutine so the product lookup can run on
     * the IO dispatcher without blocking. SEARCH_TERM is URI-decoded. PRODUCT_ID counts only as a
     * TimestampId. The search is limited to that product only when its id is among the available
     * document ids; otherwise the search is unscoped.
     */
    private fun handleSearch(inAppUrl: LinkRouter) {
        val context = contextRef.get()?:return
        MainScope().launch(Dispatchers.Main){
            val searchTermPn = inAppUrl.values?.getByString("SEARCH_TERM")
            val searchTerm = if(searchTermPn is TextString) Uri.decode(searchTermPn.value) else null
            val prodIdPn = inAppUrl.values?.getByString("PRODUCT_ID")
            val prodId = if(prodIdPn is TimestampId) prodIdPn.value else -1L
            val isBible = if(prodId > 0) withContext(Dispatchers.IO) { otLibrary.getInstance().getAvailableDocumentIds().contains(prodId) } else false
            if (isBible) {
                NavUtils.openSearch(context, searchTerm, prodId)
            } else {
                NavUtils.openSearch(context, searchTerm)
            }
        }
    }

    /**
     * Handles kind 4. SETTING_NAME is compared without case. autodownloads and library open the
     * same screen, and resource_guide uses its own launcher. A null or unmatched name falls
     * through to the settings root.
     */
    private fun handleSettings(inAppUrl: LinkRouter) {
        // Recorded before the name is checked, so every settings link is logged even when it ends
        // at the fallback.
        otSessionStatus.Instance().LogStateForKeyAsString("session_last_handled_deeplink_type","settings")
        val subtype = inAppUrl.getText("SETTING_NAME")
        if ("fonts".equals(subtype, true)) {
            launchSettingsFragment(SettingsNavKey.FontSettings)
            return
        }
        if ("colors".equals(subtype, true)) {
            launchSettingsFragment(SettingsNavKey.ColorSettings)
            return
        }
        if ("scrolling".equals(subtype, true)) {
            launchSettingsFragment(SettingsNavKey.ScrollSettings)
            return
        }
        if ("hyperlink".equals(subtype, true)) {
            launchSettingsFragment(SettingsNavKey.HyperlinkSettings)
            return
        }
        if ("display".equals(subtype, true)) {
            launchSettingsFragment(SettingsNavKey.DisplaySettings)
            return
        }
        if ("copy".equals(subtype, true)) {
            launchSettingsFragment(SettingsNavKey.CopyVerseSettings)
            return
        }
        if ("resource_guide".equals(subtype, true)) {
            launchResourceGuideSettings()
            return
        }
        if ("automaticsync".equals(subtype, true)) {
            launchSettingsFragment(SettingsNavKey.SyncSettings)
            return
        }
        if ("autodownloads".equals(subtype, true)) {
            launchSettingsFragment(SettingsNavKey.LibrarySettings)
            return
        }
        if ("library".equals(subtype, true)) {
            launchSettingsFragment(SettingsNavKey.LibrarySettings)
            return
        }

        //fall back on just opening the Settings if the setting type cannot be determined
        launchSettings()
    }

    /**
     * Handles kind 20. When the link has PRODUCT_ID text, only a positive id together with
     * SPLIT_TYPE "product" opens that product; any other case reopens the last product. Without a
     * product id, SPLIT_TYPE chooses among last product, notes, resource guide and a plain split
     * window, compared without case. Example: "Notes" opens the notes split.
     */
    private fun handleSplitWindow(inAppUrl: LinkRouter, extras: Bundle?) {
        val context = contextRef.get()
        if(context != null){
            val splitType = inAppUrl.getText("SPLIT_TYPE")
            val prodIdString = inAppUrl.getText("PRODUCT_ID")
            if (prodIdString != null && prodIdString.length > 0) {
                var productId : Long = -1
                try {
                    // Text that isn't a number leaves productId at -1, so the check below falls
                    // back to the last opened product.
                    productId = prodIdString.trim().toLong()
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                    CrashlyticsDelegate.log("non-number productId received: $prodIdString")
                    CrashlyticsDelegate.logException(e)
                }

                if ("product".equals(splitType, true) && productId > 0) {
                    NavUtils.openProductInSplitWindow(context, productId)
                } else {
                    NavUtils.openLastOpenedInSplitWindow(context)
                }
            } else if (splitType != null && splitType.length > 0) {
                if ("product".equals(splitType, true)) {
                    NavUtils.openLastOpenedInSplitWindow(context)
                } else if ("notes".equals(splitType, true)) {
                    NavUtils.openNotesInSplitWindow()
                } else if ("resourceguide".equals(splitType, true)) {
                    NavUtils.openResourceGuideInSplitWindow(context)
                } else {
                    NavUtils.openSplitWindow()
                }
            } else {
                NavUtils.openSplitWindow()
            }
        }
    }

    /**
     * Handles kind 21. Only a TimestampId PRODUCT_ID is used. An absent, non-numeric or
     * non-positive id reopens the last product instead.
     */
    private fun handleSplitWindowProduct(inAppUrl: LinkRouter) {
        val context = contextRef.get()?:return
        val c = inAppUrl.values
        val prodIdPn = c?.getByString("PRODUCT_ID")
        val prodId = if(prodIdPn is TimestampId) prodIdPn.value else -1L
        if (prodId > 0) {
            NavUtils.openProductInSplitWindow(context, prodId)
        } else {
            NavUtils.openLastOpenedInSplitWindow(context)
        }
    }

    /**
     * Handles kind 10. The list URL is the category 259 URL with the author id appended as a
     * query. Example: author 57 gives that base followed by "?author=57". Ids below 1 open
     * nothing.
     */
    private fun handleStoreAuthor(inAppUrl: LinkRouter, origin: String?, originId: String?, storeDetailSource: String?, storeDetailSourceId: String?) {
        val context = contextRef.get()?:return
        val authorId = inAppUrl.getLong("AUTHOR_ID")
        if (authorId >= 1) {
            val urlBuilder = MutableOTString(ServiceUrls.getCategoryUrl(259L))
            urlBuilder.appendFormatted("?author=%d", authorId)
            val finalUrl = urlBuilder.buffer.toString()
            val urlParams = convertOtDictionaryToUrlParams(inAppUrl.parameters)
            StoreLauncher.launchStore(context, StoreScreenRoutes.StoreProductListPage.withArgs(finalUrl, false, storeDetailSource ?: "", storeDetailSourceId, urlParams), storeButtonSource = origin, storeButtonSourceId = originId)
        }
    }

    /**
     * Handles kind 7. Whatever getLong returned is passed straight to getCategoryUrl, with no
     * range check.
     */
    private fun handleStoreCategory(inAppUrl: LinkRouter,  origin : String?, originId : String?, storeDetailSource : String?, storeDetailSourceId : String?) {
        val context = contextRef.get()?: return

        val catId = inAppUrl.getLong("CATEGORY_ID")
        val finalUrl = ServiceUrls.getCategoryUrl(catId)

        val urlParams = convertOtDictionaryToUrlParams(inAppUrl.parameters)
        StoreLauncher.launchStore(context, StoreScreenRoutes.StoreProductListPage.withArgs(finalUrl, false, storeDetailSource ?: "", storeDetailSourceId, urlParams), storeButtonSource = origin, storeButtonSourceId = originId)
    }

    /**
     * Handles kind 29. Only product 80692 leads to any action; other ids, and values that aren't a
     * TimestampId, do nothing.
     */
    private fun handleStoreFeature(inAppUrl: LinkRouter) {
        val context = contextRef.get()?:return
        val prodIdPn = inAppUrl.values.getByString("PRODUCT_ID")
        if(prodIdPn is TimestampId){
            val prodId = prodIdPn.value
            if(prodId == 80692L){ //enhanced notes feature
                AnnotationsLauncher.launchAnnotationsScreenFullscreenFromSplit(AnnotationScreenNavKey.AnnotationPurchaseEnhancedNotesScreen(true), context)

                //log analytics event which indicates that the user has engaged with this screen
                val hasNeverStartedTrial = PaidFeaturesManager.getInstance().hasNoTrialRecord()
                val trialInProgress = PaidFeaturesManager.getInstance().needsTrialRenewal()
                // Without a trial record the status is can_start_trial. A record that needs
                // renewal gives in_trial. Any other record gives trial_completed.
                val trialStatus = if (hasNeverStartedTrial) "can_start_trial" else if (trialInProgress) "in_trial" else if (!trialInProgress && !hasNeverStartedTrial) "trial_completed" else "unknown"
                AnalyticsDelegate.logEvent("note_editor", "enhanced_notes_purchase_flow_screen_launched",
                        AnalyticsParam("trial_status", trialStatus),
                        AnalyticsParam("source", "inapp_url"))
            }
        }
    }

    /**
     * Handles kind 12. The network check comes first, so the toast can appear even for a link with
     * no promo code. The code has to be a TextString. With a code, NavActivity starts on the
     * promotion navigation graph with the code and the query pairs. Without one, nothing opens.
     */
    private fun handleStoreGiveaway(inAppUrl: LinkRouter) {
        val context = contextRef.get()?: return

        if (!QuabeVioApplication.getInstance().networkConnected()) {
            Toast.makeText(context, R.string.network_access_is_unavailable, Toast.LENGTH_LONG).show()
            return
        }

        val c = inAppUrl.values
        val pn = c?.getByString("PROMO_CODE")
        val promoCode = OTBaseObject.asType(pn, TextString::class.java)
        val params  = convertOtDictionaryToUrlParams(inAppUrl.parameters)
        if (promoCode != null) {
            val giveawayCode = promoCode.value
            val s = Intent(context, NavActivity::class.java)
            s.putExtra("params", params)
            s.putExtra("KEY_GIVEAWAY_CODE", giveawayCode)
            s.putExtra("KEY_NAVIGATION_RESOURCE", R.navigation.promotion_navigation)
            context.startActivity(s)
        }
    }

    /**
     * Handles kind 6. Unlike handleProduct, this goes straight to the store page even when the
     * product is already owned. The id has to be a TimestampId but is not range-checked.
     */
    private fun handleStoreProduct(inAppUrl: LinkRouter, origin : String?, originId : String?, storeDetailSource : String?, storeDetailSourceId : String?) {
        val context = contextRef.get()?:return
        val pn = inAppUrl.values.getByString("PRODUCT_ID")
        if(pn is TimestampId) {
            val productId = pn.value

            val params = convertOtDictionaryToUrlParams(inAppUrl.parameters)
            StoreLauncher.launchStore(context, StoreScreenRoutes.StoreProductPage.withArgs(productId, ProductFormEnum.UNKNOWN, ProductPageTypeEnum.DEFAULT, storeDetailSource ?: "", storeDetailSourceId, params), storeButtonSource = origin, storeButtonSourceId = originId)

        }
    }

    /**
     * Handles kind 11. It builds the URL the same way as handleStoreAuthor but uses the pub query
     * key and has no lower bound. Example: publisher 9 gives the category 259 URL followed by
     * "?pub=9".
     */
    private fun handleStorePublisher(inAppUrl: LinkRouter, origin: String?, originId: String?, storeDetailSource: String?, storeDetailSourceId: String?) {
        val context = contextRef.get()?: return

        val pubId = inAppUrl.getLong("PUBLISHER_ID")
        val urlBuilder = MutableOTString(ServiceUrls.getCategoryUrl(259L))
        urlBuilder.appendFormatted("?pub=%d", pubId)
        val finalUrl = urlBuilder.buffer.toString()
        val urlParams = convertOtDictionaryToUrlParams(inAppUrl.parameters)
        StoreLauncher.launchStore(context, StoreScreenRoutes.StoreProductListPage.withArgs(finalUrl, false, storeDetailSource ?: "", storeDetailSourceId, urlParams), storeButtonSource = origin, storeButtonSourceId = originId)

    }

    /**
     * Handles kind 28. The store opens on the RECOMMENDED tab with no route.
     */
    private fun handleStoreRecommended(origin: String?, originId: String?) {
        val context = contextRef.get()?: return
        StoreLauncher.launchStore(context, null, StoreTabsEnum.RECOMMENDED, storeButtonSource = origin, storeButtonSourceId = originId)
    }

    /**
     * Handles kinds 8 and 9. A TimestampId FLAVOR is turned into a key through SubscriptionUtil. A
     * TextString FLAVOR is used as the key directly. The screen opens only after the subscription
     * marketing feed has a value; before that, the link does nothing.
     */
    private fun handleStoreSubscription(inAppUrl: LinkRouter) {
        val context = contextRef.get()?: return

        var flavorId: Long
        val c = inAppUrl.values
        val pn = c?.getByString("FLAVOR")
        flavorId = if(pn is TimestampId) pn.value else -1

        var flavorString: String?
        flavorString = if(pn is TextString) pn.value else SubscriptionUtil.flavorKeyForSubscriptionId(flavorId)

        if (SubscriptionFeedParser.subscriptionMarketingFeed.value != null) {
            // The "set" query value is turned into text according to its type. A TimestampId is
            // written as an integer, a DoubleValue with two decimals (0.5 becomes "0.50"), and a
            // TextString as it is. Any other type, or a missing value, becomes "none".
            var discountId = inAppUrl.parameters.getByString("set")
            var tij: TimestampId? = OTBaseObject.asType(discountId, TimestampId::class.java)
            var discountHex: String? = null
            if (tij != null) {
                // Locale.US keeps the digits ASCII and the decimal separator a period whatever the
                // device locale.
                discountHex = String.format(Locale.US, "%1\$d", tij.value)
            } else {
                var aj: DoubleValue? = OTBaseObject.asType(discountId, DoubleValue::class.java)
                if (aj != null) {
                    discountHex = String.format(Locale.US, "%1\$.2f", aj.value)
                } else {
                    val xs: TextString? = OTBaseObject.asType(discountId, TextString::class.java)
                    if (xs != null) {
                        discountHex = xs.value
                    }
                }
            }
            if(discountHex == null) discountHex = "none"

            SubscriptionLauncher.launchSubscriptionActivity(context, SubscriptionScreenRoutes.SubscriptionOverviewScreen.withArgs(flavorString, null, null, discountHex, SubscriptionLocationsEnum.URL, null, false))
        }
    }

    private fun handleVerseGuide(inAppUrl : LinkRouter) {
        //verse guide links are parsed but trigger no action
    }

    /**
     * Handles kind 23. Month and day apply only when both are positive. They are set on the
     * current Calendar, so the year and time of day stay as they are now. Otherwise the current
     * time is used. A positive VOTD_VERSION picks the translation; otherwise the saved VOTD
     * translation is used.
     */
    private fun handleVotd(inAppUrl: LinkRouter) {
        val day = inAppUrl.getLong("VOTD_DAY")
        val month = inAppUrl.getLong("VOTD_MONTH")
        val version = inAppUrl.getLong("VOTD_VERSION")

        var timestamp = System.currentTimeMillis()
        if(month > 0 && day > 0){
            val cal = Calendar.getInstance()
            // Calendar months start at zero, so month 12 becomes 11 (December). Calendar is
            // lenient by default, so an out-of-range date such as 2.30 rolls over into March.
            cal.set(Calendar.MONTH, month.toInt() - 1)
            cal.set(Calendar.DAY_OF_MONTH, day.toInt())
            timestamp = cal.timeInMillis
        }

        val translationId = if(version > 0) version.toInt() else VOTDRepo.getVOTDTranslation()

        launchVotd(timestamp, translationId)
    }

    //methods - Launch
    private fun launchResourceGuideSettings(){
        // Returns when the Context is gone, before the drawer event is posted. Phones get a full
        // fragment activity. Other devices get a dialog whose target container is passed in the
        // Bundle.
        val context = contextRef.get()?: return

        UXEventBus.getDefault().post(CloseDrawerEvent())

        if(UIUtils.isPhone()){
            OTFragmentActivity.launch(context, RCSettings::class.java, Bundle())
        } else {
            val args = Bundle()
            args.putInt(FragmentTargetContainers.TargetKey, R.id.dialog_fragment_container)
            OTFragmentDialog.launch(context, RCSettings::class.java, args)
        }
    }

    /**
     * Opens the advanced settings root after closing the drawer. It is handleSettings' fallback
     * for unknown names.
     */
    private fun launchSettings(){
        val context = contextRef.get()?: return

        UXEventBus.getDefault().post(CloseDrawerEvent())
        SettingsLauncher.launchAdvancedSettings(context)
    }

    /**
     * Same as launchSettings, except that navKey takes the user straight to one settings page.
     */
    private fun launchSettingsFragment(navKey : SettingsNavKey){
        val context = contextRef.get()?: return

        UXEventBus.getDefault().post(CloseDrawerEvent())
        SettingsLauncher.launchAdvancedSettings(context, navKey)
    }

    /**
     * Handles kind 5. The store opens with no route and no tab, carrying only the origin for
     * tracking.
     */
    private fun launchStoreHome(origin: String?, originId: String?){
        val context = contextRef.get()?: return

        StoreLauncher.launchStore(context, null, storeButtonSource = origin, storeButtonSourceId = originId)
    }

    /**
     * Takes the activity from ActivityManager rather than from contextRef. Phones start a separate
     * VOTD activity. Other devices open the start drawer and post OpenDrawerEvent2 with the same
     * screen key, tagged "menu".
     */
    private fun launchVotd(timestamp : Long, translation : Int){
        val activity: QuabeVioMainActivity = ActivityManager.Instance().GetAsQuabeVioMainActivity()
        if (UIUtils.isPhone()) {
            VOTDLauncher.launchVOTDActivity(activity!!, VOTDScreenNavKey.VOTDMainScreen(timestamp, translation, "menu"))
        } else {
            val data = OpenDrawerEvent2(VOTDScreenNavKey.VOTDMainScreen(timestamp, translation, "menu"))
            activity.drawerLayout.openDrawer(Gravity.START)
            UXEventBus.getDefault().post(data)
        }
    }

    companion object {

        /**
         * Once the template's details are fetched: the reading plans open on that template, and the
         * drawer closes.
         */
        @JvmStatic
        fun openReadingPlanTemplate(templateId: Long, templates: DailyReadingTemplates?) {
            // TEMPLATE_ID is set before the coroutine starts. The remaining keys and the
            // navigation run in a main-dispatched MainScope block, so the fetch callback may call
            // this from any thread.
            val bundle = Bundle()
            bundle.putLong("TEMPLATE_ID", templateId)

            MainScope().launch(Dispatchers.Main) {
                bundle.putInt("WindowID", 1)
                bundle.putString("source", "url")
                bundle.putInt("KEY_NAVIGATION_RESOURCE", R.navigation.reading_plans_navigation)

                val activity: QuabeVioMainActivity = ActivityManager.Instance().GetAsQuabeVioMainActivity()

                NrpUtil.navToReadingPlans(activity, TutorialRepo.readingPlansPosition.value, bundle)

                //close the drawer.
                UXEventBus.getDefault().post(CloseDrawerEvent())
            }
        }

        /**
         * Joins the pairs as key=value separated by "&", using each object's string form without
         * URL-encoding. The order follows copyKeys(). Example: a with 1 and b with x give
         * "a=1&b=x". A null or empty dictionary returns null, never "".
         */
        private fun convertOtDictionaryToUrlParams(dictionary: ObjectHashMap?): String? {
            if (dictionary != null) {
                val builder = StringBuilder()
                var first = true
                // Loops over copyKeys() rather than the live map, and looks each value up by its
                // key.
                for (item in dictionary.copyKeys().items) {
                    val key = item as OTBaseObject?
                    val value = dictionary.getValue(key)
                    if (!first) {
                        builder.append("&")
                    }
                    builder.append(key)
                    builder.append("=")
                    builder.append(value)
                    first = false
                }
                val params = builder.toString()
                if (params.length != 0) {
                    return params
                }
            }
            return null
        }

        public fun getActionFromUrl(url: String?): String {
            if (url != null && url.contains("melvovio://")) {
                val urlWithoutProtocol = url.substring("melvovio://".length)
                if (urlWithoutProtocol.contains("change_setting") || urlWithoutProtocol.contains("settings")) {
                    return "settings"
                } else if (urlWithoutProtocol.contains("store")) {
                    return "store"
                } else if (urlWithoutProtocol.contains("bible")) {
                    return "bible"
                } else if (urlWithoutProtocol.contains("mystuff/message")) {
                    return "message"
                } else if (urlWithoutProtocol.contains("login/new")) {
                    return "login_new_account"
                } else if (urlWithoutProtocol.contains("login")) {
                    return "login"
                } else if (urlWithoutProtocol.matches(Regex("mystuff/readingplans/\\d+"))) {
                    return "reading_plan"
                } else if (urlWithoutProtocol.matches(Regex("mystuff/readingplans/more"))) {
                    return "reading_plan_store"
                } else if (urlWithoutProtocol.matches(Regex("votd"))) {
                    return "votd"
                }
            }
            return "unknown"
        }

        /**
         * Posts a notification that opens the main activity with url as its data, through an
         * immutable PendingIntent with request code 0. The channel is registered before the
         * permission check, so it exists even when nothing is posted. Without POST_NOTIFICATIONS
         * the method returns silently.
         */
        public fun showTestNotificationWithUrl(context: Context, url: String) {
            //test notification send
            val icon: Int = R.drawable.olive_tree_logo_white

            val mainActivityIntent: Intent = Intent(context, QuabeVioMainActivity::class.java)
            mainActivityIntent.data = Uri.parse(url)
            val mainPendingIntent: PendingIntent = PendingIntent.getActivity(context, 0, mainActivityIntent, PendingIntent.FLAG_IMMUTABLE)

            // The builder names channel 657483, the same id registered below before notify runs.
            // The two ids have to stay equal.
            val builder = NotificationCompat.Builder(context, "657483").setSmallIcon(icon).setContentTitle("Test URL")
                    .setContentText("Bible URL").setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentIntent(mainPendingIntent)
                    .setAutoCancel(true)


            val name = "OT Test Channel"
            val description = "OT Test Subscription"
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel("657483", name, importance)
            channel.description = description

            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            val notificationManager: NotificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)

            val notificationManagerCompat = NotificationManagerCompat.from(context)
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }else{
                notificationManagerCompat.notify(657484, builder.build())
            }
        }
    }


    @JvmOverloads
    fun handleCustomUrl(urlString: String, intentExtras: Bundle? = null, originString: String? = "unknown", originId: String? = null, storeDetailSource: String? = null, storeDetailSourceId: String? = null) {
        var s: String? = urlString
        var url: Uri? = null

        try {
            // URLDecoder also turns "+" into a space. If decoding fails, s keeps the raw string
            // and the melvovio parsing below still runs on it.
            s =  URLDecoder.decode(urlString, "utf-8")
            if(s != null){
                url = Uri.parse(s)
            }
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            CrashlyticsDelegate.log(urlString)
            CrashlyticsDelegate.logException(e)
            url = null
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            CrashlyticsDelegate.log(urlString)
            CrashlyticsDelegate.logException(e)
            url = null
        }

        //ot://download-plan-template/<id> and ot://login-download-plan-template/<id>
        if(url != null){
            val scheme = url.scheme
            if (scheme != null && scheme == "ot") {
                val pathSegments = url.pathSegments
                if (pathSegments != null && pathSegments.size > 0 && (url.host == "download-plan-template" || url.host == "login-download-plan-template")) {
                    val templateIdString : String = pathSegments[0]
                    // A non-numeric id returns here, so the link is not tried as a melvovio link
                    // either.
                    val templateId = templateIdString.trim().toLongOrNull() ?: return
                    TemplateDownloadManager.getInstance().requestTemplateDownload(templateId)
                    return
                }
            }
        }

        //parse melvovio://<section>/... links into a LinkRouter with its kind and parameters
        val library = otLibrary.getInstance()
        val s1 = MutableOTString(s)
        // After decoding, a "%20" remains only when the decode failed or the input held "%2520".
        // Example: "%2520" decodes to "%20", which becomes a space here.
        s1.replaceAllPattern("%20", " ", false)
        val url2 = TextString(s1)
        // Only a split into exactly two parts loads query pairs. A link containing a second "?" is
        // still routed, but with an empty query map.
        val queryParts = url2.splitLiteral("?")
        var uri: LinkRouter? = null
        if (queryParts.items.size != 0) {
            val token1 = (queryParts.get(0) as TextString).splitLiteral("/")
            // Path tokens are read by index. Index 0 must equal "melvovio:", index 1 names the
            // section, and later indexes carry that section's arguments.
            if (token1.items.size > 1 && (token1.get(0) as TextString).equalsString("melvovio:", false)) {
                val params = ObjectHashMap()
                val sink = ObjectHashMap()
                if (queryParts.items.size == 2) {
                    sink.loadFromString(queryParts.get(1) as TextString, "&", "=")
                }
                // The starting value 2 is why change_setting/scroll ends as kind 2 without its
                // branch assigning i. Every other branch sets i itself, with 0 meaning "no
                // action".
                var i = 2
                val token2 = token1.get(1) as TextString
                if (token2.equalsString("product", false)) {
                    i = if (LinkRouter.addIdParam(2, "PRODUCT_ID", token1, params)) 1 else 0
                } else if (token2.equalsString("change_setting", false)) {
                    // This needs a setting name at token 2 and a value at token 3. scroll keeps
                    // kind 2, theme sets kind 3, and anything else or a missing token gives 0.
                    if (3 < token1.items.size) {
                        val settingName = token1.get(2) as TextString
                        if (settingName.equalsString("scroll", false)) {
                            params.putString("SETTING_VALUE", TextString(TextUtils3.toMutableString(token1.get(3) as OTTextSequence)))
                        } else if (settingName.equalsString("theme", false)) {
                            params.putString("SETTING_VALUE", TextString(TextUtils3.toMutableString(token1.get(3) as OTTextSequence)))
                            i = 3
                        } else {
                            i = 0
                        }
                    } else {
                        i = 0
                    }
                } else if (token2.equalsString("settings", false)) {
                    // Kind 4 is set whether or not a name was added, so a bare settings link
                    // reaches handleSettings and opens the settings root.
                    LinkRouter.addIdParam(2, "SETTING_NAME", token1, params)
                    i = 4
                } else if (token2.equalsString("store", false)) {
                    // Store links get their kind from parseLinkKind. Kinds 5 to 12, 28 and 29 come
                    // only from this call; no other branch produces them.
                    i = LinkRouter.parseLinkKind(1, token1, params)
                } else if (token2.equalsString("bible", false)) {
                    if (2 < token1.items.size) {
                        var productInfo: ProductContext? = null
                        // Token 3 is an optional product. It is tried first as a leading number
                        // looked up in purchase info, then as a document title. Any exception from
                        // the title lookup leaves productInfo null.
                        if (3 < token1.items.size && library != null) {
                            val tempText = token1.get(3) as TextString
                            productInfo = OTBaseObject.asType(library.getPurchaseInfo(StringFormatUtils.parseLeadingLong(tempText.value)), ProductContext::class.java)
                            if (productInfo == null) {
                                val temp = TextString(tempText.value)
                                val tempProductContext = try {
                                    library.getDocumentByTitle(temp)?.content
                                } catch (e: Throwable) {
                                    null
                                }
                                productInfo = OTBaseObject.asType(tempProductContext, ProductContext::class.java)
                            }
                        }
                        var formatter: BookNameFormatter? = null
                        // The product's own verse formatter is used only when it carries the
                        // "bible" flag. Otherwise the default versification parses the reference.
                        if (productInfo != null && productInfo.hasFlag("bible")) {
                            formatter = OTBaseObject.asType(productInfo.verseInfo, BookNameFormatter::class.java)
                        }
                        if (formatter == null) {
                            formatter = DefaultVersification.getDefaultFormatter()
                        }
                        val verseRef = VerseReference((token1.get(2) as TextString).value, formatter, false)
                        // An invalid reference sets kind 0, so nothing at all happens for the
                        // link. A valid one gets the product id when a product was found.
                        if (verseRef.IsValid()) {
                            val vl = verseRef.location
                            if (productInfo != null) {
                                vl.SetProductId(productInfo.GetProductId())
                            }
                            params.putString("VERSE_REFERENCE", vl)
                            i = 13
                        } else {
                            i = 0
                        }
                    } else {
                        i = 0
                    }
                } else if (token2.equalsString("mystuff", false)) {
                    // messages gives kind 14 and readingplans gives kind 16, each with an optional
                    // token 3. Any other item name gives kind 15. A missing token 2 gives 0.
                    if (2 < token1.items.size) {
                        val item = token1.get(2) as TextString
                        if (item.equalsString("messages", false)) {
                            LinkRouter.addIdParam(3, "MESSAGE_ID", token1, params)
                            i = 14
                        } else if (item.equalsString("readingplans", false)) {
                            LinkRouter.addIdParam(3, "READING_PLAN", token1, params)
                            i = 16
                        } else {
                            params.putString("MYSTUFF_ITEM", TextString(TextUtils3.toMutableString(item)))
                            i = 15
                        }
                    } else {
                        i = 0
                    }
                } else if (token2.equalsString("library", false)) {
                    LinkRouter.addIdParam(2, "LIBRARY_TAB", token1, params)
                    i = 17
                } else if (token2.equalsString("lookup", false)) {
                    i = if (LinkRouter.addIdParam(2, "SEARCH_TERM", token1, params)) 18 else 0
                } else if (token2.equalsString("search", false)) {
                    // Kind 26 is set even when no term was added, so handleSearch may run with a
                    // null term. A numeric product token is stored directly. Otherwise a title
                    // match is stored as a TimestampId, the type handleSearch checks for.
                    if (LinkRouter.addIdParam(2, "SEARCH_TERM", token1, params) && token1.items.size > 3) {
                        val productToken = token1.get(3) as TextString
                        val tij = productToken.toOtLong()
                        if (tij != null) {
                            params.putString("PRODUCT_ID", tij)
                        } else {
                            val str = TextUtils3.toMutableString(productToken).buffer.toString()
                            val tempText = TextString(str)
                            val productInfo = try {
                                library.getDocumentByTitle(tempText)?.content
                            } catch (e: Throwable) {
                                null
                            }
                            val custom = productInfo?.productInfo
                            if (custom != null) {
                                params.putString("PRODUCT_ID", TimestampId(custom.GetProductId()))
                            }
                        }
                    }
                    i = 26
                } else if (token2.equalsString("verseguide", false)) {
                    // Only a range that parses gives kind 19. A missing or unparsable token gives
                    // 0.
                    val range = if (2 < token1.items.size) VerseRangePair.parseLocationRange(token1.get(2) as TextString) else null
                    if (range != null) {
                        params.putString("VERSE_RANGE", range)
                        i = 19
                    } else {
                        i = 0
                    }
                } else if (token2.equalsString("splitwindow", false)) {
                    // splitwindow/product gives kind 21 with an optional id. Any other token gives
                    // kind 20 with SPLIT_TYPE. With no token it is kind 20 with no parameters,
                    // which opens a plain split window.
                    if (2 < token1.items.size) {
                        val splitToken = token1.get(2) as TextString
                        if (splitToken.equalsString("product", false)) {
                            LinkRouter.addIdParam(3, "PRODUCT_ID", token1, params)
                            i = 21
                        } else {
                            params.putString("SPLIT_TYPE", TextString(TextUtils3.toMutableString(splitToken)))
                            i = 20
                        }
                    } else {
                        i = 20
                    }
                } else if (token2.equalsString("login", false)) {
                    LinkRouter.addIdParam(2, "LOGIN_TYPE", token1, params)
                    i = 22
                } else if (token2.equalsString("votd", false)) {
                    if (2 < token1.items.size) {
                        // Example: "12.25.1" sets month 12, day 25 and version 1. "12.25" has no
                        // index 2, so there is no version. Kind 23 is set either way, so a bare
                        // votd link shows today's verse.
                        val dateParts = (token1.get(2) as TextString).splitLiteral(".")
                        if (dateParts.items.size >= 2) {
                            val dateTokens = dateParts
                            LinkRouter.addIdParam(0, "VOTD_MONTH", dateTokens, params)
                            LinkRouter.addIdParam(1, "VOTD_DAY", dateTokens, params)
                            LinkRouter.addIdParam(2, "VOTD_VERSION", dateTokens, params)
                        }
                    }
                    i = 23
                } else if (token2.equalsString("messaging", false)) {
                    if (2 < token1.items.size && (token1.get(2) as TextString).equalsString("funnel", false)) {
                        i = 24
                    } else {
                        i = 0
                    }
                } else if (token2.equalsString("contact_support", false)) {
                    i = 25
                } else {
                    i = 0
                }
                // LinkRouter is built only for a recognized kind. Its count is set to the kind,
                // values holds the path parameters and parameters holds the query pairs. A 0
                // leaves uri null and skips dispatch.
                if (i != 0) {
                    uri = LinkRouter(0)
                    uri.count = i
                    uri.values = params
                    uri.parameters = sink
                }
            }
        }

        if (uri != null) {
            val b = uri.parameters
            val pn = b?.getByString("source")
            val source = if (pn != null) OTBaseObject.asType(pn, TextString::class.java) else null
            // A query value source=messaging, in any case, replaces the caller's origin with
            // "message". Otherwise originString is passed on. Only the store and product handlers
            // use it.
            val sourceString = if (source != null && source.value.equals("messaging", true)) "message" else originString
            when (uri.count) {
                1 -> {
                    handleProduct(uri, sourceString, originId, storeDetailSource, storeDetailSourceId)
                }

                2 -> {
                    handleChangeScrollSetting(uri)
                }

                3 -> {
                    handleChangeThemeSetting(uri)
                }

                4 -> {
                    handleSettings(uri)
                }

                5 -> {
                    // Kinds 5, 6, 7, 10, 11 and 12 call setCanShowAtLocation(16, false) before
                    // opening. Kinds 8, 9, 28 and 29 go to their handlers without it.
                    FullscreenAdRepo.setCanShowAtLocation(16, false)
                    launchStoreHome(sourceString, originId)
                }

                6 -> {
                    FullscreenAdRepo.setCanShowAtLocation(16, false)
                    handleStoreProduct(uri, sourceString, originId, storeDetailSource, storeDetailSourceId)
                }

                7 -> {
                    FullscreenAdRepo.setCanShowAtLocation(16, false)
                    handleStoreCategory(uri, sourceString, originId, storeDetailSource, storeDetailSourceId)
                }

                8 -> {
                    handleStoreSubscription(uri)
                }

                9 -> {
                    handleStoreSubscription(uri)
                }

                10 -> {
                    FullscreenAdRepo.setCanShowAtLocation(16, false)
                    handleStoreAuthor(uri, sourceString, originId, storeDetailSource, storeDetailSourceId)
                }

                11 -> {
                    FullscreenAdRepo.setCanShowAtLocation(16, false)
                    handleStorePublisher(uri, sourceString, originId, storeDetailSource, storeDetailSourceId)
                }

                12 -> {
                    FullscreenAdRepo.setCanShowAtLocation(16, false)
                    handleStoreGiveaway(uri)
                }

                13 -> {
                    handleBible(uri)
                }

                14 -> {
                    handleMyStuffMessages(uri)
                }

                15 -> {
                    handleMyStuffItem(uri)
                }

                16 -> {
                    handleReadingPlans(uri)
                }

                17 -> {
                    handleLibrary()
                }

                18 -> {
                    handleLookup(uri)
                }

                19 -> {
                    handleVerseGuide(uri)
                }

                20 -> {
                    handleSplitWindow(uri, intentExtras)
                }

                21 -> {
                    handleSplitWindowProduct(uri)
                }

                22 -> {
                    handleLogin(uri)
                }

                23 -> {
                    handleVotd(uri)
                }

                24 -> {
                    handleFunnel(uri)
                }

                25 -> {
                    handleContactSupport()
                }

                26 -> {
                    handleSearch(uri)
                }

                // There is no branch for 27, and any count not listed falls into the empty else,
                // so such links do nothing.
                28 -> {
                    handleStoreRecommended(sourceString, originId)
                }

                29 -> {
                    handleStoreFeature(uri)
                }

                else -> {

                }
            }
        }
    }

}
