/*
 * Downloads a product's sample archive over HTTP, caches it as "<productId>.zip" in a preview
 * directory under the app's local folder, unpacks it into a per-product subfolder and hands the
 * extracted index.xhtml to a PreviewLoaded callback. loadPreview drives the whole flow on the IO
 * dispatcher. It copies the bundled engine stylesheet and fonts, downloads only when no cached
 * archive exists, unzips, and then looks up the entry page. Every byte copy goes through
 * writeToFile, and each callback call is posted to the Main dispatcher. A failed download or
 * extraction deletes the archive, so the next call fetches it again.
 */
package quabevio.melvovio.store.util

import quabevio.melvovio.QuabeVioApplication
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URI
import java.util.zip.ZipFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import unnamed.AppServices
import unnamed.FileDirectory

class PreviewUtil {
    companion object {
        /**
         * Returns true only when the call succeeds with a success status and the body streams
         * fully into zipFile. A network IOException returns false before any file is opened.
         */
        private fun downloadZipFile(url: String, zipFile: File): Boolean {
            val client = OkHttpClient()
            val request = Request.Builder().url(url)
                .addHeader("Content-Type", "application/zip").build()
            val response = try {
                client.newCall(request).execute()
            } catch (e: IOException) {
                return false
            }
            val input = if (response.isSuccessful) response?.body?.byteStream() else null
            // A response without a body or with an error status counts as a failed download and
            // writes no file.
            return if (input != null) {
                val outcome = writeToFile(input, zipFile)
                input.close()
                outcome
            } else {
                response.close()
                false
            }
        }

        /**
         * Matches the file name ignoring case, so "INDEX.XHTML" is accepted too. Only the top
         * level of directory is searched, not its subfolders.
         */
        private fun findHtmlFile(directory: File): File? {
            return directory
                .listFiles()
                .find { "index.xhtml".equals(it.name, true) }
        }

        /**
         * Copies the bundled engine assets into style/ and fonts/ under destinationFolder. Any
         * file that already exists is skipped, so later previews reuse the earlier copies.
         */
        private fun importEngineFiles(destinationFolder: File) {

            //Import style for preview
            //Load style from engine
            var folder = File(destinationFolder, "style/")
            if(!folder.exists()) {
                folder.mkdirs()
            }

            var assets = QuabeVioApplication.getInstance().assets
            var file = File(folder, "engine.css")
            if(!file.exists()) {
                var stylelIn = assets.open("bundled/engine/style/engine.css")
                writeToFile(stylelIn, file)
                stylelIn.close()
            }

            //Load fonts
            folder = File(destinationFolder, "fonts/")
            if(!folder.exists()) {
                folder.mkdirs()
            }

            // When list returns null, no fonts are copied and only the empty fonts folder is left.
            var fonts = assets.list("bundled/engine/fonts")
            if(fonts != null) {
                for(font in fonts) {
                    file = File(folder, font)
                    if(!file.exists()) {
                        var input = assets.open("bundled/engine/fonts/" + font)
                        writeToFile(input, file)
                        input.close()
                    }
                }
            }
        }

        /**
         * Extracts each entry of zipFile beneath directory. An entry is written only when its
         * canonical path begins with the directory string; otherwise it is skipped without error.
         */
        private fun unzip(directory: String, zipFile: ZipFile) {
            val zipFileEntries = zipFile.entries()
            for (e in zipFileEntries) {
                if (e.isDirectory) {
                    val uri = URI(directory + "/" + e.name)
                    val newFolder = File(directory, e.name)
                    val canonicalPath = newFolder.canonicalPath
                    val canonicalPath2 = directory
                    if (canonicalPath.startsWith(canonicalPath2))
                        newFolder.mkdirs()
                } else {
                    val input = zipFile.getInputStream(e)
                    val file = File(directory, e.name)
                    val canonicalPath = file.canonicalPath
                    if (canonicalPath.startsWith(directory)) {
                        // Creates parent folders here because an archive may list files without
                        // separate directory entries.
                        file.parentFile?.mkdirs()
                        // Throwing lets loadPreview's catch delete the archive and report failure.
                        if (!writeToFile(input, file)) throw IOException("Could not write ${e.name}")
                    }
                    input.close()
                }
            }
        }

        /**
         * Copies the stream in 1024-byte chunks until read returns -1. Any exception is printed
         * and turns into false, and the finally block closes both streams whatever the outcome.
         */
        private fun writeToFile(inputStream: InputStream, file: File): Boolean {
            var inputStream = inputStream
            var outputStream: FileOutputStream? = null
            var file = file

            try {
                inputStream = BufferedInputStream(inputStream)
                outputStream = FileOutputStream(file)

                val data = ByteArray(1024)
                var b: Int

                b = inputStream.read(data)
                while (b != -1) {
                    outputStream.write(data, 0, b)
                    b = inputStream.read(data)
                }
                return true
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                outputStream?.flush()
                outputStream?.close()
                inputStream?.close()
            }
            return false
        }

        /**
         * Fire-and-forget on GlobalScope: the function returns before the deletion runs and gives
         * no completion signal.
         */
        fun deleteFiles() {
            GlobalScope.launch(Dispatchers.IO) {
                val base = AppServices.getApplicationData().GetLocalFolder() as FileDirectory
                base.createDirectory(3, "preview").delete()
            }
        }

        fun loadPreview(productId: Long, sampleUrl: String, callback: PreviewLoaded) {
            GlobalScope.launch (Dispatchers.IO) {
                val base = AppServices.getApplicationData().GetLocalFolder() as FileDirectory
                val previewDir = base.createDirectory(3, "preview")
                importEngineFiles(previewDir.file)
                val destinationFolder = previewDir.createDirectory(3, productId.toString())
                val zipFile = File(previewDir.file.path, "${productId}.zip")

                // An existing archive skips the download, so sampleUrl is not used once a zip for
                // this productId is present.
                if (!zipFile.exists()) {
                    val result = downloadZipFile(sampleUrl, zipFile)
                    if (!result) {
                        // Removes any partly written file so that a later call downloads again
                        // instead of reusing it.
                        zipFile.delete()
                        launch(Dispatchers.Main) {
                            callback.onLoadFailed()
                        }
                        return@launch
                    }
                }

                val unzipped = try {
                    // use closes the ZipFile even when unzip throws.
                    ZipFile(zipFile).use { unzip(destinationFolder.getPath(), it) }
                    true
                } catch (e: Exception) {
                    // A corrupt or unreadable archive is deleted, so the next call downloads it
                    // again.
                    zipFile.delete()
                    false
                }
                if (!unzipped) {
                    launch(Dispatchers.Main) {
                        callback.onLoadFailed()
                    }
                    return@launch
                }
                // If extraction succeeds but no top-level index.xhtml exists, the load is still
                // reported as failed.
                val previewHtmlFile = findHtmlFile(destinationFolder.file)

                if(previewHtmlFile != null) {
                    launch(Dispatchers.Main) {
                        callback.onLoaded(previewHtmlFile)
                    }
                } else {
                    launch(Dispatchers.Main) {
                        callback.onLoadFailed()
                    }
                }

            }
        }

    }
}
