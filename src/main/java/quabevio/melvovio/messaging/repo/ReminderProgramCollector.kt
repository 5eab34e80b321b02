package quabevio.melvovio.messaging.repo

import kotlinx.coroutines.flow.collectLatest
import unnamed.InstallIdHolder
import unnamed.MessagesManager

/**
 * Lógica de recolección que registra el dispositivo en el programa de
 * recordatorios de suscripción.
 */
internal suspend fun MessagesRepo.run(i: Int, programId: Long, daysToReminder: Long) {
    // Only consent state 2 registers the device. Any other value returns without collecting.
    if (i == 2) {
        getOrCreateDevice(i).collectLatest {
            // Emissions that are not InstallIdHolder are skipped. Other devices get both program
            // fields set before being sent.
            if (it is InstallIdHolder) {
                it.programs.PutLong(programId, "program_id")
                it.programs.PutLong(daysToReminder, "delay_period_days")
                MessagesManager.getInstance().updateDevice(it, null)
            }
        }
    }
}
