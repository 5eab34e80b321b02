/*
 * Binds an ExoPlayer to one of two video screen hooks. For kind 0 the argument must be a
 * DisposableEffectScope and goes to the release-on-dispose handler. For any other kind it must be
 * a Context and goes to the player view factory.
 */
package unnamed;

import android.content.Context;

import androidx.compose.runtime.DisposableEffectScope;

import quabevio.melvovio.fragments.video.views.VideoScreenKt;

import com.google.android.exoplayer2.ExoPlayer;

import kotlin.jvm.functions.Function1;

public final class VideoPlayerEffectDispatcher implements Function1 {
	public final int kind;
	public final ExoPlayer player;

	public VideoPlayerEffectDispatcher(ExoPlayer exoPlayer, int i) {
		this.kind = i;
		this.player = exoPlayer;
	}

	@Override // kotlin.jvm.functions.Function1
	public final Object invoke(Object obj) {
		int i = this.kind;
		ExoPlayer exoPlayer = this.player;
		switch (i) {
			case 0:
				return VideoScreenKt.releasePlayerOnDispose(exoPlayer, (DisposableEffectScope) obj);
			default:
				return VideoScreenKt.createPlayerView(exoPlayer, (Context) obj);
		}
	}
}
