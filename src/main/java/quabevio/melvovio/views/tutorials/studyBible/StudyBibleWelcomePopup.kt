/*
 * Shows a modal welcome dialog for a study bible, with its title at the top, its cover and a
 * message in a scrollable middle, and one button at the bottom. The nullable
 * shouldShowFullTutorial decides the texts. True gives a tutorial prompt and a skip link, false
 * gives an OK button and a message, and null leaves both texts blank and makes the button do
 * nothing. The user's choice goes back only through the shouldStartTutorial callback. Dismissing
 * the dialog or tapping skip passes false, and the button passes the flag's own value. The cover
 * is drawn by a private helper that lays a frame overlay over an image loaded asynchronously.
 */
package quabevio.melvovio.views.tutorials.studyBible

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.common.OTButton
import quabevio.melvovio.fragments.library.models.StudyBible
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.UIUtils
import coil.compose.AsyncImage
import coil.request.ImageRequest

/**
 * Draws a book cover within the bounds the caller gives through modifier. Coil loads the image
 * from imageFilePath to fill the box, and a fixed overlay drawable is drawn over it at the same
 * size. Both use FillBounds, so the overlay lines up with the image whatever the image's own
 * aspect ratio.
 */
@Composable
private fun StudyBibleImage(imageFilePath: String, modifier: Modifier){
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // The generic missing-cover drawable is shown while the image loads and when loading
        // fails, so a path that cannot be loaded still leaves a cover in place.
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(imageFilePath)
                .error(R.drawable.generic_missing_book_cover)
                .placeholder(R.drawable.generic_missing_book_cover)
                .build(),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .shadow(10.dp),
            contentScale = ContentScale.FillBounds
        )
        // Declared after the image, so the Box draws this overlay on top of it.
        Image(
            painter = painterResource(R.drawable.store_book_overlay),
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds,
            contentDescription = null
        )
    }
}

