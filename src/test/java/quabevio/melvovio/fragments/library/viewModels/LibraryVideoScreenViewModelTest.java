/*
 * Checks that the sample video product lists its single track with the expected title and URL. The
 * test copies the sample .otvideo file into a temporary folder and reports the copy to the library
 * as a found file. It then builds the video screen's view model for id 88301 and reads its state
 * at once, without waiting.
 */
package quabevio.melvovio.fragments.library.viewModels;

import static org.junit.Assert.assertEquals;

import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum;
import quabevio.melvovio.fragments.library.stateModels.LibraryVideoScreenStateModel;

import core.otBook.library.otLibrary;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.FileEntry;
import unnamed.TrackItem;

/** The sample video product, installed as its download's install task does, lists its track on the library's video screen. */
@RunWith(RobolectricTestRunner.class)
public class LibraryVideoScreenViewModelTest {

    @Test
    public void theInstalledVideoListsItsTrack() throws Exception {
        File folder = Files.createTempDirectory("video").toFile();
        File download = new File(folder, "88301.otvideo");
        // The library is given a copy in a temporary folder, not the file under stubs.
        Files.copy(new File("stubs/example/store/files/store/downloads/88301.otvideo").toPath(), download.toPath());
        otLibrary.Instance().FileFound(new FileEntry(download), 0);

        // The state is read right after construction, so the view model must have set it by the
        // time its constructor returns.
        LibraryVideoScreenStateModel state = new LibraryVideoScreenViewModel(88301L, false, LibraryViewModeEnum.PHONE)
                .getVideoScreenStateModel().getValue();

        assertEquals(1, state.getTracks().size());
        TrackItem track = state.getTracks().get(0);
        // Title and URL are read by key from the track's stored strings.
        assertEquals("Sample video", track.GetString("title"));
        assertEquals("https://www.video-content.example/media/video/sample.mp4", track.GetString("url"));
    }
}
