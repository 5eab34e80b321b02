/*
 * Shows the first-run screen where the user picks Bibles: a prompt, an optional help button, a
 * two-column grid of cover cells, a Continue button and a sign-in link. BibleChooserContent
 * collects the view model's state flow in a lifecycle-aware way and hands that State, not a
 * snapshot, to buildBibleGrid. buildBibleGrid lays the grid out in sections: offered Bibles first,
 * then (English only) paid store Bibles with an expandable "more paid" block, then either
 * moreItems or a button that asks the view model to load them. Every cell is drawn by the private
 * BibleChooserItem, which the two internal overloads forward to. Cell clicks go back to the view
 * model through productSelected for free items and through OpenProductPageCallbackA for paid ones.
 */
package quabevio.melvovio.firstRun.views

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import android.content.Context
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import quabevio.melvovio.R
import quabevio.melvovio.firstRun.models.IFirstRunBible
import quabevio.melvovio.firstRun.models.StoreFirstRunBible
import quabevio.melvovio.firstRun.viewModels.IBibleChooserViewModel
import quabevio.melvovio.fragments.library.views.common.StoreLibraryCorner
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.locale.PlatformLocale
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest

/**
 * Entry point for the screen. It only fills the available space and delegates everything to
 * BibleChooserContent, passing the three navigation callbacks through unchanged.
 */
@Composable
fun BibleChooserScreen(
    bibleChooserViewModel: IBibleChooserViewModel,
    onContinue: () -> Unit,
    onLogin: () -> Unit,
    onHelpMeChoose: () -> Unit
) {
    // fillMaxSize gives the inner Column a bounded height, which the grid's weight(1f) below needs
    // so the Continue and sign-in rows stay on screen.
    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) { BibleChooserContent(bibleChooserViewModel, onContinue, onLogin, onHelpMeChoose) }
}

/**
 * Builds the whole column: the prompt, the help button, the grid taking the remaining height, then
 * the pinned Continue button and the sign-in row. All data comes from model.bibleChooserStateFlow,
 * and all actions go back to the model or to the callbacks.
 */
