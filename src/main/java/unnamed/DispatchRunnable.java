/*
 * Defers one call to a static helper of an activity result registry, a profile writer, an
 * ExoPlayer DRM event dispatcher or a listener set, and runs it whenever a thread or handler runs
 * this Runnable. The target, an int and an argument are captured up front, and kind selects both
 * the helper and the casts applied to target and argument.
 */
package unnamed;

import android.content.IntentSender;

import androidx.activity.ComponentActivity$activityResultRegistry$1;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.profileinstaller.DeviceProfileWriter;

import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.util.ListenerSet;

import java.util.concurrent.CopyOnWriteArraySet;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int eventIndex;
    public final Object argument;

    /**
     * The caller chooses kind here and must pair target and argument with the types that run casts
     * them to for that kind.
     */
    public DispatchRunnable(int eventIndex, int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.eventIndex = eventIndex;
        this.argument = argument;
    }

    /**
     * Fixes kind at 3, so run always takes the DRM dispatcher branch.
     */
    public DispatchRunnable(DrmSessionEventListener.EventDispatcher target, DrmSessionEventListener argument, int eventIndex) {
        this.kind = 3;
        this.target = target;
        this.argument = argument;
        this.eventIndex = eventIndex;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ComponentActivity$activityResultRegistry$1.d((ComponentActivity$activityResultRegistry$1)this.target, this.eventIndex, (ActivityResultContract.SynchronousResult)this.argument);
                break;
            case 1:
                ComponentActivity$activityResultRegistry$1.c((ComponentActivity$activityResultRegistry$1)this.target, this.eventIndex, (IntentSender.SendIntentException)this.argument);
                break;
            case 2:
                DeviceProfileWriter.a((DeviceProfileWriter)this.target, this.eventIndex, this.argument);
                break;
            case 3:
                DrmSessionEventListener.EventDispatcher.d((DrmSessionEventListener.EventDispatcher)this.target, (DrmSessionEventListener)this.argument, this.eventIndex);
                break;
            // Any kind other than 0 to 3 treats target as a CopyOnWriteArraySet and argument as a
            // ListenerSet.Event.
            default:
                ListenerSet.a((CopyOnWriteArraySet)this.target, this.eventIndex, (ListenerSet.Event)this.argument);
        }

    }
}
