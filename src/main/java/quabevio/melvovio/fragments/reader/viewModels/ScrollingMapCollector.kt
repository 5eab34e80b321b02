/*
 * Replaces each emitted value with its scrolling settings before passing it downstream.
 */
package quabevio.melvovio.fragments.reader.viewModels

import quabevio.melvovio.settings.repo.ScrollingCoreData
import quabevio.melvovio.settings.repo.SettingsCoreData

import kotlinx.coroutines.flow.FlowCollector

internal class ScrollingMapCollector<T>(private val collector: FlowCollector<ScrollingCoreData>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Throws ClassCastException if a value is not SettingsCoreData.
        collector.emit((value as SettingsCoreData).scrolling)
    }
}
