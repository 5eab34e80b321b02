package quabevio.melvovio.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.UXControl.events.UXEventBus;
import quabevio.melvovio.activities.QuabeVioMainActivity;
import quabevio.melvovio.activities.OTFragmentActivity;
import quabevio.melvovio.activities.OTFragmentDialog;
import quabevio.melvovio.bridge.reader.AndroidWebTextView;
import quabevio.melvovio.consent.firebase.CrashlyticsDelegate;
import quabevio.melvovio.consent.flurry.FlurryDelegate;
import quabevio.melvovio.epub.EPubWindowManager;
import quabevio.melvovio.fragments.DrawerFragment;
import quabevio.melvovio.fragments.textEngine.WebTextEngineFragment;
import quabevio.melvovio.fragments.util.FragmentTargetContainers;
import quabevio.melvovio.fragments.vofd.receiver.VerseOfTheDayAlarmReceiver;
import quabevio.melvovio.fragments.vvotd.VerseOfTheDayFragment;
import quabevio.melvovio.relatedcontent.settings.RCSettings;
import quabevio.melvovio.store.fragments.ProductFragment;
import quabevio.melvovio.store.fragments.StoreFragment;
import quabevio.melvovio.fragments.StoreListFragment;

import quabevio.melvovio.activities.settings.HoneycombSettingsActivity.ColorFragment;
import quabevio.melvovio.activities.settings.HoneycombSettingsActivity.FontFragment;
import quabevio.melvovio.activities.settings.HoneycombSettingsActivity.HyperlinkFragment;
import quabevio.melvovio.activities.settings.HoneycombSettingsActivity.OtherFragment;
import quabevio.melvovio.activities.settings.HoneycombSettingsActivity.ScrollingFragment;
import quabevio.melvovio.activities.settings.HoneycombSettingsActivity;
import quabevio.melvovio.activities.settings.SettingsActivity;
import com.melvovio.bible.ui.settings.SyncDocumentsFragment;
import quabevio.melvovio.activities.settings.HoneycombSettingsActivity.SyncFragment;

import core.otBook.library.otLibrary;
import core.otBook.location.otVerseLocation;
import core.otFoundation.application.android.IoC;
import core.otFoundation.logging.otSessionStatus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.TemplateDownloadManager;
import unnamed.DocumentProduct;
import unnamed.StoreUrlBuilder;
import unnamed.StoreCategory;
import unnamed.SettingsStore;
import unnamed.StoreEnvironment;

/**
 * Resolves deep link urls and opens the matching screens of the app.
 */
public class UrlUtil {

    /**
     * The activity is static and is replaced by each activity passed to getInstance.
     */
    private static UrlUtil instance;
    /**
     * Most handlers and launchers open their screens from this activity, and the settings
     * launchers call startActivity on it directly, so it must be set before they run.
     */
    private static FragmentActivity activity;

    /**
     * The argument is stored as given, so a first call to getInstance with null leaves the
     * activity null until a later non-null call.
     */
    protected UrlUtil (FragmentActivity applicationActivity) {
        super();
        activity = applicationActivity;
    }

    /**
     * Once the instance exists, a non-null argument replaces the stored activity.
     */
    public static UrlUtil getInstance (FragmentActivity applicationActivity) {

        // Only the first call creates the instance and it stores even a null argument; later calls
        // only replace the activity when their argument is non-null.
        if (instance == null) {
            instance = new UrlUtil(applicationActivity);
        } else if (applicationActivity != null) {
            activity = applicationActivity;
        }

        return instance;
    }

    private String extractUrlCommandFromUrl (String deeplinkString) {

        // Strip the scheme
        String storageString = "";
        // The substring is taken from the lowercased copy, so every id, code and reference in the
        // returned command is lowercase too.
        String lowercaseString = deeplinkString.toLowerCase();
        String[] schemes        = {
                "quabevio://",
                "melvovio://"
        };

        for (String scheme : schemes) {
            if (lowercaseString.startsWith(scheme)) {
                storageString = lowercaseString.substring(scheme.length());
                break;
            }
        }

        String storeCommand     = "";
        // The lazy group stops at the first '?', so "store/x?a=1?b=2" gives "store/x"; with no '?'
        // the whole remainder is returned unchanged.
        Pattern pattern         = Pattern.compile("(.*?)\\?");
        Matcher matcher         = pattern.matcher(storageString);

        if (matcher.find()) {
            storeCommand = matcher.group(1);
        } else {
            storeCommand = storageString;
        }

        return storeCommand;
    }

    /**
     * Works on the decoded but not lowercased url, so parameter values keep their case. Returns
     * everything from the first '?' inclusive, e.g. "?src=home&x=1", or null when there is no '?'.
     */
    private String extractUrlParams (String deeplinkString) {

        // Everything from the '?' on
        String fullQueryString  = null;
        Pattern pattern         = Pattern.compile("(\\?.*)");
        Matcher matcher         = pattern.matcher(deeplinkString);

        if (matcher.find()) {
            fullQueryString = matcher.group(1);
        }

        return fullQueryString;
    }

