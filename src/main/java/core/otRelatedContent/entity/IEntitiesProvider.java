/*
 * A library item that fetches one entity by id, or counts and lists the entities of a type over
 * given data sources, with an optional status callback.
 */
package core.otRelatedContent.entity;

import unnamed.Invoker4;
import unnamed.LibraryItem;
import unnamed.ObjectArray;

public interface IEntitiesProvider extends LibraryItem
	{
	RCEntity GetEntity(long entityId);
	
	int CountEntities(int entityType, ObjectArray datasources);
	
	ObjectArray GetEntities(int entityType, ObjectArray datasources);
	
	ObjectArray GetEntities(int entityType, ObjectArray datasources, Invoker4 status);
	}
