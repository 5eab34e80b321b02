/*
 * Static pass-throughs to Play services' internal measurement and billing classes: four sum the
 * caller's extra ints onto a base value those classes derive from the first argument, one runs a
 * list check before reading an element, and one writes a message through a measurement log.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzbl;
import com.google.android.gms.internal.measurement.zzh;
import com.google.android.gms.internal.measurement.zzje;
import com.google.android.gms.internal.play_billing.zzfc;
import com.google.android.gms.measurement.internal.zzfr;

import java.util.List;

/**
 * The helpers that stood in ComposeHelpers and call Play services' internal classes (measurement,
 * billing). Nothing in the app calls them.
 */
public abstract class MeasurementHelpers {

    public static int computeSize3(int a, int b, int c) {
        return zzfc.zzy(a) + b + c;
    }

    public static int computeSize4(int a, int b, int c, int d) {
        return zzfc.zzy(a) + b + c + d;
    }

    /**
     * The zzh.zzh check runs first, so list.get(index) is reached only when that call returns
     * normally.
     */
    public static Object validateAndGet(zzbl field, int length, List list, int index) {
        zzh.zzh(field.name(), length, list);
        return list.get(index);
    }

    public static void logInfo(zzfr log, String message) {
        log.zzay().zzj().zza(message);
    }

    /**
     * Same sums as computeSize3 and computeSize4, with the base taken from zzje.zzA instead of
     * zzfc.zzy.
     */
    public static int computeSizeAlt3(int a, int b, int c) {
        return zzje.zzA(a) + b + c;
    }

    public static int computeSizeAlt4(int a, int b, int c, int d) {
        return zzje.zzA(a) + b + c + d;
    }
}
