/*
 * Builds the library's document filters, each pairing a type, a title and an id with a way to
 * produce its documents. Category and subscription filters read from their source provider, while
 * the all-books, favorites, edit-favorites and audio filters run a generator closure that is given
 * the sort code. fetchDocuments chooses between the two. Companion factories create each kind of
 * filter, build the menu lists from the shared library instance, and rebuild a filter from a
 * stored type and id.
 */
package quabevio.melvovio.fragments.library.models

import android.content.Context
import quabevio.melvovio.R
import core.otBook.library.otLibrary
import unnamed.DocumentProduct
import unnamed.JsonArray
import unnamed.LibraryCategory
import unnamed.ObjectList
import unnamed.QueryResult2
import unnamed.SortOrderComparator
import unnamed.SourceProvider
import unnamed.Subscription2
import unnamed.TextString
import unnamed.Transform

class LibraryFilter
{
    val filterType: LibraryFilterType
    val title: String
    val objectId: Long
    // Receives the sort code from fetchDocuments; it is used only when collection is null.
    val generator: (sort: Int) -> Iterable<DocumentProduct>
    // When this is non-null, fetchDocuments reads from it and ignores generator.
    var collection : SourceProvider?

    constructor(
        filterType: LibraryFilterType,
        title: String,
        objectId: Long,
        generator: ((Int) -> Iterable<DocumentProduct>) = { QueryResult2() as Iterable<DocumentProduct> },
        collection: SourceProvider?)
    {
        this.filterType = filterType
        this.title = title
        this.objectId = objectId
        this.generator = generator
        this.collection = collection

    }

    fun fetchDocuments(sort: Int = 0, downloadFilter: Boolean = false) : Iterable<DocumentProduct>
    {
        if (collection != null) {
            // A provider that returns no source yields an empty result instead of failing.
            var documents : QueryResult2 = collection!!.getSource() ?: QueryResult2()

            // A sort code of 0 keeps the source order; any other code converts the result to an
            // object list, and sortBy then orders it with the comparator for that code.
            if(sort != 0)
            {
                documents = documents.toObjectList()

                documents.sortBy(SortOrderComparator(sort))
            }

            return documents as Iterable<DocumentProduct>
        } else {
            // For the built-in filters the sort code is passed straight to the closure, which
            // decides how to apply it.
            return generator(sort)
        }
    }

