/*
 * Wraps an untyped upstream flow so that each collection passes its values through
 * AlreadyRequestedPermissionCollector, yielding the stored flag as Boolean values.
 */
package quabevio.melvovio.fragments.updatedfirstrun.util

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AlreadyRequestedPermissionFlow(private val upstream: Flow<Any?>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(AlreadyRequestedPermissionCollector(collector))
    }

}
