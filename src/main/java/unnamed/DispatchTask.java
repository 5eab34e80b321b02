/*
 * Packs one of several deferred calls into two untyped payload slots plus an int code, so one type
 * can serve as a listener-set event, a synchronization-guard critical section and a
 * ResultCallback. execute passes the slots and code to Uploader.f whatever the kind. invoke picks
 * its target by kind: kind 0 goes to DefaultAnalyticsCollector.J, kind 1 reports a position
 * discontinuity to a player listener, and any other kind hands the listener, cast to
 * CachedHttpResponse, to otAnalyticsManager.handleResponse.
 */
package unnamed;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleBasePlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.util.ListenerSet;

import core.otFoundation.analytics.otAnalyticsManager;

public final class DispatchTask
implements ListenerSet.Event,
SynchronizationGuard.CriticalSection,
ResultCallback {
	public final int kind;
	public final Object first;
	public final Object second;
	public final int code;

	/**
	 * General constructor; code comes first and kind second, so callers must keep that order.
	 */
	public DispatchTask(int code, int kind, Object first, Object second) {
		this.kind = kind;
		this.first = first;
		this.second = second;
		this.code = code;
	}

	@Override
	public Object execute() {
		return Uploader.f((Uploader)this.first, (TransportContext)this.second, this.code);
	}

	@Override
	public void invoke(Object listener) {
		switch (this.kind) {
			case 0: {
				DefaultAnalyticsCollector.J((AnalyticsListener.EventTime)this.first, (MediaItem)this.second, this.code, (AnalyticsListener)listener);
				return;
			}
			case 1: {
				Player.PositionInfo oldPosition = (Player.PositionInfo)this.first;
				Player.PositionInfo newPosition = (Player.PositionInfo)this.second;
				Player.Listener playerListener = (Player.Listener)listener;
				// Both the reason-only and the old/new position overloads are called, so a
				// listener overriding either one is notified.
				playerListener.onPositionDiscontinuity(this.code);
				playerListener.onPositionDiscontinuity(oldPosition, newPosition, this.code);
				return;
			}
			default: {
				otAnalyticsManager manager = (otAnalyticsManager)this.first;
				ResultCallback callback = (ResultCallback)this.second;
				CachedHttpResponse response = (CachedHttpResponse)listener;
				otAnalyticsManager.handleResponse(manager, this.code, callback, response);
				return;
			}
		}
	}

	/**
	 * Fixes kind to 1, so invoke takes the discontinuity branch.
	 */
	public DispatchTask(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int code) {
		this.kind = 1;
		this.code = code;
		this.first = oldPosition;
		this.second = newPosition;
	}

	/**
	 * Kind 3 has no case of its own and is handled by the default analytics branch.
	 */
	public DispatchTask(otAnalyticsManager manager, int code, ResultCallback callback) {
		this.kind = 3;
		this.first = manager;
		this.code = code;
		this.second = callback;
	}
}
