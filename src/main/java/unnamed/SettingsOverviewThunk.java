/*
 * Zero-argument function that hands its stored one-argument function to one of eight helpers,
 * chosen by kind, and returns that helper's result.
 */
package unnamed;

import quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetMainScreen.SplitLibraryBookSetCloudViewKt;
import quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetMainScreen.SplitLibraryBookSetDeviceViewKt;
import quabevio.melvovio.settings.views.overview.SettingsOverviewKt;
import quabevio.melvovio.views.tutorials.studyBible.StudyBibleWelcomePopupKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SettingsOverviewThunk implements Function0 {
    public final int kind;
    /**
     * The same function object goes to whichever helper runs; the thunk holds no other state.
     */
    public final Function1 function;

    public SettingsOverviewThunk(Function1 function1, int n) {
        this.kind = n;
        this.function = function1;
    }

    @Override
    public final Object invoke() {
        int n = this.kind;
        Function1 function1 = this.function;
        // Kinds 0 to 4 call openColorSettings, openScrollSettings, openTocSettings,
        // openHyperlinkSettings and openResourceGuideSettings. Kind 5 calls
        // updateSplitLibraryBookSetCloudView. Kind 6 falls out of the switch to
        // navigateToUpgradesScreen. Any other value calls notifyTutorialDeclined.
        switch (n) {
            default: {
                return StudyBibleWelcomePopupKt.notifyTutorialDeclined(function1);
            }
            case 0: {
                return SettingsOverviewKt.openColorSettings(function1);
            }
            case 1: {
                return SettingsOverviewKt.openScrollSettings(function1);
            }
            case 2: {
                return SettingsOverviewKt.openTocSettings(function1);
            }
            case 3: {
                return SettingsOverviewKt.openHyperlinkSettings(function1);
            }
            case 4: {
                return SettingsOverviewKt.openResourceGuideSettings(function1);
            }
            case 5: {
                return SplitLibraryBookSetCloudViewKt.updateSplitLibraryBookSetCloudView(function1);
            }
            case 6: 
        }
        return SplitLibraryBookSetDeviceViewKt.navigateToUpgradesScreen(function1);
    }
}
