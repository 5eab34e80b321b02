package quabevio.melvovio.UXControl.util;

import quabevio.melvovio.fragments.main.repo.MainToolbarRepo;

import quabevio.melvovio.UXControl.events.UXEventBus;

/**
 * The reader's study bar, as screens outside the reader drive it: collapsing it fully is asked for
 * on the UX bus (the same close-toolbar-and-study-bar event the newer plan screens post).
 */
public class StudyBarUIUtil {
	private static final StudyBarUIUtil sInstance = new StudyBarUIUtil();

	public static StudyBarUIUtil getInstance() {
		return sInstance;
	}

	public void animateCollapseFull() {
		UXEventBus.getDefault().post(new MainToolbarRepo.Companion.CloseToolbarAndStudyBar());
	}
}