@Composable
private fun BibleChooserContent(
    model: IBibleChooserViewModel,
    onContinue: () -> Unit,
    onLogin: () -> Unit,
    onHelpMeChoose: () -> Unit
) {
    // The State object itself is kept so that buildBibleGrid can read paid, morePaid and moreItems
    // from it while building grid content.
    val bibleStateDelegate = model.bibleChooserStateFlow.collectAsStateWithLifecycle()
    val bibleState by bibleStateDelegate
    // A null offeredBibles list is treated as empty, so the grid then starts directly with the
    // paid section or the "More bibles" button.
    val bibles = bibleState.offeredBibles ?: listOf()
    
    androidx.compose.foundation.layout.Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        // Prompt text with the "free" part in bold
        val baseText = stringResource(R.string.first_run_choose_bibles)
        // The bold word is found by splitting the full prompt on this second string. Both strings
        // come from resources, so each translation must contain the tag verbatim for the bold
        // styling to appear.
        val tag = stringResource(R.string.first_run_choose_bibles_free)
        // Example: "Choose your free Bibles" split on "free" gives ["Choose your ", " Bibles"]. If
        // the tag is absent, the result is a single element holding the whole prompt.
        val parts = baseText.split(tag)

        // maxLines = 1 keeps the prompt on one line, so a long translation is clipped rather than
        // pushing the grid down.
        androidx.compose.material3.Text(
            buildAnnotatedString {
                append(parts[0] ?: "")
                // With one part, only the plain prompt is shown. With two or more, the tag is
                // re-inserted in bold between parts[0] and parts[1], and any later parts are not
                // appended.
                if (parts.size > 1) {
                    pushStyle(SpanStyle(fontWeight = FontWeight.Bold))
                    append(tag)
                    pop()
                    append(parts[1] ?: "")
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 0.dp, top = 36.dp, end = 0.dp, bottom = 10.dp),
            color = QuabeVioTheme.colors.otMainForeground,
            fontSize = 22.sp,
            textAlign = TextAlign.Center,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            maxLines = 1
        )

        // The help button is shown only when PlatformLocale.getInstance().English() is true. Its
        // label is a literal rather than a string resource.
        if (PlatformLocale.getInstance().English()) {
            // Help Me Choose button
            Box(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .border(BorderStroke(1.dp, QuabeVioTheme.colors.otAccentColor), RoundedCornerShape(4.dp))
                    .clickable(onClick = onHelpMeChoose),
                contentAlignment = Alignment.Center
            ) {
                Text(text = "Help Me Choose", modifier = Modifier.padding(horizontal = 5.dp, vertical = 5.dp), color = QuabeVioTheme.colors.otAccentColor, fontSize = 18.sp, fontFamily = QuabeVioTheme.typography.sourceSansPro)
            }
            // The spacer sits inside the same condition, so non-English layouts get no extra gap
            // above the grid.
            Spacer(modifier = Modifier.height(10.dp))
        }

        // The context is captured here, in composition, because the sign-in click lambda and
        // buildBibleGrid both need it outside a composable scope.
        val context = LocalContext.current

        // Two fixed columns: the paid section's filler cells depend on this count to keep rows
        // aligned.
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier
                .weight(1f)
        ) {
            // buildBibleGrid emits items into this LazyGridScope. It is an ordinary function, not
            // a composable, so it only registers item lambdas here.
            buildBibleGrid(bibles, model, bibleStateDelegate, context, this)
        }
        
        // Fixed position Continue button pinned to bottom
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .height(65.dp),
            color = Color.Transparent
        ) {
            // Unlike the sign-in link, this button only invokes onContinue. No view-model method
            // is called from here before leaving the screen.
            Button(
                onClick = onContinue,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 24.dp, top = 15.dp, end = 24.dp),
                shape = RoundedCornerShape(CornerSize(2.dp)),
                colors = ButtonDefaults.buttonColors(
                    containerColor = QuabeVioTheme.colors.otAccentColor,
                    contentColor = androidx.compose.ui.graphics.Color.White
                )
            ) {
                Text("Continue")
            }
        }
        // "Already have an account? Sign in" row
        androidx.compose.foundation.layout.Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The prompt and the link are separate Text nodes, so only the link part is clickable.
            val alreadyHaveAccountText = stringResource(R.string.first_run_login_have_account)
            androidx.compose.material3.Text(
                text = alreadyHaveAccountText,
                color = QuabeVioTheme.colors.otMainForeground,
                fontSize = 14.sp,
                modifier = Modifier.padding(end = 4.dp),
                fontFamily = QuabeVioTheme.typography.sourceSansPro
            )
            val signInText = stringResource(R.string.common_signin_button_text)
            androidx.compose.material3.Text(
                text = signInText,
                color = QuabeVioTheme.colors.otAccentColor,
                fontSize = 14.sp,
                modifier = Modifier.clickable {
                    // Save the current selection before signing in
                    model.finishBibleSelection(context)
                    // onLogin runs after finishBibleSelection, so the model handles the current
                    // selection before navigation away begins.
                    onLogin()
                },
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                textDecoration = TextDecoration.Underline
            )
        }
    }
}

/**
 * A chooser cell in the form the grid's item content calls it: [enabled] marks a Bible that still
 * has to be bought (a store Bible the user does not own yet), which the cell shows as costing money.
 */
@Composable
internal fun BibleChooserItem(
    bible: IFirstRunBible,
    enabled: Boolean,
    selectAction: () -> Unit,
    backgroundColor: Color = QuabeVioTheme.colors.otTransparent
) {
    // Maps this overload's parameters onto the private cell: enabled becomes costsMoney and
    // selectAction becomes onClick. Passing enabled = true therefore shows the corner overlay on
    // an unselected cell.
    BibleChooserItem(item = bible, onClick = selectAction, costsMoney = enabled, background = backgroundColor)
}

/** A chooser cell in the form the first-run grid's Bible content calls it. */
@Composable
internal fun BibleChooserItem(
    bible: IFirstRunBible,
    onClick: () -> Unit,
    costsMoney: Boolean
) {
    // Same as the private cell with a transparent background. Callers of this overload cannot
    // change the background.
    BibleChooserItem(item = bible, onClick = onClick, costsMoney = costsMoney, background = QuabeVioTheme.colors.otTransparent)
}