    companion object {
        /**
         * Fixed ids for the built-in filters; category and subscription filters use their own
         * object ids instead. Favorites and edit-favorites share id 2.
         */
        private val FilterAllBooksId = 1L
        private val FilterFavoritesId = 2L
        private val FilterAudioId = 3L

        /** The documents shown to the account: those visible in the library, in the given sort. */
        private fun visibleAccountDocuments(sort: Int): JsonArray =
            otLibrary.instance.filterDocuments(sort, Transform { (it as DocumentProduct).isVisibleInLibrary() })

        fun getFilterAllBooksId(): Long
        {
            return FilterAllBooksId
        }

        fun getFilterFavoritesId(): Long
        {
            return FilterFavoritesId
        }

        fun getFilterAudioId(): Long
        {
            return FilterAudioId
        }

        /**
         * Menu order: all books, favorites, each subscription, audio, then each category. Null
         * entries are skipped.
         */
        fun allFilters(context: Context) : List<LibraryFilter>
        {
            var filters = mutableListOf<LibraryFilter>()

            filters.add(LibraryFilter.withAllBooks(context))

            filters.add(LibraryFilter.withFavorites(context))

            for (subscription in otLibrary.instance.subscriptions.items)
            {
                if(subscription != null)
                {
                    filters.add(LibraryFilter.withSubscription(subscription as Subscription2))
                }
            }

            filters.add(LibraryFilter.withAudio(context))

            for (category in otLibrary.instance.categories)
            {
                if(category != null)
                {
                    filters.add(LibraryFilter.withCategory(category as LibraryCategory))
                }
            }

            return filters
        }

        /**
         * Same order as allFilters, but without the audio filter.
         */
        fun allSplitFilters(context: Context) : List<LibraryFilter>
        {
            var filters = mutableListOf<LibraryFilter>()

            filters.add(LibraryFilter.withAllBooks(context))

            filters.add(LibraryFilter.withFavorites(context))

            for (subscription in otLibrary.instance.subscriptions.items)
            {
                if(subscription != null)
                {
                    filters.add(LibraryFilter.withSubscription(subscription as Subscription2))
                }
            }

            for (category in otLibrary.instance.categories)
            {
                if(category != null)
                {
                    filters.add(LibraryFilter.withCategory(category as LibraryCategory))
                }
            }

            return filters
        }

        fun withAllBooks(context: Context) : LibraryFilter
        {
            return LibraryFilter(
                LibraryFilterType.FilterTypeAllBooks,
                context.getString(R.string.library_add_filter),
                getFilterAllBooksId(),
                { visibleAccountDocuments(it) as Iterable<DocumentProduct> },
                null
            )
        }

        /**
         * The LinkedHashMap is keyed by object id and keeps insertion order, and putIfAbsent keeps
         * a book from moving or being replaced. For example, favorites [5, 9] and all books [9, 3,
         * 5] give [5, 9, 3]. Both fetches use the default sort 0, so the sort code passed to this
         * closure is not used.
         */
        fun withEditFavorites(context: Context) : LibraryFilter
        {
            return LibraryFilter(
                LibraryFilterType.FilterTypeEditFavorites,
                context.getString(R.string.library_favorites),
                getFilterFavoritesId(),
                { sort ->LinkedHashMap<Long, DocumentProduct>().apply {
                        // favorites first, then every other book not already listed
                        for (document in
                            LibraryFilter
                                .withFavorites(context)
                                .fetchDocuments()
                        ) {
                            put(document.GetObjectId(), document)
                        }

                        for (document in
                            LibraryFilter
                                .withAllBooks(context)
                                .fetchDocuments()
                        ) {
                            putIfAbsent(document.GetObjectId(), document)
                        }
                    }.values
                },
                null
            )
        }

        /**
         * Favorites come from the library's managed documents, and the closure does not use the
         * sort code.
         */
        fun withFavorites(context: Context) : LibraryFilter
        {
            return LibraryFilter(
                LibraryFilterType.FilterTypeFavorites,
                context.getString(R.string.library_favorites),
                getFilterFavoritesId(),
                {  otLibrary.instance.getManagedDocuments() as Iterable<DocumentProduct> },
                null
            )
        }

        fun withAudio(context: Context) : LibraryFilter
        {
            return LibraryFilter(
                LibraryFilterType.FilterTypeAudio,
                context.getString(R.string.library_audio),
                getFilterAudioId(),

            { sort ->
                val documents = visibleAccountDocuments(sort)
                // Matches are appended in the order of the sorted source, so the requested sort
                // carries over to the audio list.
                val audioDocuments = JsonArray()
                for (document in documents.items) {
                    // keep only the audio documents
                    if ((document as DocumentProduct).documentType == 2) {
                        audioDocuments.addItem(document)
                    }
                }
                audioDocuments as Iterable<DocumentProduct>
            }, null
            )
        }

        /**
         * A category with a null title gets an empty title. The default generator is kept, but it
         * is not used because collection is set.
         */
        fun withCategory(category: LibraryCategory) : LibraryFilter
        {
            return LibraryFilter(
                LibraryFilterType.FilterTypeCategory,
                category.title?.ToPlatformString() ?: "",
                category.GetObjectId(),
                collection = category
            )
        }

        /**
         * The subscription's name is wrapped in a TextString to turn it into a platform string for
         * the title.
         */
        fun withSubscription(subscription: Subscription2) : LibraryFilter
        {
            return LibraryFilter(
                LibraryFilterType.FilterTypeSubscription,
                TextString(subscription.GetName()).ToPlatformString(),
                subscription.GetObjectId(),
                collection = subscription
            )
        }

        /**
         * Rebuilds a filter from a stored type and id. The objectId is used only for subscriptions
         * and categories. The result is null for header types, for a subscription whose record is
         * gone, and for a category id that matches none.
         */
        fun withFilterType(context: Context, filterType: LibraryFilterType, objectId: Long) : LibraryFilter?
        {
            return when (filterType)
            {
                LibraryFilterType.FilterTypeAudio -> withAudio(context)

                LibraryFilterType.FilterTypeAllBooks -> withAllBooks(context)

                LibraryFilterType.FilterTypeFavorites -> withFavorites(context)

                LibraryFilterType.FilterTypeEditFavorites -> withEditFavorites(context)

                LibraryFilterType.FilterTypeSubscription ->
                {
                    val library = otLibrary.instance
                    // only build the subscription if its record still exists
                    val subscription =
                        if (!library.GetManagedDataContext().objectExists(objectId, Subscription2.TableName(), false)) null
                        else Subscription2(objectId, library)
                    subscription?.let { withSubscription(it) }
                }

                LibraryFilterType.FilterTypeCategory ->
                {
                    (otLibrary.instance.categories.firstOrNull { (it as LibraryCategory).GetObjectId() == objectId } as LibraryCategory?)?.let { withCategory(it) }
                }

                // Menu section headers stand for no documents.
                LibraryFilterType.FilterTypePubTypeHeader, LibraryFilterType.FilterTypeTopicHeader -> null
            }
        }
    }
}
