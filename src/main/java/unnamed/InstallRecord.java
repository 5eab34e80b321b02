package unnamed;

import core.otBook.library.otLibrary;

/**
 * Installs the files of a downloaded manifest document into the library (run by the download
 * manager's install queue); task is the document whose download finished.
 */
public class InstallRecord extends OTBaseObject implements Task2 {
    public DownloadFinishedEvent task;

    @Override
    public final String TaskName() {
        return "com.melvovio.biblestudy.installTask";
    }

    @Override
    public final void doTask(CancellationToken cancellation) {
        JsonArray downloads = this.task.getLibraryDownloads();
        for (int i = 0; i < downloads.items.size() && !cancellation.cancelRequested.get(); i++) {
            LibraryDownload download = (LibraryDownload) downloads.get(i);
            TextString name = download.getManifestName();
            String fileName = name != null && name.value.length() > 0 ? name.value : download.getPendingText().value;
            FileDirectory folder = OTBaseObject.asType(download.getFileInfo(), FileDirectory.class);
            DatabaseFile file = folder == null ? null : folder.getFile(fileName);
            if (file != null) {
                otLibrary.Instance().FileFound(file, 0);
            }
        }
    }
}
