/*
 * Receives a finished task together with an integer result code.
 */
package core.otFoundation.thread;

public interface ITaskHandler
{
    void        HandleResult ( ITask task, int resultCode);
}
