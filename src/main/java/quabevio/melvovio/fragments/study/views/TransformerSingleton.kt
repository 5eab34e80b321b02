/*
 * Loads the asset stylesheet fragments.xslt once, turns it into an XSLT Transformer and keeps it
 * in one shared instance. getTransformer returns the cached transformer or builds it on first use.
 * A failed load prints its error and returns null, and null is not cached, so a later call tries
 * again.
 */
package quabevio.melvovio.fragments.study.views

import android.content.Context

import java.io.IOException
import java.io.InputStream

import javax.xml.transform.Transformer
import javax.xml.transform.TransformerFactory
import javax.xml.transform.stream.StreamSource

class TransformerSingleton private constructor() {
	private var _transformer: Transformer? = null

	/**
	 * Only a non-null result is stored, so every call after a failure retries the asset load.
	 */
	fun getTransformer(context: Context): Transformer? = _transformer ?: initializeTransformer(context)?.also { transformer ->
			_transformer = transformer
		}

	private fun initializeTransformer(appContext: Context): Transformer? {
		var `is`: InputStream? = null
		var transformer: Transformer? = null
		try {
			val assetManager = appContext.assets

			`is` = assetManager.open("fragments.xslt")
			val transFact = TransformerFactory.newInstance()
			transformer = transFact.newTransformer(StreamSource(`is`))
		} catch (e: Exception) {
			e.printStackTrace()
		} finally {
			// The stream is closed whether or not compiling succeeded. A failed close is only
			// printed.
			try {
				`is`?.close()
			} catch (e: IOException) {
				e.printStackTrace()
			}
		}

		return transformer
	}

	companion object {
		/**
		 * A lazy delegate in its default mode builds this instance only once, on first access.
		 */
		val intance: TransformerSingleton by lazy { TransformerSingleton() }
	}
}
