package quabevio.melvovio.fragments.library.models

/**
 * The device's storage split into other data, this app's data and free space, with the "x of y" label.
 */
data class DeviceStorage(
    val other: DeviceStorageItem,
    val quabeVio: DeviceStorageItem,
    val available: DeviceStorageItem,
    val deviceStorageLabel: String
)
