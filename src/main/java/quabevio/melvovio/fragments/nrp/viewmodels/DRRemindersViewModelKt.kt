package quabevio.melvovio.fragments.nrp.viewmodels

private const val MAX_REMINDERS = 14

// One bit per day of the week
internal val WEEK_DAYS = intArrayOf(
    1,
    2,
    4,
    8,
    16,
    32,
    64,
)
