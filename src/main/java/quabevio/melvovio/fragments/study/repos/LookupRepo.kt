/*
 * Finds entities matching a text query in the shared entity database instance, meant to run off
 * the main thread.
 */
package quabevio.melvovio.fragments.study.repos

import androidx.annotation.WorkerThread
import core.otRelatedContent.entity.RCEntity
import core.otRelatedContent.entity.RCEntityDatabase

class LookupRepo {

    @WorkerThread
    fun getLookupEntitiesForQuery(query: String): List<RCEntity> {
        val entityDb = RCEntityDatabase.Instance()

        val entities = entityDb.FindEntities(query)
        // Each result is cast to RCEntity, so any other type throws ClassCastException.
        return entities.toList().map { it as RCEntity }
    }
}
