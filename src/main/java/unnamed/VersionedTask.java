/*
 * Versioned task: GetVersion reports a version; Run takes a DatabaseAccess, returns boolean.
 */
package unnamed;

public interface VersionedTask extends TokenSource
{
    int GetVersion();
    boolean Run(DatabaseAccess context);
}
