/*
 * Turns a Preferences flow into a Boolean flow by collecting the upstream through
 * SmartSearchEnabledCollector on each collect call.
 */
package quabevio.melvovio.fragments.search.viewModels

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SmartSearchEnabledFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(SmartSearchEnabledCollector(collector))
    }
}
