/*
 * Builds ExoPlayer DASH media sources for audiobook tracks and clips, and obtains Widevine offline
 * licenses for protected manifests. createFromAudioBook and createFromClip attach metadata and
 * extras to a MediaItem and pass it to baseCreate, which loads the track manifest through a
 * per-track cache. baseCreate then checks download and license state and may save the manifest or
 * download a license through createLicenseFile before it configures DRM. SecurityLevelCache holds
 * the device-wide choice between the default DRM provider and the forced-L3 provider.
 * createLicenseFile reads that choice and can set it to L3, and baseCreate reads it again
 * afterwards.
 */
package quabevio.melvovio.audioV2.models

import android.content.Context
import android.net.Uri
import android.os.Bundle

import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.audio.dash.util.AudioCache
import quabevio.melvovio.audio.dash.util.DashDrmSessionManagerProvider
import quabevio.melvovio.audio.dash.util.DashManifestWrapper
import quabevio.melvovio.audio.dash.util.TrackDownloadStatusUtil
import quabevio.melvovio.audio.dash.util.license.LicenseUtil
import quabevio.melvovio.audio.dash.util.license.SecurityLevelCache
import quabevio.melvovio.audio.util.AudioUtil
import quabevio.melvovio.audioV2.interfaces.IMediaItemTag
import quabevio.melvovio.consent.firebase.CrashlyticsDelegate
import quabevio.melvovio.logging.CoreLogger

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.DrmSession
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.android.exoplayer2.drm.ExoMediaDrm
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.drm.OfflineLicenseHelper
import com.google.android.exoplayer2.source.ClippingMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.DashUtil
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.ParsingLoadable
import com.google.android.exoplayer2.upstream.cache.CacheDataSource

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.util.Base64
import java.util.Locale
import java.util.Objects

import org.json.JSONObject

import unnamed.AudioLocation
import unnamed.AudioTrack2
import unnamed.CancellationToken
import unnamed.FormPostBody
import unnamed.HttpMethod
import unnamed.IAudioBook
import unnamed.IPlayable
import unnamed.MeteredRequestSender
import unnamed.LexemeSource
import unnamed.PositionRange
import unnamed.ProductModel
import unnamed.RecordMarker
import unnamed.RequestAuthenticator
import unnamed.ServiceUrls

/**
 * Holds no instance state; all behaviour lives in the companion object, so callers use the
 * static-style factory methods.
 */
