/*
 * Extends LibraryItem with two boolean queries, isManaged and isValid.
 */
package unnamed;

public interface TemplateSource2 extends LibraryItem {
    boolean isManaged();

    boolean isValid();
}
