package unnamed

/** The consent database, under the name the first-run privacy check uses. */
typealias PrivacyManager = ConsentDatabase
