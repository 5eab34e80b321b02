package unnamed

/** A consent category of the consent manifest (its name, description, services). */
typealias CategoryWrapper = LocalizedEntry
