/*
 * Routes a view click to one of three WebTextEngineFragment handlers, passing the stored fragment
 * and the clicked view: case 0 runs the back-button handler, case 1 the forward-button handler and
 * any other number the close handler.
 */
package unnamed;

import android.view.View;

import quabevio.melvovio.fragments.textEngine.WebTextEngineFragment;

public final class WebTextEngineClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final WebTextEngineFragment fragment;

    public WebTextEngineClickListener(WebTextEngineFragment webTextEngineFragment, int i) {
        this.caseIndex = i;
        this.fragment = webTextEngineFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.caseIndex;
        WebTextEngineFragment webTextEngineFragment = this.fragment;
        switch (i) {
            case 0:
                WebTextEngineFragment.onBackButtonClick(webTextEngineFragment, view);
                return;
            case 1:
                WebTextEngineFragment.onForwardButtonClick(webTextEngineFragment, view);
                return;
            // As the default branch, any case number outside 0 and 1 runs the close handler rather
            // than being ignored.
            default:
                WebTextEngineFragment.onCloseButtonClick(webTextEngineFragment, view);
                return;
        }
    }
}
