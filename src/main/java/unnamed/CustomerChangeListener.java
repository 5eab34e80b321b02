/*
 * Listener contract that adds a notifyValue(long) callback to TokenSource's members.
 */
package unnamed;

public interface CustomerChangeListener extends TokenSource
{
    void notifyValue(long principal);
}
