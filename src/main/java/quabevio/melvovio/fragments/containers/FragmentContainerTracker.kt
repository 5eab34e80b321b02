package quabevio.melvovio.fragments.containers

/**
 * Keeps the fragment containers that are alive, in the order they registered; the current one is
 * the last registered that has not unregistered.
 */
object FragmentContainerTracker {
    private val containers = mutableListOf<IContainerConfig>()

    @Synchronized
    fun register(container: IContainerConfig) {
        containers.remove(container)
        containers.add(container)
    }

    @Synchronized
    fun unregister(container: IContainerConfig) {
        containers.remove(container)
    }

    @Synchronized
    fun currentContainer(): IContainerConfig? = containers.lastOrNull()
}