    /**
     * Deep link resolution, Resolving the URL scheme, the host and subdirectory to launch the appropriated screens.
     */
    public void handleCustomUrl (String urlFromScheme, Bundle incomingIntent, boolean isNewTask, String buttonSource, Context context) {

        // If decoding fails the raw string is kept and parsing goes on with it rather than
        // stopping.
        String commandUrl = urlFromScheme;

        try {
            // Decoding before Uri.parse means encoded separators become real ones: "%3F" turns
            // into '?' and "%2F" into '/', and URLDecoder also turns '+' into a space.
            commandUrl = URLDecoder.decode(commandUrl, "utf-8");

        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
            CrashlyticsDelegate.Companion.log(commandUrl);
            CrashlyticsDelegate.Companion.logException(e);

        }

        Uri uri = Uri.parse(commandUrl);

        // A string with no "scheme:" part has a null scheme and is dropped without any handler
        // running.
        if (uri!= null && uri.getScheme() != null) {

            // Handle scheme: ot://
            if (uri.getScheme().equals("ot")) {

                List<String> pathSegments = uri.getPathSegments();
                if (pathSegments != null && pathSegments.size() > 0) {
                    if (uri.getHost().equals("download-plan-template") || uri.getHost().equals("login-download-plan-template")) {
                        long templateId;
                        try {
                            templateId = Long.valueOf(pathSegments.get(0).trim());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            CrashlyticsDelegate.Companion.log("Tried to get long from string: " + pathSegments.get(0));
                            CrashlyticsDelegate.Companion.logException(e);
                            return;
                        }
                        TemplateDownloadManager.getInstance().requestTemplateDownload(templateId);
                        return;
                    }
                }
            }

            // Pull the params
            String source           = uri.getQueryParameter("source");
            String urlParams        = extractUrlParams(commandUrl);

            if (source != null) {
                if (source.equalsIgnoreCase("carnival")) {
                    buttonSource = "message";
                }
            }

            // Dispatch tests the prefixes in this order with startsWith, so only the first
            // matching word runs and extra characters are tolerated: "bibles/x" reaches
            // handleBible and "votdtoday" reaches handleVotd.
            String storeCommand = extractUrlCommandFromUrl(commandUrl);

            if (storeCommand != null) {

                // Store links log the session type and a Flurry event with the full decoded url
                // before handleStore logs its own events.
                if (storeCommand.startsWith("store")) {

                    otSessionStatus.Instance().LogStateForKeyAsString("session_last_handled_deeplink_type", "store");

                    // Send URL deep-link info to Flurry analytics
                    Map<String, String> storeUrlMap = new HashMap<>();
                    storeUrlMap.put("url", commandUrl);
                    FlurryDelegate.Companion.logEvent("Store - Open Store from URL", storeUrlMap);

                    // buttonSource, possibly replaced by "message" above, is passed as the
                    // override that handleStore prefers over the bundle's value.
                    handleStore(storeCommand, incomingIntent, buttonSource, urlParams);

                } else if (storeCommand.startsWith("bible")) {

                    otSessionStatus.Instance().LogStateForKeyAsString("session_last_handled_deeplink_type", "bible_verse");
                    // At this level only store, bible and settings log the handled deep-link type;
                    // reading plans log theirs in handleReadingPlans.
                    handleBible(storeCommand);
                } else if (storeCommand.startsWith("mystuff")) {

                    handleMyStuff(storeCommand, context);
                } else if (storeCommand.startsWith("login")) {

                    handleLogin(storeCommand);
                } else if (storeCommand.startsWith("settings")) {

                    otSessionStatus.Instance().LogStateForKeyAsString("session_last_handled_deeplink_type", "settings");
                    handleSettings(storeCommand);
                } else if (storeCommand.startsWith("change_setting")) {

                    handleChangeSetting(storeCommand);
                } else if (storeCommand.startsWith("messages")) {

                    // A bare "messages" command opens the message list; a single message is
                    // reached through "mystuff/messages/<id>".
                    NavUtils.handleMessages();
                } else if (storeCommand.startsWith("notifications")) {

                    handleNotifications(storeCommand);
                } else if (storeCommand.startsWith("splitwindow")) {

                    // handleSplitWindow reads IS_NEW_TASK from the bundle, not the isNewTask
                    // argument of this method.
                    handleSplitWindow(storeCommand, incomingIntent);
                } else if (storeCommand.startsWith("verseguide")) {

                    handleVerseGuide(storeCommand);
                } else if (storeCommand.startsWith("lookup")) {

                    handleLookup(storeCommand);
                } else if (storeCommand.startsWith("library")) {

                    handleLibrary(storeCommand);
                } else if (storeCommand.startsWith("location")) {

                    handleLocation(storeCommand);
                } else if (storeCommand.startsWith("product")) {

                    // Like split windows, product links use the bundle's IS_NEW_TASK flag to
                    // decide whether to open now or defer.
                    handleProduct(storeCommand, incomingIntent);
                } else if (storeCommand.startsWith("votd")) {

                    handleVotd(storeCommand, incomingIntent);
                }
            }
        }
    }

    /**
     * Convenience form with no bundle, not a new task and source "unknown", so handleStore logs
     * "unknown" as the button source.
     */
    public void handleCustomUrl (String urlFromScheme, Context context) {
        handleCustomUrl(urlFromScheme, null, false,"unknown", context);
    }

