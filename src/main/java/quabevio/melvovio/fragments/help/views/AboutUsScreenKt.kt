/*
 * Renders the About screen as a Compose scaffold with a top bar that calls back, a scrollable body
 * of HTML-formatted text blocks, and a bottom bar holding a terms dropdown and an email-support
 * button. The private builder functions assemble the body text from string resources. HtmlCompat
 * turns that text into Spanned values, and HTMLText shows them in a hosted platform text view so
 * that embedded links stay clickable. The screen leaves only through the onNavigate and onBack
 * callbacks or through ACTION_VIEW intents for external pages. The footer combines the build id
 * from the application singleton, package details from PackageManager and the current year.
 */
package quabevio.melvovio.fragments.help.views

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.Spanned
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.widget.Toast

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.HtmlCompat
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.BuildConfig
import quabevio.melvovio.R
import quabevio.melvovio.UXControl.BaseTextView
import quabevio.melvovio.common.BasicTopBarWithDivider
import quabevio.melvovio.common.CommonDropDownMenuItem
import quabevio.melvovio.common.CommonDropdownMenu
import quabevio.melvovio.common.OTLogoImage
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.fragments.help.views.navigation.HelpScreenNavKey
import quabevio.melvovio.logging.CoreLogger
import quabevio.melvovio.themes.QuabeVioTheme

import core.otFoundation.application.otApplication

import java.util.Calendar

import unnamed.ApiCompat
import unnamed.MutableOTString

/**
 * Holds no state apart from the dropdown flag, and the caller owns all navigation. Both the system
 * back gesture and the top bar action call onBack.
 */