class DrmMediaSource {
    /**
     * The companion holds one shared L3 provider, built once and used both for license downloads
     * and for playback DRM sessions.
     */
    companion object {
        //provider that forces the Widevine security level to L3
        private val mediaCryptoProviderL3 = ExoMediaDrm.Provider { uuid ->
            val mediaDrm =
                FrameworkMediaDrm.DEFAULT_PROVIDER.acquireExoMediaDrm(uuid!!)
            // Forcing the framework MediaDrm property to L3 before returning it makes each session
            // from this provider run at the software security level instead of the device default.
            // The uuid!! above throws if the caller passes a null scheme id.
            mediaDrm.setPropertyString(
                "securityLevel",
                "L3"
            )
            mediaDrm
        }

        /**
         * Requests a Widevine offline license for the manifest's content and stores its key set id
         * through licenseUtil as Base64. It tries the default security level first and falls back
         * to L3. Any failure outside the two DRM retries is logged and rethrown to the caller.
         */
        private fun createLicenseFile(
            context: Context,
            licenseUtil: LicenseUtil,
            manifest: DashManifestWrapper,
            productId: String,
            trackLocationString: String
        ) {
            val requestSender = MeteredRequestSender()
            val request = RequestAuthenticator(HttpMethod.POST, manifest.getLicenceUrl(), 1)
            request.setBody(FormPostBody(true))
            // Sends the authenticated POST synchronously on the calling thread, so the whole
            // license flow blocks until the server answers.
            val postRequest = requestSender.executeSync(request, CancellationToken.sharedInstance)
            var str = postRequest.text

            // A failed status is only logged here. Parsing continues, and a non-JSON body then
            // throws from JSONObject into the outer catch, which rethrows.
            if (!postRequest.isSuccessful) {
                CoreLogger.LogError("Failed to create license file for " + productId + " // status code: " + postRequest.statusCode + " // response: " + str, "AUDIO")
            }

            try {
                val json = JSONObject(str)
                // The license server URL is the response's laurl value with its token appended as
                // a query parameter. Both keys must be present, or getString throws.
                val dashLicenseUrl = json.getString("laurl") + "&token=" + json.getString("token")

                val httpDataSourceFactory = DefaultHttpDataSource.Factory().setUserAgent(
                    AudioUtil.USER_AGENT)

                val dispatcher: DrmSessionEventListener.EventDispatcher = DrmSessionEventListener.EventDispatcher()

                @Suppress("DEPRECATION")
                val offlineLicenseHelper = OfflineLicenseHelper.newWidevineInstance(dashLicenseUrl, httpDataSourceFactory, dispatcher)

                //clear any and all cache
                AudioCache.getInstance().delete(productId, trackLocationString)
                // The track's cache is deleted and then created again, so the manifest and init
                // data below are fetched fresh rather than read from a stale copy.
                AudioCache.getInstance().createCache(productId, trackLocationString)

                // This data source reads through the product-level cache, not the per-track one,
                // and it is the data source the DRM init data is loaded from.
                val drmDataSource = CacheDataSource.Factory()
                    .setCache(AudioCache.getInstance().createCache(productId))
                    .setUpstreamDataSourceFactory(  DefaultDataSource.Factory(context))
                val dataSource = drmDataSource.createDataSource()

                val manifest = manifest.getManifest() ?: throw Throwable("Manifest was null")
                // Reads the first period's representation to extract the DrmInitData that the
                // license request needs. A null result aborts the whole call through the outer
                // catch.
                val drmInitData = DashUtil.loadFormatWithDrmInitData(dataSource, manifest.getPeriod(0))
                    ?: throw Throwable("DrmInitDataFormat was null")

                // This flag decides whether the finally block retries at L3. It stays false when
                // the cache already requires L3 and also when the default-level download throws.
                var downloadedWithDefaultLevel = false
                try {
                    // If a device was previously marked as needing L3, the default-level attempt
                    // is skipped entirely.
                    if (!SecurityLevelCache.requiresL3(context)) {
                        val keySetId = offlineLicenseHelper.downloadLicense(drmInitData)
                        val licenceAsString = Base64.getEncoder().encodeToString(keySetId)
                        licenseUtil.write(licenceAsString)
                        downloadedWithDefaultLevel = true
                    }
                }
                catch (e: DrmSession.DrmSessionException) {
                    CrashlyticsDelegate.log("Couldn't get license for L3 cache product: $productId")
                    CrashlyticsDelegate.logException(e)
                    CoreLogger.LogError("Couldn't get license for L3 cache product: $productId // ${e.message}", "AUDIO")
                    e.printStackTrace()
                }
                finally {
                    //try again with l3 mode when L3 is required or the first attempt did not finish
                    if (!downloadedWithDefaultLevel) {
                        try {
                            val drmSessionManager = DefaultDrmSessionManager
                                .Builder()
                                .setUuidAndExoMediaDrmProvider(
                                    C.WIDEVINE_UUID,
                                    mediaCryptoProviderL3
                                )
                                .build(
                                    HttpMediaDrmCallback(
                                        dashLicenseUrl,
                                        false,
                                        httpDataSourceFactory
                                    )
                                )
                            @Suppress("DEPRECATION")
                            val offlineLicenseHelper =
                                OfflineLicenseHelper(drmSessionManager, dispatcher)
                            val keySetId = offlineLicenseHelper.downloadLicense(drmInitData)
                            // A successful L3 download marks the device as requiring L3. Later
                            // baseCreate calls then pick the L3 provider directly, and later
                            // license downloads skip the default level.
                            SecurityLevelCache.putRequiresL3(
                                context, true
                            )

                            val licenceAsString = Base64.getEncoder().encodeToString(keySetId)

                            licenseUtil.write(licenceAsString)
                        } catch (e: DrmSession.DrmSessionException) {
                            // A second DRM failure is logged and swallowed, so the method returns
                            // normally without writing a license. baseCreate detects this through
                            // LicenseUtil.valid().
                            e.printStackTrace()

                            CrashlyticsDelegate.log("Reached second DrmSessionException, see device details in Crashlytics.")
                            CrashlyticsDelegate.logException(e)
                            CoreLogger.LogError("Reached second DrmSessionException, see device details in Crashlytics. // ${e.message}", "AUDIO")
                        }
                    }
                }

                //clear manifest from cache after we're done
                val files =
                    AudioCache.getInstance().createCacheFolder(productId).listFiles()
                // listFiles returns null if the folder is missing or cannot be read;
                // requireNonNull turns that into an NPE, which the outer catch logs and rethrows.
                Objects.requireNonNull(files)
                for (auxFile in files!!) {
                    val fileName = auxFile.name
                    // Only files ending in .exi and .exo are removed from the product cache folder
                    // after the license step; other files in it are kept.
                    if (fileName.endsWith(".exi") || fileName.endsWith(".exo")) {
                        auxFile.delete()
                    }
                }
            }
            catch (e: Throwable) {
                CrashlyticsDelegate.log("Couldn't get license for product: $productId")
                CrashlyticsDelegate.logException(e)
                CoreLogger.LogError("Couldn't get license for product 319: $productId // ${e.message}", "AUDIO")
                e.printStackTrace()
                throw e
            }
        }

        private fun getCachePath(productId: String, trackLocationString: String, mpdDashRedirectUrl: String): String {
            // The file is named after the last URL path segment inside the track's sanctuary
            // folder.
            return AudioCache.getInstance().createSanctuary(productId, trackLocationString).absolutePath + "/" + getUrlFilename(mpdDashRedirectUrl)
        }

        private fun getUrlFilename(mpdDashRedirectUrl: String): String {
            val urlCName = mpdDashRedirectUrl.lastIndexOf("/")
            // The substring keeps the slash itself: for ".../42/3/stream.mpd" it returns
            // "/stream.mpd". A URL with no slash gives an index of -1 and makes substring throw.
            return mpdDashRedirectUrl.substring(urlCName)
        }

        /**
         * Overwrites any existing file and copies the manifest in 1 KB chunks until read returns
         * -1. Errors are logged to Crashlytics and rethrown to baseCreate.
         */
        private fun saveManifestFromUrl(mpdDashRedirectUrl: String, productId: String, trackLocationString: String) {
            try {
                val file = File(getCachePath(productId, trackLocationString, mpdDashRedirectUrl))
                val fileOutputStream = FileOutputStream(file, false)
                val urlConnection = URL(mpdDashRedirectUrl)
                val inputStream = BufferedInputStream(urlConnection.openStream())
                var bytesRead = 0
                val buffer = ByteArray(1024)

                while (bytesRead != -1) {
                    bytesRead = inputStream.read(buffer, 0, buffer.size)
                    if (bytesRead != -1) {
                        fileOutputStream.write(buffer, 0, bytesRead)
                    }
                }

                fileOutputStream.close()
                inputStream.close()
            }
            catch (e: Throwable) {
                CrashlyticsDelegate.log("Couldn't get manifest for product $productId")
                throw e
            }
        }

        /**
         * This generically builds a DashMediaSource for a track and product
         */
        fun baseCreate(context: Context, productId: String, track: IPlayable, baseMediaItem: MediaItem? = null): DashMediaSource? {
            // The cast sits outside the try block, so a non-AudioTrack2 track throws
            // ClassCastException to the caller instead of returning null.
            track as AudioTrack2
            val trackLocationString = track.GetString("Location")
            val trackDownloadStatusUtil = TrackDownloadStatusUtil(productId, trackLocationString)

            //determine which DRM we need (L1, if possible -> L3)
            val requiresL3 = SecurityLevelCache.requiresL3(context)
            // This choice is read before any license work, and may be switched to L3 below if
            // createLicenseFile marks the device during this call.
            var drmProviderToUse: ExoMediaDrm.Provider = if (requiresL3)
                mediaCryptoProviderL3
            else
                FrameworkMediaDrm.DEFAULT_PROVIDER

            //set cache parameters
            val cache = AudioCache.getInstance().createCache(productId, trackLocationString)
            // Locale.US keeps the product id formatted with ASCII digits. For product 42 and
            // location "3" the URL ends in "/media/content/42/3/stream.mpd" under the store
            // server.
            val mpdDashRedirectUrl = String.format(Locale.US, "%s/media/content/%d/%s/stream.mpd", ServiceUrls.serverUrl("store.server", "www.", "audio-content.example"), track.GetProductId(), trackLocationString)

            try {
                //data source cache factory
                val httpFactory = CacheDataSource.Factory()
                    .setCache(cache)
                    .setUpstreamDataSourceFactory(DefaultDataSource.Factory(context))

                // our cache object- CacheDataSource
                val dataSource = httpFactory.createDataSource()

                //get our remote manifest
                val uriMpd = Uri.parse(mpdDashRedirectUrl)
                val trackManifestLoader =
                    ParsingLoadable(dataSource, uriMpd, C.DATA_TYPE_MANIFEST, DashManifestParser())
                // load() fetches and parses the manifest synchronously on the calling thread,
                // reading through the track cache when the manifest is already there.
                trackManifestLoader.load()
                val trackManifest = trackManifestLoader.result

                //build the manifest wrapper
                var manifest = DashManifestWrapper(mpdDashRedirectUrl, productId, trackLocationString!!,  cache!!, trackManifest)

                //get the KID and check the license
                var _productKIDId = manifest.getKID()
                // The license helper is keyed by the manifest's KID, so it is rebuilt whenever the
                // manifest wrapper is rebuilt.
                var trackLicenseUtil = LicenseUtil(context, productId, _productKIDId)

                //check for our downloaded status & validity of our downloaded license before we attempt to download the manifest
                if (!trackDownloadStatusUtil.valid()) {

                    //Get connection
                    if (!QuabeVioApplication.getInstance().networkConnected())
                        // Without a download and without a network connection there is nothing to
                        // play, so the caller gets null.
                        return null

                    try {
                        //Download the manifest
                        saveManifestFromUrl(mpdDashRedirectUrl, productId, trackLocationString)

                        val trackManifest2 = trackManifestLoader.result

                        //Re-build the manifest wrapper
                        manifest =
                            DashManifestWrapper(mpdDashRedirectUrl, productId, trackLocationString,  cache, trackManifest2)

                        //get the KID and check the license
                        _productKIDId = manifest.getKID()
                        trackLicenseUtil = LicenseUtil(context, productId, _productKIDId)

                        //Create the license, if it isn't already & requires one
                        if (!trackLicenseUtil.valid() && manifest.isDrmProtected()) {
                            // A license is only requested when none is valid and the manifest
                            // declares DRM; unprotected tracks skip straight to building the
                            // source.
                            createLicenseFile(context, trackLicenseUtil, manifest, productId, trackLocationString)

                            //refresh license parameters & re-check
                            _productKIDId = manifest.getKID()
                            trackLicenseUtil = LicenseUtil(context, productId, _productKIDId)

                            // Validity is re-checked from storage because createLicenseFile can
                            // return normally without writing a license after both DRM attempts
                            // fail.
                            if (trackLicenseUtil.valid()) {
                                //check to see if we've been marked that this license requires L3
                                if (!requiresL3 && SecurityLevelCache.requiresL3(context))
                                    drmProviderToUse = mediaCryptoProviderL3
                            }
                            else {
                                return null
                            }
                        }
                    }
                    catch (e: Throwable) {
                        // Errors in the save or license steps are logged but not returned as null.
                        // Execution goes on to build a source with whatever manifest and license
                        // state exist.
                        CrashlyticsDelegate.logException(e)
                        e.printStackTrace()
                        CoreLogger.LogError("Couldn't get license for product 154: $productId // ${e.message}", "AUDIO")
                    }
                }
                //try to validate, but also at least try to play the offline file if it's available and ready
                else {
                    if (trackDownloadStatusUtil.valid() && !trackLicenseUtil.valid() && manifest.isDrmProtected())
                        // Downloaded tracks whose current license is invalid try an older stored
                        // license so that offline files can still play.
                        trackLicenseUtil.tryOldLicenseForPreviouslyDownloadedFilesOnly()
                }

                //build the player source
                val dashMediaSourceFactory =
                    DashMediaSource.Factory(
                        DefaultDashChunkSource.Factory(httpFactory),
                        httpFactory
                    )

                //set up DRM for protected manifests
                if (manifest.isDrmProtected())
                    // Unprotected manifests get no DRM session manager provider, so the factory's
                    // default applies.
                    dashMediaSourceFactory.setDrmSessionManagerProvider(DashDrmSessionManagerProvider(drmProviderToUse, trackLicenseUtil))

                // Downloaded tracks are built from the already parsed manifest, which avoids
                // another manifest load. Other tracks stream from the manifest URL through the
                // cache factory.
                return if (trackDownloadStatusUtil.valid() && manifest.getManifest() != null) {
                    if (baseMediaItem != null)
                        dashMediaSourceFactory.createMediaSource(manifest.getManifest()!!, baseMediaItem)
                    else
                        dashMediaSourceFactory.createMediaSource(manifest.getManifest()!!)
                }
                else {
                    if (baseMediaItem != null)
                        // buildUpon keeps the caller's metadata and tag and only replaces the URI
                        // with the manifest URL.
                        dashMediaSourceFactory.createMediaSource(baseMediaItem.buildUpon().setUri(
                            Uri.parse(mpdDashRedirectUrl)
                        ).build())
                    else
                        dashMediaSourceFactory.createMediaSource(MediaItem.Builder().setUri(
                            Uri.parse(mpdDashRedirectUrl)
                        ).build())
                }
            }
            catch (e: Throwable) {
                CrashlyticsDelegate.logException(e)
                e.printStackTrace()
                // Any failure while loading the manifest or building the source is reported as
                // null rather than thrown.
                return null
            }
        }

        fun createFromAudioBook(context: Context, audioBook: IAudioBook, location: LexemeSource? = null): DashMediaSource? {
            // Both casts throw ClassCastException for other implementations; a non-null location
            // must be an AudioLocation.
            audioBook as ProductModel

            val productId = audioBook.GetProductId().toString()

            //track
            val trackLocation = (location ?: AudioLocation(audioBook.GetProductId(), 1L, 0L)) as AudioLocation
            val track = audioBook.getTrack(trackLocation.trackNumber)

            //set our extras
            val extras = Bundle()
            track as AudioTrack2
            extras.putLong("ProductId", track.GetProductId())
            // trackNum carries the track's object id, which consumers read back from the media
            // item's extras.
            extras.putLong("trackNum", track.GetObjectId())

            //metadata
            val mediaMetadata = MediaMetadata.Builder()
                .setAlbumTitle(audioBook.GetTitle())
                .setSubtitle(track.GetString("Title"))
                .setArtworkData(audioBook.getCoverImage(true)?.image?.GetSourceData(), MediaMetadata.PICTURE_TYPE_FRONT_COVER)
                .setExtras(extras).build()
            val mediaItem = MediaItem.Builder()
                .setMediaMetadata(mediaMetadata)
                .build()

            return baseCreate(context, productId, track, mediaItem)
        }

        fun createFromClip(context: Context, clip: RecordMarker, callback: IMediaItemTag? = null) : ClippingMediaSource? {
            // The clip must be a PositionRange whose cursor is an AudioTrack2, or the casts throw.
            clip as PositionRange

            val audioBookTrack = clip.cursor as AudioTrack2

            // The audiobook lookup may return null, in which case the album title and artwork are
            // left null.
            val audioBook = AudioUtil.GetAudioBook(audioBookTrack.GetProductId()) as ProductModel?

            //callers can get a reference to the clip by accessing the callers tag property
            val extras = Bundle()
            extras.putLong("ProductId", audioBookTrack.GetProductId())
            extras.putLong("trackNum", audioBookTrack.GetObjectId())
            val track = clip.cursor
            val clipStart = clip.startPosition
            // clipStart is stored in the extras as the same raw value that is used for clipping
            // below.
            extras.putLong("clipStart", clipStart)

            //metadata
            val mediaMetadata = MediaMetadata.Builder()
                .setAlbumTitle(if (audioBook != null) audioBook.GetTitle() else null)
                .setSubtitle(audioBookTrack.GetString("Title"))
                .setArtworkData(audioBook?.getCoverImage(true)?.image?.GetSourceData(), MediaMetadata.PICTURE_TYPE_FRONT_COVER)
                .setExtras(extras).build()

            // The tag is how callers find their callback again from a playing item. The empty URI
            // is replaced in baseCreate only on the streaming path.
            val mediaItem = MediaItem.Builder()
                .setTag(callback)
                .setMediaMetadata(mediaMetadata)
                .setUri("")
                .build()

            val productId = track.GetProductId().toString()
            val baseMediaSource = baseCreate(context, productId, track, mediaItem)

            // ClippingMediaSource takes microseconds, so clip positions are taken as milliseconds:
            // a start of 1500 becomes 1,500,000 µs. A null base source makes the whole result
            // null.
            return if (baseMediaSource != null) ClippingMediaSource(
                baseMediaSource,
                clipStart * 1000, clip.endPosition * 1000
            )
            else null
        }
    }
}
