/*
 * Runnable bound to one player control view. Mode 0 passes the view to the static
 * PlayerControlView.a; any other mode calls hide on it.
 */
package unnamed;

import com.google.android.exoplayer2.ui.PlayerControlView;

public final class PlayerHideRunnable implements Runnable {
    public final int mode;
    public final PlayerControlView view;

    public PlayerHideRunnable(int i, PlayerControlView playerControlView) {
        this.mode = i;
        this.view = playerControlView;
    }

    @Override
    public final void run() {
        // Both fields are final, so the action chosen at construction never changes.
        int i = this.mode;
        PlayerControlView playerControlView = this.view;
        switch (i) {
            case 0:
                PlayerControlView.a(playerControlView);
                return;
            default:
                playerControlView.hide();
                return;
        }
    }
}
