/*
 * Holds one target object and two ints, and forwards them to one of two static callbacks depending
 * on which interface the caller uses. As a window-insets listener, the target must be a
 * MarginLayoutParams and goes to SearchView.b with the view and insets. As a listener-set event,
 * the target must be an EventTime and goes to DefaultAnalyticsCollector.K with the notified
 * listener.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.material.search.SearchView;

public final class AnalyticsEventAdapter implements ListenerSet.Event, OnApplyWindowInsetsListener {
    /**
     * Cast on use to MarginLayoutParams or EventTime, so passing the wrong type for the path taken
     * throws ClassCastException.
     */
    public final Object target;
    public final int firstValue;
    public final int secondValue;

    public AnalyticsEventAdapter(Object obj, int i, int i2) {
        this.target = obj;
        this.firstValue = i;
        this.secondValue = i2;
    }

    @Override // androidx.core.view.OnApplyWindowInsetsListener
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        return SearchView.b((ViewGroup.MarginLayoutParams) this.target, this.firstValue, this.secondValue, view, windowInsetsCompat);
    }

    @Override // com.google.android.exoplayer2.util.ListenerSet.Event
    public void invoke(Object obj) {
        DefaultAnalyticsCollector.K((AnalyticsListener.EventTime) this.target, this.firstValue, this.secondValue, (AnalyticsListener) obj);
    }
}
