/*
 * Decides what happens when an audio product's endowment plan has lapsed, and opens the endowment
 * purchase screen. expiredEndowmentPrompt checks the product's query and looks up the matching
 * subscription in the marketing feed. It returns a prompt, or null when the plan has not lapsed or
 * no subscription matches. presentExpiredEndowment then uses a stored flag to choose a path: the
 * first time, it hands the prompt to the caller's dialog; after that, it goes straight to
 * purchase. Every launch path ends in launchEndowmentPurchaseScreen, which passes the source
 * through EndowmentAnalytics.safeSource.
 */
@file:JvmName("EndowmentAccessEndedPromptKt")

package quabevio.melvovio.fragments.library.models

import android.content.Context

import quabevio.melvovio.consent.flurry.EndowmentAnalytics
import quabevio.melvovio.dataStore.QuabeVioDataStore
import quabevio.melvovio.fragments.subscriptions.SubscriptionLauncher
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionFeedParser
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionFeedRepo
import quabevio.melvovio.fragments.subscriptions.views.navigation.SubscriptionScreenNavKey

import core.otBook.library.otLibrary

import unnamed.AudioProduct
import unnamed.AudioProductQuery

fun expiredEndowmentPrompt(
    doc: AudioProduct,
    source: String = "library_product",
): EndowmentAccessEndedPrompt? {
    val query = AudioProductQuery(doc)
    // Each failed check returns null, so callers treat the product as having no ended plan.
    if (query.isEmpty()) return null
    // Only a status-3 query whose current row is not valid goes on to be treated as an ended plan.
    if (query.status() != 3) return null

    val expiredPlan = query.currentRow() ?: return null
    if (expiredPlan.IsValid()) return null

    val productId = expiredPlan.getInt64AtColumnNamed("product_id")
    // Looks up the plan's product id in the current marketing feed value; no match means no
    // prompt.
    val subscription = SubscriptionFeedRepo().getSubscriptionForSubscriptionId(
        productId,
        SubscriptionFeedParser.subscriptionMarketingFeed.value,
    ) ?: return null

    // When the subscription has no id of its own, the plan's product id is offered instead.
    return EndowmentAccessEndedPrompt(
        documentTitle = doc.GetTitle().orEmpty(),
        subscriptionId = subscription.subscriptionId ?: productId,
        source = EndowmentAnalytics.safeSource(source),
    )
}

fun launchEndedEndowmentSubscription(context: Context, prompt: EndowmentAccessEndedPrompt) {
    launchEndowmentPurchaseScreen(context, prompt.subscriptionId, EndowmentAnalytics.safeSource(prompt.source))
}

/** Opens the purchase screen for the active endowment from the library banner. */
fun launchEndowmentPurchaseFromLibraryBanner(context: Context): Boolean {
    // Returns false without launching anything when the library has no active endowment.
    val activePlan = otLibrary.getInstance().GetActiveEndowment() ?: return false
    val productId = activePlan.getInt64AtColumnNamed("product_id")
    launchEndowmentPurchaseScreen(
        context,
        productId,
        "library_banner",
    )
    return true
}

fun launchEndowmentPurchaseScreen(context: Context, endowmentProductId: Long, source: String) {
    SubscriptionLauncher.launchSubscriptionActivity(
        SubscriptionScreenNavKey.EndowmentPurchaseScreen(
            endowmentProductId,
            EndowmentAnalytics.safeSource(source),
        ),
        context,
    )
}

/**
 * First expired encounter: show dialog. Later encounters: launch
 * purchase immediately.
 */
fun presentExpiredEndowment(
    context: Context,
    doc: AudioProduct,
    source: String = "library_product",
    showPrompt: (EndowmentAccessEndedPrompt) -> Unit,
): Boolean {
    val prompt = expiredEndowmentPrompt(doc, source) ?: return false
    if (QuabeVioDataStore.hasShownEndowmentAccessEndedDialog(context)) {
        launchEndedEndowmentSubscription(context, prompt)
    } else {
        // The flag is set before the dialog shows, so the next expired encounter skips the dialog
        // even if this one is dismissed.
        QuabeVioDataStore.setEndowmentAccessEndedDialogShown(context)
        showPrompt(prompt)
    }
    return true
}
