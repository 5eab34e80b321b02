/*
 * Callback that receives a file entry together with a settings object.
 */
package unnamed;

public interface ResultListener2 extends LibraryItem {
    void onResult(FileEntry fileEntry, SettingsBase settingsBase);
}