    /**
     * The source is logged from a non-empty override first, else from the bundle (defaulting to
     * "unknown"), else not at all. Commands: "store" opens the store home; "store/product/<code>"
     * opens that product page; "store/storeurl/<path>" rebuilds a store url; "store/search..."
     * opens nothing; any other second segment, including "store/product" with the wrong number of
     * segments, opens the home.
     */
    private void handleStore(String buttonID, Bundle incomingIntent, String instanceOverride, String urlParams) {

        if (instanceOverride != null && instanceOverride.length() > 0) {
            otSessionStatus.Instance().LogStateForKeyAsString("store_button_source", instanceOverride);
        } else if (incomingIntent != null) {
            instanceOverride = incomingIntent.getString("store_button_source", "unknown");
            otSessionStatus.Instance().LogStateForKeyAsString("store_button_source", instanceOverride);
        }

        // String.split drops trailing empty strings, so "store/" becomes ["store"] and opens the
        // home like "store".
        String[] strBuf = buttonID.split("/");

        // Commands such as "storefront" pass the prefix test in handleCustomUrl but fail this
        // check and open nothing.
        if (strBuf.length > 0 && strBuf[0].equalsIgnoreCase("store")) {

            if (strBuf.length == 1) {

                launchStoreHome(urlParams);
            }

            else if (strBuf.length > 1) {

                String typeString   = strBuf[1];

                if (typeString.equalsIgnoreCase("product") && strBuf.length == 3) {

                    String productCode  = strBuf[2];
                    // The product code is appended straight onto the store root's base url, and it
                    // is already lowercase from command extraction.
                    String fullUrl      = StoreUrlBuilder.create(StoreEnvironment.getStoreRoot()).getBaseUrl() + productCode;
                    Bundle args         = new Bundle();
                    args.putString("url", fullUrl);
                    args.putString("params", urlParams);

                    if (instanceOverride != null) {
                        otSessionStatus.Instance().LogStateForKeyAsString("store_button_source", instanceOverride);
                    }

                    OTFragmentActivity.launch(activity, StoreFragment.class, args);

                    // Send URL deep-link info to Flurry analytics
                    Map<String, String> storeUrlMap = new HashMap<>();
                    storeUrlMap.put("url", fullUrl);
                    FlurryDelegate.Companion.logEvent("Store - Open Store from URL", storeUrlMap);

                } else if (typeString.equalsIgnoreCase("storeurl")) {

                    // Rejoins the segments after "storeurl", each with a leading '/'.
                    // "store/storeurl/store/br5/app/in-app/cat/123" gives
                    // "/store/br5/app/in-app/cat/123"; an empty segment from "a//b" yields "//",
                    // which the next line collapses to one '/'.
                    String match = "";
                    for (int i = 2; i < strBuf.length; i++) {
                        match += "/" + strBuf[i];
                    }
                    match = match.replaceAll("//", "/");

                    StoreUrlBuilder storeUrl = StoreUrlBuilder.create(StoreEnvironment.getStoreRequestRoot());
                    storeUrl.setPath(match);

                    String useURL = storeUrl.getBaseUrl().replace("https://", "https:").replace("//", "/").replace("https:", "https://");

                    Bundle args = new Bundle();
                    args.putString("url", useURL);
                    args.putString("params", urlParams);

                    if (instanceOverride != null) {
                        otSessionStatus.Instance().LogStateForKeyAsString("store_button_source", instanceOverride);
                    }

                    // In-app store paths are parsed to open native category or product screens;
                    // any other store url is loaded as a page in StoreFragment.
                    if (useURL.contains("/store/br5/app/in-app/")) {

                        // The query is dropped so the last path segment can be read as an id.
                        String strippedUrl = new String(useURL);
                        if (strippedUrl.contains("?")) {
                            String[] split = useURL.split("\\?");
                            strippedUrl = split[0];
                        }

                        // This is a substring test made before the "product" test, so a url
                        // containing "cat" anywhere takes the category branch even if it also
                        // contains "product".
                        if (strippedUrl.contains("cat")) {
                            // A trailing "/0" is removed so that the last segment is the category
                            // id. For example, ".../cat/123/0" gives "123". A non-numeric id
                            // is logged and opens nothing.
                            if (strippedUrl.endsWith("/0")) {
                                String[] split = useURL.split("/0");
                                strippedUrl = split[0];
                            }

                            String[] split      = strippedUrl.split("/");
                            String catId        = split[split.length - 1];
                            long catID;
                            try {
                                catID = Long.valueOf(catId.trim());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                CrashlyticsDelegate.Companion.log("Tried to get long from string: " + catId);
                                CrashlyticsDelegate.Companion.logException(e);
                                return;
                            }
                            // The category found for the id supplies the url that the list screen
                            // loads.
                            StoreCategory cat   = StoreEnvironment.getCategory(catID);

                            // Launch the store.. and show category specified in the url
                            Bundle bundle = new Bundle();
                            // The category list is launched with target container 0 and window id
                            // 1.
                            bundle.putInt(FragmentTargetContainers.TargetKey, 0);
                            bundle.putString("url", cat.getBaseUrl());
                            bundle.putInt("WindowID", 1);
                            OTFragmentActivity.launch(activity, StoreListFragment.class, bundle);

                        } else if (strippedUrl.contains("product")) {

                            String[] split      = strippedUrl.split("/");
                            String productID    = split[split.length - 1];
                            long parsedProductID;
                            try {
                                parsedProductID = Long.valueOf(productID.trim());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                CrashlyticsDelegate.Companion.log("Tried to get long from string: " + productID);
                                CrashlyticsDelegate.Companion.logException(e);
                                return;
                            }

                            // The product screen only opens with a network connection; otherwise a
                            // short toast reports the network as unavailable and nothing opens.
                            if (QuabeVioApplication.getInstance().networkConnected()) {

                                Bundle bundle = new Bundle();
                                bundle.putLong("ProductID", parsedProductID);
                                bundle.putInt("WindowID", 1);
                                OTFragmentActivity.launch(activity, ProductFragment.class, bundle);
                            } else {
                                Toast.makeText(activity, activity.getString(R.string.library_network_unavailable), Toast.LENGTH_SHORT).show();
                            }

                        } else if (strippedUrl.contains("promo_code")) {

                            // promo codes open nothing here
                        }

                    } else {

                        // Paths outside the in-app prefix are handed to StoreFragment with the
                        // query params kept separately.
                        OTFragmentActivity.launch(activity, StoreFragment.class, args);
                    }

                    // Send URL deep-link info to Flurry analytics
                    Map<String, String> storeUrlMap = new HashMap<>();
                    // Logged after either launch path; a category or product id that fails to
                    // parse returns earlier, so no event is recorded for it.
                    storeUrlMap.put("url", storeUrl.getBaseUrl());
                    FlurryDelegate.Companion.logEvent("Store - Open Store from URL", storeUrlMap);

                } else if (!typeString.equalsIgnoreCase("search")) {

                    // For example "store/home" or "store/product" opens the home, while
                    // "store/search/..." opens nothing at all.
                    launchStoreHome(urlParams);
                }
            }
        }
    }

