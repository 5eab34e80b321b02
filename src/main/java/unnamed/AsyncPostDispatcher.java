/*
 * Packs a record id, a callback and this object's session, client, device and app values into a
 * UsageReportTask, then hands it to the executor to run.
 */
package unnamed;

public final class AsyncPostDispatcher extends OTBaseObject {
	public TaskManager executor;
	public MeteredRequestSender dataContext;
	public AppContext resultContext;
	public PlainValue actionContext;
	public ConnectionHolder context;

	public final void PostAsync(long recordId, Invoker4 loader) {
		UsageReportTask task = new UsageReportTask();
		task.recordId = recordId;
		task.loader = loader;
		task.session = this.context;
		task.apiClient = this.dataContext;
		task.deviceInfo = this.resultContext;
		task.appInfo = this.actionContext;
		this.executor.execute(task);
	}
}
