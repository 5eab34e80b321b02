package unnamed

/** A stored consent service (its responses), under the name the first-run privacy check uses. */
typealias PrivacyService = ServiceTable
