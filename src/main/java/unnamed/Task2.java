/*
 * Declares a library item that runs cancellable work and reports a task name.
 */
package unnamed;

public interface Task2 extends LibraryItem {
    void doTask(CancellationToken ct);

    String TaskName();
}
