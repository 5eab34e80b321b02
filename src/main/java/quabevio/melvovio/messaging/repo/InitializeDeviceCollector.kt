package quabevio.melvovio.messaging.repo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * Lógica del coleccionista del flujo de estado de consentimiento que actualiza
 * el dispositivo de mensajería.
 */
internal suspend fun CoroutineScope.run(repo: MessagesRepo, scope: CoroutineScope, state: Int) {
    repo.updateDevice(state)
    // Cancels the passed scope after one update, so collecting in that scope ends after the first
    // state.
    scope.cancel()
}
