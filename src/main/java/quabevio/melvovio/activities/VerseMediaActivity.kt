/*
 * Shows one verse reference's web media in a Compose list. getStartIntent flattens the reference's
 * location and the two kind flags into intent extras, and onCreate reads them back. onCreate then
 * builds a display title and a query string and asks AIQueryRepo for media. The answer arrives in
 * a callback that writes two Compose states on the main thread, turning the spinner into either a
 * no-results text or the rows of images followed by videos.
 */
package quabevio.melvovio.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import core.otBook.location.otVerseLocation
import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithDivider
import quabevio.melvovio.common.LoadingSpinnerFillSizeAndCenter
import quabevio.melvovio.fragments.search.data.VerseMedia
import quabevio.melvovio.fragments.search.repo.AIQueryRepo
import quabevio.melvovio.themes.QuabeVioTheme
import unnamed.BookNameFormatter
import unnamed.VerseReference

/**
 * The media (web images, videos) for one verse reference, opened from a smart search result. The
 * reference is the screen's title; the kinds of media asked for are passed in the intent. The
 * smart search service, whose answers its caller lists, is asked for the reference's media of those
 * kinds; they are listed under their kind, and a tap opens one.
 */
class VerseMediaActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras read as 0, which is also what getStartIntent writes for a null location.
        val book = intent.getIntExtra(EXTRA_BOOK, 0)
        val chapter = intent.getIntExtra(EXTRA_CHAPTER, 0)
        val verse = intent.getIntExtra(EXTRA_VERSE, 0)
        // A null display string gives an empty title. The query string below is the book name, a
        // space and the chapter, plus a colon and verse only when verse is above 0: name N,
        // chapter 3, verse 16 gives "N 3:16", and verse 0 gives "N 3".
        val title = otVerseLocation(book, chapter, verse).toDisplayString(false)?.value ?: ""
        // the reference as the service names verses (the book's name as the smart search's filters give it)
        val reference = BookNameFormatter.getBookName(book, true) + " " + chapter + if (verse > 0) ":$verse" else ""
        // Created outside composition so the callback can write them, and each write recomposes
        // the content below; loading starts true so the spinner shows first.
        val loading = mutableStateOf(true)
        val media = mutableStateOf<VerseMedia?>(null)
        // The request is sent from onCreate, so each new instance of the activity asks again.
        AIQueryRepo().getVerseMedia(
            reference,
            intent.getBooleanExtra(EXTRA_INCLUDE_IMAGES, false),
            intent.getBooleanExtra(EXTRA_INCLUDE_VIDEOS, false),
        ) { answer ->
            runOnUiThread {
                // The writes run on the main thread whatever thread calls back; a null answer ends
                // loading with no items.
                media.value = answer
                loading.value = false
            }
        }
        setContent {
            QuabeVioTheme {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(QuabeVioTheme.colors.otMainBackground)
                ) {
                    BasicTopBarWithDivider(title = title, onAction = { finish() })
                    // Images come first and then videos, each paired with the string resource
                    // naming its kind; a null answer or null lists contribute nothing.
                    val items = media.value?.images.orEmpty().map { R.string.image to it } +
                        media.value?.videos.orEmpty().map { R.string.video to it }
                    // While loading, items is empty, so only the spinner shows; after loading, an
                    // empty list shows the no-results text.
                    if (loading.value) {
                        LoadingSpinnerFillSizeAndCenter(color = QuabeVioTheme.colors.otAccentColor)
                    } else if (items.isEmpty()) {
                        Text(
                            text = stringResource(R.string.no_results),
                            modifier = Modifier.padding(16.dp),
                            color = QuabeVioTheme.colors.otTertiaryForeground,
                            fontSize = 18.sp
                        )
                    }
                    // Always composed, but empty while loading or when there are no results.
                    Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                    items.forEach { (kind, item) ->
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable(enabled = item.url != null) {
                                    // The row is clickable only when url is non-null, so Uri.parse
                                    // never gets null here.
                                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(item.url)))
                                }
                                .padding(horizontal = 16.dp, vertical = 8.dp)
                        ) {
                            Text(text = stringResource(kind), color = QuabeVioTheme.colors.otTertiaryForeground, fontSize = 14.sp)
                            // The label falls back from title to url, then to an empty string.
                            Text(text = item.title ?: item.url ?: "", color = QuabeVioTheme.colors.otMainForeground, fontSize = 18.sp)
                        }
                    }
                    }
                }
            }
        }
    }

    companion object {
        private const val EXTRA_BOOK = "verse_media_book"
        private const val EXTRA_CHAPTER = "verse_media_chapter"
        private const val EXTRA_VERSE = "verse_media_verse"
        private const val EXTRA_INCLUDE_IMAGES = "verse_media_include_images"
        private const val EXTRA_INCLUDE_VIDEOS = "verse_media_include_videos"

        @JvmStatic
        fun getStartIntent(
            context: Context,
            verseReference: VerseReference,
            shouldIncludeImages: Boolean,
            shouldIncludeVideos: Boolean
        ): Intent {
            // the reference's own fields are named one place off (its "chapter" holds the book): its location's
            val location = verseReference.location
            // A null location sends book, chapter and verse as 0.
            return Intent(context, VerseMediaActivity::class.java)
                .putExtra(EXTRA_BOOK, location?.book ?: 0)
                .putExtra(EXTRA_CHAPTER, location?.chapter ?: 0)
                .putExtra(EXTRA_VERSE, location?.verse ?: 0)
                .putExtra(EXTRA_INCLUDE_IMAGES, shouldIncludeImages)
                .putExtra(EXTRA_INCLUDE_VIDEOS, shouldIncludeVideos)
        }
    }
}