/**
 * Draws one grid cell: a cover card with an overlay, a selection border and badge, and a one-line
 * title. costsMoney only controls the corner marker, and background tints the whole cell,
 * including the padding.
 */
@Composable
private fun BibleChooserItem(
    item: IFirstRunBible,
    onClick: () -> Unit,
    costsMoney: Boolean,
    background: androidx.compose.ui.graphics.Color = QuabeVioTheme.colors.otTransparent
) {
    // item.isSelected is read through a property delegate, so this cell recomposes on its own when
    // the selection flips, without the grid list changing.
    val isSelected by item.isSelected
    androidx.compose.foundation.layout.Column(
        modifier = Modifier
            .background(background)
            .padding(start = 20.dp, top = 0.dp, end = 20.dp, bottom = 10.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The 2dp accent border wraps the card only while selected. Unselected cells use a bare
        // Modifier, so the card shifts by the border width when toggled.
        androidx.compose.foundation.layout.Column(
            modifier = if (isSelected) Modifier.border(
                BorderStroke(
                    2.dp,
                    QuabeVioTheme.colors.otAccentColor
                )
            ) else Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Audio covers get a 121dp card against 118dp for books, and both are 177dp tall. The
            // clickable sits on the card, so the padding around it and the title do not react to
            // taps.
            Card(
                modifier = Modifier
                    .width(if (item.isAudio) 121.dp else 118.dp)
                    .height(177.dp)
                    .align(Alignment.CenterHorizontally)
                    .padding(4.dp)
                    .clickable(onClick = onClick),
                shape = androidx.compose.ui.graphics.RectangleShape,
                colors = CardDefaults.cardColors(containerColor = Color.Transparent, contentColor = Color.Transparent),
                elevation = CardDefaults.cardElevation(3.dp)
            ) {

                // The outer Box holds the selection badge at TopEnd. The inner Box below holds the
                // cover column and the paid corner, so those two layers align independently.
                Box(
                    modifier = Modifier,
                    contentAlignment = Alignment.Center
                ) {
                Box(
                    modifier = Modifier,
                    contentAlignment = Alignment.TopStart
                ) {
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // Book covers fill the 118x177 card. Audio covers are drawn as a 110dp
                            // square with 4dp of start padding, leaving room below for the audio
                            // icon.
                            val coverModifier = if (item.isAudio) Modifier.size(110.dp).padding(start = 4.dp) else Modifier.size(width = 118.dp, height = 177.dp)
                            
                            // Background cover image
                            AsyncImage(
                                model = ImageRequest.Builder(LocalContext.current)
                                    .data(item.getThumbnailData)
                                    .memoryCacheKey(item.productId.toString())
                                    .memoryCachePolicy(CachePolicy.ENABLED)
                                    .build(),
                                contentDescription = item.title,
                                modifier = (coverModifier),
                                placeholder = painterResource(R.drawable.generic_missing_book_cover),
                                contentScale = ContentScale.FillBounds
                            )

                            // Books get a second image stacked over the cover using the same
                            // modifier. Audio items get an icon instead, placed under the square
                            // cover in the column.
                            if (!item.isAudio) {
                                // Overlay symbol (only for non-audio bibles)
                                AsyncImage(
                                    model = (ImageRequest.Builder(LocalContext.current)
                                        .data(R.drawable.store_book_overlay)
                                        .memoryCacheKey(R.drawable.store_book_overlay.toString())
                                        .memoryCachePolicy(coil.request.CachePolicy.ENABLED)
                                        .build()),
                                    contentDescription = "",
                                    modifier = (coverModifier),
                                    placeholder = painterResource(R.drawable.generic_missing_book_cover),
                                    contentScale = ContentScale.FillBounds
                                )
                            } else {
                                // Audio icon overlay
                                Icon(
                                    painter = painterResource(QuabeVioTheme.icons.otAudioIcon),
                                    contentDescription = stringResource(R.string.rg_audio),
                                    modifier = (Modifier.size(50.dp)),
                                    tint = QuabeVioTheme.colors.otMainForeground
                                )
                            }
                        }
                    // Paid book corner overlay (top-right) only when not selected
                    if (costsMoney && !isSelected) {
                        // The corner receives the same onClick as the card, so tapping it acts
                        // like tapping the cover. It is hidden once the item is selected, where
                        // the check badge takes that spot.
                        StoreLibraryCorner(
                            onClick,
                            Modifier.align(Alignment.TopEnd),
                            QuabeVioTheme.colors.otAccentColor
                        )
                    }
                }

                // Badge overlay when selected
                if (isSelected) {
                    // The 28dp check badge is aligned to the outer Box's top-right corner, over
                    // the cover rather than over the border column.
                    Surface(
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .size(28.dp),
                        color = QuabeVioTheme.colors.otAccentColor
                    ) {
                        Icon(
                            Icons.Default.Check,
                            contentDescription = "Selected",
                            tint = androidx.compose.ui.graphics.Color.White,
                            modifier = Modifier.padding(1.dp)
                        )
                    }
                }
            }
                
            }
        }
        // Title caption
        androidx.compose.material3.Text(
            text = item.title,
            modifier = Modifier
                .width(150.dp)
                .align(Alignment.CenterHorizontally)
                .padding(top = 4.dp),
            color = QuabeVioTheme.colors.otMainForeground,
            fontSize = 11.sp,
            textAlign = TextAlign.Center,
            overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
            maxLines = 1
        )
    }

}

