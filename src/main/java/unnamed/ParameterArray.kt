package unnamed

/** Query parameters: a typed array of values. */
typealias ParameterArray = TypedArrayArgs
