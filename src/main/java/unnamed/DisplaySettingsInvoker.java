/*
 * Adapts one of three DisplaySettingsKt composable entries to a two-argument Function2. The
 * constructor captures a ColumnScope, the DisplaySettingsData and an index. invoke forwards them
 * together with the Composer and the unboxed Integer it receives, choosing the callee by type.
 */
package unnamed;

import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.runtime.Composer;

import quabevio.melvovio.settings.repo.DisplaySettingsData;
import quabevio.melvovio.settings.views.displaySettings.DisplaySettingsKt;

import kotlin.jvm.functions.Function2;

public final class DisplaySettingsInvoker implements Function2 {
    public final ColumnScope scope;
    public final int index;
    public final DisplaySettingsData data;
    public final int type;

    /**
     * The third parameter is the index and the fourth is the type code. Codes 0 and 1 have their
     * own callee, and any other value goes to rowContent.
     */
    public DisplaySettingsInvoker(ColumnScope columnScope, DisplaySettingsData displaySettingsData, int i, int i2) {
        this.type = i2;
        this.scope = columnScope;
        this.data = displaySettingsData;
        this.index = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.type) {
            case 0:
                return DisplaySettingsKt.sectionContent(this.scope, this.data, this.index, (Composer) obj, ((Integer) obj2).intValue());
            case 1:
                return DisplaySettingsKt.itemContent(this.scope, this.data, this.index, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return DisplaySettingsKt.rowContent(this.scope, this.data, this.index, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
