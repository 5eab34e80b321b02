package core.otRelatedContent.items;

/**
 * One piece of related content from a book's content index, grouped by its content class.
 */
public interface IRCContent extends IRCItem {
	int GetContentClass();
}
