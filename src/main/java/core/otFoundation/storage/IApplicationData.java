/*
 * Declares storage access for an app: its install, local and temporary folders, path lookup, and
 * per-item backup flags.
 */
package core.otFoundation.storage;

import unnamed.Directory;
import unnamed.LibraryItem;
import unnamed.NamedItem;

public interface IApplicationData extends LibraryItem {
    Directory GetInstallFolder();

    NamedItem GetItemFromPath(String path);

    Directory GetLocalFolder();

    Directory GetTemporaryFolder();

    void SetBackupFlagForItemAtPath(NamedItem item, boolean flag);
}
