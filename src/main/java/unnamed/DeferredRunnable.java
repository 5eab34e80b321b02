/*
 * Defers one of three calls as a Runnable: kind 0 runs the Compose background text measurement
 * with a style, layout direction, text, density and font resolver; kind 1 passes a request to
 * MainActivityCoreBridge.handleRequest; every other kind runs the TracingReceiver onReceive lambda
 * with an intent, receiver, text, context and pending result. Only text is typed, and run casts
 * the other fields to the types its kind needs.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.compose.foundation.text.BasicText_androidKt;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.LayoutDirection;
import androidx.tracing.perfetto.TracingReceiver;

import quabevio.melvovio.activities.QuabeVioMainActivity;
import quabevio.melvovio.activities.main.MainActivityCoreBridge;

public final class DeferredRunnable implements Runnable {

    /** Selects which deferred call this instance runs. */
    public final int kind;
    /**
     * The call's other arguments; text goes after second for kind 0 and the tracing call, but
     * straight after target for kind 1.
     */
    public final Object target;
    public final Object second;
    public final Object third;
    public final String text;
    public final Object fourth;

    /**
     * Fixes kind at 1, so run passes these values to handleRequest.
     */
    public DeferredRunnable(MainActivityCoreBridge target, String text, OTBaseObject second, QuabeVioMainActivity third, OTBaseObject fourth) {
        this.kind = 1;
        this.target = target;
        this.text = text;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                LibraryLambdaCallsKt.callLibraryLambda("androidx.compose.foundation.text.BasicText_androidKt", "BackgroundTextMeasurement$lambda$0", (TextStyle) this.target, (LayoutDirection) this.second, this.text, (Density) this.third, (FontFamily.Resolver) this.fourth);
                break;
            case 1:
                MainActivityCoreBridge.handleRequest((MainActivityCoreBridge) this.target, this.text, (OTBaseObject) this.second, (QuabeVioMainActivity) this.third, (OTBaseObject) this.fourth);
                break;
            default:
                LibraryLambdaCallsKt.callLibraryLambda("androidx.tracing.perfetto.TracingReceiver", "onReceive$lambda$0", (Intent) this.target, (TracingReceiver) this.second, this.text, (Context) this.third, (BroadcastReceiver.PendingResult) this.fourth);
                break;
        }
    }

    /**
     * General constructor; text comes third here, between second and third, and kind comes last.
     */
    public DeferredRunnable(Object target, Object second, String text, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.target = target;
        this.second = second;
        this.text = text;
        this.third = third;
        this.fourth = fourth;
    }
}
