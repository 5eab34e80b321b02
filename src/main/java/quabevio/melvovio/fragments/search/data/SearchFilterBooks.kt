package quabevio.melvovio.fragments.search.data

import unnamed.IntValue
import unnamed.SearchFilterRecord

/** The books a search filter covers, in book-number order, as the search options label them. */
class SearchFilterBooks(val books: List<SearchFilterBook>)

class SearchFilterBook(val bookNumber: Int)

fun SearchFilterRecord.GetFilterAsArrayOfBooks(): SearchFilterBooks =
    SearchFilterBooks(getBookNumbers().items.map { SearchFilterBook((it as IntValue).value) })
