/*
 * Renders the enhanced notes purchase and trial offer screen from an
 * `EnhancedNotesPurchaseStateModel` whose wording, images and colours come from a server feed
 * description. A `Scaffold` holds three parts. The top bar has a "maybe later" link and a header.
 * The bottom bar has a gradient, an image and purchase or trial buttons. The body shows a spinner,
 * an error or the feed text, depending on the purchase state. Every colour is picked from a dark
 * or light variant by the current reading mode, with theme fallbacks when the feed leaves one out.
 * Lifecycle effects log how long the screen stayed open, and they close the screen by calling
 * `onBack` once a purchase or trial has started.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import quabevio.melvovio.R
import quabevio.melvovio.common.LoadingSpinnerFillSizeAndCenter
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.annotations.models.dataModels.EnhancedNotesPurchaseStateEnum
import quabevio.melvovio.fragments.annotations.models.dataModels.EnhancedNotesPurchaseStateEnum.TRIAL_NOT_STARTED_AND_NOT_PURCHASED
import quabevio.melvovio.fragments.annotations.models.stateModels.EnhancedNotesPurchaseStateModel
import quabevio.melvovio.fragments.annotations.viewModels.EnhancedNotesPurchaseViewModel
import quabevio.melvovio.fragments.subscriptions.repo.FeedTextContent
import quabevio.melvovio.fragments.subscriptions.views.common.StyleContentString
import quabevio.melvovio.fragments.subscriptions.views.common.styleContentString
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors
import quabevio.melvovio.util.ReadingModeThemeEnum
import quabevio.melvovio.util.ReadingModeUtils
import coil.compose.AsyncImage
import coil.request.ImageRequest
import core.otFoundation.analytics.AnalyticsParam

/**
 * Tag for this screen's own analytics events; the button click events below log under
 * "note_editor" instead.
 */
const val LOG_TAG = "ENHANCED_NOTES_PURCHASE_SCREEN"

/**
 * `onBack` is reached three ways: the system back press, the "maybe later" link, and automatically
 * when `purchaseOrTrialStarted` turns true.
 */
@Composable
fun EnhancedNotesPurchaseScreen(purchaseStateModel: EnhancedNotesPurchaseStateModel, containingWindowEnum: ContainingWindowEnum, onBack: () -> Unit) {

	// Time in seconds at which the screen was first shown
	val startTime = remember { System.currentTimeMillis() / 1000 }
	// Keyed on `Unit`, so the effect is set up once, and `onDispose` runs only when the screen
	// leaves composition, never on recomposition.
	DisposableEffect(Unit) {
		onDispose {
			// Reports how long the screen stayed open when it is left without a purchase or trial
			if (!purchaseStateModel.purchaseOrTrialStarted) {
				// Whole seconds since first display, truncated by integer division. Example: shown
				// at 1000 s and left at 1045 s gives 45, which is above 20 and at most 120, so the
				// bucket is "under_120_seconds".
				val totalSeconds = (System.currentTimeMillis() / 1000) - startTime
				val minDisplay = if ( totalSeconds <= 20 ) { "under_20_seconds" }
				                 else if ( totalSeconds <= 120 ) { "under_120_seconds" }
				                 else { "over_120_seconds" }

				// The bucket is baked into the event name, for example
				// "enhanced_notes_purchase_screen_min_open_under_20_seconds". The exit event below
				// carries the same bucket as a parameter, so each qualifying exit logs two events.
				AnalyticsDelegate.logEvent( LOG_TAG, "enhanced_notes_purchase_screen_min_open_$minDisplay" )

				AnalyticsDelegate.logEvent( LOG_TAG,
						"enhanced_notes_purchase_screen_exit",
						*arrayOf( AnalyticsParam("min_open", minDisplay) ) )
			}
		}
	}

	// Back presses are intercepted only when not shown in a split window; there this handler is
	// disabled and the back press is left to other handlers.
	BackHandler(containingWindowEnum != ContainingWindowEnum.SPLIT_WINDOW) {
		onBack()
	}

	// Re-runs whenever the flag changes, so the screen closes by itself as soon as the model
	// reports a completed purchase or started trial.
	LaunchedEffect(purchaseStateModel.purchaseOrTrialStarted) {
		if (purchaseStateModel.purchaseOrTrialStarted) {
			onBack()
		}
	}

	// Collected with lifecycle awareness so theme changes recompose the screen; the value may be
	// null, and the helpers pass it straight to `isDarkTheme`.
	val themeEnum by ReadingModeUtils.getInstance().readingMode.collectAsStateWithLifecycle()
	val backgroundColor = QuabeVioTheme.colors.otTertiaryBackground

	// The top bar appears only once the feed description exists. The bottom bar slot is always
	// set, but it draws nothing while the description is null.
	Scaffold(
		topBar = { if (purchaseStateModel.feedFeatureContentDescription != null) TopBarPurchaseScreen(onBack, purchaseStateModel.feedFeatureContentDescription.header, themeEnum) },
		bottomBar = { BottomBarPurchaseScreen(purchaseStateModel, themeEnum) },
		containerColor = backgroundColor,
	) { paddingValues ->

		if (purchaseStateModel.purchaseStateEnum == EnhancedNotesPurchaseStateEnum.SERVER_FEED_LOADING) {
			// While the server feed loads, only the spinner fills the body, whatever the
			// description holds.
			LoadingSpinnerFillSizeAndCenter(QuabeVioTheme.colors.otAccentColor)
		}
		else if (purchaseStateModel.purchaseStateEnum == EnhancedNotesPurchaseStateEnum.SERVER_FEED_ERROR) {
			// A feed error replaces the body with a centred message, padded to clear the bars.
			ErrorMessage(paddingValues)
		}
		else if (purchaseStateModel.feedFeatureContentDescription != null) {
			// Any other state with a null description leaves the body empty. This check is what
			// lets `MiddleBodyContent` assert the description is non-null.
			PurchaseScreenContent(purchaseStateModel, paddingValues, themeEnum)
		}
	}
}

