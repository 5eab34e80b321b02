/*
 * A no-argument Function0 that runs one of three static AndroidTextContextMenuToolbarProvider
 * functions, b, c or e, with the toolbar provider and data provider captured at construction, and
 * returns its result. Index 0 selects b, 1 selects c, and any other value selects e.
 */
package unnamed;

import androidx.compose.foundation.text.contextmenu.internal.AndroidTextContextMenuToolbarProvider;
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuDataProvider;

import kotlin.jvm.functions.Function0;

public final class TextContextMenuToolbarAction implements Function0 {
    public final int dispatchIndex;
    public final AndroidTextContextMenuToolbarProvider toolbarProvider;
    public final TextContextMenuDataProvider dataProvider;

    public TextContextMenuToolbarAction(
        AndroidTextContextMenuToolbarProvider toolbarProvider,
        TextContextMenuDataProvider dataProvider,
        int dispatchIndex
    ) {
        this.dispatchIndex = dispatchIndex;
        this.toolbarProvider = toolbarProvider;
        this.dataProvider = dataProvider;
    }

    @Override
    public Object invoke() {
        Object result;
        // Each invocation reads only final fields, so the same instance can be called repeatedly
        // and always forwards the same two providers to the same function.
        switch (this.dispatchIndex) {
            case 0:
                result = AndroidTextContextMenuToolbarProvider.b(toolbarProvider, dataProvider);
                break;
            case 1:
                result = AndroidTextContextMenuToolbarProvider.c(toolbarProvider, dataProvider);
                break;
            default:
                result = AndroidTextContextMenuToolbarProvider.e(toolbarProvider, dataProvider);
                break;
        }
        return result;
    }
}
