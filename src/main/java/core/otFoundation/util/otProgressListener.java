package core.otFoundation.util;

/**
 * Receives the start, progress and end of a long task.
 */
public interface otProgressListener
{
	void ProcessStarted(Object forObject);
	void ProcessFinished(Object forObject);
	void ProcessProgress(Object forObject, int progressAmount, int totalAmount);
}
