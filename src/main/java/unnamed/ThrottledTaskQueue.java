/*
 * Runs tasks on background workers, optionally capping how many run at once. Tasks wait in pending
 * in arrival order and move to running when started. VisitChild forwards each worker's status to
 * listener, drops the task and starts the next one. All list changes happen under lock.
 */
package unnamed;

public class ThrottledTaskQueue extends OTBaseObject implements ChildVisitor {
   public final Object lock = new Object();
   public final KeyedStore workers = new KeyedStore(BackgroundTaskRunner.class);
   /**
    * Starts at -1, so nothing is capped until setMaxConcurrent sets a limit.
    */
   public int maxConcurrent = -1;
   public final ItemList running = new ItemList(Task2.class);
   public final ItemList pending = new ItemList(Task2.class);
   public DownloadManager2 listener = null;

   public final void enqueue(Task2 task) {
      synchronized (this.lock) {
         this.pending.add(task);
         this.startPending();
      }
   }

   public final void setMaxConcurrent(int maxConcurrent) {
      synchronized (this.lock) {
         this.maxConcurrent = maxConcurrent;
         this.startPending();
      }
   }

   // Starts pending tasks until the limit is reached; a negative limit means no limit.
   public final void startPending() {
      synchronized (this.lock) {
         while ((this.maxConcurrent < 0 || this.running.items.size() < this.maxConcurrent) && this.pending.items.size() > 0) {
            Task2 task = (Task2)this.pending.get(0L);
            BackgroundTaskRunner worker = BackgroundTaskRunner.StartNew(task, true, false, this);
            // For example, with a limit of 2, one task running and three pending, one task starts
            // and two wait.
            this.workers.putValue(task, worker);
            this.running.add(task);
            this.pending.removeAt(0L);
         }
      }
   }

   @Override
   public final void VisitChild(Task2 task, int status) {
      // The listener is called outside the lock and before the task leaves running.
      DownloadManager2 listener = this.listener;
      if (listener != null) {
         listener.VisitChild(task, status);
      }

      synchronized (this.lock) {
         this.workers.removeKey(task);
         this.running.items.remove(task);
         this.startPending();
      }
   }
}
