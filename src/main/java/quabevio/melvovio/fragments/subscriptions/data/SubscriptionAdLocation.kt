package quabevio.melvovio.fragments.subscriptions.data

import com.google.gson.annotations.SerializedName

/**
 * A place in the app where the subscription feed puts an offer: the flavor it offers and the key
 * of the subscription set it opens. Places with their own look extend it.
 */
open class SubscriptionAdLocation {
    @SerializedName("flavor")
    val flavor: String? = null
    @SerializedName("subscriptionSet")
    val subscriptionSet: String? = null
}

/** The drawer (main menu) entry: title, body and its three colours for light and dark themes. */
class MainMenuLocation : SubscriptionAdLocation() {
    @SerializedName("title")
    val title: Heading? = null
    @SerializedName("body")
    val body: Body? = null
    @SerializedName("bgColor")
    val bgColor: String? = null
    @SerializedName("bgColorDark")
    val bgColorDark: String? = null
    @SerializedName("iconColor")
    val iconColor: String? = null
    @SerializedName("iconColorDark")
    val iconColorDark: String? = null
    @SerializedName("paintColor")
    val paintColor: String? = null
    @SerializedName("paintColorDark")
    val paintColorDark: String? = null
}

/** The banner on the store home: title, subtitle and its background colours. */
class StoreHomeLocation : SubscriptionAdLocation() {
    @SerializedName("title")
    val title: Heading? = null
    @SerializedName("subtitle")
    val subtitle: Body? = null
    @SerializedName("topColor")
    val topColor: String? = null
    @SerializedName("topColorDark")
    val topColorDark: String? = null
    @SerializedName("midColor")
    val midColor: String? = null
    @SerializedName("midColorDark")
    val midColorDark: String? = null
    @SerializedName("lowerColor")
    val lowerColor: String? = null
    @SerializedName("lowerColorDark")
    val lowerColorDark: String? = null
}

/**
 * The resource guide ad. Its id keys the user's "don't show again" preference, so a new ad shows
 * even after an earlier one was dismissed.
 */
class ResourceGuideLocation : SubscriptionAdLocation() {
    @SerializedName("id")
    val id: Long? = null
    @SerializedName("header")
    val header: Heading? = null
    @SerializedName("subtext")
    val subtext: Body? = null
    @SerializedName("actionText")
    val actionText: Body? = null
    @SerializedName("topColor")
    val topColor: String? = null
    @SerializedName("topColorDark")
    val topColorDark: String? = null
    @SerializedName("midColor")
    val midColor: String? = null
    @SerializedName("midColorDark")
    val midColorDark: String? = null
    @SerializedName("lowerColor")
    val lowerColor: String? = null
    @SerializedName("lowerColorDark")
    val lowerColorDark: String? = null
    @SerializedName("plusBgColor")
    val plusBgColor: String? = null
    @SerializedName("plusBgColorDark")
    val plusBgColorDark: String? = null
    @SerializedName("plusTextColor")
    val plusTextColor: String? = null
    @SerializedName("plusTextColorDark")
    val plusTextColorDark: String? = null
}

/** The feed's offer places, under the keys SubscriptionLocationsEnum.location names. */
class SubscriptionAdLocations {
    @SerializedName("main_menu")
    val mainMenu: MainMenuLocation? = null
    @SerializedName("library_bar")
    val libraryBar: StoreHomeLocation? = null
    @SerializedName("account_details")
    val accountDetails: SubscriptionAdLocation? = null
    @SerializedName("first_run")
    val firstRun: SubscriptionAdLocation? = null
    @SerializedName("store_home")
    val storeHome: StoreHomeLocation? = null
    @SerializedName("resource_guide")
    val resourceGuide: ResourceGuideLocation? = null
    // The recommended-items card.
    @SerializedName("recommended")
    val recommended: RecommendedLocation? = null

    /** The place for this enum value; places the feed has no key for give null. */
    fun getLocationFromEnum(location: SubscriptionLocationsEnum): SubscriptionAdLocation? =
        when (location) {
            SubscriptionLocationsEnum.MAIN_MENU -> mainMenu
            SubscriptionLocationsEnum.LIBRARY_BAR -> libraryBar
            SubscriptionLocationsEnum.ACCOUNT_DETAILS -> accountDetails
            SubscriptionLocationsEnum.FIRST_RUN -> firstRun
            SubscriptionLocationsEnum.STORE_HOME -> storeHome
            SubscriptionLocationsEnum.RESOURCE_GUIDE -> resourceGuide
            SubscriptionLocationsEnum.RECOMMENDED -> recommended
            else -> null
        }
}
