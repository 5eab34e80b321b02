/*
 * Library item that can be visited with a task and an integer argument.
 */
package unnamed;

public interface ChildVisitor extends LibraryItem {
  void VisitChild(Task2 task2, int i);
}
