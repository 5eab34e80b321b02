/*
 * Groups thirty single-argument functions behind one Function1 class and chooses the target by
 * kind alone. Each branch casts the argument to the type its target takes and returns the target's
 * result. No other state is captured, so two instances with the same kind behave identically.
 */
package unnamed;

import androidx.compose.runtime.snapshots.SnapshotIdSet;
import androidx.compose.runtime.snapshots.SnapshotKt;
import androidx.compose.ui.graphics.GraphicsLayerScope;
import androidx.compose.ui.layout.LayoutCoordinates;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.test.SelectorsKt;
import androidx.compose.ui.test.SemanticsSelectorKt;
import androidx.compose.ui.tooling.ShadowViewInfo_androidKt;
import androidx.compose.ui.unit.Dp;
import androidx.navigation.NavOptionsBuilder;

import quabevio.melvovio.fragments.library.models.Resource2;
import quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetMainScreen.SplitLibraryBookSetCloudViewKt;
import quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetMainScreen.SplitLibraryBookSetDeviceViewKt;
import quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetMainScreen.SplitLibraryBookSetUpgradesViewKt;
import quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetSearchScreen.SplitLibraryBookSetSearchScreenKt;
import quabevio.melvovio.fragments.split.views.SplitWindowKt;
import quabevio.melvovio.fragments.split.views.common.SplitWindowBottomBarKt;
import quabevio.melvovio.store.StoreActivity;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.reflect.KClass;

import kotlinx.serialization.SerializersCacheKt;
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;

public final class UnaryFunctionDispatcher implements Function1 {
	/**
	 * The only state; values outside 0–28 all take the default branch.
	 */
	public final int kind;

	public UnaryFunctionDispatcher(int i) {
		this.kind = i;
	}

	@Override // kotlin.jvm.functions.Function1
	public final Object invoke(Object obj) {
		// The required argument type depends on kind: SemanticsNode for 0–5, Iterable for 6,
		// ClassSerialDescriptorBuilder for 7–8, KClass for 9–10, Pair for 11, SnapshotIdSet for
		// 12, Resource2 for 13–16 and 19–22, Long for 17–18, GraphicsLayerScope for 23, Dp for 24
		// and 26, Float for 25 and 27, LayoutCoordinates for 28 and NavOptionsBuilder otherwise. A
		// mismatched argument throws ClassCastException.
		switch (this.kind) {
			case 0:
				return SelectorsKt.c((SemanticsNode) obj);
			case 1:
				return SelectorsKt.e((SemanticsNode) obj);
			case 2:
				return SelectorsKt.f((SemanticsNode) obj);
			case 3:
				return SelectorsKt.b((SemanticsNode) obj);
			case 4:
				return SelectorsKt.a((SemanticsNode) obj);
			case 5:
				return SelectorsKt.d((SemanticsNode) obj);
			case 6:
				return SemanticsSelectorKt.a((Iterable) obj);
			case 7:
				return SerialDescriptorsKt.a((ClassSerialDescriptorBuilder) obj);
			case 8:
				return SerialDescriptorsKt.b((ClassSerialDescriptorBuilder) obj);
			case 9:
				return SerializersCacheKt.a((KClass) obj);
			case 10:
				return SerializersCacheKt.b((KClass) obj);
			case 11:
				return ShadowViewInfo_androidKt.c((Pair) obj);
			case 12:
				return SnapshotKt.d((SnapshotIdSet) obj);
			case 13:
				// 13–22 belong to the split library book-set screens: cloud 13–14, device 15–16,
				// search 17–20 and upgrades 21–22.
				return SplitLibraryBookSetCloudViewKt.onResourceClicked((Resource2) obj);
			case 14:
				return SplitLibraryBookSetCloudViewKt.onResourceSelected((Resource2) obj);
			case 15:
				return SplitLibraryBookSetDeviceViewKt.onResourceSelectionIgnored((Resource2) obj);
			case 16:
				return SplitLibraryBookSetDeviceViewKt.onResourceDismissed((Resource2) obj);
			case 17:
				return SplitLibraryBookSetSearchScreenKt.ignoreLongValue((Long) obj);
			case 18:
				return SplitLibraryBookSetSearchScreenKt.ignoreLongChange((Long) obj);
			case 19:
				return SplitLibraryBookSetSearchScreenKt.ignoreResourceClick((Resource2) obj);
			case 20:
				return SplitLibraryBookSetSearchScreenKt.ignoreResourceSelect((Resource2) obj);
			case 21:
				return SplitLibraryBookSetUpgradesViewKt.onResourceIgnored((Resource2) obj);
			case 22:
				return SplitLibraryBookSetUpgradesViewKt.onResourceDismissed((Resource2) obj);
			case 23:
				// 23–28 belong to the split window and its bottom bar.
				return SplitWindowBottomBarKt.graphicsLayerNoClip((GraphicsLayerScope) obj);
			case 24:
				return SplitWindowKt.ignoreDpChange((Dp) obj);
			case 25:
				return SplitWindowKt.ignoreFloatChange((Float) obj);
			case 26:
				return SplitWindowKt.ignoreSecondDpChange((Dp) obj);
			case 27:
				return SplitWindowKt.ignoreWidthChange((Float) obj);
			case 28:
				return SplitWindowKt.updateSplitWindowBounds((LayoutCoordinates) obj);
			default:
				// Covers 29 and any other unlisted kind.
				return StoreActivity.navigatePopUpToSingleTop((NavOptionsBuilder) obj);
		}
	}
}
