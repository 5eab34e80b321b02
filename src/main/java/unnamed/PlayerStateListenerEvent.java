/*
 * Packages a SimpleBasePlayer.State as a ListenerSet event. When the set calls invoke for a
 * listener, the listener is cast to Player.Listener, and the state and listener go to one of 25
 * static SimpleBasePlayer members picked by variant. The instance holds only the state and the
 * choice of member, so one instance can serve every listener in the set.
 */
package unnamed;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleBasePlayer;
import com.google.android.exoplayer2.util.ListenerSet;

public final class PlayerStateListenerEvent implements ListenerSet.Event {
    /**
     * The numbers 0 to 23 each pick their own member. Any other value, including a negative one,
     * goes to n.
     */
    public final int variant;
    /**
     * Captured at construction and shared by every listener notified through this instance.
     */
    public final SimpleBasePlayer.State playerState;

    /**
     * The state comes first and the variant second; neither is checked.
     */
    public PlayerStateListenerEvent(SimpleBasePlayer.State state, int i) {
        this.variant = i;
        this.playerState = state;
    }

    @Override
    public final void invoke(Object obj) {
        int i = this.variant;
        SimpleBasePlayer.State state = this.playerState;
        // The cast happens before the switch, so an argument that is not a Player.Listener throws
        // ClassCastException whatever the variant.
        Player.Listener listener = (Player.Listener) obj;
        switch (i) {
            case 0:
                SimpleBasePlayer.b(state, listener);
                break;
            case 1:
                SimpleBasePlayer.g(state, listener);
                break;
            case 2:
                SimpleBasePlayer.X(state, listener);
                break;
            case 3:
                SimpleBasePlayer.N(state, listener);
                break;
            case 4:
                SimpleBasePlayer.K(state, listener);
                break;
            case 5:
                SimpleBasePlayer.j(state, listener);
                break;
            case 6:
                SimpleBasePlayer.p(state, listener);
                break;
            case 7:
                SimpleBasePlayer.G(state, listener);
                break;
            case 8:
                SimpleBasePlayer.W(state, listener);
                break;
            case 9:
                SimpleBasePlayer.q(state, listener);
                break;
            case 10:
                SimpleBasePlayer.I(state, listener);
                break;
            case 11:
                SimpleBasePlayer.T(state, listener);
                break;
            case 12:
                SimpleBasePlayer.e0(state, listener);
                break;
            case 13:
                SimpleBasePlayer.w(state, listener);
                break;
            case 14:
                SimpleBasePlayer.V(state, listener);
                break;
            case 15:
                SimpleBasePlayer.m(state, listener);
                break;
            case 16:
                SimpleBasePlayer.f(state, listener);
                break;
            case 17:
                SimpleBasePlayer.u(state, listener);
                break;
            case 18:
                SimpleBasePlayer.o(state, listener);
                break;
            case 19:
                SimpleBasePlayer.d(state, listener);
                break;
            case 20:
                SimpleBasePlayer.t(state, listener);
                break;
            case 21:
                SimpleBasePlayer.A(state, listener);
                break;
            case 22:
                SimpleBasePlayer.h(state, listener);
                break;
            case 23:
                SimpleBasePlayer.b0(state, listener);
                break;
            default:
                SimpleBasePlayer.n(state, listener);
                break;
        }
    }
}
