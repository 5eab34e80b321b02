package quabevio.melvovio.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import core.otBook.location.otVerseLocation
import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithDivider
import quabevio.melvovio.themes.QuabeVioTheme
import unnamed.VerseReference

/**
 * The media (web images, videos) for one verse reference, opened from a search result. The
 * reference is the screen's title; the kinds of media asked for are passed in the intent. No
 * media source is held by this build, so the list stays empty.
 */
class VerseMediaActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val book = intent.getIntExtra(EXTRA_BOOK, 0)
        val chapter = intent.getIntExtra(EXTRA_CHAPTER, 0)
        val verse = intent.getIntExtra(EXTRA_VERSE, 0)
        val title = otVerseLocation(book, chapter, verse).toDisplayString(false)?.value ?: ""
        setContent {
            QuabeVioTheme {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(QuabeVioTheme.colors.otMainBackground)
                ) {
                    BasicTopBarWithDivider(title = title, onAction = { finish() })
                    Text(
                        text = stringResource(R.string.no_results),
                        modifier = Modifier.padding(16.dp),
                        color = QuabeVioTheme.colors.otTertiaryForeground,
                        fontSize = 18.sp
                    )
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
            val location = verseReference.location
            return Intent(context, VerseMediaActivity::class.java)
                .putExtra(EXTRA_BOOK, location?.book ?: 0)
                .putExtra(EXTRA_CHAPTER, verseReference.chapter)
                .putExtra(EXTRA_VERSE, verseReference.verse)
                .putExtra(EXTRA_INCLUDE_IMAGES, shouldIncludeImages)
                .putExtra(EXTRA_INCLUDE_VIDEOS, shouldIncludeVideos)
        }
    }
}