@Composable
fun AboutUsScreen(
    onNavigate: (navKey: NavKey) -> Unit,
    onBack: () -> Unit
) {
    // Intercepts system back while this composable is in composition, so it goes through the same
    // onBack as the top bar.
    BackHandler(onBack = onBack)
    // Captured once here because the click lambdas and the builder functions run outside
    // composable scope and need a Context.
    val context = LocalContext.current
    Scaffold(
        topBar = {
            BasicTopBarWithDivider(
                title = stringResource(R.string.my_stuff_about_bible),
                onAction = onBack
            )
        },
        bottomBar = {
            var showDropdownMenu by remember { mutableStateOf(false) }
            Column {
                Row(
                    modifier = Modifier
                        .background(QuabeVioTheme.colors.otToolbarBackground)
                        .height(54.dp)
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Only opens the menu. Each menu item closes it before acting.
                    OTTextOnlyButton(
                        text = stringResource(R.string.about_terms_ellipsis),
                        color = QuabeVioTheme.colors.otAccentColor,
                        onClick = { showDropdownMenu = true },
                        fontSize = 16.sp
                    )
                    // Visibility follows showDropdownMenu, which is remembered inside the
                    // bottomBar slot, so it starts closed whenever that slot enters composition.
                    CommonDropdownMenu(
                        expanded = showDropdownMenu,
                        onDismissRequest = { showDropdownMenu = false },
                        modifier = Modifier.background(QuabeVioTheme.colors.otTertiaryBackground)
                    ) {
                        CommonDropDownMenuItem(
                            itemName = stringResource(R.string.about_terms_of_service),
                            onClick = {
                                showDropdownMenu = false
                                try {
                                    // If no installed app can handle the view intent,
                                    // startActivity throws ActivityNotFoundException. The catch
                                    // turns that into a log entry and a long error toast instead
                                    // of a crash.
                                    val intent = Intent(Intent.ACTION_VIEW)
                                    intent.data = Uri.parse("https://www.publisher.example/eula")
                                    intent.resolveActivity(context.packageManager)
                                    context.startActivity(intent)
                                } catch (e: ActivityNotFoundException) {
                                    val errString = "ActivityNotFoundException with outwardUrlLink: About Us Terms Of Service\n${e.message}\n${e.stackTrace}"
                                    // The message names the link that failed, which lets the terms
                                    // and privacy handlers be told apart in logs that share the
                                    // help_articles category.
                                    CoreLogger.LogMessage(errString, "help_articles", 4)
                                    Toast.makeText(context, R.string.error, Toast.LENGTH_LONG).show()
                                }
                            }
                        )
                        // Same pattern as the terms item, differing only in the target page and
                        // the label in the logged message.
                        CommonDropDownMenuItem(
                            itemName = stringResource(R.string.privacy_policy),
                            onClick = {
                                showDropdownMenu = false
                                try {
                                    val intent = Intent(Intent.ACTION_VIEW)
                                    intent.data = Uri.parse("https://www.publisher.example/privacy_policy")
                                    intent.resolveActivity(context.packageManager)
                                    context.startActivity(intent)
                                } catch (e: ActivityNotFoundException) {
                                    val errString = "ActivityNotFoundException with outwardUrlLink: About Us Privacy Policy\n${e.message}\n${e.stackTrace}"
                                    CoreLogger.LogMessage(errString, "help_articles", 4)
                                    Toast.makeText(context, R.string.error, Toast.LENGTH_LONG).show()
                                }
                            }
                        )
                        // Stays in the app by navigating with a key rather than firing an intent,
                        // so no exception handling is needed.
                        CommonDropDownMenuItem(
                            itemName = stringResource(R.string.about_software_licenses),
                            onClick = {
                                showDropdownMenu = false
                                onNavigate(HelpScreenNavKey.SoftwareLicensesScreen)
                            }
                        )
                    }
                    // Requests the email support screen with core data fetching enabled and
                    // diagnostics turned off.
                    OTTextOnlyButton(
                        text = stringResource(R.string.about_info_email_support),
                        color = QuabeVioTheme.colors.otAccentColor,
                        onClick = {
                            onNavigate(HelpScreenNavKey.EmailSupportScreen(canFetchCoreData = true, sendDiagnostics = false))
                        },
                        fontSize = 16.sp
                    )
                }
            }
        },
        containerColor = QuabeVioTheme.colors.otLibraryBackground
    ) { padding ->
        Column(
            modifier = Modifier.padding(padding).padding(horizontal = 45.dp, vertical = 10.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Only the top corners are rounded, so the logo sits on the bordered text panel below
            // it.
            OTLogoImage(RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp))
            Column (
                modifier = Modifier
                    .background(QuabeVioTheme.colors.otPopupBackground)
                    .border(1.dp, QuabeVioTheme.colors.otDrawerDivider, RoundedCornerShape(4.dp)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                HTMLText(SpannedString(stringResource(R.string.about_line_01)))
                HTMLText(HtmlCompat.fromHtml(getBrandedContent1(context), HtmlCompat.FROM_HTML_MODE_LEGACY))
                HTMLText(SpannedString(stringResource(R.string.about_line_03)))
                HTMLText(HtmlCompat.fromHtml(getBrandedContent2(context), HtmlCompat.FROM_HTML_MODE_LEGACY))
                HTMLText(HtmlCompat.fromHtml(getBrandedContent3(context), HtmlCompat.FROM_HTML_MODE_LEGACY))
                // Adds bottom space inside the bordered panel, because each HTMLText pads only its
                // top.
                Spacer(Modifier.height(15.dp))
            }
            // The footer sits outside the bordered panel and scrolls with the rest of the column.
            HTMLText(HtmlCompat.fromHtml(getFooterString(context), HtmlCompat.FROM_HTML_MODE_LEGACY))
        }
    }
}

/**
 * Uses AndroidView because URL spans from HtmlCompat need a TextView with LinkMovementMethod to be
 * tappable. Styling is applied once in factory, and update reapplies only the text, so a new
 * spannedString refreshes the existing view.
 */
@Composable
fun HTMLText(spannedString: Spanned) {
    val linkColor = QuabeVioTheme.colors.otAccentColor.toArgb()
    val textColor = QuabeVioTheme.colors.otDisplaySettingsForeground.toArgb()
    // Each block gets 16dp on each side and 16dp above, with no bottom padding, so the gap between
    // stacked blocks comes from the top padding alone.
    val modifier = Modifier.padding(horizontal = 16.dp, vertical = 0.dp).padding(top = 16.dp)

    AndroidView(
        modifier = modifier,
        factory = { context ->
            BaseTextView(context).apply {
                setLinkTextColor(linkColor)
                // Without this movement method the link spans are drawn but do not respond to
                // taps.
                movementMethod = LinkMovementMethod.getInstance()
                setTextColor(textColor)
                setFamilyAndStyle("SourceSansPro", "regular")
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            }
        },
        update = { view -> view.text = spannedString }
    )
}

/**
 * Builds info string to display to the user
 */
private fun getBrandedContent1(resources: Context): String {
    val line2 = resources.getString(R.string.about_line_02)
    // The link resource is used as a format string, and its placeholder is filled with the
    // see-all-apps label.
    val link = resources.getString(R.string.url_olive_tree_bible_app)
    val linkText = String.format(link, resources.getString(R.string.about_see_all_apps))
    // Joins the two parts with a single space. The result is HTML text that the caller parses with
    // HtmlCompat.
    return "$line2 $linkText"
}
/**
 * Builds info string to display to the user
 */
private fun getBrandedContent2(resources: Context): String {
    val line04 = resources.getString(R.string.about_line_04)
    // Each social link follows the same pattern: a URL resource used as a format string and filled
    // with its display label.
    val faceBook = String.format(resources.getString(R.string.url_facebook), resources.getString(R.string.about_social_facebook))
    val twitter = String.format(resources.getString(R.string.url_twitter), resources.getString(R.string.about_social_twitter))
    val and = resources.getString(R.string.sub_and)
    val instagram = String.format(resources.getString(R.string.url_instagram), resources.getString(R.string.about_social_instagram))
    // Produces "line04 A, B, and C!". For example, with labels X, Y, Z and "and", the tail reads
    // "X, Y, and Z!".
    return "$line04 $faceBook, $twitter, $and $instagram!"
}
/**
 * Builds info string to display to the user
 */
private fun getBrandedContent3(resources: Context): String {
    val line5 = resources.getString(R.string.about_line_05)
    val link = String.format(resources.getString(R.string.url_support), resources.getString(R.string.about_line_06))
    return "$line5 $link ${resources.getString(R.string.about_line_07)}"
}
/**
 * Get the string for the bottom of the About Us Screen
 * @param context Context used to look up the translated strings.
 * @return the whole footer string.
 */
private fun getFooterString(context: Context): String {
    val buildID = otApplication.Instance().GetBuildId()
    // Drops a trailing ".0", so a revision printed as "7.2.0" shows as "7.2" and "7.0" becomes
    // "7". A value without that suffix is unchanged.
    val majorRevision = buildID.revision.ToPlatformString().removeSuffix(".0")
    var packageNameText: String
    // Stays null if the lookup throws, and versionName can also be null. Either way the beta entry
    // falls back to revisionHex.
    var packageInfoVersionName: String? = null
    try {
        // Android 13 and later use the PackageInfoFlags overload. Older releases use the int-flags
        // overload.
        val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.packageManager.getPackageInfo(context.packageName, ApiCompat.emptyPackageInfoFlags())
        } else {
            context.packageManager.getPackageInfo(context.packageName, 0)
        }
        packageNameText = packageInfo.packageName
        packageInfoVersionName = packageInfo.versionName
    } catch (e: PackageManager.NameNotFoundException) {
        // On failure the localized unknown text takes the place of the package name in the build
        // id entry and in the beta check.
        packageNameText = context.getString(R.string.unknown)
    }
    val packageName = MutableOTString(packageNameText)
    val footer = MutableOTString()
    val revisionHex = MutableOTString(buildID.revision)
    // Everything goes into one paragraph, and the br tags keep each entry on its own line after
    // HtmlCompat parsing.
    footer.appendString("<p style=\"text-align: center;\">")
    footer.appendString(context.getString(R.string.product_version))
    footer.appendString(": ")
    footer.appendString(majorRevision)
    footer.appendString(" ")
    footer.appendString(context.getString(R.string.build))
    footer.appendString(": ")
    // This value and the reader version below are fixed literals, not read from the build id or
    // package info.
    footer.appendString("2850")
    footer.appendString("<br>")
    footer.appendString(context.getString(R.string.reader_version))
    footer.appendString(": ")
    footer.appendString("b744e8eafc")
    // packageNameText holds the package name, or the localized "unknown" text
    // when lookup failed. The extra build entry appears only for names starting with "beta".
    if (packageNameText.startsWith("beta")) {
        footer.appendString("<br>")
        footer.appendString(context.getString(R.string.build))
        footer.appendString(": ")
        if (packageInfoVersionName != null) {
            footer.appendString(packageInfoVersionName)
        } else {
            footer.appendBuffer(revisionHex)
        }
    }
    footer.appendString("<br>")
    footer.appendString(context.getString(R.string.build_id))
    footer.appendString(": ")
    // The entry labelled build id shows the package name, or the unknown text.
    footer.appendBuffer(packageName)
    footer.appendString("<br>")
    // Appended through toString with no formatting, so how it looks depends on the type of the
    // BuildConfig field.
    footer.appendString(BuildConfig.buildTime.toString())
    val year = Calendar.getInstance().get(Calendar.YEAR)
    footer.appendString("<br>")
    footer.appendString(
        context.getString(R.string.about_info_copyright) + " &copy; 1998-" + year + " " + "Example Publishing Group"
    )
    footer.appendString("</p>")
    // Returns raw HTML, which the caller converts with HtmlCompat in legacy mode.
    return footer.buffer.toString()
}