@Composable
private fun ErrorMessage(values: PaddingValues) {
	Box(modifier = Modifier
		.padding(values)
		.fillMaxSize(), contentAlignment = Alignment.Center) {
		Text(text = stringResource(R.string.an_error_occured), modifier = Modifier, color = QuabeVioTheme.colors.otCancelColor, fontSize = 18.sp, fontFamily = QuabeVioTheme.typography.sourceSansPro)
	}
}

/**
 * Top and middle text blocks are spaced evenly down the full height left between the bars.
 */
@Composable
private fun PurchaseScreenContent(purchaseStateModel: EnhancedNotesPurchaseStateModel, values: PaddingValues, themeEnum: ReadingModeThemeEnum?) {
	Column(modifier = Modifier
		.padding(values)
		.fillMaxSize(), verticalArrangement = Arrangement.SpaceEvenly, horizontalAlignment = Alignment.CenterHorizontally) {

		TopBodyContent(purchaseStateModel, themeEnum)
		// The middle block is shown only while the user has neither started a trial nor purchased.
		if (purchaseStateModel.purchaseStateEnum == TRIAL_NOT_STARTED_AND_NOT_PURCHASED) {
			MiddleBodyContent(purchaseStateModel, themeEnum)
		}
	}
}

/**
 * Top bar layout: a "maybe later" link on the left, then the feed header with a divider under it.
 */
@Composable
private fun TopBarPurchaseScreen( onBack: () -> Unit, header: FeedTextContent?, themeEnum: ReadingModeThemeEnum? ) {
	Column(modifier = Modifier.padding(top = 25.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
		Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
			// The click callback receives the tapped character offset, which is ignored here, so a
			// tap anywhere on the text goes back.
			ClickableText(
				text = AnnotatedString(
					stringResource(id = R.string.maybe_later),
					SpanStyle(
						color = QuabeVioTheme.colors.otPurchaseEnhancedNotesForegroundColor,
						fontSize = 15.sp,
						fontWeight = FontWeight.W600,
						fontFamily = QuabeVioTheme.typography.sourceSansPro
					)
				),
				modifier = Modifier.absolutePadding(left = 16.dp),
			) {
				onBack()
			}
		}
		Spacer(Modifier.height(20.dp))
		HeaderText(header, themeEnum)
	}
}

