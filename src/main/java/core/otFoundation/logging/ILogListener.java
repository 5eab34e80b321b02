/*
 * Callback that otLogger invokes with each message when it flushes its queue.
 */
package core.otFoundation.logging;

import unnamed.LibraryItem;

public interface ILogListener extends LibraryItem
{
	public void LogMessage(otLogMessage aMessage);
}
