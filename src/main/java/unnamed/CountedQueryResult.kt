package unnamed

/** A query result of row ids with their count. */
typealias CountedQueryResult = LongList
