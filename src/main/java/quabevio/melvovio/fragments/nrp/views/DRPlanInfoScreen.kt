/*
 * Renders the plan-info screen in Compose from a DRPlanInfoStateModel: a blurred hero image under
 * a dim overlay, then a Scaffold with a back/delete top bar and a scrolling column of title,
 * metadata, date labels and option rows, plus a delete confirmation dialog. Data flows one way,
 * from state model fields into the UI. Every user action leaves through a state model callback,
 * and the screen reacts when flags such as isEditingTitle, loading or showDeleteConfirm change.
 * The screen itself holds only three pieces of local state: the title TextFieldValue, a focus
 * requester and the blurred bitmap.
 */
package quabevio.melvovio.fragments.nrp.views

import android.graphics.Bitmap
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.common.LoadingSpinnerFillSizeAndCenter
import quabevio.melvovio.common.OTEditText
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.common.CustomAlertDialog
import quabevio.melvovio.fragments.nrp.stateModels.DRPlanInfoStateModel
import quabevio.melvovio.fragments.nrp.util.ReadingPlanBlurCache
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors
import coil.compose.AsyncImage
import coil.request.ImageRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

@Composable
fun DRPlanInfoScreen(
    stateModel: DRPlanInfoStateModel,
    onBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Catches the system back gesture while this screen is composed and sends it to the same
    // onBack callback that the top bar arrow uses, so both exits behave the same.
    BackHandler(onBack = onBack)

    // The same context serves two uses: the blur cache needs it to produce bitmaps, and Coil needs
    // it to build the ImageRequest for the hero layer.
    val context = LocalContext.current
    // This can be null when no software keyboard controller is available, which is why onDone
    // calls hide() through a safe call.
    val keyboardController = LocalSoftwareKeyboardController.current

    // Stable focus requester — remember, not remember(stateModel)
    val focusRequester = remember { FocusRequester() }

    // The full TextFieldValue (cursor and selection) is kept locally; only the raw
    // String is passed back to the state model on each change.
    val localTitle = remember { mutableStateOf(TextFieldValue(stateModel.title)) }

    // This is a synchronous cache lookup that seeds produceState. When a blurred image is already
    // cached, the first frame shows it without waiting for the IO work.
    val initialBitmap = ReadingPlanBlurCache.getCached(stateModel.heroUrl)
    // Keyed on heroUrl, so a new URL cancels the running producer and starts a fresh one.
    // produceState uses initialValue only when its state is first created; after that the previous
    // bitmap stays visible until the producer assigns a new value.
    val blurredBitmap = produceState<Bitmap?>(initialValue = initialBitmap, key1 = stateModel.heroUrl) {
        // A blank URL produces null, which skips the IO call and leaves no hero image. Any other
        // URL is blurred or fetched on Dispatchers.IO so the decode stays off the main thread.
        value = if (stateModel.heroUrl.isBlank()) null
        else withContext(Dispatchers.IO) { ReadingPlanBlurCache.getBlurredImage(context, stateModel.heroUrl) }
    }

    // When edit mode activates, load the title into the local field with the cursor
    // at the end and focus it. Keyed on isEditingTitle only.
    LaunchedEffect(stateModel.isEditingTitle) {
        // The effect only acts when editing starts; when editing ends it does nothing and
        // localTitle keeps its last value. It runs after the composition that switched to the edit
        // branch, so the field carrying focusRequester is already attached when requestFocus is
        // called. Example: title "Gospels" has length 7, so TextRange(7) places a collapsed cursor
        // after the final character.
        if (stateModel.isEditingTitle) {
            localTitle.value = TextFieldValue(
                text = stateModel.title,
                selection = TextRange(stateModel.title.length)
            )
            focusRequester.requestFocus()
        }
    }

    // Children of this Box draw in order: the blurred image first, then the dim overlay on top of
    // it, then the transparent Scaffold holding all content.
    Box(
        modifier = modifier
            .background(QuabeVioTheme.colors.otTertiaryBackground)
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Hero background image
        blurredBitmap.value?.let { bitmap ->
            AsyncImage(
                model = ImageRequest.Builder(context)
                    .data(bitmap)
                    .memoryCacheKey("${stateModel.heroUrl}-blur-image")
                    .build(),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
        // Dim overlay
        Box(
            modifier = Modifier
                .background(QuabeVioTheme.colors.otDimBackground)
                .fillMaxSize()
        )

        //region Scaffold
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            containerColor = QuabeVioTheme.colors.otTransparent,
            topBar = { PlanInfoTopBar(onBack = onBack, onDelete = stateModel.onDeleteClicked) },
            content = { innerPadding ->
                Box(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
                    // The spinner replaces the content only while loading with no title yet. With
                    // loading=true and title="" the spinner shows; with loading=true and title
                    // "Psalms" the existing content stays on screen during a reload.
                    if (stateModel.loading && stateModel.title.isBlank()) {
                        LoadingSpinnerFillSizeAndCenter(QuabeVioTheme.colors.otAccentColor)
                    } else {
                        // This background adds another dark layer over the dim overlay behind the
                        // text. verticalScroll comes before padding in the chain, so the padding
                        // scrolls together with the content.
                        Column(
                            modifier = Modifier
                                .background(MelvoVioCustomColors.OT_BLACK_1_61)
                                .fillMaxSize()
                                .verticalScroll(rememberScrollState())
                                .padding(horizontal = 16.dp, vertical = 12.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            //region Title row
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The title row has two modes. Editing shows a focused text field;
                                // otherwise it shows static text plus an edit icon, and both of
                                // those start editing.
                                if (stateModel.isEditingTitle) {
                                    // These values match the display Text in the other branch
                                    // (colour, 22sp, SemiBold, same family), so the title looks
                                    // the same when switching into edit mode.
                                    val titleTextStyle = TextStyle(
                                        color = QuabeVioTheme.colors.readingPlanColors.otRPProgress,
                                        fontSize = 22.sp,
                                        fontWeight = FontWeight.SemiBold,
                                        fontFamily = QuabeVioTheme.typography.sourceSansPro
                                    )
                                    // With the Done key, onDone hides the keyboard and ends
                                    // editing, and the field then drops focus.
                                    val imeActionDone = KeyboardOptions(imeAction = ImeAction.Done)
                                    // The full value is stored locally to keep the selection
                                    // across recompositions. Only the plain text is forwarded to
                                    // the state model.
                                    OTEditText(
                                        text = localTitle.value.text,
                                        textChanged = { newValue ->
                                            localTitle.value = localTitle.value.copy(text = newValue)
                                            stateModel.onTitleChanged(newValue)
                                        },
                                        color = QuabeVioTheme.colors.otTransparent,
                                        placeholder = "",
                                        modifier = Modifier
                                            .weight(1f)
                                            .focusRequester(focusRequester),
                                        textStyle = titleTextStyle,
                                        keyboardOptions = imeActionDone,
                                        onDone = {
                                            keyboardController?.hide()
                                            stateModel.onEndEditTitle()
                                        }
                                    )
                                } else {
                                    // weight(1f) gives the title all the width left after the edit
                                    // icon, pinning the icon to the end of the row. Tapping the
                                    // text starts editing the same way the icon does.
                                    Text(
                                        modifier = Modifier
                                            .weight(1f)
                                            .clickable { stateModel.onBeginEditTitle() },
                                        text = stateModel.title,
                                        color = QuabeVioTheme.colors.readingPlanColors.otRPProgress,
                                        fontSize = 22.sp,
                                        fontWeight = FontWeight.SemiBold,
                                        fontFamily = QuabeVioTheme.typography.sourceSansPro
                                    )
                                    // The state model's function is passed directly as onClick, so
                                    // it is the same entry point the clickable title calls.
                                    IconButton(
                                        onClick = stateModel.onBeginEditTitle,
                                        content = {
                                            Icon(
                                                imageVector = ImageVector.vectorResource(R.drawable.ic_nrp_edit),
                                                contentDescription = null,
                                                tint = QuabeVioTheme.colors.otWhite
                                            )
                                        }
                                    )
                                }
                            }

                            // Each optional line is omitted when blank, and whitespace-only values
                            // are omitted too. Top paddings are 8, 4, 4 and 32 dp. If publishedBy
                            // is hidden, compiledBy sits only 4 dp below the title row.
                            if (stateModel.publishedBy.isNotBlank()) {
                                Text(
                                    text = stateModel.publishedBy,
                                    modifier = Modifier.padding(top = 8.dp),
                                    color = QuabeVioTheme.colors.otBlackOrWhiteB3,
                                    fontSize = 14.sp,
                                    fontFamily = QuabeVioTheme.typography.sourceSansPro
                                )
                            }
                            if (stateModel.compiledBy.isNotBlank()) {
                                Text(
                                    text = stateModel.compiledBy,
                                    modifier = Modifier.padding(top = 4.dp),
                                    color = QuabeVioTheme.colors.otBlackOrWhiteB3,
                                    fontSize = 14.sp,
                                    fontFamily = QuabeVioTheme.typography.sourceSansPro
                                )
                            }
                            // The day count uses otWhite at 15sp, which sets it apart from the
                            // greyer 14sp publisher and compiler lines above.
                            if (stateModel.dayCountLabel.isNotBlank()) {
                                Text(
                                    text = stateModel.dayCountLabel,
                                    modifier = Modifier.padding(top = 4.dp),
                                    color = QuabeVioTheme.colors.otWhite,
                                    fontSize = 15.sp,
                                    fontFamily = QuabeVioTheme.typography.sourceSansPro
                                )
                            }
                            // The 32 dp gap separates the description from the metadata block;
                            // this line is skipped when the description is blank.
                            if (stateModel.description.isNotBlank()) {
                                Text(
                                    text = stateModel.description,
                                    modifier = Modifier.padding(top = 32.dp),
                                    color = QuabeVioTheme.colors.otWhite,
                                    fontSize = 15.sp,
                                    fontFamily = QuabeVioTheme.typography.sourceSansPro
                                )
                            }
                            //endregion

                            Spacer(modifier = Modifier.height(32.dp))

                            //region Plan dates
                            Text(
                                text = stateModel.dateStartedLabel,
                                color = QuabeVioTheme.colors.otBlackOrWhiteB3,
                                fontSize = 14.sp,
                                fontFamily = QuabeVioTheme.typography.sourceSansPro
                            )
                            // Unlike the fields above, the three date labels are not checked for
                            // blankness, so each one is composed whatever the model holds.
                            Text(
                                text = stateModel.projectedEndLabel,
                                color = QuabeVioTheme.colors.otBlackOrWhiteB3,
                                fontSize = 14.sp,
                                fontFamily = QuabeVioTheme.typography.sourceSansPro
                            )
                            Text(
                                text = stateModel.lastReadLabel,
                                color = QuabeVioTheme.colors.otBlackOrWhiteB3,
                                fontSize = 14.sp,
                                fontFamily = QuabeVioTheme.typography.sourceSansPro
                            )
                            //endregion

                            Spacer(modifier = Modifier.height(16.dp))

                            //region Options
                            if (stateModel.showPreferredTranslation) {
                                // Each visible option row gets a divider above it, so no divider
                                // appears below the last row, and none appears at all when both
                                // options are hidden.
                                OTHorizontalDivider()
                                // The colon is added in code after the localized string; the
                                // completion goal row below does not add one.
                                InfoNavRow(
                                    title = stringResource(R.string.votd_preferred_translation) + ":",
                                    value = stateModel.preferredTranslationValue,
                                    onClick = stateModel.onPreferredTranslation
                                )
                            }
                            // This row is shown only when the model sets showCompletionGoal; its
                            // value text comes from the model as a ready-made string.
                            if (stateModel.showCompletionGoal) {
                                OTHorizontalDivider()
                                InfoNavRow(
                                    title = stringResource(R.string.completion_goal),
                                    value = stateModel.completionGoalValue,
                                    onClick = stateModel.onCompletionGoal
                                )
                            }
                            //endregion

                            Spacer(modifier = Modifier.height(24.dp))
                        }
                    }
                }
            }
        )
        //endregion
    }

    //region Alert Dialogs
    if (stateModel.showDeleteConfirm) {
        // The dialog sits outside the Box but is still emitted by this composable, and it stays
        // shown as long as showDeleteConfirm is true. Both dismissing the dialog and tapping
        // Cancel call onDismissDelete, and only Remove calls onConfirmDelete. Button labels are
        // uppercased with the device's default locale.
        CustomAlertDialog(
            onDismiss = stateModel.onDismissDelete,
            title = stringResource(R.string.dr_stop_reading_plan_reset),
            onDismissButton = {
                OTTextOnlyButton(
                    stringResource(R.string.cancel).uppercase(Locale.getDefault()),
                    QuabeVioTheme.colors.otTertiaryForeground,
                    stateModel.onDismissDelete
                )
            },
            onConfirmButton = {
                OTTextOnlyButton(
                    stringResource(R.string.remove).uppercase(Locale.getDefault()),
                    QuabeVioTheme.colors.otDestructiveColor,
                    stateModel.onConfirmDelete
                )
            }
        )
    }
    //endregion
}

//region Private composables
@Composable
private fun PlanInfoTopBar(onBack: () -> Unit, onDelete: () -> Unit) {
    // Lays out the back button, then a weighted centred title, then the delete button. Both sides
    // are IconButtons, so the title is centred between two slots of matching size.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The back arrow calls the same onBack that BackHandler receives, so the on-screen arrow
        // and the system back gesture do the same thing.
        IconButton(
            onClick = onBack,
            content = {
                Icon(
                    imageVector = ImageVector.vectorResource(R.drawable.ic_nrp_back_arrow),
                    contentDescription = null,
                    tint = QuabeVioTheme.colors.otWhite
                )
            }
        )
        // A single line with an ellipsis keeps a long localized title from pushing the delete
        // button out of the row.
        Text(
            modifier = Modifier.weight(1f),
            text = stringResource(R.string.more_info),
            color = QuabeVioTheme.colors.otWhite,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        // The 22 dp size shrinks only the icon drawing; the IconButton keeps its own touch-target
        // size, so the delete slot still matches the back button's slot.
        IconButton(
            onClick = onDelete,
            content = {
                Icon(
                    modifier = Modifier.size(22.dp),
                    imageVector = ImageVector.vectorResource(R.drawable.ic_common_delete_small),
                    contentDescription = null,
                    tint = QuabeVioTheme.colors.otWhite
                )
            }
        )
    }
}

/**
 * A row with a label, a value and a chevron that is tappable across its full width. It is internal
 * so other screens in the module can reuse it. clickable comes before padding, so the touch and
 * ripple area includes the 18 dp vertical padding.
 */
@Composable
internal fun InfoNavRow(title: String, value: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(vertical = 18.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Row measures children without weight first. The value text and the icon take their own
        // widths, and the title gets whatever width remains.
        Text(
            modifier = Modifier.weight(1f),
            text = title,
            color = QuabeVioTheme.colors.otWhite,
            fontSize = 14.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )
        // The value is limited to one line with an ellipsis, and 4 dp of end padding separates it
        // from the chevron.
        Text(
            modifier = Modifier.padding(end = 4.dp),
            text = value,
            color = QuabeVioTheme.colors.otBlackOrWhiteB3,
            fontSize = 14.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        // The auto-mirrored arrow flips in right-to-left layouts, so it always points in the
        // reading direction toward the next screen.
        Icon(
            modifier = Modifier.size(22.dp),
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            tint = QuabeVioTheme.colors.otWhite
        )
    }
}
//endregion
