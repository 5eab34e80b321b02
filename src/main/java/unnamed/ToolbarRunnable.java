package unnamed;

import androidx.appcompat.widget.Toolbar;

/**
 * Toolbar is a View, so run this on the thread that owns it.
 */
public final class ToolbarRunnable implements Runnable {
    public final int kind;
    public final Toolbar toolbar;

    public ToolbarRunnable(Toolbar toolbar, int i) {
        this.kind = i;
        this.toolbar = toolbar;
    }

    @Override 
    public final void run() {
        Toolbar toolbar = this.toolbar;
        switch (this.kind) {
            case 0:
                toolbar.collapseActionView();
                return;
            // Every kind except 0 invalidates the menu.
            default:
                toolbar.invalidateMenu();
                return;
        }
    }
}
