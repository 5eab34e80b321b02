package unnamed;

import core.otFoundation.datasource.otIDataSourceIterator;

import java.io.File;

public class AndroidFileIterator extends otIDataSourceIterator {
    // Reports every entry of the directory as a found file or directory.
    public final void scanDirectory(String binPath) {
        FileEntry newFileEntry;
        final File directory = new File(binPath.toString());
        // A missing path reports nothing. So does a null from File.list(), which means not a
        // directory or an I/O error.
        if (directory.exists()) {
            String[] listOfFiles = directory.list();
            if (listOfFiles != null) {
                // Only immediate children are reported; subdirectories are not entered.
                // File.list() gives no guaranteed order.
                for (String file : listOfFiles) {
                    System.out.println("Android:"+binPath+" "+file);
                    if (new File(binPath, file).isDirectory()) {
                        FileDirectory newFileDir = new FileDirectory(new File(binPath, file));
                        // A Throwable from a listener is printed and the loop moves on to the next
                        // entry.
                        try {
                            FireFileFoundEvent(newFileDir, 1);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    } else {
                        newFileEntry = new FileEntry(new File(binPath, file));

                        try {
                            FireFileFoundEvent(newFileEntry, 1);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void FindFilesInKnownPaths() {
        // The base search runs before the root directory is scanned; then the library directory, where the library
        // moves the books it adds (a rescan forgets every file record, so the books found before are found again).
        super.FindFilesInKnownPaths();

        FileDirectory fsd = (FileDirectory) AppServices.getUserData();
        final File binPath = fsd.file;
        String rootDir = binPath.getPath();
        scanDirectory(rootDir);
        scanDirectory(((FileDirectory) AppServices.getSettings()).file.getPath());
    }

    @Override
    public final void FindFilesInPath(Directory dir)
    {
        // dir must be a FileDirectory; any other Directory throws ClassCastException.
        final File binPath = ((FileDirectory)dir).file;
        String rootDir = binPath.getPath();
        scanDirectory(rootDir);
    }
}