/**
 * The callback is invoked with false on dismiss or skip, and with the flag's value on the button
 * when the flag is non-null.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StudyBibleWelcomePopup(studyBible: StudyBible, shouldShowFullTutorial: Boolean?, shouldStartTutorial: (Boolean) -> Unit){
    // The mapping runs null to an empty label, true to the start-tutorial text, and false to OK.
    val buttonMsg = when (shouldShowFullTutorial) {
        null -> ""
        true -> stringResource(R.string.start_tutorial)
        else -> stringResource(R.string.ok)
    }
    // Uses the same three-way mapping as buttonMsg, so a null flag also leaves the body text
    // blank.
    val contentMsg = when (shouldShowFullTutorial) {
        null -> ""
        true -> stringResource(R.string.sb_tap_for_tutorial)
        else -> stringResource(R.string.sb_opened_in_main_and_parallel)
    }
    // Tablets get more top and side space, for example 50dp of horizontal padding instead of 16dp,
    // and these values feed the spacer, the button and the content column below.
    val topPadding = if (UIUtils.isTablet()) 30.dp else 20.dp
    val bottomPadding = if (UIUtils.isTablet()) 20.dp else 20.dp
    val horizontalPadding = if (UIUtils.isTablet()) 50.dp else 16.dp
    // Tapping outside the dialog or pressing back counts as declining the tutorial, so false is
    // reported.
    BasicAlertDialog(
        onDismissRequest = { shouldStartTutorial(false) },
        ) {
        Surface(
            modifier = Modifier,
            shape = RoundedCornerShape(5.dp),
            color = QuabeVioTheme.colors.otWhiteOrBlack,
        ) {
            // The dialog's height is held between 400dp and 600dp, and the middle column scrolls
            // when its content is taller than the space left between the two bars.
            Scaffold(
                modifier = Modifier.heightIn(min = 400.dp, max = 600.dp),
                topBar = {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Only an explicit true shows the skip link, while false and null get a
                        // spacer of topPadding instead, so the welcome text is not flush with the
                        // top edge.
                        if (shouldShowFullTutorial == true) {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.End,
                                verticalAlignment = Alignment.Top
                            ) {
                                // The style is applied as a single span covering the whole string,
                                // from index 0 to its length.
                                val skip = stringResource(R.string.skip)
                                val skipStyle = SpanStyle(
                                    color = QuabeVioTheme.colors.otBlackOrWhite8A,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.W500,
                                    fontFamily = QuabeVioTheme.typography.roboto
                                )
                                // Tapping skip reports false, the same result as dismissing the
                                // dialog.
                                Text(
                                    text = AnnotatedString(
                                        skip,
                                        listOf(AnnotatedString.Range(skipStyle, 0, skip.length))
                                    ),
                                    modifier = Modifier
                                        .absolutePadding(left = 0.dp, top = 10.dp, right = 13.dp, bottom = 0.dp)
                                        .clickable(
                                            onClick = { shouldStartTutorial(false) }
                                        )
                                )
                            }
                        } else {
                            Spacer(modifier = Modifier.height(topPadding))
                        }
                        Column(
                            modifier = Modifier.fillMaxWidth(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // This fixed welcome line is followed by the document's title, and
                            // both are centred in their column.
                            Text(
                                text = stringResource(R.string.sb_welcome_to_your),
                                color = QuabeVioTheme.colors.otBlackOrWhite8A,
                                fontSize = 22.sp,
                                fontWeight = FontWeight.W400,
                                fontFamily = QuabeVioTheme.typography.roboto,
                                textAlign = TextAlign.Center,
                            )
                            // The title comes from the study bible's document via GetTitle rather
                            // than from a string resource.
                            Text(
                                text = studyBible.otDocument.GetTitle(),
                                color = QuabeVioTheme.colors.otBlackOrWhite8A,
                                fontSize = 22.sp,
                                fontWeight = FontWeight.SemiBold,
                                fontFamily = QuabeVioTheme.typography.roboto,
                                textAlign = TextAlign.Center,
                            )
                        }
                    }
                },
                bottomBar = {
                    OTButton(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                start = horizontalPadding,
                                end = horizontalPadding,
                                bottom = bottomPadding
                            ),
                        text = buttonMsg,
                        onClick = {
                            if (shouldShowFullTutorial != null){
                                // Within the null check, Kotlin smart-casts the flag to Boolean.
                                // True asks for the tutorial to start and false only acknowledges
                                // the message. With a null flag the button has an empty label and
                                // a tap on it does nothing.
                                shouldStartTutorial(shouldShowFullTutorial)
                            }
                        }
                    )
                },
                containerColor = QuabeVioTheme.colors.otWhiteOrBlack,
                content = { innerPadding ->
                    Column(
                        modifier = Modifier
                            .padding(
                                start = horizontalPadding,
                                top = innerPadding.calculateTopPadding(),
                                end = horizontalPadding,
                                bottom = innerPadding.calculateBottomPadding(),
                            )
                            .fillMaxWidth()
                            .fillMaxHeight()
                            .verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.SpaceEvenly,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The cover is fixed at 180 by 270dp with 15dp above and below it. A null
                        // imageFilePath is passed as an empty string because the helper takes a
                        // non-null String. The content column uses innerPadding for its top and
                        // bottom, so it sits between the title bar and the button.
                        StudyBibleImage(
                            imageFilePath = studyBible.imageFilePath ?: "",
                            modifier = Modifier
                                .padding(vertical = 15.dp)
                                .height(270.dp)
                                .width(180.dp)
                                .align(Alignment.CenterHorizontally)
                        )
                        // Shows the tutorial prompt when the flag is true and the explanatory
                        // message when it is false. It stays blank when the flag is null.
                        Text(
                            text =  contentMsg,
                            color = QuabeVioTheme.colors.otBlackOrWhite8A,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.W400,
                            fontFamily = QuabeVioTheme.typography.roboto,
                            textAlign = TextAlign.Center,
                        )
                    }
                }
            )
        }
    }
}
