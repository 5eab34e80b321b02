package quabevio.melvovio.store.data

/**
 * One row of the store home feed (carousel, featured products, product list, medium ads,
 * subscription marketing), as an IStoreRowParser builds it from the feed's JSON.
 */
interface IStoreRow