@Composable
private fun BottomBarPurchaseScreen(stateModel: EnhancedNotesPurchaseStateModel, themeEnum: ReadingModeThemeEnum?) {

	val description = stateModel.feedFeatureContentDescription
	if (description != null) {

		// This single flag selects the dark or light variant of every feed colour and image used
		// below.
		val isDarkMode = ReadingModeThemeEnum.isDarkTheme(themeEnum)
		val gradient = if (isDarkMode) description.promoColors.gradientDark else description.promoColors.gradient

		val brush = Brush.verticalGradient(gradient)
		Column(modifier = Modifier
			.fillMaxWidth()
			.background(brush), verticalArrangement = Arrangement.SpaceEvenly, horizontalAlignment = Alignment.CenterHorizontally) {


			// With no lower body image in the feed, a fallback string is still passed on, so the
			// 170 dp image box is always laid out.
			val lowerBodyImageUrl = description.lowerBodyImgUrl?.let {
				if (isDarkMode) it.darkUrl else it.lightUrl
			} ?: ""

			val promoColors = description.promoColors
			// Button text falls back to white in both modes, while trial text below falls back to
			// white in dark mode and black in light mode.
			val buttonTextColor: Color = (if (isDarkMode) description.buttonText?.textDarkColor else description.buttonText?.textColor) ?: MelvoVioCustomColors.OT_WHITE_1
			val trialTextColor: Color = if (isDarkMode) {
				description.trialDetails?.textDarkColor ?: MelvoVioCustomColors.OT_WHITE_1
			} else {
				description.trialDetails?.textColor ?: MelvoVioCustomColors.OT_BLACK_1
			}
			val buttonBorderColor = if (isDarkMode) promoColors.buttonBorderDarkPaint else promoColors.buttonBorderPaint
			val buttonColor = if (isDarkMode) promoColors.buttonDarkPaint else promoColors.buttonPaint
			val trialButtonBorderColor = if (isDarkMode) promoColors.trialButtonBorderDarkPaint else promoColors.trialButtonBorderPaint
			val trialButtonColor = if (isDarkMode) promoColors.trialButtonDarkPaint else promoColors.trialButtonPaint

			BottomBarImage(lowerBodyImageUrl)

			Spacer(Modifier.height(40.dp))

			// Remembered per model instance, so the click lambda is rebuilt only when a new model
			// arrives. It logs the trial event before handing off to the model.
			val onTrialClicked = remember(stateModel) {
				{
					AnalyticsDelegate.logEvent( "note_editor", "enhanced_notes_trial_started" )

					stateModel.onTrialClicked()
				}
			}

			val onPurchaseClicked = remember(stateModel) {
				{
					// Launches from a `Url` source are reported as "inapp_url"; every other launch
					// source counts as "editor".
					val source = if ( stateModel.launchSource == EnhancedNotesPurchaseViewModel.Companion.LaunchSource.Url )
						{ "inapp_url" }
					else
						{ "editor" }
					AnalyticsDelegate.logEvent( "note_editor",
							"enhanced_notes_purchase_clicked",
							*arrayOf( AnalyticsParam("purchase_source", source )) )

					stateModel.onPurchaseClicked()
				}
			}

			val buttonText = description.buttonText
			val trialDetails = description.trialDetails

			// Both buttons show only while no trial or purchase exists and the feed supplies both
			// texts. Otherwise the purchase button alone shows when its text exists. With no
			// button text, no button is drawn.
			if (stateModel.purchaseStateEnum == TRIAL_NOT_STARTED_AND_NOT_PURCHASED && buttonText != null && trialDetails != null) {

				PurchaseButton(buttonText, stateModel.price, buttonTextColor, buttonBorderColor, buttonColor, onPurchaseClicked)
				Spacer(Modifier.height(16.dp))
				TrialButton(trialDetails.trialButtonText, trialTextColor, trialButtonBorderColor, trialButtonColor, onTrialClicked)
			}
			else if (buttonText != null) {
				PurchaseButton(buttonText, stateModel.price, buttonTextColor, buttonBorderColor, buttonColor, onPurchaseClicked)
			}

			Spacer(Modifier.height(40.dp))
		}
	} // end outer if
}

/**
 * Fixed 170 dp tall box; `FillBounds` stretches the image to the box, ignoring its aspect ratio.
 * It is decorative, so it has no content description.
 */
@Composable
private fun BottomBarImage(imgUrl: String) {
	Box(modifier = Modifier
		.height(170.dp)
		.padding(horizontal = 16.dp)) {

		val imageRequest = ImageRequest.Builder(LocalContext.current).data(imgUrl).build()
		AsyncImage(model = imageRequest, contentDescription = null, contentScale = ContentScale.FillBounds, modifier = Modifier.fillMaxSize())
	}
}

/**
 * The divider under the header is drawn even when the feed gives no header content.
 */
@Composable
private fun ColumnScope.HeaderText( content: FeedTextContent?, themeEnum: ReadingModeThemeEnum? ) {

	if ( content != null ) {

		val isDarkMode = ReadingModeThemeEnum.isDarkTheme(themeEnum)
		val textColor = if (isDarkMode) content.textDarkColor else content.textColor

		// Header text is 27 sp. Only the first colour follows the reading mode; the other two
		// colour arguments always use the theme foreground colour.
		StyleContentString( content,
		                    27.sp,
		                    textColor ?: QuabeVioTheme.colors.otPurchaseEnhancedNotesForegroundColor,
		                    QuabeVioTheme.colors.otPurchaseEnhancedNotesForegroundColor,
		                    QuabeVioTheme.colors.otPurchaseEnhancedNotesForegroundColor,
		                    Modifier.padding(horizontal = 16.dp) )
	}

	OTHorizontalDivider(Modifier.absolutePadding(left = 16.dp, right = 16.dp, top = 6.dp, bottom = 4.dp), QuabeVioTheme.colors.otPurchaseEnhancedNotesForegroundColor)
}