    /**
     * The second segment is a location string that StoreUrlBuilder.parseLocation turns into text
     * otVerseLocation.fromString can read; any later segments are ignored. The jump in window 1
     * runs after a delay, while the drawer-close event is posted at once.
     */
    private void handleBible(String buttonID) {

        String[] strBuf = buttonID.split("/");

        if (strBuf.length > 1) {

            String location = strBuf[1];

            if (location != null) {

                final otVerseLocation verseLoc = otVerseLocation.fromString(StoreUrlBuilder.parseLocation(location));

                final AndroidWebTextView view = EPubWindowManager.Instance().getView(1L);
                // new Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one, such as the main thread.
                Handler handler = new Handler();

                // The view is captured now but the document is read 2000 ms later, so its load
                // state at that moment decides the path: a loaded document moves to the verse,
                // otherwise the library's default document is opened in window 1 at that verse. If
                // either the view or the document is null, nothing happens.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        DocumentProduct doc = EPubWindowManager.Instance().getDocument(1L);

                        if (doc != null && view != null) {

                            if (doc.isLoaded() == true) {

                                view.ChangeLocation(verseLoc, true, true);
                            } else {

                                doc = otLibrary.Instance().getDefaultDocument();
                                WebTextEngineFragment fragment = view.getWebFragment();
                                if (fragment != null) {
                                    fragment.OpenDocumentInWindow(doc, 1L, verseLoc);
                                }
                            }
                        }
                    }
                }, 2000L);
            }
        }

        // Runs for every bible command, including "bible" with no location, where it is the only
        // effect.
        UXEventBus.getDefault().post(new DrawerFragment.CloseDrawerEvent());
    }

    /**
     * The second segment picks a My Stuff section; a missing or unknown section opens nothing. The
     * context is only forwarded to handleMessage.
     */
    private void handleMyStuff(String buttonID, Context context) {

        String[] strBuf = buttonID.split("/");

        if (strBuf.length > 1) {

            String myStuffNavType = strBuf[1];

            if (myStuffNavType.equalsIgnoreCase("readingplans")) {

                handleReadingPlans(strBuf);
            } else if (myStuffNavType.equalsIgnoreCase("messages")) {

                // "mystuff/messages" and "mystuff/messages/" both leave the key null and open the
                // message list instead of one message.
                String messageSubKey = null;
                if (strBuf.length > 2) messageSubKey = strBuf[2];

                if (messageSubKey != null && messageSubKey.length() > 0) {

                    handleMessage(messageSubKey, context);
                } else {

                    NavUtils.handleMessages();
                }
            } else if (myStuffNavType.equalsIgnoreCase("history")) {

                NavUtils.showHistory(activity);
            } else if (myStuffNavType.equalsIgnoreCase("notes")) {

                NavUtils.showNotes(activity);
            } else if (myStuffNavType.equalsIgnoreCase("highlights")) {

                NavUtils.showHighLights(activity);
            } else if (myStuffNavType.equalsIgnoreCase("ribbons")) {

                NavUtils.showRibbons(activity);
            } else if (myStuffNavType.equalsIgnoreCase("savedpassages")) {

                NavUtils.showSavedPassages(activity);
            } else if (myStuffNavType.equalsIgnoreCase("tags")) {

                NavUtils.showTags(activity);
            } else if (myStuffNavType.equalsIgnoreCase("help")) {

                NavUtils.showHelp(activity);
            } else if (myStuffNavType.equalsIgnoreCase("about")) {

                NavUtils.showAbout(activity);
            } else if (myStuffNavType.equalsIgnoreCase("synclog")) {

                NavUtils.showSyncLog(activity);
            }

        }
    }

    /**
     * The third segment is either a tab name or a plan id. The id parse runs first, so names such
     * as "featured" are logged as parse failures before matching, and planId stays -1 for them.
     * "…/featured", "myplans" and "categories" pick tabs 0 to 2; "…/more", an id of zero or below,
     * or any other unparsable text opens the plans list; "…/42" opens plan "42" by its string.
     */
    private void handleReadingPlans(String[] strBuf) {

        otSessionStatus.Instance().LogStateForKeyAsString("session_last_handled_deeplink_type", "reading_plans");

        String subkey = null;
        if (strBuf.length > 2) subkey = strBuf[2];

        if (subkey != null) {

            long planId = -1;
            try {
                planId = Long.valueOf(subkey.trim());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                CrashlyticsDelegate.Companion.log("subkey: " + subkey);
                CrashlyticsDelegate.Companion.logException(e);
            }

            if (subkey.equalsIgnoreCase("featured")) {

                NavUtils.showMoreReadingPlansAtTab(0);
            } else if (subkey.equalsIgnoreCase("myplans")) {

                NavUtils.showMoreReadingPlansAtTab(1);
            } else if (subkey.equalsIgnoreCase("categories")) {

                NavUtils.showMoreReadingPlansAtTab(2);
            } else if (subkey.equalsIgnoreCase("more") || planId <= 0) {

                NavUtils.showMoreReadingPlans(activity);
            } else {

                NavUtils.showReadingPlans(activity, subkey);
            }
        } else {

            NavUtils.showMoreReadingPlans(activity);
        }
    }

    /**
     * "login/new" opens login in new-account mode; "login" or any other second segment opens it in
     * sign-in mode.
     */
    private void handleLogin(String buttonID) {

        String[] strBuf = buttonID.split("/");

        String mode = null;
        if (strBuf.length > 1) mode = strBuf[1];

        if (mode != null && mode.equalsIgnoreCase("new")) {

            NavUtils.showLogin(this.activity, true);
        } else {

            NavUtils.showLogin(this.activity, false);
        }
    }

    /**
     * Maps the second segment to a settings fragment; "display", "copy" and "library" all open
     * OtherFragment, "resource_guide" uses its own launcher, and a missing or unknown segment
     * opens the main settings screen.
     */
    private void handleSettings(String buttonID) {

        String[] strBuf = buttonID.split("/");

        if (strBuf.length > 1) {

            if (strBuf[1].equalsIgnoreCase("fonts")) {

                launchSettingsFragment(FontFragment.class.getName());
            } else if (strBuf[1].equalsIgnoreCase("colors")) {

                launchSettingsFragment(ColorFragment.class.getName());
            } else if (strBuf[1].equalsIgnoreCase("scrolling")) {

                launchSettingsFragment(ScrollingFragment.class.getName());
            } else if (strBuf[1].equalsIgnoreCase("hyperlink")) {

                launchSettingsFragment(HyperlinkFragment.class.getName());
            } else if (strBuf[1].equalsIgnoreCase("display")) {

                launchSettingsFragment(OtherFragment.class.getName());
            } else if (strBuf[1].equalsIgnoreCase("copy")) {

                launchSettingsFragment(OtherFragment.class.getName());
            } else if (strBuf[1].equalsIgnoreCase("resource_guide")) {

                launchResourceGuideSettings();
            } else if (strBuf[1].equalsIgnoreCase("automaticsync")) {

                launchSettingsFragment(SyncFragment.class.getName());
            } else if (strBuf[1].equalsIgnoreCase("autodownloads")) {

                launchSettingsFragment(SyncDocumentsFragment.class.getName());
            } else if (strBuf[1].equalsIgnoreCase("library")) {

                launchSettingsFragment(OtherFragment.class.getName());
            } else {

                launchSettings();
            }
        } else {

            launchSettings();
        }

    }


    /**
     * Expects "change_setting/<kind>/<value>". Recognised pairs close the drawer and apply the
     * value: scroll horizontal or vertical sets setting 145 to true or false, theme default or
     * dark selects the light or night reading mode. Any other shape, such as
     * "change_setting/theme/sepia" or "change_setting/scroll", opens the quick settings instead.
     */
    private void handleChangeSetting(String buttonID) {

        boolean useQuickMenu = false;
        String[] strBuf = buttonID.split("/");

        if (strBuf.length > 2) {

            if (strBuf[1].equalsIgnoreCase("scroll")) {

                // Scroll...
                if (strBuf[2].equalsIgnoreCase("horizontal")) {

                    UXEventBus.getDefault().post(new DrawerFragment.CloseDrawerEvent());
                    SettingsStore.getInstance().setBooleanSetting(145, true, true);
                } else if (strBuf[2].equalsIgnoreCase("vertical")) {

                    UXEventBus.getDefault().post(new DrawerFragment.CloseDrawerEvent());
                    SettingsStore.getInstance().setBooleanSetting(145, false, true);
                } else {

                    useQuickMenu = true;
                }
            } else if (strBuf[1].equalsIgnoreCase("theme")) {

                // Color mode...
                if (strBuf[2].equalsIgnoreCase("default")) {

                    UXEventBus.getDefault().post(new DrawerFragment.CloseDrawerEvent());
                    ReadingModeUtils.getInstance().setReadingMode(ReadingModeThemeEnum.LIGHT_THEME);
                } else if (strBuf[2].equalsIgnoreCase("dark")) {

                    UXEventBus.getDefault().post(new DrawerFragment.CloseDrawerEvent());
                    ReadingModeUtils.getInstance().setReadingMode(ReadingModeThemeEnum.NIGHT_THEME);
                } else {

                    useQuickMenu = true;
                }
            } else {

                useQuickMenu = true;
            }
        } else {

            useQuickMenu = true;
        }

        if (useQuickMenu == true) {

            NavUtils.showQuickSettings(activity);
        }
    }

    /**
     * Callers already pass only non-empty ids; the message is looked up by its id string.
     */
    private void handleMessage(String messageId, Context context) {

        if (messageId != null) {

            NavUtils.showMessageMatchingID(messageId);
        }
    }

    /**
     * Suppresses the deprecation warnings from android.preference.PreferenceManager used below.
     */
    @SuppressWarnings("deprecation")
    private void handleNotifications(String buttonID) {

        // Needs exactly three segments, "notifications/<x>/<status>"; the middle segment is never
        // read. "enable" and "disable" write the flag with a synchronous commit and any other
        // status changes nothing. The preferences come from the IoC Context, not from the stored
        // activity.
        String[] strBuf = buttonID.split("/");

        if (strBuf.length != 3) {
            return;
        }

        String status = strBuf[2];

        if ("enable".equalsIgnoreCase(status) == true) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences((Context) IoC.Get(Context.class)).edit();
            editor.putBoolean("notification_subscriptions", true);
            editor.commit();
        }

        if ("disable".equalsIgnoreCase(status) == true) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences((Context) IoC.Get(Context.class)).edit();
            editor.putBoolean("notification_subscriptions", false);
            editor.commit();
        }
    }

    /**
     * "splitwindow/product/<id>" with a positive id opens that product in the split window; an
     * unparsable id stays -1 and, like any other three-segment command, opens the last-opened
     * resource there. For a new task the id is stored in WebTextEngineFragment's static field and
     * only the split window is opened here. Two segments pick product (last opened), notes or
     * resource guide; anything else opens the plain split window.
     */
    private void handleSplitWindow(String buttonID, Bundle incomingIntent) {

        String strBuf[] = buttonID.split("/");

        if (strBuf.length == 3) {

            long productID = -1;
            try {
                productID = Long.valueOf(strBuf[2].trim());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                CrashlyticsDelegate.Companion.log("non-number productId received: " + strBuf[2]);
                CrashlyticsDelegate.Companion.logException(e);
            }

            if (strBuf[1].equalsIgnoreCase("product") && productID > 0) {

                // Bundle.getBoolean returns false for a missing key, so a bundle without
                // IS_NEW_TASK takes the direct-open path.
                if (incomingIntent == null || incomingIntent.getBoolean("IS_NEW_TASK") == false) {

                    NavUtils.openProductInSplitWindow(activity, productID);
                } else {

                    WebTextEngineFragment.mFirstProductIdSplit = productID;
                    NavUtils.openSplitWindow();
                }

            } else {

                NavUtils.openLastOpenedInSplitWindow(activity);
            }

        } else if (strBuf.length == 2) {

            if (strBuf[1].equalsIgnoreCase("product")) {

                NavUtils.openLastOpenedInSplitWindow(activity);
            } else if (strBuf[1].equalsIgnoreCase("notes")) {

                NavUtils.openNotesInSplitWindow();
            } else if (strBuf[1].equalsIgnoreCase("resourceguide")) {

                NavUtils.openResourceGuideInSplitWindow(activity);
            } else {

                NavUtils.openSplitWindow();
            }

        } else {

            NavUtils.openSplitWindow();
        }
    }

    /**
     * The second segment, lowercase after command extraction, is passed as the verse reference
     * text; without it the resource guide opens in the split window.
     */
    private void handleVerseGuide(String buttonID) {

        String strBuf[] = buttonID.split("/");

        if (strBuf.length > 1) {

            NavUtils.openResourceGuideWithVerseRef(activity, strBuf[1]);
        } else {

            NavUtils.openResourceGuideInSplitWindow(activity);
        }
    }

    /**
     * Same shape as handleVerseGuide: the second segment is the lookup text and a missing one
     * opens the resource guide instead.
     */
    private void handleLookup(String buttonID) {

        String strBuf[] = buttonID.split("/");

        if (strBuf.length > 1) {

            NavUtils.openResourceGuideLookup(activity, strBuf[1]);
        } else {

            NavUtils.openResourceGuideInSplitWindow(activity);
        }
    }

    private void handleLibrary(String buttonID) {

        // The tab name is passed as-is without checking it against known tabs, and null is passed
        // when it is missing.
        String strBuf[] = buttonID.split("/");

        // locations exp: #library/everything, #library/books, #libray/periodicals, #library/references, #library/media'
        if (strBuf.length > 1) {

            String tab = strBuf[1];
            NavUtils.openLibraryToTab(tab);
        } else {

            NavUtils.openLibraryToTab(null);
        }
    }

    /**
     * Expects at least four segments, "location/<hash>/<type>/<element>", e.g. "location/12/bk/34"
     * gives hash 12, type code "BK" and element 34. Either number failing to parse leaves it at -1
     * and nothing opens; a literal -1 in the url has the same effect.
     */
    private void handleLocation(String buttonID) {

        String strBuf[] = buttonID.split("/");

        if (strBuf.length > 3) {

            long hashId = -1;
            try {
                hashId = Long.valueOf(strBuf[1].trim());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                CrashlyticsDelegate.Companion.log("Tried to get long from string: " + strBuf[1]);
                CrashlyticsDelegate.Companion.logException(e);
            }

            String typeString   = strBuf[2].toUpperCase();
            StoreCategory type  = StoreCategory.fromCode(typeString);

            long elementId = -1;
            try {
                elementId = Long.valueOf(strBuf[3].trim());

            } catch (NumberFormatException e) {
                e.printStackTrace();
                CrashlyticsDelegate.Companion.log("Tried to get long from string: " + strBuf[3]);
                CrashlyticsDelegate.Companion.logException(e);
            }

            if (hashId != -1 && elementId != -1) {

                NavUtils.openResourceToHashAndWord(activity, hashId, type, elementId);
            }

        }
    }

    /**
     * "product/<id>" with a positive id opens the resource in the main window, unless the bundle
     * marks a new task, in which case the id is only stored in WebTextEngineFragment's static
     * field for later use. Unparsable or non-positive ids open nothing.
     */
    private void handleProduct(String buttonID, Bundle incomingIntent) {

        String strBuf[] = buttonID.split("/");

        boolean isNewTask = false;
        if (incomingIntent != null) isNewTask = incomingIntent.getBoolean("IS_NEW_TASK");

        if (strBuf.length > 1) {

            long productID = -1;
            try {
                productID = Long.valueOf(strBuf[1].trim());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                CrashlyticsDelegate.Companion.log("Tried to get long from string: " + strBuf[1]);
                CrashlyticsDelegate.Companion.logException(e);
            }

            if (productID > 0) {

                if (isNewTask == false) {

                    NavUtils.openResourceInMainWindow(activity, productID);
                } else {

                    WebTextEngineFragment.mFirstProductIdMain = productID;
                }

            }
        }
    }

    /**
     * Exactly two segments ask for a dated verse; one segment (including "votd/", whose empty tail
     * is dropped by split) or three or more open today's verse with source "menu".
     */
    private void handleVotd(String buttonID, Bundle incomingIntent) {

        // Check URL format to find out whether there is a specific date provided
        String strBuf[] = buttonID.split("/");

        if (strBuf.length == 2) {

            if (strBuf[1] != null && strBuf[1].length() > 0) {

                // '.' matches any character and matches() needs the whole segment, so "12-25-1234"
                // gives translation 1234 while "12-25" does not match.
                Pattern votdTranslationPattern   = Pattern.compile("\\d+.\\d+.(\\d+)");
                Matcher votdTranslationMatcher   = votdTranslationPattern.matcher(strBuf[1]);

                // find() takes the first two digit groups joined by any character, so "12-25" and
                // "12.25-1234" both give month 12 and day 25; text such as "today" matches nothing
                // and opens nothing.
                Pattern votdDatePattern = Pattern.compile("(\\d+).(\\d+)");
                Matcher votdDateMatcher = votdDatePattern.matcher(strBuf[1]);

                if (votdDateMatcher.find()) {

                    // Without a valid translation in the url, use the current one
                    int translation;
                    if (votdTranslationMatcher.matches()) {
                        try {
                            translation = Integer.valueOf(votdTranslationMatcher.group(1));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            CrashlyticsDelegate.Companion.log("Tried to get int from string: " + votdTranslationMatcher.group(1));
                            CrashlyticsDelegate.Companion.logException(e);
                            // Integer.valueOf throws for a digit run too large for an int, so an
                            // oversized translation falls back to the stored setting.
                            translation = (int) SettingsStore.getInstance().getLong(1353, 17562);
                        }
                    } else {
                        translation = (int) SettingsStore.getInstance().getLong(1353, 17562);
                    }

                    int month = -1;
                    int day   = -1;
                    try {
                        month = Integer.valueOf(votdDateMatcher.group(1));
                        day   = Integer.valueOf(votdDateMatcher.group(2));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        CrashlyticsDelegate.Companion.log("Tried to get int from string: " + votdDateMatcher.group(1) + ", " + votdDateMatcher.group(2));
                        CrashlyticsDelegate.Companion.logException(e);
                    }


                    // Only negative values are rejected; zero and out-of-range values pass. The
                    // lenient default Calendar rolls them over: "2.30" becomes 30 February, i.e.
                    // early March, and month 0 sets MONTH to -1, i.e. December of the previous
                    // year. Year and time of day stay at now.
                    if (translation >= 0 && month >= 0 && day >= 0) {

                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.MONTH, (month-1));
                        cal.set(Calendar.DAY_OF_MONTH, day);

                        Bundle incomingBundle = new Bundle();
                        incomingBundle.putString("source", "menu");
                        incomingBundle.putLong(VerseOfTheDayAlarmReceiver.RECEIVER_TIME_STAMP, cal.getTimeInMillis());
                        incomingBundle.putInt(VerseOfTheDayAlarmReceiver.RECEIVER_TRANSLATION, translation);
                        launchVotdFragment(incomingBundle);
                    }
                }

            }

        } else {

            Bundle incomingBundle = new Bundle();
            incomingBundle.putString("source", "menu");
            launchVotdFragment(incomingBundle);
        }
    }

    public static String getActionFromUrl (String urlFromScheme) {

        String action = "unknown";

        if (urlFromScheme != null && urlFromScheme.startsWith("melvovio://")) {

            String command = urlFromScheme.substring(11);

            if (command.startsWith("change_setting") || command.startsWith("settings")) {

                action = "settings";
            } else if (command.startsWith("store")) {

                action = "store";
            } else if (command.startsWith("bible")) {

                action = "bible";
            } else if (command.startsWith("mystuff/message")) {

                action = "message";
            } else if (command.startsWith("login/new")) {

                action = "login_new_account";
            } else if (command.startsWith("login")) {

                action = "login";
            } else if (command.matches("mystuff/readingplans/\\d+")) {

                action = "reading_plan";
            } else if (command.matches("mystuff/readingplans/more")) {

                action = "reading_plan_store";
            } else if (command.matches("votd")) {

                action = "votd";
            }
        }

        return action;
    }

    /**
     * The home page is opened by handing StoreFragment the store home deep link plus any query
     * params, which may be null.
     */
    public void launchStoreHome(String params) {

        Bundle args     = new Bundle();
        String homeURL  = "melvovio://store/";
        args.putString("params", params);
        args.putString("url", homeURL);
        OTFragmentActivity.launch(activity, StoreFragment.class, args);

        // Send URL deep-link info to Flurry analytics
        Map<String, String> storeUrlMap = new HashMap<>();
        storeUrlMap.put("url", homeURL);
        FlurryDelegate.Companion.logEvent("Store - Open Store from URL", storeUrlMap);
    }

    public void launchSettings () {

        UXEventBus.getDefault().post(new DrawerFragment.CloseDrawerEvent());

        // The intent is built with the main activity from ActivityManager as its context but
        // started from the stored activity.
        Intent settingsIntent = new Intent(ActivityManager.Instance().GetAsQuabeVioMainActivity(), SettingsActivity.class);
        activity.startActivity(settingsIntent);
    }

    public void launchSettingsFragment (String fragmentName) {

        UXEventBus.getDefault().post(new DrawerFragment.CloseDrawerEvent());

        Intent settingsIntent = new Intent(ActivityManager.Instance().GetAsQuabeVioMainActivity(), HoneycombSettingsActivity.class);
        // EXTRA_SHOW_FRAGMENT makes the PreferenceActivity open directly on the named fragment
        // instead of its header list.
        settingsIntent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, fragmentName);
        activity.startActivity(settingsIntent);
    }

    public void launchResourceGuideSettings () {

        UXEventBus.getDefault().post(new DrawerFragment.CloseDrawerEvent());

        // Phones open the resource guide settings as a full screen, other devices in a dialog
        // inside dialog_fragment_container.
        if (UIUtils.isPhone()) {

            Bundle bundle = new Bundle();
            OTFragmentActivity.launch(activity, RCSettings.class, bundle);

        } else {

            Bundle bundle = new Bundle();
            bundle.putInt(FragmentTargetContainers.TargetKey, R.id.dialog_fragment_container);
            OTFragmentDialog.launch(activity, RCSettings.class, bundle);
        }
    }

    /**
     * Adds window id 4 and a target container to the caller's bundle, so the bundle must not be
     * null and is changed in place. It uses the main activity from ActivityManager rather than the
     * stored activity; on phones the fragment opens as its own screen, elsewhere the drawer is
     * opened and an event asks it to animate the fragment in.
     */
    public void launchVotdFragment(Bundle incomingIntent) {

        // Show the verse of the day
        final QuabeVioMainActivity quabeVioMainActivity = ActivityManager.Instance().GetAsQuabeVioMainActivity();

        if (UIUtils.isPhone()) {

            incomingIntent.putInt("WindowID", 4);
            incomingIntent.putInt(FragmentTargetContainers.TargetKey, R.id.activity_fragment_container);
            OTFragmentActivity.launch(quabeVioMainActivity, VerseOfTheDayFragment.class, incomingIntent);

        } else {

            incomingIntent.putInt("WindowID", 4);
            incomingIntent.putInt(FragmentTargetContainers.TargetKey, R.id.fragment_container);
            quabeVioMainActivity.getDrawerLayout().openDrawer(Gravity.START);
            UXEventBus.getDefault().post(new DrawerFragment.AnimateOpenDrawerEvent(VerseOfTheDayFragment.class, incomingIntent));
        }
    }

}