/**
 * A cell with the same padding and 118x177 footprint as a real book cell, plus an empty
 * transparent title line. It takes up grid space without showing anything.
 */
@Composable
private fun InvisibleBibleItem(background: Color) {
    // The padding and box size copy the real cell's, so a filler in a row gives that row the same
    // height a real cell would.
    androidx.compose.foundation.layout.Column(
        modifier = Modifier
            .background(background)
            .padding(start = 20.dp, top = 0.dp, end = 20.dp, bottom = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .size(width = 118.dp, height = 177.dp)
                .padding(4.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Invisible filler cell
        }
        // The empty text keeps the title line's height, so the filler stays as tall as a captioned
        // cell.
        androidx.compose.material3.Text(
            text = "",
            modifier = Modifier
                .width(150.dp)
                .padding(top = 4.dp),
            color = QuabeVioTheme.colors.otTransparent,
            fontSize = 11.sp,
            textAlign = TextAlign.Center,
            overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

/**
 * Registers all grid items in order: offered Bibles, the English-only paid block, then moreItems
 * or a load button. Grid keys are productId in every section, so a productId appearing in two
 * lists would give the lazy grid a duplicate key.
 */
fun buildBibleGrid(
    bibles: List<IFirstRunBible>,
    model: IBibleChooserViewModel,
    bibleStateDelegate: State<IBibleChooserViewModel.BibleChooserState>,
    context: Context,
    scope: LazyGridScope
) = with(scope) {
    // Reading through the delegate picks up the current state each time the grid content is
    // rebuilt.
    val bibleState by bibleStateDelegate
    // Free bibles (always shown)
    items(
        bibles,
        key = { bible -> bible.productId }
    ) { bible ->
        BibleChooserItem(
            item = bible,
            onClick = { model.productSelected(bible) },
            costsMoney = false,
            background = QuabeVioTheme.colors.otTransparent
        )
    }

    // The whole paid block, including morePaid, is registered only under the English locale check.
    // Otherwise the grid goes straight from offered Bibles to moreItems.
    if (PlatformLocale.getInstance().English()) {
    // Paid Store Bibles
    if (bibleState.paid?.isNotEmpty() == true) {
        // This full-width item starts a new row and separates the free and paid sections. Because
        // it spans both columns, an odd number of offered Bibles needs no filler before it.
        item(span = { GridItemSpan(2) }) {
            // Section header spanning both columns
            InvisibleBibleItem(Color.Transparent)
        }
        // Paid items get the shaded otVeryLightGrey8 background and costsMoney = true. Clicks go
        // through OpenProductPageCallbackA rather than productSelected.
        items(
            bibleState.paid!!,
            key = { bible -> bible.productId }
        ) { bible ->
            BibleChooserItem(
                item = bible,
                onClick = OpenProductPageCallbackA(bible, model, context),
                costsMoney = true,
                background = QuabeVioTheme.colors.otVeryLightGrey8
            )
        }
        // Example: three paid Bibles fill one full row plus the left cell of a second row, so one
        // filler cell is added on the right. Later cells then start in the left column.
        val itemCount = bibleState.paid?.size
        // A null size is treated like an odd count. Inside this branch paid is already known to be
        // non-empty.
        if ((itemCount == null || itemCount % 2 != 0)  // Uneven number of items
        ) {
            item {
                // Invisible bible item fills the empty cell
                InvisibleBibleItem(Color.Transparent)
            }
        }

        // More paid bibles: button while hidden, items once shown
        if (bibleState.morePaid?.isNotEmpty() == true &&
            !bibleState.isAwaitingPurchaseDecision) {
            // The "Load more bibles" button shows only while morePaid has entries and
            // isAwaitingPurchaseDecision is false. Its click is handed to
            // showMoreProductsForPurchase.
            item(span = { GridItemSpan(2) }) {
                // Button to show more paid bibles
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // Label text is a literal, not a string resource, like the other grid buttons.
                    Button(onClick = { model.showMoreProductsForPurchase() }) {
                        Text(
                            text = "Load more bibles",
                            modifier = Modifier.padding(horizontal = 5.dp, vertical = 5.dp),
                            color = Color.White,
                            fontSize = 18.sp,
                            fontFamily = QuabeVioTheme.typography.sourceSansPro
                        )
                    }
                }
            }
        } else if (bibleState.isAwaitingPurchaseDecision) {
            // Render morePaid items if available
            if ( bibleState.morePaid?.isNotEmpty() == true) {
                // morePaid items are rendered only once isAwaitingPurchaseDecision is true, with
                // the same paid styling and callback as the first paid list.
                items(
                    bibleState.morePaid!!,
                    key = { bible -> bible.productId }
                ) { bible ->
                    BibleChooserItem(
                        item = bible,
                        onClick = OpenProductPageCallbackA(bible, model, context),
                        costsMoney = true,
                        background = QuabeVioTheme.colors.otVeryLightGrey8
                    )
                }
                // Example: five morePaid items leave one empty cell in the last row, so one filler
                // is added. Four items need none.
                val morePaidCount = bibleState.morePaid?.size
                if (morePaidCount == null || morePaidCount % 2 != 0) {  // Uneven number of items
                    item {
                        // Invisible bible item fills the empty cell
                        InvisibleBibleItem(Color.Transparent)
                    }
                }
            }
        }
        // Full-width footer of the paid section
        item(span = { GridItemSpan(2) }) {
        }
    }
    }

    // Once moreItems is non-null, its entries replace the "More bibles" button, even if the list
    // is empty. These are treated as free, selectable items.
    if (bibleState.moreItems != null) {
        // These cells follow the paid block's trailing full-width item or the offered Bibles
        // directly. When no span item precedes them, an odd offered count means the first one
        // fills the right cell of the last row.
        items(
            bibleState.moreItems!!,
            key = { bible -> bible.productId }
        ) { bible ->
            BibleChooserItem(
                item = bible,
                onClick = { model.productSelected(bible) },
                costsMoney = false,
                background = QuabeVioTheme.colors.otTransparent
            )
        }
    } else {
        // While moreItems is null, a full-width button is the last grid entry.
        item(span = { GridItemSpan(2) }) {
            // Button to show more bibles
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                contentAlignment = Alignment.Center
            ) {
                // The click only calls loadStoreItems. New items appear when the collected state
                // later carries a non-null moreItems.
                Button(onClick = { model.loadStoreItems() }) {
                    Text(
                        text = "More bibles",
                        modifier = Modifier.padding(horizontal = 5.dp, vertical = 5.dp),
                        color = Color.White,
                        fontSize = 18.sp,
                        fontFamily = QuabeVioTheme.typography.sourceSansPro
                    )
                }
            }
        }
    }
}
