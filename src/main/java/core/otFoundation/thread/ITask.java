/*
 * Unit of work that is run with a CancellationToken passed in.
 */
package core.otFoundation.thread;

import unnamed.CancellationToken;

public interface ITask
{
    void        Run( CancellationToken ct );

}
