package unnamed;

import core.otFoundation.settings.MelvoVioAccountManager;

/** An account authentication step; its answer updates the account manager it was made for. */
public abstract class AuthTask {
    public final MelvoVioAccountManager manager;

    protected AuthTask(MelvoVioAccountManager manager) {
        this.manager = manager;
    }
}
