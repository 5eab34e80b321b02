/*
 * Routes a two-argument call to one of thirty static targets, chosen by the index fixed at
 * construction, so a single class can serve as many different Function2 values. Indexes 0 to 15
 * pass a Context and a typed value to LibraryPreferences. Indexes 16 to 24 pass an integer or item
 * pair to various UI helpers. The remaining indexes save a value into a Compose SaverScope.
 */
package unnamed;

import android.content.Context;

import androidx.compose.runtime.saveable.SaverKt;
import androidx.compose.runtime.saveable.SaverScope;
import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.SaversKt;
import androidx.compose.ui.text.style.TextDecoration;
import androidx.compose.ui.text.style.TextGeometricTransform;
import androidx.compose.ui.text.style.TextIndent;

import quabevio.melvovio.fragments.library.libraryRepo.LibraryPreferences;
import quabevio.melvovio.fragments.library.models.AudioBookDownloadItem;
import quabevio.melvovio.fragments.library.models.ManageAudioLayoutVariantEnum;
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem;
import quabevio.melvovio.fragments.library.views.common.LibraryResourceLayoutKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.manageAudioDownloadsScreen.ManageAudioDownloadsScreenKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.videoScreen.LibraryVideoScreenKt;
import quabevio.melvovio.settings.views.resourceGuideSettings.ResourceGuideSettingsKt;
import quabevio.melvovio.views.MainDrawerLayout;

import core.otRelatedContent.query.IRCQuerySection;

import java.util.HashMap;
import java.util.List;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.flow.internal.SafeCollector;

public final class Function2Dispatcher implements Function2 {
	/**
	 * Chosen once in the constructor and read on every invoke; being final, a given instance
	 * always dispatches to the same target.
	 */
	public final int index;

	public Function2Dispatcher(int index) {
		this.index = index;
	}

	@Override
	public final Object invoke(Object o, Object o2) {
		// Each branch casts both arguments to the types its target expects, so a mismatched
		// argument throws ClassCastException before the target runs.
		switch (index) {
			case 0:
				return LibraryPreferences.t((Context) o, (Integer) o2);
			case 1:
				return LibraryPreferences.k((Context) o, (Integer) o2);
			case 2:
				return LibraryPreferences.C((Context) o, (Boolean) o2);
			case 3:
				return LibraryPreferences.z((Context) o, (Integer) o2);
			case 4:
				return LibraryPreferences.f((Context) o, (Integer) o2);
			case 5:
				return LibraryPreferences.H((Context) o, (Boolean) o2);
			case 6:
				return LibraryPreferences.n((Context) o, (HashMap) o2);
			case 7:
				return LibraryPreferences.h((Context) o, (Integer) o2);
			case 8:
				return LibraryPreferences.e((Context) o, (List) o2);
			case 9:
				return LibraryPreferences.y((Context) o, (Long) o2);
			case 10:
				return LibraryPreferences.w((Context) o, (Integer) o2);
			case 11:
				return LibraryPreferences.G((Context) o, (Long) o2);
			case 12:
				return LibraryPreferences.x((Context) o, (Integer) o2);
			case 13:
				return LibraryPreferences.K((Context) o, (Long) o2);
			case 14:
				return LibraryPreferences.o((Context) o, (Boolean) o2);
			case 15:
				return LibraryPreferences.L((Context) o, (Boolean) o2);
			case 16:
				return LibraryResourceLayoutKt.t((Integer) o, (ILibraryItem) o2);
			case 17:
				return LibraryVideoScreenKt.g((Integer) o, (VideoListItem) o2);
			case 18:
				return LibraryVideoScreenKt.p((Integer) o, (VideoListItem) o2);
			case 19:
				return LibraryVideoScreenKt.r((Integer) o, (VideoListItem) o2);
			case 20:
				return MainDrawerLayout.b((Integer) o, (Integer) o2);
			case 21:
				return MainDrawerLayout.a((Integer) o, (Integer) o2);
			case 22:
				return ManageAudioDownloadsScreenKt.g((AudioBookDownloadItem) o, (ManageAudioLayoutVariantEnum) o2);
			case 23:
				return ResourceGuideSettingsKt.d((Integer) o, (IRCQuerySection) o2);
			case 24:
				return SafeCollector.a((Integer) o, (CoroutineContext.Element) o2);
			case 25:
				// The only branch that forwards the second argument uncast, so any value type
				// reaches the automatic saver.
				return SaverKt.autoSaver().save((SaverScope) o, o2);
			case 26:
				// The saver is looked up again on every call rather than cached in this object.
				return SaversKt.getAnnotatedStringSaver().save((SaverScope) o, (AnnotatedString) o2);
			case 27:
				return SaversKt.getSaver(TextDecoration.Companion).save((SaverScope) o, (TextDecoration) o2);
			case 28:
				return SaversKt.getSaver(TextGeometricTransform.Companion).save((SaverScope) o, (TextGeometricTransform) o2);
			// Handles index 29 and also any index not listed above, so an out-of-range index still
			// casts the second argument to TextIndent and saves it.
			default:
				return SaversKt.getSaver(TextIndent.Companion).save((SaverScope) o, (TextIndent) o2);
		}
	}
}
