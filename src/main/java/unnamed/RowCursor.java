/*
 * A row cursor that has to be disposed once reading is finished.
 */
package unnamed;

public interface RowCursor extends Disposable {
}
