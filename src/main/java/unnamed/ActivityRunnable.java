/*
 * Runnable that hands a stored ComponentActivity to one of two static ComponentActivity helpers
 * when run, and the mode fixed at construction picks which one.
 */
package unnamed;

import androidx.activity.ComponentActivity;

public final class ActivityRunnable implements Runnable {

    public final ComponentActivity activity;
    public final int mode;

    public ActivityRunnable(ComponentActivity componentActivity, int i) {
        this.mode = i;
        this.activity = componentActivity;
    }


    @Override
      public final void run() {
          // Mode 0 selects L0, and every other value, including negatives, falls through to I0.
          switch (this.mode) {
               case 0:
                    ComponentActivity activity_a = this.activity;
                    ComponentActivity.L0(activity_a);
                    return;
               default:
                   ComponentActivity activity_z = this.activity;
                    ComponentActivity.I0(activity_z);
                    return;
          }
     }
}
