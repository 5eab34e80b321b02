/*
 * Gives application-data storage its file-system helpers: fixed asset URIs, folder creation under
 * a policy for existing folders, and mapping a path to a directory or file entry.
 */
package unnamed;

import core.otFoundation.storage.IApplicationData;

import java.io.File;

public abstract class AppDataStorage extends OTBaseObject implements IApplicationData {

  public static String getBundledAssetsPath() {
    return "file:///android_assets/bundled";
  }

  public static String getBundledReadingPlans() {
    return "file:///android_assets/readingplans";
  }

  /**
   * Policy 1 returns null if the folder exists and otherwise falls through to 2; policy 2 deletes
   * any existing folder and recreates it; policy 3 creates it only if absent; any other value
   * leaves the disk alone but still returns a wrapper.
   */
  public Directory CreateFolderAtPath(String folderPath, int nDuplicateHandling) {
    File dir = new File(folderPath);

    switch (nDuplicateHandling) {
      case 1: {
        if (dir.exists()) {
          // fail
          return null;
        }
        // otherwise create it the same way as case 2
      }
      case 2: {
        if(dir.exists()) {
          FileDirectory.deleteRecursively(dir);
        }
        dir.mkdirs();
        break;
      }
      case 3: {
        if(!dir.exists()) {
          dir.mkdirs();
        }
        // else return a reference to the existing object
        break;
      }
      default: {
        // Do nothing
      }
    }

    return new FileDirectory(dir);
  }

  @Override
  public void SetBackupFlagForItemAtPath(NamedItem item, boolean backupFlag) {
  }

  @Override
  public NamedItem GetItemFromPath(String relativePath) {
    // Any path that is not an existing directory, including one that does not exist, becomes a
    // FileEntry.
    File file = new File (relativePath);

    if (file.isDirectory()) {
      return new FileDirectory(file);
    }

    return new FileEntry(file);
  }

}
