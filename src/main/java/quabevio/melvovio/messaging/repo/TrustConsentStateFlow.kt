package quabevio.melvovio.messaging.repo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.launch
import unnamed.ConsentDatabase
import unnamed.JsonSet
import unnamed.TemplateSource
import unnamed.TrustChangeListener

private fun onTrustChanged(
    scope: ProducerScope<Int>,
    repo: MessagesRepo,
    source: TemplateSource,
    values: JsonSet
) {
    // Cuando cambia trust, usar el estado actual del consentimiento
    CoroutineScope(scope.coroutineContext).launch(Dispatchers.IO) {
        // Reads the stored consent state again. The source and values passed by the listener are
        // not used.
        val currentState = ConsentDatabase.getInstance()
            .getConsentState("firebase_messaging")
        // trySend does not suspend. If the channel is closed, the value is dropped, but the device
        // update still runs.
        scope.trySend(currentState)
        repo.setFirebaseMessagingAutoInitEnabled()
        repo.updateDevice(currentState)
    }
}

/**
 * Flow que monitorea el estado de trust del dispositivo
 */
internal suspend fun ProducerScope<Int>.run(repo: MessagesRepo) {
    val initialState = ConsentDatabase.getInstance()
        .getConsentState("firebase_messaging")

    // Crear el listener
    val listener = TrustChangeListener { source, values -> onTrustChanged(this, repo, source, values) }

    // Inicializar con el estado inicial
    initialState.let {
        // updateDevice runs before the first emission.
        repo.updateDevice(it)
        this.trySend(it)
    }

    // Registrar el listener
    val database = ConsentDatabase.getInstance()
    // Adding and removing the listener both hold the database lock.
    synchronized(database.lock) {
        database.listeners.addWeakReference(listener)
    }

    // Limpiar cuando se cierre el flow
    this.awaitClose {
        val closingDatabase = ConsentDatabase.getInstance()
        synchronized(closingDatabase.lock) {
            closingDatabase.listeners.removeListener(listener)
        }
    }
}
