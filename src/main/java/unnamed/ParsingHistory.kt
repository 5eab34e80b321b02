package unnamed

/** The reader's navigation names the parsing page's history data ParsingHistory; it is Fragment2. */
typealias ParsingHistory = Fragment2
