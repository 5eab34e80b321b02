package quabevio.melvovio.fragments.library.data

/**
 * The subscription whose volumes the user was asked to choose (its billing/base plan id) and the
 * renewal time the prompt was shown for.
 */
data class SubscriptionSlotPromptGson(
    val basePlanId: Long,
    val renewalTimestamp: Double
)
