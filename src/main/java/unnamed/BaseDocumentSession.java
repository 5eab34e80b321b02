/*
 * Abstract base that is both disposable and navigable, adding no members of its own.
 */
package unnamed;

public abstract class BaseDocumentSession extends DisposableBase implements Navigable {
}
