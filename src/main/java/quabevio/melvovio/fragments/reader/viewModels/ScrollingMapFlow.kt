/*
 * Turns a settings flow into a flow of just its scrolling part. Collecting it collects the source
 * once through ScrollingMapCollector.
 */
package quabevio.melvovio.fragments.reader.viewModels

import quabevio.melvovio.settings.repo.ScrollingCoreData
import quabevio.melvovio.settings.repo.SettingsCoreData

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class ScrollingMapFlow(private val source: Flow<SettingsCoreData>) : Flow<ScrollingCoreData> {
    override suspend fun collect(collector: FlowCollector<ScrollingCoreData>) {
        source.collect(ScrollingMapCollector(collector))
    }
}
