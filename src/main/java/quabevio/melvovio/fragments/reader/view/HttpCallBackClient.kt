package quabevio.melvovio.fragments.reader.view

import android.net.Uri
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import core.otBook.library.otLibrary
import unnamed.DecryptingStream
import unnamed.ReaderInputStream

class HttpCallBackClient: WebViewClient() {
    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
    }
    override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {


        if (url.startsWith("otimg://")) //custom protocol to get local book resource (e.g. image)
        {
            val rawUrl = url.replace("//", ",")
            val rawUrl2 = rawUrl.replace("/", ",")
            val strArray =
                rawUrl2.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val productKey: Int = strArray[1].toInt()
            val blockUri = Uri.decode(strArray[2])


            //get the product.
            val product = otLibrary.getInstance().getDocument(productKey.toLong())

            // A missing document, file or key returns null instead of a response.
            val content = product?.content ?: return null
            val bvi = content.source.OpenFile(blockUri) ?: return null

            val decryptionKey = content.decryptionKey ?: return null
            val strmKeyed = DecryptingStream(bvi, decryptionKey)

            return WebResourceResponse(null, null, ReaderInputStream(strmKeyed))
        }
        return null
    }
}
