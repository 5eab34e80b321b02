/*
 * Holds six captured objects and an int so that invoke(composer, changed) can replay one of six
 * composer-taking calls chosen by kind. Constructors route their arguments into fields in
 * different orders, and invoke reads the fields back in the order each target expects, casting as
 * it goes.
 */
package unnamed;

import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.snapshots.SnapshotStateMap;

import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationItem;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.savedPassagesScreen.AnnotationSavedPassageEditorScreenKt;
import quabevio.melvovio.fragments.library.views.common.LibraryOverflowMenuKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens.SubscriptionVolumePickerScreenKt;
import quabevio.melvovio.store.data.ProductDetail2;
import quabevio.melvovio.store.views.ProductDetailsViewKt;
import quabevio.melvovio.views.tutorials.data.FirstRunTutorialEnum;
import quabevio.melvovio.views.tutorials.firstRun.BaseTutorialKt;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.flow.StateFlow;

public final class ComposeLambdaTwo implements Function2 {

	/**
	 * 0 to 4 have their own case; 5 and any other value reach the volume-picker top bar call.
	 */
	public final int kind;

	/**
	 * Names do not match contents: for kind 1 scope holds a FirstRunTutorialEnum and onAction,
	 * detail, title and subtitle hold StateFlows; for kind 3 scope is a Function1 and those four
	 * are Strings.
	 */
	public final Object scope;
	public final Object detail;
	public final Object title;
	public final Object subtitle;
	public final Object onClick;
	public final Object onAction;
	public final int flags;

	/**
	 * Second goes to onClick and sixth to subtitle, which is the order case 0 reads them back.
	 */
	public ComposeLambdaTwo(Object first, Object second, Object third, Object fourth, Object fifth, Object sixth, int seventh, int kind) {
		this.kind = kind;

		this.scope = first;
		this.onClick = second;
		this.onAction = third;
		this.detail = fourth;
		this.title = fifth;
		this.subtitle = sixth;
		this.flags = seventh;
	}

	/**
	 * Second goes to onAction and the sixth Function0 to onClick, matching cases 1 and 3, which
	 * pass onClick last.
	 */
	public ComposeLambdaTwo(Object first, Object second, Object third, Object fourth, Object fifth, Function0 sixth, int seventh, int kind) {
		this.kind = kind;

		this.scope = first;
		this.onAction = second;
		this.detail = third;
		this.title = fourth;
		this.subtitle = fifth;
		this.onClick = sixth;
		this.flags = seventh;
	}

	/**
	 * Fixes kind 5; fields are filled so the default case reads them back in argument order.
	 */
	public ComposeLambdaTwo(Subscription2 first, List second, SnapshotStateMap third, Function0 fourth, Function2 fifth, Function0 sixth, int seventh) {
		this.kind = 5;

		this.scope = first;
		this.detail = second;
		this.title = third;
		this.onClick = fourth;
		this.subtitle = fifth;
		this.onAction = sixth;
		this.flags = seventh;
	}

	public ComposeLambdaTwo(ColumnScope first, ProductDetail2 second, String third, String fourth, Function0 fifth, Function0 sixth, int seventh) {
		this.kind = 4;

		this.scope = first;
		this.detail = second;
		this.title = third;
		this.subtitle = fourth;
		this.onClick = fifth;
		this.onAction = sixth;
		this.flags = seventh;
	}

	/**
	 * Every case but 2 passes flags and the caller's changed value through. Case 2 invokes the
	 * stored ComposableLambdaImpl with the other five fields and ignores changed, using
	 * updateChangedFlags(flags) | 1 so the lowest bit is always set.
	 */
	@Override
	public final Object invoke(Object composer, Object changed) {
		switch (this.kind) {
			case 0:
				return AnnotationSavedPassageEditorScreenKt.forwardMoreSavedPassagesOptionsIcon((AnnotationItem) scope, (Function0) onClick, (Function0) onAction, (Function0) detail, (Function0) title, (Function0) subtitle, flags, (Composer) composer, (Integer) changed);
			case 1:
				return BaseTutorialKt.recomposeBaseTutorial((FirstRunTutorialEnum) scope, (StateFlow) onAction, (StateFlow) detail, (StateFlow) title, (StateFlow) subtitle, (Function0) onClick, flags, (Composer) composer, (Integer) changed);
			case 2:
				return ((ComposableLambdaImpl) scope).invoke(onClick, onAction, detail, title, subtitle, (Composer) composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(flags) | 1);
			case 3:
				return LibraryOverflowMenuKt.recomposeDestructiveDialog((Function1) scope, (String) onAction, (String) detail, (String) title, (String) subtitle, (Function0) onClick, flags, (Composer) composer, (Integer) changed);
			case 4:
				return ProductDetailsViewKt.defaultBuyButton((ColumnScope) scope, (ProductDetail2) detail, (String) title, (String) subtitle, (Function0) onClick, (Function0) onAction, flags, (Composer) composer, (Integer) changed);
			default:
				return SubscriptionVolumePickerScreenKt.updateVolumePickerTopBarScope((Subscription2) scope, (List) detail, (SnapshotStateMap) title, (Function0) onClick, (Function2) subtitle, (Function0) onAction, flags, (Composer) composer, (Integer) changed);
		}
	}

}
