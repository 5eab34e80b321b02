package core.otFoundation.thread;

public interface ITask
{
    /**
     * Receives a cancelation token that the task body can check while it runs.
     */
    void        Run( otCancelationToken ct );

}
