/*
 * Declares no members of its own, only those of LibraryItem.
 */
package unnamed;

public interface TemplateSource extends LibraryItem
{}
