package core.otRelatedContent.entity;

import core.otRelatedContent.query.IRCQuery;

/**
 * A related-content item that stands for an entity (a person, place or topic, by its type) or
 * for an entity's cross-references; opening it queries its sections.
 */
public interface IRCEntity extends IRCQuery {
	int GetEntityType();
}
