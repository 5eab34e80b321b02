/*
 * Adapts three settings composables (colour, font family, font size) to the Compose Function2
 * (Composer, Int) shape. The two ints, the map and the action captured at construction go in the
 * same order to the composable kind picks: 0 for colour, 1 for font family, any other value for
 * font size.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.settings.views.colorSettings.ColorSelectionKt;
import quabevio.melvovio.settings.views.fontSettings.FontSelectionKt;
import quabevio.melvovio.settings.views.fontSettings.FontSizeSelectionKt;

import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class FontColorSelectionLambda implements Function2 {
	public final int kind;
	public final Function0 action;
	public final Map map;
	public final int secondValue;
	public final int firstValue;

	/**
	 * Parameter order is first value, map, action, second value, kind; the final int only selects
	 * the target and is never passed on.
	 */
	public FontColorSelectionLambda(int i, Map map, Function0 function0, int i2, int i3) {
		this.kind = i3;
		this.firstValue = i;
		this.map = map;
		this.action = function0;
		this.secondValue = i2;
	}

	@Override // kotlin.jvm.functions.Function2
	public final Object invoke(Object obj, Object obj2) {
		switch (this.kind) {
			case 0:
				return ColorSelectionKt.runColorSelectionUpdate(this.firstValue, this.map, this.action, this.secondValue, (Composer) obj, ((Integer) obj2).intValue());
			case 1:
				return FontSelectionKt.invokeFontFamilySelection(this.firstValue, this.map, this.action, this.secondValue, (Composer) obj, ((Integer) obj2).intValue());
			default:
				return FontSizeSelectionKt.invokeFontSizeSelectionLambda(this.firstValue, this.map, this.action, this.secondValue, (Composer) obj, ((Integer) obj2).intValue());
		}
	}
}
