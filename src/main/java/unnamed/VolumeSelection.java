package unnamed;

/**
 * The value a volume picker hands to its callback (DbSetupTask, CallbackAdapter and
 * LocationQueryHandler receive it as an Object and cast it). Callers use no member of it.
 */
public final class VolumeSelection {
}