/**
 * Draws nothing when either the description or its top body is missing. All three colour arguments
 * share one resolved colour.
 */
@Composable
private fun ColumnScope.TopBodyContent(stateModel: EnhancedNotesPurchaseStateModel, themeEnum: ReadingModeThemeEnum?) {

	val description = stateModel.feedFeatureContentDescription
	val topBody = description?.topBody

	if ( topBody != null ) {

		val isDarkMode = ReadingModeThemeEnum.isDarkTheme(themeEnum)
		val textColor = if (isDarkMode) topBody.textDarkColor else topBody.textColor
		val contentColor = textColor ?: QuabeVioTheme.colors.otPurchaseEnhancedNotesForegroundColor

		StyleContentString( topBody,
		                    14.sp,
		                    contentColor,
		                    contentColor,
		                    contentColor,
		                    Modifier.padding(horizontal = 16.dp) )
	}
}

@Composable
private fun ColumnScope.MiddleBodyContent(stateModel: EnhancedNotesPurchaseStateModel, themeEnum: ReadingModeThemeEnum?) {

	// The non-null assertion relies on `PurchaseScreenContent` being reached only after the
	// description check in `EnhancedNotesPurchaseScreen`.
	val description = stateModel.feedFeatureContentDescription!!
	val middleBody = description.middleBody

	if ( middleBody != null ) {

		val isDarkMode = ReadingModeThemeEnum.isDarkTheme(themeEnum)
		val textColor = if (isDarkMode) middleBody.textDarkColor else middleBody.textColor
		val contentColor = textColor ?: QuabeVioTheme.colors.otPurchaseEnhancedNotesForegroundColor

		StyleContentString( middleBody,
		                    14.sp,
		                    contentColor,
		                    contentColor,
		                    contentColor,
		                    Modifier.padding(horizontal = 16.dp) )
	}
}

/**
 * Purchase button: the styled feed text sits above the plain price string, with a flat 60 dp body
 * and a 1 dp border. Zero content padding lets both lines use the full button width.
 */
@Composable
private fun PurchaseButton( buttonFeedText: FeedTextContent, price: String, textColor: Color, borderColor: Color, backgroundColor: Color, onClicked: () -> Unit ) {

	Button(onClick = onClicked,
		modifier = Modifier
			.height(60.dp)
			.fillMaxWidth()
			.padding(horizontal = 16.dp),
		elevation = ButtonDefaults.elevation(defaultElevation = 0.dp, pressedElevation = 0.dp, disabledElevation = 0.dp),
		shape = RoundedCornerShape(4.dp),
		border = BorderStroke(1.dp, borderColor),
		colors = ButtonDefaults.buttonColors(backgroundColor = backgroundColor),
		contentPadding = PaddingValues(0.dp)) {

		// Builds an annotated string from the feed text on an 18 sp base span in the resolved text
		// colour. The same colour is passed for the two extra colour slots.
		val buttonString = styleContentString(
				buttonFeedText,
				SpanStyle(color = textColor,
						fontSize = 18.sp,
						fontFamily = QuabeVioTheme.typography.sourceSansPro),
				textColor,
				textColor )

		 Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {

			Text(text = buttonString, modifier = Modifier.fillMaxWidth(), fontSize = 18.sp, letterSpacing = 0.sp, textAlign = TextAlign.Center)
			Text(text = price, modifier = Modifier.fillMaxWidth(), color = textColor, fontSize = 18.sp, fontWeight = FontWeight.W400, fontFamily = QuabeVioTheme.typography.sourceSansPro, letterSpacing = 0.sp, textAlign = TextAlign.Center)
		}
	}
}

/**
 * Trial button with the same size, shape, border and flat elevation as the purchase button so the
 * two stack evenly. It shows a plain string in semi-bold.
 */
@Composable
private fun TrialButton( trialText: String, textColor: Color, borderColor: Color, backgroundColor: Color, onClicked: () -> Unit ) {

	Button(onClick = onClicked,
		modifier = Modifier
			.height(60.dp)
			.fillMaxWidth()
			.padding(horizontal = 16.dp),
		elevation = ButtonDefaults.elevation(defaultElevation = 0.dp, pressedElevation = 0.dp, disabledElevation = 0.dp),
		shape = RoundedCornerShape(4.dp),
		border = BorderStroke(1.dp, borderColor),
		colors = ButtonDefaults.buttonColors(backgroundColor = backgroundColor),
		contentPadding = PaddingValues(0.dp)) {

		Text(text = trialText , modifier = Modifier.fillMaxWidth(), color = textColor, fontSize = 18.sp, fontWeight = FontWeight.W600, fontFamily = QuabeVioTheme.typography.sourceSansPro, letterSpacing = 0.sp, textAlign = TextAlign.Center)
	}
}
