package unnamed

import com.google.android.gms.measurement.internal.zzfr

/*
 * The log helpers that stood in GraphicsUtils and call Play services' internal measurement log
 * (zzfr.zzay). Nothing in the app calls them, and the served play-services-measurement has no
 * zzay on zzfr, so this file stays out of the build (as MeasurementHelpers does).
 */

fun zzfr.logInfo(message: String) {
    this.zzay().zzk().zza(message)
}

fun zzfr.logDebug(message: String) {
    this.zzay().zzd().zza(message)
}
