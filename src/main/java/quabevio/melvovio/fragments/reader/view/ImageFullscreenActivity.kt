/*
 * Shows one image from a library document full screen. onCreate reads the title, href and product
 * id from the intent, finds the document and calls getImageBitmap, and closes the activity if
 * either step yields nothing. getImageBitmap first records the image's width and height with the
 * usage manager, then decrypts and decodes the href into a Bitmap. That bitmap goes to a touch
 * image view inside a themed Scaffold with a top bar.
 */
package quabevio.melvovio.fragments.reader.view

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle

import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.Scaffold
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithDivider
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.views.ImageView.ImageViewTouch

import com.melvovio.bible.BaseActivity

import core.otBook.library.drm.DRMManager
import core.otBook.library.otLibrary
import core.otFoundation.image.otImage

import unnamed.ByteStream2
import unnamed.DecryptingStream
import unnamed.DocumentProduct
import unnamed.ReaderInputStream
import unnamed.UsageManager

class ImageFullscreenActivity : BaseActivity() {

    /**
     * Extra keys, also used by ImageFullscreenLauncher when it builds the intent.
     */
    companion object {
        const val TITLE = "TITLE"
        const val HREF = "HREF"
        const val PRODUCT_ID = "PRODUCT_ID"
    }

    /**
     * Returns null when the document has no content or the href cannot be opened, and rethrows any
     * decoding failure after closing the stream.
     */
    fun getImageBitmap(href: String, doc: DocumentProduct): Bitmap? {
        var stream: ByteStream2? = null
        val bitmap = try {
            // Obtain image id
            val imageId = doc.getContent()?.book?.findByHref(href)?.GetIdentifier()

            // The size step runs only when the href resolves to a book item; otherwise decoding
            // still goes ahead.
            if (imageId != null) {

                val usage = UsageManager.getInstance()
                val productId = doc.GetObjectId()

                // Measure the image and record its size
                val info = usage.library.getPurchaseInfo(productId)
                val cryptedStream =  info?.book?.getItem(imageId)?.let { item -> info.openContentStream(item) }
                val decryption =  DRMManager.getInstance().loadProductFile(productId)
                val image = cryptedStream?.let { image ->
                    otImage.ImageFromEncryption(image, decryption)
                }
                // If the encrypted item could not be opened or decoded, the size is stored as 0 by
                // 0.
                val width = image?.GetWidth()?.toLong() ?: 0L
                val height = image?.GetHeight()?.toLong() ?: 0L
                cryptedStream?.Close()
                usage.storeImageSize(productId, width, height, imageId)
            }

            val content = doc.getContent() ?: return null
            stream = content.source.OpenFile(href) ?: return null
            // Reassigning stream means the close in the catch block and after it acts on the
            // decrypting wrapper.
            stream = DecryptingStream(stream, content.decryptionKey)

            BitmapFactory.decodeStream(ReaderInputStream(stream))
        }
        catch (e: Throwable)
        {
            stream?.Close()
            throw e
        }
        stream?.Close()
        return bitmap
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val title = intent.getStringExtra(TITLE) ?: getString(R.string.image_viewer)
        val href = intent.getStringExtra(HREF) ?: ""
        // -1 marks a missing extra and is passed to getDocument as is.
        val productId = intent.getLongExtra(PRODUCT_ID, -1L)
        val product = otLibrary.getInstance().getDocument(productId) ?: run {
            finish()
            return
        }
        // Decoding happens before setContent, so an empty or unknown href finishes the activity
        // without showing any UI.
        val bitmap = getImageBitmap(href, product) ?: run {
            finish()
            return
        }

        setContent {
            QuabeVioTheme {

                BackHandler(onBack = ::finish, enabled = false)

                // Show image view in trade dress
                val colors = QuabeVioTheme.colors
                Scaffold(
                    modifier = Modifier.safeDrawingPadding(),
                    containerColor = colors.otMainBackground,
                    topBar = { BasicTopBarWithDivider(title, ::finish) },
                ) { contentPadding ->
                    AndroidView(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(contentPadding),
                        factory = { context ->
                            ImageViewTouch(context).apply { setImageBitmap(bitmap) }
                        }
                    )
                }
            }
        }
    }
}
