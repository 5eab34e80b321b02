/*
 * Wraps a file URI or a raw resource in an ExoPlayer 2 progressive media source whose media item
 * carries the given tag, and createFromResource turns the resource id into a raw-resource URI for
 * createFromUri.
 */
package quabevio.melvovio.audioV2.models

import android.content.Context
import android.net.Uri
import androidx.annotation.RawRes
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import quabevio.melvovio.audioV2.interfaces.IMediaItemTag

/**
 * Plain (non-DRM) audio sources: a file or an app resource played as is, carrying the given tag.
 */
object BasicMediaSource {

    fun createFromUri(context: Context, uri: Uri, tag: IMediaItemTag?): MediaSource? {
        val mediaItem = MediaItem.Builder()
            .setUri(uri)
            .setTag(tag)
            .build()
        // DefaultDataSource picks its reader by URI scheme, so one factory serves both files and
        // raw-resource URIs.
        return ProgressiveMediaSource.Factory(DefaultDataSource.Factory(context))
            .createMediaSource(mediaItem)
    }

    fun createFromResource(context: Context, @RawRes resId: Int, tag: IMediaItemTag?): MediaSource? {
        return createFromUri(context, RawResourceDataSource.buildRawResourceUri(resId), tag)
    }
}
