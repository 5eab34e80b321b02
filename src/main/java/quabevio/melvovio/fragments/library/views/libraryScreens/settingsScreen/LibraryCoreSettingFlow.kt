/*
 * Turns a stream of full settings snapshots into a stream of only their library core setting,
 * emitting one value for each upstream value.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.settingsScreen

import quabevio.melvovio.settings.repo.LibraryCoreSetting
import quabevio.melvovio.settings.repo.SettingsCoreData

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LibraryCoreSettingFlow(private val source: Flow<SettingsCoreData>) : Flow<LibraryCoreSetting> {
  /**
   * The source is only collected when this flow is collected, and equal consecutive settings are
   * passed on without filtering.
   */
  override suspend fun collect(collector: FlowCollector<LibraryCoreSetting>) =
    source.collect { value -> collector.emit(value.libraryCoreSetting) }
}
